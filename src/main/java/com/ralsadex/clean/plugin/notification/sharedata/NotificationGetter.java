/*
 * Answers the INotificationGetter settings from shared data, with one NotificationTable key per
 * setting. Count and control getters read their key through getIntData or getBooleanData, passing
 * RemoteConfig's value for the same key. Priority getters call isOwnerForeground instead and pass
 * no remote value. Every setter writes its String argument through putData under the same key its
 * getter reads. Callers obtain the single object through getInstance.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;

import com.ralsadex.clean.plugin.config.RemoteConfig;

public class NotificationGetter extends ShareDataGetter implements INotificationGetter{

    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static NotificationGetter instance;
    /**
     * Checks for null both before and after taking the class lock. Once the object is set, later
     * calls return it without locking.
     */
    public static NotificationGetter getInstance() {
        if (instance == null) {
            synchronized (NotificationGetter.class) {
                if (instance  == null) {
                    instance = new NotificationGetter();
                }
            }
        }
        return instance;
    }

    /**
     * The RemoteConfig value is fetched on every call and this class keeps no copy.
     */
    @Override
    public int getDropTemperatureCount(Context context) {
        return getIntData(context, NotificationTable.DROP_TEMPERATURE_COUNT_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.DROP_TEMPERATURE_COUNT_KEY));
    }

    /**
     * Stores num as text under the same key, which getDropTemperatureCount reads back as an int.
     */
    @Override
    public void setDropTemperatureCount(Context context, String num) {
        putData(context, NotificationTable.DROP_TEMPERATURE_COUNT_KEY, num);
    }

    @Override
    public int getSaveElectricityCount(Context context) {
        // The key string is used exactly as NotificationTable spells it, both for the stored data
        // and for the RemoteConfig lookup.
        return getIntData(context, NotificationTable.SAVE_ELECTRICITY_COUNT_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SAVE_ELECTRICITY_COUNT_KEY));
    }

    @Override
    public void setSaveElectricityCount(Context context, String num) {
        putData(context, NotificationTable.SAVE_ELECTRICITY_COUNT_KEY, num);
    }

    @Override
    public int getSpeedNoticeCount(Context context) {
        return getIntData(context, NotificationTable.SPEED_NOTICE_COUNT_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SPEED_NOTICE_COUNT_KEY));
    }

    @Override
    public void setSpeedNoticeCount(Context context, String num) {
        putData(context, NotificationTable.SPEED_NOTICE_COUNT_KEY, num);
    }

    @Override
    public int getCleanNoticeCount(Context context) {
        return getIntData(context, NotificationTable.CLEAN_NOTICE_COUNT_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CLEAN_NOTICE_COUNT_KEY));
    }

    /**
     * Pairs with getCleanNoticeCount through CLEAN_NOTICE_COUNT_KEY.
     */
    @Override
    public void setCleanNoticeCount(Context context, String num) {
        putData(context, NotificationTable.CLEAN_NOTICE_COUNT_KEY, num);
    }

    /**
     * CPU_DROP_TEMPERATURE_7_KEY differs from NotificationTable's CPU_TEMPERATURE_SEVEN_DROP_KEY,
     * so the two are separate stored entries.
     */
    @Override
    public int getCpuDropTemperature7(Context context) {
        return getIntData(context, NotificationTable.CPU_DROP_TEMPERATURE_7_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CPU_DROP_TEMPERATURE_7_KEY));
    }

    @Override
    public void setCpuDropTemperature7(Context context, String num) {
        putData(context, NotificationTable.CPU_DROP_TEMPERATURE_7_KEY, num);
    }

    @Override
    public int getCpuDropTemperature50(Context context) {
        // This key is likewise separate from CPU_TEMPERATURE_FIFTY_KEY.
        return getIntData(context, NotificationTable.CPU_DROP_TEMPERATURE_50_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CPU_DROP_TEMPERATURE_50_KEY));
    }

    @Override
    public void setCpuDropTemperature50(Context context, String num) {
        putData(context, NotificationTable.CPU_DROP_TEMPERATURE_50_KEY, num);
    }

    @Override
    public int getSaveElectricityThree(Context context) {
        // Reads SAVE_ELECTRICITY_THREE_KEY, not SAVE_ELECTRICITY_USE_KEY.
        return getIntData(context, NotificationTable.SAVE_ELECTRICITY_THREE_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SAVE_ELECTRICITY_THREE_KEY));
    }

    @Override
    public void setSaveElectricityThree(Context context, String num) {
        putData(context, NotificationTable.SAVE_ELECTRICITY_THREE_KEY, num);
    }

    @Override
    public int getSpeedUserThree(Context context) {
        // Reads SPEED_USER_THREE_KEY, which is a different key from SPEED_USER_THREE_DAY_KEY.
        return getIntData(context, NotificationTable.SPEED_USER_THREE_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SPEED_USER_THREE_KEY));
    }

    @Override
    public void setSpeedUserThree(Context context, String num) {
        putData(context, NotificationTable.SPEED_USER_THREE_KEY, num);
    }

    @Override
    public int getSpeedMobileMemory(Context context) {
        // Reads SPEED_MOBILE_MEMORY_KEY, not SPEED_MOBILE_THIRTY_MEMORY_KEY.
        return getIntData(context, NotificationTable.SPEED_MOBILE_MEMORY_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SPEED_MOBILE_MEMORY_KEY));
    }

    @Override
    public void setSpeedMobileMemory(Context context, String num) {
        putData(context, NotificationTable.SPEED_MOBILE_MEMORY_KEY, num);
    }

    @Override
    public int getCleanNoticeContentControlCache(Context context) {
        // This key ends in _cache and the next getter's key does not. Swapping them would mix the
        // two settings.
        return getIntData(context, NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_CACHE_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_CACHE_KEY));
    }

    @Override
    public void setCleanNoticeContentControlCache(Context context, String num) {
        putData(context, NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_CACHE_KEY, num);
    }

    @Override
    public int getCleanNoticeContentControl(Context context) {
        return getIntData(context, NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_KEY));
    }

    @Override
    public void setCleanNoticeContentControl(Context context, String num) {
        putData(context, NotificationTable.CLEAN_NOTICE_CONTENT_CONTROL_KEY, num);
    }

    @Override
    public boolean isDropTemperaturePriority(Context context) {
        // Takes no remote config value. The result comes from isOwnerForeground for this key.
        return isOwnerForeground(context, NotificationTable.DROP_TEMPERATURE_PRIORITY_KEY);
    }

    @Override
    public void setDropTemperaturePriority(Context context, String num) {
        // Writes the key that isDropTemperaturePriority passes to isOwnerForeground.
        putData(context, NotificationTable.DROP_TEMPERATURE_PRIORITY_KEY, num);
    }

    @Override
    public boolean isSaveElectricityPriority(Context context) {
        // Uses the same isOwnerForeground check with SAVE_ELECTRICITY_PRIORITY_KEY.
        return isOwnerForeground(context, NotificationTable.SAVE_ELECTRICITY_PRIORITY_KEY);
    }

    @Override
    public void setSaveElectricityPriority(Context context, String num) {
        putData(context, NotificationTable.SAVE_ELECTRICITY_PRIORITY_KEY, num);
    }

    @Override
    public boolean isSpeedPriority(Context context) {
        return isOwnerForeground(context, NotificationTable.SPEED_PRIORITY_KEY);
    }

    @Override
    public void setSpeedPriority(Context context, String num) {
        putData(context, NotificationTable.SPEED_PRIORITY_KEY, num);
    }

    @Override
    public boolean isCleanPriority(Context context) {
        return isOwnerForeground(context, NotificationTable.CLEAN_PRIORITY_KEY);
    }

    @Override
    public void setCleanPriority(Context context, String num) {
        putData(context, NotificationTable.CLEAN_PRIORITY_KEY, num);
    }

    @Override
    public boolean isDropTemperatureNoticeControl(Context context) {
        // getBooleanData combines the stored entry for this key with the RemoteConfig value for
        // the same key.
        return getBooleanData(context, NotificationTable.DROP_TEMPERATURE_NOTICE_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.DROP_TEMPERATURE_NOTICE_CONTROL_KEY));
    }

    @Override
    public void setDropTemperatureNoticeControl(Context context, String num) {
        // The flag is written as a String, and isDropTemperatureNoticeControl reads it back as a
        // boolean.
        putData(context, NotificationTable.DROP_TEMPERATURE_NOTICE_CONTROL_KEY, num);
    }

    @Override
    public boolean isSaveElectricityNoticeControl(Context context) {
        return getBooleanData(context, NotificationTable.SAVE_ELECTRICITY_NOTICE_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SAVE_ELECTRICITY_NOTICE_CONTROL_KEY));
    }

    @Override
    public void setSaveElectricityNoticeControl(Context context, String num) {
        putData(context, NotificationTable.SAVE_ELECTRICITY_NOTICE_CONTROL_KEY, num);
    }

    @Override
    public boolean isSpeedNoticeControl(Context context) {
        return getBooleanData(context, NotificationTable.SPEED_NOTICE_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.SPEED_NOTICE_CONTROL_KEY));
    }

    @Override
    public void setSpeedNoticeControl(Context context, String num) {
        putData(context, NotificationTable.SPEED_NOTICE_CONTROL_KEY, num);
    }

    @Override
    public boolean isCleanNoticeControl(Context context) {
        return getBooleanData(context, NotificationTable.CLEAN_NOTICE_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.CLEAN_NOTICE_CONTROL_KEY));
    }

    @Override
    public void setCleanNoticeControl(Context context, String num) {
        putData(context, NotificationTable.CLEAN_NOTICE_CONTROL_KEY, num);
    }

    @Override
    public boolean isNoticeControl(Context context) {
        // A general switch with its own key. Nothing in this class combines it with the four
        // per-type control flags.
        return getBooleanData(context, NotificationTable.NOTICE_CONTROL_KEY,
                RemoteConfig.getInstance().getConfigValue(NotificationTable.NOTICE_CONTROL_KEY));
    }

    @Override
    public void setNoticeControl(Context context, String num) {
        // Writes NOTICE_CONTROL_KEY only, so the per-type flags keep their own values.
        putData(context, NotificationTable.NOTICE_CONTROL_KEY, num);
    }
}
