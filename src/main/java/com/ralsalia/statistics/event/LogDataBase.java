/*
 * Builds the header sent with each batch: app version, language, channel, OS level, country,
 * model, brand, app key, SDK version, IMSI, Android ID, a timestamp and the network type, all read
 * once when build runs. Fields without a source get fixed placeholders: "0" for me and mc, "" for
 * g, and 0.0 for both coordinates.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsalia.statistics.util.PhoneStateUtil;
import com.ralsalia.statistics.util.StatisticUtil;

import java.util.Locale;

public class LogDataBase {
    public String vn; //应用版本名称
    public String ve; //应用版本号
    public String l; //应用语言
    public String s; //应用渠道
    public String me;
    public String nw; //手机网络模式
    public String o; //手机系统版本号
    public String p; //国家
    public String m; //手机型号
    public String b; //手机品牌
    public String hw;
    public String ai; //应用ID
    public String sv; //SDK 版本号
    public double la; //纬度
    public String t; //客户端时间戳
    public String g;
    public String mc;

    public String im;
    public String ad; //android id
    public double ln; //经度

    public static LogDataBase build(Context context) {
        LogDataBase self = new LogDataBase();
        
        self.me = "0";
        self.ve = InnAndroidUtil.getVersionCode(context)+"";           //应用版本号
        self.vn = InnAndroidUtil.getVersionName(context);              //应用版本名
        self.l = Locale.getDefault().getLanguage();                    //应用语言
        self.s = InnAndroidUtil.getMetaData(context, "NEWSFLOW_CHANNEL");             //应用渠道
        self.o = Build.VERSION.SDK_INT+"";                             //系统版本号
        self.p = PhoneStateUtil.getCountry(context);                   //国家
        self.m = Build.MODEL;                                          //手机型号
        self.b = Build.BRAND;                                          //手机品牌
        self.ai = StatisticManager.APPKEY;                             //应用id
        String imsi = PhoneStateUtil.getIMSI(context);
        // Here and for the Android ID below, a null or empty value is replaced with "0", so
        // neither field is empty.
        self.im = TextUtils.isEmpty(imsi) ? "0" : imsi;
        self.sv = "1.0.4";                                             //sdk版本
        self.g = "";
        self.hw = StatisticUtil.gethw(context);
        String android_id = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        self.ad = TextUtils.isEmpty(android_id) ? "0" : android_id;    //android id
        self.mc = "0";
        // StatisticHttp.post overwrites this with the send time, so it holds the build time only
        // until upload.
        self.t = System.currentTimeMillis() + "";                      //客户端时间戳
        // LogData.update compares this stored value with the current network type to decide
        // whether to start a new batch.
        self.nw = PhoneStateUtil.getNetworkType(context);              //网络状态
        self.ln = 0.0;                                                 //经度
        self.la = 0.0;                                                 //纬度
        return self;
    }

}
