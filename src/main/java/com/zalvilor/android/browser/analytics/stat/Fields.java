/*
 * Groups the string keys and values used when analytics events are recorded through OALogger. The
 * fields interface holds the short parameter names that OALogger's report methods put into each
 * event's map. The values interface holds event names and numeric or string codes for callers.
 * Every member is declared in an interface, so each is implicitly public, static and final.
 * Because each is set from a literal, it is a compile-time constant that is copied into any class
 * that reads it, so changing a value needs those classes rebuilt too.
 */
package com.zalvilor.android.browser.analytics.stat;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, just the three nested
 * interfaces.
 */
public class Fields {
    /**
     * Declares no members; event names are kept in Events and in values below.
     */
    public interface events {
    }

    /**
     * Keys of the parameter maps. OALogger.sendEvent passes each map to StatisticsSdk as it is and
     * copies its entries into a Bundle for FAStats, so each key here is the exact parameter name
     * both services receive; paramAction carries the int from reportClick and logSpeedDownload.
     */
    public interface fields {
        /**
         * Carries installFlag from OALogger.init: 2 when no version code was stored yet, 1 on
         * later launches.
         */
        static String paramInstallType = "at";
        /**
         * Carries the int passed to reportInstallCode, as decimal text.
         */
        static String paramInstallCode = "ztp";
        /**
         * The keys from here to paramRootState are filled by reportActivity, at most once in 24
         * hours: paramStorageInfo gets total storage and paramStorageOther gets available storage.
         */
        static String paramDisplay = "dp";
        static String paramRam = "ra";
        /**
         * reportActivity sets this to "1" when an SD card is present and "0" otherwise.
         */
        static String paramSdCard = "sd";
        static String paramStorageInfo = "si";
        static String paramStorageOther = "so";
        /**
         * Filled with the string from SystemUtils.getCpuInfo, unchanged.
         */
        static String paramCpu = "c";
        static String paramCpuModel = "cp";
        /**
         * "1" when SystemUtils.isRooted is true, "2" otherwise.
         */
        static String paramRootState = "rt";
        /**
         * The battery percent from getBatteryPercent, or -1 when the level or scale is
         * unavailable.
         */
        static String paramBattery = "sb";
        /**
         * reportStart puts its int time argument under this key.
         */
        static String paramOsModel = "om";
        /**
         * Sent by reportStart and reportStartWithTime with the session id that init reads from
         * preferences, which is null when none is stored.
         */
        static String paramSessionId = "sid";
        /**
         * Holds the time passed to reportStartWithTime: the current epoch milliseconds from
         * recordLaunchSource, or the useTime argument from logUseTime.
         */
        static String paramStartTime = "stt";

        static String paramCount = "n";
        /**
         * Holds the type passed to reportStartWithTime, such as the launch source from
         * recordLaunchSource.
         */
        static String paramLaunchEnter = "le";
        static String paramSessionNumber = "sn";
        static String paramPageName = "pn";

        static String paramType = "tp";
        //行为
        static String paramAction = "a";

        static String paramCountry = "country";
    }

    /**
     * Event names and codes for callers. Each string is the event name exactly as recorded, so
     * renaming a constant changes nothing in the data, but editing its value records the event
     * under a different name in both services.
     */
    public interface values {

        /**
         * codeD and codeE take 23 and 24, which fit between codeC and codeF in the code block
         * further down.
         */
        static int codeD = 23;
        static int codeE = 24;
        static String searchSource = "search";
        static String voiceSearch = "voice_search";
        static String homeClick = "home_clik";
        static String portalHomeClick = "PORTAL_HOME_CLIK";
        static String homeTime = "home_time";
        /**
         * Logged by SearchRecommendAdapter.onClick on every row tap, before it checks for a
         * BrowserActivity.
         */
        static String homeQuickLinkClick = "home_quick_link_click";
        static String weatherClick = "weather_click";
        static String rateClick = "rate_click";

        /**
         * flagOne, flagZero and flagTwo are strings, not ints, so they can go straight into the
         * String maps that OALogger accepts.
         */
        static String flagOne = "1";
        /**
         * levelD joins the level constants at the end of this interface; those values run only
         * from 1 to 4 and repeat, so a level value alone does not identify its constant.
         */
        static int levelD = 1;
        static String customSource = "custom";
        static String otherSource = "other";

        //自定义事件
        static String rateRefreshTimes = "rate_fresh_times";
        /**
         * Passing one of these names to OALogger.logEvent(String) records it with a null map, so
         * StatisticsSdk receives null and FAStats receives a null Bundle.
         */
        static String newsRefreshTimes = "news_fresh_times";
        static String rateTimes = "rate_times";
        static String rateGpTimes = "rate_GP_times";
        static String rateFeedbackTimes = "rate_feedback_times";
        static String rateCloseTimes = "rate_close_times";
        static String sessionStart = "sesssion_start";
        static String addUrlTimes = "add_url_times";
        static String addUrlBookmarkPv = "add_url_bookmark_pv";
        static String addUrlCustomizaPv = "add_url_customiza_pv";
        static String hotWordClick = "hot_word_click";
        static String menuGameTimes = "menu_game_times";
        static String settingHomeBtnTimes = "setting_homebtn_times";
        static String settingHomeBtn2Times = "setting_homebtn2_times";
        static String setBrowserHomeTimes = "set_browser_home_times";
        static String searchResultPv = "search_result_pv";
        static String privateBrowserNums = "private_browser_nums";
        static String copyLinkBox = "copy_link_box";
        static String copyLinkBoxClick = "copy_link_box_click";
        static String defaultBrowserToSet = "default_browser_to_set";
        static String defaultBrowserTipNo = "default_browser_tip_no";
        static String defaultBrowserTipOk = "default_browser_tip_ok";
        static String defaultBrowserTip = "default_browser_tip";
        static String defaultBrowserGuideShow = "default_browser_guide_show";
        static String searchClick = "search_click";

        static String searchPageNums = "search_page_nums";
        static String searchPageNumsNetwork = "search_page_nums_network";
        static String searchPageNumsNoNetwork = "search_page_nums_no_network";
        static String addBookmarkClick = "add_bookmark_click";
        static String bookHistClick = "book_hist_click";
        static String noImageClickOpen = "no_image_click_open";
        static String noImageClickClose = "no_image_click_close";
        static String shareClick = "share_click";
        static String savedPageClick = "saved_page_click";
        static String downloadTimes = "download_times";
        static String pcClick = "pc_click";
        static String feedbackTimes = "feedback_times";
        static String incognitoTimes = "incognito_times";
        static String gamesPagePv = "games_page_pv";
        static String gamesPlayTimes = "games_play_times";
        static String newsReadTimes = "news_read_times";
        static String newsListPv = "news_list_pv";
        static String homeCardUsersSign = "home_card_users_sign";
        static String homeCardUsersExchange = "home_card_users_exchange";
        static String homeCardUsersNews = "home_card_users_news";

        static String cardUsersOpen = "card_users_open";
        static String cardUsersClose = "card_users_close";
        static String homePvFb = "home_pv_fb";
        static String homePvFbKey = "home_pv_fb_key";
        static String nativePage = "native_page";


        static String flagZero = "0";
        static String keyTi = "ti";
        static String keyRe = "re";
        static String keyOt = "ot";
        static String appOpenTimes = "app_open_times";
        static String boostClick = "boost_click";
        static String boostBollClick = "boost_boll_click";
        static String boostDongPv = "boost_dong_pv";
        static String boostLastPv = "boost_last_pv";
        static String boostClose = "boost_close";
        static String searchBarOpen = "search_bar_open";
        static String searchBarClose = "search_bar_close";
        static String searchBarOpenCount = "search_bar_open_count";
        static String pushOpenUrl = "push_open_url";
        static String pushOpenSources = "push_open_sources";
        static String pushOpenCount = "push_open_count";
        static String launcherOpenCount = "lanucher_open_count";
        static String dataSaving = "data_saving";
        static String bookmarksToolsHomescreen = "bookmarks_tools_homescreen";
        static String bookmarksToolsHomescreenConfirm = "bookmarks_tools_homescreen_confirm";
        static String bookmarksHomescreenIcon = "bookmarks_homescreen_icon";
        static String bookmarksHomescreenIconClick = "bookmarks_homescreen_icon_click";
        static String bookmarksHomescreenIconDelete = "bookmarks_homescreen_icon_delete";
        static String boostRateClick = "boost_rate_click";
        /**
         * Has the same value as adRFailed further down, so both names record one and the same
         * event.
         */
        static String adRF = "ad_r_f";
        static String adRL = "ad_r_l";
        static String adRequestId = "ad_request_id";


        static String defaultBrowserGuideTryNow = "default_browser_guide_try_now";
        static String defaultBrowserGuideClose = "default_browser_guide_close";
        static String topWallAdClick = "top_wall_ad_click";
        static String topWallAdShow = "top_wall_ad_show";
        static String topWallAdInstallSuccess = "top_wall_ad_install_success";
        static String boostToAdWall = "boost_to_ad_wall";

        static String searchEngin = "search_engin";
        static String searchUrlEngin = "search_url_engin";

        static String adPv = "ad_pv";
        static String adPvD = "ad_pv_d";
        static String adR = "ad_r";
        static String adRO = "ad_r_o";
        static String adRN = "ad_r_n";
        static String adRS = "ad_r_s";
        /**
         * Equal to adRF above; events logged under either name cannot be told apart.
         */
        static String adRFailed = "ad_r_f";

        static String adO = "ad_o";
        static String adS = "ad_s";
        static String adSC = "ad_s_c";
        static String adC = "ad_c";

        static String adId = "ad_id";
        static String keyId = "key_id";
        /**
         * keySc and keyScB both hold "sc", so a map that uses both keeps only the value put last.
         */
        static String keySc = "sc";
        static String keyVe = "ve";
        static String keyOr = "or";
        static String keyTy = "ty";
        static String keyScB = "sc";

        static String flagTwo = "2";
        static String boostDoneToAppWall = "boost_done_to_app_wall";
        static String boostDoneToSaving = "boost_done_to_saving";


        static String messcubeSearchKeySelect = "messcube_searchkey_select";
        static String startSavingData = "start_saving_data";
        static String boostShowHomeNativeAd = "boost_show_home_native_ad";
        static String homeShowBoostNativeAd = "home_show_boost_native_ad";
        static String browserSearchLinkClick = "browser_search_link_click";
        static String homeIconClick = "home_icon_click";
        static String deskWidgetToast = "desk_widget_toast";
        static String deskWidgetAddClick = "desk_widget_add_click";
        static String deskWidgetAddSuccess = "desk_widget_add_sucess";
        static String deskWidgetEnter = "desk_widget_enter";


        /**
         * Several download values start with downloadm_ even though their constant names start
         * with download; go by the value when matching recorded events.
         */
        static String downloadFilesCategoryClick = "downloadm_files_catagory_click";
        static String downloadFilesClickName = "download_files_click_name";
        static String downloadFilesCategoryFiles = "downloadm_files_catagory_files";
        static String downloadFilesCount = "download_files_count";
        static String downloadFilesCategoryDelete = "downloadm_files_catagory_delete";
        static String downloadFilesPv = "downloadm_files_pv";
        static String downloadDownloadPv = "downloadm_download_pv";
        static String downloadDownloadFiles = "downloadm_download_files";
        static String downloadFilesCountAll = "downloadm_files_count";
        static String videoDownloadPv = "video_download_pv";
        static String boostScreenAddCallBack = "boost_screen_add_call_back_";
        static String bottomAddToHomeScreen = "bottom_add_to_home_screen";
        static String homeIconClickAdTiming = "home_icon_click_adtming";
        static String homeIconClickAdTimingShowing = "home_icon_click_adtming_showing";

        static String searchEngineGoogle = "search_engine_google";
        static String searchEngineBing = "search_engine_bing";
        static String topWallAdIconShow = "top_wall_ad_icon_show";
        static String homeNativePage = "home_native_page";
        static String searchBackHomeSource = "search_back_home_source";
        static String gameSearch = "game_search";
        static String appCenterSearch = "app_center_search";
        static String appCenterAdInstallSuccess = "app_center_ad_install_success";
        static String updateNow = "update_now";
        static String updateCancel = "update_cancel";

        static String homeNativePageTime = "home_native_page_time";
        static String homeNativePageResidenceTime = "home_native_page_residence_time";
        static String downloadButtonShowCount = "download_button_show_count";
        static String videoBoxYes = "video_box_yes";
        static String videoIconClick = "video_icon_click";

        static String videoBrandClick = "video_brand_click";
        static String quickEntrySuccess = "quick_entry_sucess";
        static String quickEntryTimes = "quick_entry_times";

        static String searchGoogleSuccess = "search_google_success";
        static String searchGoogle = "search_google";
        static String searchEngineYandex = "search_engine_yandex";

        static String messcubeClick = "messcube_click";
        static String recommendEntryTimes = "recomment_entry_times";
        static String savingClose = "saving_close";
        static String savingTry = "saving_try";
        static String boostDoneClick = "boost_done_click";

        static String searchLinkPageClose = "search_link_page_close";
        static String searchLinkPagePv = "search_link_page_pv";
        static String searchLinkBarTimes = "search_link_bar_times";
        static String savingDataPage = "saving_data_page";
        static String bottomIncognitoClick = "bottom_incogonito_click";
        static String bottomQuitClick = "bottom_quit_click";
        static String toolsClick = "tools_click";
        static String settingClick = "setting_click";
        static String startPv = "start_pv";
        static String networkState = "network_state";
        static String networkAvailable = "network_available";
        static String networkUnavailable = "network_unavailable";

        static String rightEnterTimes = "right_enter_times";
        static String rightStayTimes = "right_stay_times";
        static String rightStayConcreteTime = "right_stay_concrete_time";

        /**
         * Values range from 1 to 4, and several letters share each value.
         */
        static int levelE = 2;
        static int levelF = 3;
        static int levelG = 1;
        static int levelH = 3;
        static int levelI = 2;
        static int levelJ = 4;
        static int levelK = 1;
        static int levelL = 2;
        static int levelM = 1;
        static int levelN = 1;
        static int levelO = 2;
        static int levelP = 1;
        static int levelQ = 2;
        static int levelR = 1;
        static int levelS = 3;
        static int levelT = 2;
        static int levelU = 4;
        static int levelV = 1;
        static int levelW = 2;
        static int levelX = 3;
        static int levelY = 1;
        static int levelZ = 2;

        /**
         * All code values are distinct (1 to 3, 21 to 24, 31, 41 to 47, 51, 61 and 62), so any
         * received code maps back to exactly one constant.
         */
        static int codeQ = 1;
        static int codeR = 2;
        static int codeA = 3;
        static int codeB = 21;
        static int codeC = 22;
        static int codeF = 31;
        static int codeG = 41;
        static int codeH = 42;
        static int codeI = 43;
        static int codeJ = 44;
        static int codeK = 45;
        static int codeL = 46;
        static int codeM = 47;
        static int codeN = 51;
        static int codeO = 61;
        static int codeP = 62;
    }
}
