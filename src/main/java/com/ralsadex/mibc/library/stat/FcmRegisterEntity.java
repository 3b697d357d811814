package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.library.utils.LocationUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmRegisterEntity {
    private String token;
    private String androidId;
    private String imei;
    private String mac;
    private String imsi;
    private String appId;
    private String uuid;
    private String model;
    private String brand;
    private String serialNo;
    private String language;
    private int appVersionCode;
    private String appVersionName;
    private int osVersionCode;
    private String osVersionName;
    private String screenResolution;
    private String cu;
    private String cuVersion;
    private static final int protocolVersion = 2;
    private String sdkVersion;
    private String operator;
    private String countryCode;
    private String gpsCountryCode;


    @Override
    public String toString() {
        return "FcmRegisterEntity{" +
                "token='" + token + '\'' +
                ", androidId='" + androidId + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", appId='" + appId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", language='" + language + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                ", osVersionCode=" + osVersionCode +
                ", osVersionName='" + osVersionName + '\'' +
                ", screenResolution='" + screenResolution + '\'' +
                ", cu='" + cu + '\'' +
                ", cuVersion='" + cuVersion + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", sdkVersion=" + sdkVersion +
                ", operator=" + operator +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FcmRegisterEntity)) return false;
        FcmRegisterEntity entity = (FcmRegisterEntity) obj;
        try {
            return toJsonString().equals(entity.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        try {
            return toJsonString().hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.hashCode();
    }

    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        InfoUtil.concatJson(jsonObject, "token", token);
        InfoUtil.concatJson(jsonObject, "androidId", androidId);
        InfoUtil.concatJson(jsonObject, "imei", imei);
        InfoUtil.concatJson(jsonObject, "mac", mac);
        InfoUtil.concatJson(jsonObject, "imsi", imsi);
        InfoUtil.concatJson(jsonObject, "appId", appId);
        InfoUtil.concatJson(jsonObject, "uuid", uuid);
        InfoUtil.concatJson(jsonObject, "model", model);
        InfoUtil.concatJson(jsonObject, "serialNo", serialNo);
        InfoUtil.concatJson(jsonObject, "language", language);
        InfoUtil.concatJson(jsonObject, "geoCountryCode", countryCode);
        InfoUtil.concatJson(jsonObject, "gpsCountryCode", gpsCountryCode);
        InfoUtil.concatJson(jsonObject, "appVersionCode", appVersionCode);
        InfoUtil.concatJson(jsonObject, "appVersionName", appVersionName);

        InfoUtil.concatJson(jsonObject, "osVersionCode", osVersionCode);
        InfoUtil.concatJson(jsonObject, "osVersionName", osVersionName);
        InfoUtil.concatJson(jsonObject, "screenResolution", screenResolution);
        InfoUtil.concatJson(jsonObject, "cu", cu);
        InfoUtil.concatJson(jsonObject, "cuVersion", cuVersion);
        InfoUtil.concatJson(jsonObject, "protocolVersion", protocolVersion);
        InfoUtil.concatJson(jsonObject, "sdkVersion", sdkVersion);
        InfoUtil.concatJson(jsonObject, "operator", operator);
        InfoUtil.concatJson(jsonObject, "brand", brand);

        return jsonObject.toString();
    }


    public static class Builder {
        private FcmRegisterEntity entity;

        public Builder() {
            this.entity = new FcmRegisterEntity();
        }

        public Builder token(String token) {
            entity.token = token;
            return this;
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        public Builder extra(Context context) {
            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.imei = InfoUtil.imei(context);
            entity.mac = InfoUtil.mac(context);
            entity.imsi = InfoUtil.imsi(context);
            entity.uuid = InfoUtil.uuid(context);
            entity.model = android.os.Build.MODEL;
            entity.serialNo = InfoUtil.serialNo(context);
            entity.language = Locale.getDefault().getLanguage();
            entity.countryCode = Locale.getDefault().getCountry();
            Location location = LocationUtils.getGPSLocation(context);
            if (location != null)
                entity.gpsCountryCode = LocationUtils.getLocationCountryCode(context, location);
            else entity.gpsCountryCode = "";
            entity.appVersionCode = InfoUtil.appVersionCode(context);
            entity.appVersionName = InfoUtil.appVersionName(context);

            entity.osVersionCode = Build.VERSION.SDK_INT;
            entity.osVersionName = Build.VERSION.RELEASE;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            entity.screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            entity.cu = InfoUtil.CU();
            entity.cuVersion = InfoUtil.CU_VERSION();
            entity.operator = InfoUtil.getNetworkOperatorName(context);
            entity.sdkVersion = "v7.0.0.0.0312.0";
            entity.brand = Build.BRAND;
            return this;
        }


        public FcmRegisterEntity build() {
            return this.entity;
        }


    }
}
