/*
 * Declares paired accessors for notification settings. Each setter takes its value as a String,
 * while the matching getter returns it as an int or a boolean. NotificationGetter implements each
 * pair over one NotificationTable key, so what a setter writes is what its getter later reads.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;

public interface INotificationGetter {

    int getDropTemperatureCount(Context context);

    void setDropTemperatureCount(Context context, String num);

    int getSaveElectricityCount(Context context);

    void setSaveElectricityCount(Context context, String num);

    int getSpeedNoticeCount(Context context);

    void setSpeedNoticeCount(Context context, String num);

    int getCleanNoticeCount(Context context);

    void setCleanNoticeCount(Context context, String num);

    int getCpuDropTemperature7(Context context);

    void setCpuDropTemperature7(Context context, String num);

    int getCpuDropTemperature50(Context context);

    void setCpuDropTemperature50(Context context, String num);

    int getSaveElectricityThree(Context context);

    void setSaveElectricityThree(Context context, String num);

    int getSpeedUserThree(Context context);

    void setSpeedUserThree(Context context, String num);

    int getSpeedMobileMemory(Context context);

    void setSpeedMobileMemory(Context context, String num);

    int getCleanNoticeContentControlCache(Context context);

    void setCleanNoticeContentControlCache(Context context, String num);

    int getCleanNoticeContentControl(Context context);

    void setCleanNoticeContentControl(Context context, String num);

    /**
     * From here on the setter of each pair is declared before its getter.
     */
    void setDropTemperaturePriority(Context context, String num);

    /**
     * In NotificationGetter the four priority getters are answered by isOwnerForeground, not by a
     * remote config value.
     */
    boolean isDropTemperaturePriority(Context context);

    void setSaveElectricityPriority(Context context, String num);

    boolean isSaveElectricityPriority(Context context);

    void setSpeedPriority(Context context, String num);

    boolean isSpeedPriority(Context context);

    void setCleanPriority(Context context, String num);

    boolean isCleanPriority(Context context);

    /**
     * The notice-control flags, including the general one at the end, are booleans.
     * NotificationGetter reads each one together with a remote config value for the same key.
     */
    void setDropTemperatureNoticeControl(Context context, String num);

    boolean isDropTemperatureNoticeControl(Context context);

    void setSaveElectricityNoticeControl(Context context, String num);

    boolean isSaveElectricityNoticeControl(Context context);

    void setSpeedNoticeControl(Context context, String num);

    boolean isSpeedNoticeControl(Context context);

    void setCleanNoticeControl(Context context, String num);

    boolean isCleanNoticeControl(Context context);

    void setNoticeControl(Context context, String num);

    boolean isNoticeControl(Context context);
}
