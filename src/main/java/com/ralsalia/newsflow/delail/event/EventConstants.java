/*
 * Shared string and int constants for the event code: key names, event codes such as "e001", short
 * numeric strings used as type values, and one mutable field. Several names hold the same value;
 * VALUE_2, VALUE_2_ALT, VALUE_2_X, VALUE_2_Z and VALUE_2_L are all "2", so a received value cannot
 * show which name was used. In the shown code, VALUE_1 and VALUE_2 are the type arguments passed
 * by BrowserEventHandle and BrowserPageEvent, and lastEventEntry supplies the entry for
 * sendInitEvent.
 */
package com.ralsalia.newsflow.delail.event;

public class EventConstants {

	/**
	 * Key names are matched as exact strings, so each value must stay unchanged even where it
	 * differs from the constant's name.
	 */
	public static final String KEY_ENTRY = "entry";
	public static final String KEY_INIT_EVENT = "init_event";
	public static final String KEY_BROWSER_OPEN_TYPE = "browser_open_type";
	public static final String KEY_BROWSER_OPEN_SOURCE = "browser_open_source";
    public static final String KEY_IS_NEW_DOWNLOAD = "is_new_download";
    public static final String KEY_FIRST_USE_BROWSER = "is_frist_use_broser";
    public static final String KEY_IS_NEW_BOOKMARK = "is_new_bookmark";
    public static final String KEY_BROWSER_SHORTICON = "browser_shorticon";
    public static final String KEY_HOT_URL_SHORTICON = "hot_url_shorticon";
    public static final String KEY_MORE_FEATURE = "more_feature";

    /**
     * The numbering has gaps, for example from e003 to e006, so the codes are not a continuous
     * range.
     */
    public static final String EVENT_CODE_E001 = "e001";
	public static final String EVENT_CODE_E002 = "e002";
	public static final String EVENT_CODE_E003 = "e003";
	public static final String EVENT_CODE_E006 = "e006";
	public static final String EVENT_CODE_E008 = "e008";
	public static final String EVENT_CODE_E009 = "e009";
	public static final String EVENT_CODE_E010 = "e010";
	public static final String EVENT_CODE_E011 = "e011";
	public static final String EVENT_CODE_E012 = "e012";
    public static final String EVENT_CODE_E013 = "e013";
    public static final String EVENT_CODE_E015 = "e015";
    public static final String EVENT_CODE_E026 = "e026";
    public static final String EVENT_CODE_E027 = "e027";
	public static final String EVENT_CODE_E030 = "e030";
    public static final String EVENT_CODE_E032 = "e032";
    public static final String EVENT_CODE_E033 = "e033";
    public static final String EVENT_CODE_E037 = "e037";
    public static final String EVENT_CODE_E040 = "e040";


    /**
     * These are strings, not ints; "4" and INT_THREE's 3 do not compare equal, so use the matching
     * type.
     */
    public static final String VALUE_4 = "4";
	public static final String VALUE_3 = "3";

    public static final String VALUE_8 = "8";
    public static final String VALUE_23 = "23";
    public static final String VALUE_27 = "27";

	public static final String VALUE_6 = "6";



	public static final String APP_NAME = "app";
	public static final String BROWSER_NAME = "browser";

	public static final int INT_THREE = 3;
	public static final int INT_TWO = 2;
	public static final int INT_ONE = 1;
    public static final int INT_TWENTY = 20;
    /**
     * Type value used by reportSimpleAction and reportTypedAction.
     */
    public static final String VALUE_1 = "1";
    public static final String VALUE_24 = "24";

    /**
     * Equal to VALUE_3 and VALUE_3_TWO; any of the three produces the same string.
     */
    public static final String VALUE_3_ALT = "3";
    public static final String VALUE_2_ALT = "2";
    /**
     * Type value used by reportCodedEvent and BrowserPageEvent.sendPageEvent.
     */
    public static final String VALUE_2 = "2";
    public static final String VALUE_2_X = "2";
    public static final String VALUE_2_Z = "2";
    public static final String VALUE_3_TWO = "3";
    public static final String VALUE_22 = "22";

    public static final String VALUE_1_K = "1";
    public static final String VALUE_2_L = "2";
    public static final String VALUE_4_Y = "4";

    /**
     * INT_TWO_ALT and INT_ONE_ALT equal INT_TWO and INT_ONE.
     */
    public static final int INT_TEN = 10;
    public static final int INT_NINE = 9;
    public static final int INT_TWO_ALT = 2;
    public static final int INT_ONE_ALT = 1;
	/**
	 * Not final and not synchronized; it starts as "" and is read by sendInitEvent, so it must be
	 * set before that call for the entry to be non-empty.
	 */
	public static String lastEventEntry = "";
}
