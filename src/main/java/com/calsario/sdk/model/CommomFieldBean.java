/*
 * Plain holder of the per-upload app and device fields, each of them a string set by position
 * through the one constructor; when Gson serialises it, the public field names become the JSON
 * keys.
 */
package com.calsario.sdk.model;

/**
 * Fields sent once per upload, describing the app and the device.
 */
public class CommomFieldBean {
    /**
     * Values that look numeric or boolean, such as versionCode and isSystemApp, are still strings,
     * so they appear as JSON strings.
     */
    public String versionCode, packageName, versionName, language, osVersion, model, brand, sdkVersion,
            screenResolution, androidId, accountId, channel, country, networkType, cureFlag, bluetoothName,
            timeZone, deviceUserId, codename, isSystemApp, tcommonVersion;

    /**
     * The arguments must come in exactly the order of the field list. All 21 share the type
     * String, so a swapped pair still compiles and fills the wrong keys.
     */
    public CommomFieldBean(String versionCode, String packageName, String versionName, String language,
                           String osVersion, String model, String brand, String sdkVersion,
                           String screenResolution, String androidId, String accountId, String channel,
                           String country, String networkType, String cureFlag, String bluetoothName,
                           String timeZone, String deviceUserId, String codename, String isSystemApp,
                           String tcommonVersion) {
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.versionName = versionName;
        this.language = language;
        this.osVersion = osVersion;
        this.model = model;
        this.brand = brand;
        this.sdkVersion = sdkVersion;
        this.screenResolution = screenResolution;
        this.androidId = androidId;
        this.accountId = accountId;
        this.channel = channel;
        this.country = country;
        this.networkType = networkType;
        this.cureFlag = cureFlag;
        this.bluetoothName = bluetoothName;
        this.timeZone = timeZone;
        this.deviceUserId = deviceUserId;
        this.codename = codename;
        this.isSystemApp = isSystemApp;
        this.tcommonVersion = tcommonVersion;
    }
}
