package com.ralsadex.mibc.library.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;
import com.ralsadex.mibc.library.view.DataConsumptionActivity;
import com.ralsadex.mibc.library.view.WebActivity;
import com.wcc.framework.network.NetworkHelper;

import java.util.Locale;

public class PushInternalBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICK_FROM_NOTIFICATION = "ACTION_CLICK_FROM_NOTIFICATION";
    public static final String ACTION_LOG_ACTIVE = "com.ralsadex.mibc.library.LOG_ACTIVE";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String ACTION_SPECIFIC_TIME_SHOW = "com.ralsadex.mibc.library.ACTION_TIME_SHOW";
    public static final String ACTION_SPECIFIC_TIME_DISMISS = "com.ralsadex.mibc.library.ACTION_TIME_DISMISS";
    private static final String TAG = PushInternalBroadcastReceiver.class.getSimpleName();


    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        PLog.i(TAG, "receive action: %s ", action);

        String intentAction = intent.getAction();

        switch (intentAction) {

            case ACTION_CLICK_FROM_NOTIFICATION:
                final Message message = intent.getParcelableExtra(EXTRA_MESSAGE);
                if (null != message) {
                    PLog.i(TAG, "receive message is %s  ", message.toString());
                    handleNotificationClickEvent(context, message);
                }
                break;
            case ACTION_LOG_ACTIVE:
                Stats.logActive(0);
                Stats.logApps();
                break;

            case android.content.Intent.ACTION_DATE_CHANGED:
                FAExt.requestConsentIfNeeded(context);
                break;


            case ACTION_SPECIFIC_TIME_SHOW:
                final Message messageExtra = intent.getParcelableExtra(EXTRA_MESSAGE);

                if (null == messageExtra) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String messagId = intent.getStringExtra(EXTRA_MESSAGE_ID);
                        PLog.i(TAG, "receive message is msgId %s  ", messagId);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                        String messageJson = sharedPreferences.getString(messagId, "");
                        if (TextUtils.isEmpty(messageJson)) {
                            PLog.i(TAG, "receive message is null  ");
                            return;
                        }
                        sharedPreferences.edit().remove(messagId).apply();

                        try {
                            final Message storedMessage = new Gson().fromJson(messageJson, Message.class);
                            new Thread() {
                                @Override
                                public void run() {
                                    FCMHelper.handleMessage(context, storedMessage);
                                }
                            }.start();

                        } catch (Exception e) {
                            PLog.printStackTrace(e);
                        }

                    }

                } else {
                    PLog.i(TAG, "receive message is %s  ", messageExtra.toString());
                    new Thread() {
                        @Override
                        public void run() {
                            FCMHelper.handleMessage(context, messageExtra);
                        }
                    }.start();
                }

                break;

            case ACTION_SPECIFIC_TIME_DISMISS:

                int msgId =   intent.getIntExtra(EXTRA_MESSAGE_ID, -11);
                PLog.i(TAG, "receive DISMISS message is msgId %d  ", msgId);
                if( msgId != -11 ){
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(msgId);
                }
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
                            PLog.i(TAG, "default token:%s", token);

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

    // 通知栏点击事件
    private void handleNotificationClickEvent(Context context, Message message) {
        PLog.i(TAG, "click  notification");
        //上报打点点击数据记录
        Stats.uploadPushMsg(context, message, "50");
        switch (message.action) {
            case 2:
                // open browser
                if (message.nonWifiConfirm && !NetworkHelper.a().c()) {
                    // show metered network usage dialog
                    showMeteredNetworkUsageDialog(context, message.url);
                } else {
                    // open browser
                    openBrowser(context, message.url);
                }
                break;
            case 1:
                // open activity
                try {
                    if (message.startActivityIntent != null &&
                            context.getPackageManager().resolveActivity(message.startActivityIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        context.startActivity(message.startActivityIntent);
                    }
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }
                break;
            case 5:
                // web open
                Intent webIntent = new Intent(context, WebActivity.class);
                webIntent.putExtra("title", message.title);
                webIntent.putExtra("url", message.url);
                webIntent.putExtra(EXTRA_MESSAGE, message);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(webIntent);
                break;
        }
        Stats.logPushStatus(context, message.id, "click", -1);
    }

    private void openBrowser(Context context, String url) {
        Uri websiteUri = Uri.parse(url);
        if (TextUtils.isEmpty(websiteUri.getScheme())) {
            websiteUri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, websiteUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showMeteredNetworkUsageDialog(Context context, String url) {
        Intent intent = new Intent(context, DataConsumptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("url", url);
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(intent);
        } else {
            PLog.e(TAG, "have you declared DataConsumptionActivity in your AndroidManifest.xml?");
        }
    }

    private void refreshToken(String refreshedToken, FirebaseOptions options, Context context) {
        PLog.i(TAG, "token refresh");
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
