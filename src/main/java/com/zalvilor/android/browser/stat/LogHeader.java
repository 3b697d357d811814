/*
 * Collects app and device details into the header attached to each log message. buildAll fills in
 * the version code and name, the language and country from the default locale, a channel from
 * manifest metadata, the SDK level, model, brand, a creation timestamp, a fixed app identifier,
 * the network type, the screen resolution and a device id. It then tries to add the last known
 * coordinates. The coordinates stay at 0.0 unless a location permission is granted, a GPS or
 * network provider is enabled and a cached fix exists. buildAll never sets the SDK and im fields.
 */
package com.zalvilor.android.browser.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.ChannelUtil;
import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.TelephonyManagerUtil;

import java.util.Locale;

/**
 * @description: 消息头部
 */
@Keep
public class LogHeader {
    public String ve;
    public String vn;
    public String ad;
    public String ai;
    public String m;
    public String hw;
    public boolean SDK;
    public String im;
    public String s;
    public String b;
    public String o;
    public String p;
    public String l;
    public double ln;
    public double la;
    public String nw;
    public String t;//时间戳

    /**
     * Either the coarse or the fine location permission is enough. The method returns early only
     * when both are denied or when the permission check throws.
     */
    private static void updateGPSLocation(Context context, LogHeader header) {
        if (context != null) {
            try {
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsLocationProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkLocationProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsLocationProvider || networkLocationProvider) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);

                // With enabledOnly true, getBestProvider chooses among enabled providers that best
                // fit fine accuracy and low power. Only a cached fix is read, so no new location
                // request is started.
                String provider = locationManager.getBestProvider(criteria, true);
                Location location = locationManager.getLastKnownLocation(provider);
                if (null != location) {
                    header.ln = location.getLongitude();
                    header.la = location.getLatitude();
                }
            }
        }
    }

    public static LogHeader buildAll(Context context) {
        LogHeader header = new LogHeader();
        header.ve = "" + AppUtil.getVersionCode(context);
        header.vn = AppUtil.getVersionName(context);
        header.l = Locale.getDefault().getLanguage();
        header.s = ChannelUtil.readMetaData(context, "CHANNEL");
        header.o = "" + Build.VERSION.SDK_INT;
        header.p = Locale.getDefault().getCountry();
        header.m = Build.MODEL;
        header.b = Build.BRAND;
        header.t = "" + System.currentTimeMillis();
        header.ai = "S2SMWs2um8";
        header.nw = "" + NetworkUtils.getNetworkType();
        header.hw = DeviceInfoUtils.getScreenResolution(context);
        String uuid = TelephonyManagerUtil.getDeviceId(context);
        // A null or empty device id becomes "0", so ad is always set.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "0";
        }
        header.ad = uuid;
        // Defaults that remain whenever updateGPSLocation finds no usable fix.
        header.ln = 0.0D;
        header.la = 0.0D;
        updateGPSLocation(context, header);

        return header;
    }

}
