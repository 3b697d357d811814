package com.ralsadex.mibc.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.util.Locale;

/**
 * Handles date and locale change broadcasts.
 */

public class SupportOReceiver extends BroadcastReceiver {
    private static final String TAG = SupportOReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        PLog.i(TAG, "receive action: %s ", action);

        String intentAction = intent.getAction();
        switch (intentAction) {
            case Intent.ACTION_DATE_CHANGED:
                FAExt.requestConsentIfNeeded(context);
                break;

            case Intent.ACTION_LOCALE_CHANGED:

                //动态修改语言
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isSameLang(context)) {
                                return;
                            }
                            try {
                                FirebaseApp.getInstance();
                            } catch (Exception e) {
                                FirebaseApp.initializeApp(context);
                            }
                            // use the cached firebase options, otherwise those of the default app
                            FirebaseOptions options = PushUtils.deserializeOptions(context);
                            if (options == null) {
                                options = FirebaseApp.getInstance().getOptions();
                            }

                            String token = FirebaseInstanceId.getInstance().getToken(options.getGcmSenderId(), "FCM");
                            if (TextUtils.isEmpty(token)) {
                                return;
                            }
                            refreshToken(token, options, context);
                        } catch (Exception e) {
                            PLog.printStackTrace(e);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }

    }


    private void refreshToken(String refreshedToken, FirebaseOptions options, Context context) {
        PLog.i(TAG, "token refresh : %s ", refreshedToken);
        final FcmRegisterEntity entity = new FcmRegisterEntity.Builder().token(refreshedToken).appId(options.getApplicationId()).extra(context).build();
        NetworkManager.getInstance().fcmTokenRegister(context, entity);
        //更新token语言标识
        //更新token时更新一下语言标识
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_SECURE_SETTINGS") == PackageManager.PERMISSION_GRANTED) {
            android.provider.Settings.Global.putString(context.getContentResolver(), "push_lang", Locale.getDefault().getLanguage());
        }
    }


    private boolean isSameLang(Context context) {
        String lang = android.provider.Settings.Global.getString(context.getContentResolver(), "push_lang");
        return TextUtils.equals(Locale.getDefault().getLanguage(), lang);
    }
}
