/*
 * Formats and parses dates with shared SimpleDateFormat patterns, compares instants by calendar
 * day, and turns second counts into clock-style durations. Most formatters use the device's
 * default time zone, but getCurrentDate and getCurrentHour use a zone fixed at UTC+8 that is
 * cached on first use. isSameDay, isToday, isYesterday and daysBetween all go through getDayIndex,
 * so they agree on where local midnight falls.
 */
package com.zalvilor.android.browser.boost.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * 与日期时间相关的工具类
 */
public class DateUtils {
	private static final long MILLIS_PER_DAY = 24 * 3600 * 1000L;

	/**
	 * The "hh" pattern is the 12-hour clock with no AM/PM marker, so 09:00 and 21:00 produce the
	 * same text.
	 */
	public final static SimpleDateFormat dateTime12Format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public final static SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private static final SimpleDateFormat todayDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm");
	
	public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
	/**
	 * Stays null until getGmt8TimeZone first runs, then keeps the zone it chose.
	 */
	private static TimeZone timeZone;
	
	/**
	 * 获取当前日期 格式化字符串
	 * 
	 * @return 当前日期字符串
	 */
	public static String getCurrentDate() {
		return getTodayDateString();
	}
	
	private static TimeZone getGmt8TimeZone(){
		if(timeZone == null){
			// The argument is a raw offset in milliseconds, eight hours ahead of UTC, and the
			// first matching zone ID only names the SimpleTimeZone, which has no daylight-saving
			// rules. With no match the device default zone is used instead.
			String[] ids = TimeZone.getAvailableIDs(28800000);  
			if(ids.length == 0)
				timeZone = TimeZone.getDefault();
			else	  
				timeZone = new SimpleTimeZone(28800000, ids[0]);  
		}
		return timeZone;
	}
	
	private static String getTodayDateString() {
		// Setting the zone just before formatting makes today's date follow UTC+8 rather than the
		// device zone.
		todayDateFormat.setTimeZone(getGmt8TimeZone());
		return todayDateFormat.format(new Date());
	}
	
	public static Date parseDate(String dateStr) {
		try {
			// On a parse failure the current time is returned, so callers cannot tell bad input
			// from today.
			return dateFormat.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public static String formatDateTime12(long millisecond) {
		return dateTime12Format.format(new Date(millisecond));
	}

	public static String formatDate(long millisecond) {
		return dateFormat.format(new Date(millisecond));
	}

	public static String formatDateObject(Date dateObj) {
		return dateFormat.format(dateObj);
	}

	public static String formatTimeOfDay(long millisecond) {
		return timeOfDayFormat.format(new Date(millisecond));
	}

	public static String formatDateTimeMinute(long millisecond) {
		return dateTimeMinuteFormat.format(new Date(millisecond));
	}
	
	public static boolean isSameDay(long first, long second) {
        return getDayIndex(first) == getDayIndex(second);
    }
	
	/**
	 * Shifting by the default zone's offset before dividing makes each index one local day. At
	 * UTC+8, 16:00 UTC on day 0 becomes 86400000 ms, giving index 1, the next local day.
	 */
	private static int getDayIndex(long time) {
        // Ignore the time of day.
        return (int) (((time + TimeZone.getDefault().getOffset(time))) /
                MILLIS_PER_DAY);
    }
	
	public static int daysSinceNow(Date fromMsg) {
		return daysBetween(fromMsg.getTime(), System.currentTimeMillis());
	}
	
	/**
	 * Counts calendar-day boundaries, not elapsed time. 23:00 and 01:00 the next local day give 1,
	 * and a later fromMills gives a negative result.
	 */
	public static int daysBetween(long fromMills, long toMills){
		int fromDay = getDayIndex(fromMills);
		int toDay = getDayIndex(toMills);
		return toDay - fromDay;
	}
	
	public static String formatDayOfMonth(long time){
		SimpleDateFormat sf = new SimpleDateFormat("dd", Locale.CHINA);
		// The input is in seconds and is multiplied by 1000 here, unlike the millisecond-based
		// formatters above.
		return sf.format(new Date(time * 1000));
	}
	
	public static String formatMonth(long time){
		SimpleDateFormat sf = new SimpleDateFormat("MM", Locale.CHINA);
		return sf.format(new Date(time * 1000));
	}
	
	public static String formatYear(long time){
		SimpleDateFormat sf = new SimpleDateFormat("yyyy", Locale.CHINA);
		return sf.format(new Date(time * 1000));
	}
	public static String formatDateTime12Minute ( long millisecond ) 
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd hh:mm", Locale.CHINA);
		return dateTimeFormat.format(new Date(millisecond));
	}
	
	public static String formatDateTime12Second ( long secondMillisecond ) 
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
		// The value goes to Date unscaled, as milliseconds.
		return dateTimeFormat.format(new Date(secondMillisecond));
	}
	
	public static int getCurrentHour() {
		// Gives 0–23 in UTC+8 whatever the device zone is.
		Calendar c = Calendar.getInstance(getGmt8TimeZone());
		return c.get(Calendar.HOUR_OF_DAY);
	}
	
	public static long parseDateTimeMillis(String data) {		
		try {
			Date date = dateTimeFormat.parse(data);
			return date.getTime();
		} catch (Exception e) {
			//ignore
		}
		// A parse failure yields 0, the epoch. The input must include seconds to match the
		// pattern.
		return 0;
	}
	
	public static boolean isToday(long timeMillis) {
		boolean ret = false;
		
		int curDayIndex = getDayIndex(System.currentTimeMillis());
		int tgtDayIndex = getDayIndex(timeMillis);
		
		ret = (curDayIndex == tgtDayIndex);
		
		return ret;
	}
	
	public static boolean isYesterday(long timeMillis) {
		boolean ret = false;
		
		int curDayIndex = getDayIndex(System.currentTimeMillis());
		int tgtDayIndex = getDayIndex(timeMillis);
		
		// True only for exactly one day index earlier; future times give a negative difference and
		// false.
		ret = (curDayIndex - tgtDayIndex == 1);
		
		return ret;
	}
	
	/**
	 * The duration is in seconds. For 3725: hour 1, left 125, min 2, sec 5 gives "01:02:05". For
	 * 125, hour is 0, so the short form "02:05" is used. Locale.US keeps the digits ASCII.
	 */
	public static String formatDuration(int duration) {
		int hour = duration / SECONDS_PER_HOUR;
		int left = duration % SECONDS_PER_HOUR;
		int min = left / SECONDS_PER_MINUTE;
		int sec = left % SECONDS_PER_MINUTE;

		String content = "";
		if (hour > 0) {
			content = String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
		} else {
			content = String.format(Locale.US, "%02d:%02d",  min, sec);
		}

		return content;
	}
}
