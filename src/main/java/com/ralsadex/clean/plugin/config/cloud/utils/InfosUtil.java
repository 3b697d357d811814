package com.ralsadex.clean.plugin.config.cloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class InfosUtil {

    /**
     * Falls back to the default locale's country when the SIM reports none, then upper-cases the
     * result, so "us" becomes "US". The result can be empty when neither source has a country.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String localCountryIsoCode = manager.getSimCountryIso();
        if (localCountryIsoCode == null || localCountryIsoCode.isEmpty()) {
            Locale locale = Locale.getDefault();
            localCountryIsoCode = locale.getCountry();
        }
        if (localCountryIsoCode != null) {
            localCountryIsoCode = localCountryIsoCode.toUpperCase();
        }

        return localCountryIsoCode;
    }

    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Returns the SIM operator code, falling back to the network operator when that is empty.
     * Returns "" if the telephony service lookup itself fails.
     */
    public static String getOperator(Context mContext) {
        String sioperator = "";

        TelephonyManager telManager;
        try {
            telManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sioperator = telManager.getSimOperator();
        } catch (Exception e2) {
            return sioperator;
        }

        try {
            if (isEmpty(sioperator)) {
                sioperator = telManager.getNetworkOperator();
            }

        } catch (Exception e) {
        }

        return sioperator;
    }

    /**
     * The MCC is the first three characters of the operator code: "310260" gives "310". A code
     * shorter than three characters, or no code at all, gives "".
     */
    public static String getMcc(Context context) {
        String mcc = "";
        String opeartor = getOperator(context);
        if (!isEmpty(opeartor)) {
            // the first three digits of the operator code
            String mccString = "";
            if (opeartor.length() >= 3) {
                mccString = opeartor.substring(0, 3);
            } else {
                return "";
            }
            mcc = mccString;
        }
        return mcc;
    }

    /**
     * The MNC is everything after the first three characters and needs at least five characters in
     * all: "310260" gives "260", while "3102" gives "".
     */
    public static String getMnc(Context context) {
        String mnc = "";
        String opeartor = getOperator(context);
        if (!isEmpty(opeartor)) {
            // the digits after the first three of the operator code
            String mncString = "";
            if (opeartor.length() >= 5) {
                mncString = opeartor.substring(3, opeartor.length());
            } else {
                return "";
            }
            mnc = mncString;
        }
        return mnc;

    }
    /**
     * Reads the system property through reflection because SystemProperties is not public API. The
     * object passed to invoke is ignored for this static method. Any failure or a null value
     * yields "".
     */
    public static String getCurefProperty() {
		try {
			Object value = Class.forName("android.os.SystemProperties")
				.getMethod("get", String.class).invoke(new Object(), "ro.tct.curef");
			if (null == value) {
			   return "";
			} else {
				return (String) value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" ;
}

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context mContext) {

        // Stays "" if the package cannot be found; otherwise it holds the versionName from this
        // app's PackageInfo.
        String versionName = "";
        try {
            PackageManager pManager = mContext.getApplicationContext()
                    .getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }

}
