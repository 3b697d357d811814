/*
 * Sets up push messaging once per process and exposes static helpers for the host app. init skips
 * child processes, and in the white-listed case only disables Firebase Analytics. Otherwise it
 * stores the context, settles the debug flag, hooks activity lifecycle logging and a screen-on
 * receiver, initializes Firebase, then starts options sync. DEBUG and mContext are shared static
 * state that init sets, so readers such as HttpApi's static initializer see the defaults until
 * init has run. The other methods wrap LocalBroadcastManager, topic subscription, token lookup,
 * the notification-switch preference and message extraction from intents.
 */
package com.ralsadex.mibc.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wcc.common.base.ActivityLifecycleLogger;
import com.wcc.framework.network.NetworkHelper;
import com.ralsadex.mibc.common.library.ei.EIAccountManager;
import com.ralsadex.mibc.library.annotation.Beta;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.push.SyncFirebaseOptions;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;
import com.ralsadex.mibc.library.stat.InfoUtil;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 初始化Push Library 内部实现,请不要继承重写这个类
 */
public class TclPusher {

    public static final String SPF_FILE_NAME = "com.ralsadex.push.library";

    public static final String SPF_KEY_TOKEN_REGISTRATION_CODE = "SPF_KEY_TOKEN_REGISTRATION_CODE";

    /**
     * FCM的key默认的值
     */
    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    /**
     *是否是debug 状态
     */
    public static boolean DEBUG = false;

    public static final String SPF_KEY_APP_UUID = "SPF_KEY_APP_UUID";


    private static final String TAG = TclPusher.class.getSimpleName();

    /**
     * Key in the default shared preferences that enablePush writes the notification switch under.
     */
    public static final String ISSHOWNOTIFICATION = "ISSHOWNOTIFICATION";

    public static final String ACTION_CONTROLNOTIFICATION
            = "ACTION_CONTROLNOTIFICATION";
    public static final String ACTION_MESSAGE = "ACTION_MESSAGE";

    /**
     * Holds whatever context init received, which may or may not be an Application; it stays null
     * when init returns early, so getmContext can return null.
     */
    private static Context mContext;

    @Deprecated
    public static void init(final Context context) {

        PLog.i(TAG, "start init TclPusher");

        // Each process of the app creates its own provider and calls init, so without this check
        // every extra process would register receivers and initialize Firebase again.
        if (ContextUtils.isChildProcess(context)) {
            PLog.i(TAG, "isChildProcess ,  return");
            return;
        }

        // Only analytics is switched off here; mContext stays null and DEBUG keeps its previous
        // value.
        if (InfoUtil.isInWhiteList()) {
            PLog.w(TAG, "isInWhiteList");
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
            return;
        }

        mContext = context;
        EIAccountManager.getInstance().setContext(context.getApplicationContext());
        // DEBUG is settled at this point, before the network, lifecycle and Firebase steps that
        // follow.
        initDebug(mContext);
        NetworkHelper.a().a(mContext);
        ActivityLifecycleLogger logger = new ActivityLifecycleLogger(new CuteLifecycleDelegate());
        // Lifecycle callbacks can only be registered on an Application, so for any other Context
        // the logger built above is simply dropped.
        if (mContext instanceof Application) {
            PLog.i(TAG, "context  instanceof Application ");
            ((Application) mContext).registerActivityLifecycleCallbacks(logger);
        }
        registerBroadcastReceiver(mContext);
        initFirebaseFromResource(mContext);
        SyncFirebaseOptions.getInstance().start(mContext.getApplicationContext());


        PLog.i(TAG, "init   DEBUG:%s  , push sdk version:%s", DEBUG, BuildConfig.VERSION_NAME);

    }


    public static Context getmContext() {
        return mContext;
    }

    /**
     * Reads the host app's generated BuildConfig.DEBUG by reflection, using the package name; for
     * package com.example.app it loads com.example.app.BuildConfig. If the class or field is
     * missing, it falls back to a boolean "debug" meta-data entry, and to false if the package
     * lookup fails.
     */
    private static void initDebug(Context context) {
        try {
            Class<?> buildConfigClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = buildConfigClass.getField("DEBUG");
            // The null receiver is valid only because DEBUG is a static field.
            DEBUG = field.getBoolean(null);
        } catch (Exception e) {
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData;
                // metaData is null when the manifest declares no meta-data for the application,
                // which yields false.
                if (metaData != null && metaData.getBoolean("debug")) {
                    DEBUG = true;
                } else {
                    DEBUG = false;
                }
            } catch (PackageManager.NameNotFoundException e1) {
                DEBUG = false;
                PLog.printStackTrace(e1);
            }

        }
    }

    /**
     * Screen-on broadcasts reach only receivers registered at runtime, which is why this is done
     * in code. The receiver is not unregistered in this class, so it lives as long as the context.
     */
    private static void registerBroadcastReceiver(Context context) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        ScreenReceiver screenReceiver = new ScreenReceiver();
        context.registerReceiver(screenReceiver, intentFilter);
    }


    private static void initFirebaseFromResource(Context context) {
        try {

            // Options from PushUtils take priority; a null result falls back to the default
            // FirebaseApp built from the app's resources.
            FirebaseOptions options = PushUtils.deserializeOptions(context);
            String appid;
            if (options != null) {
                PLog.i(TAG, "init firebase options != null");
                FirebaseApp.initializeApp(context, options);
                appid = options.getApplicationId();
            } else {
                FirebaseApp.initializeApp(context);
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                // getInstance throws IllegalStateException if the default app could not be created
                // from resources; the catch below absorbs it.
                appid = firebaseApp.getOptions().getApplicationId();
            }
            PLog.i(TAG, "initFirebaseFromResource appid : %s ", appid);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The chosen application ID is saved asynchronously under "FIREBASEAPPLICATIONID" in
            // the default shared preferences.
            sharedPreferences.edit().putString("FIREBASEAPPLICATIONID", appid).apply();
        } catch (Exception e) {
            PLog.printStackTrace(e);
        }
    }


    /**
     * Register to receive local intent broadcasts.
     *
     * @param context On which context to register this receiver
     * @param receiver A instance of BroadcastReceiver that will receive
     *   intents for which the specified filter.
     * @param filter Selects the intents to receive.
     *
     * @see #unregisterReceiver(Context,  BroadcastReceiver)
     */
    @Beta
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {

        // Register the broadcast receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }


    /**
     * Unregister a previously registered receiver.
     *
     * @param receiver The BroadcastReceiver to unregister.
     *
     * @see #registerReceiver(Context , BroadcastReceiver, IntentFilter)
     */
    @Beta
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {

        // Unregister the broadcast receivers
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    /**
     * Subscribe to a topic.
     *
     * @param topic the topic to subscribe
     */
    @Beta
    public static void subscribeToTopic(final String topic) {
        // The returned Task is discarded, so a caller cannot learn whether the subscription
        // succeeded.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * Unsubscribe from a topic.
     *
     * @param topic the topic to unsubscribe
     */
    @Beta
    public static void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * 开启推送通知
     *
     * @param enable true 开启推送,否则关闭推送通知
     * @return 关闭/开启是否成功
     */
    @WorkerThread
    @Beta
    public static boolean enablePush(final Context context, boolean enable) {
        // The default shared preferences file is the same store that initFirebaseFromResource
        // writes the application ID to.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        // The write is asynchronous, and true is returned regardless.
        spf.edit().putBoolean(ISSHOWNOTIFICATION, enable).apply();
        return true;
    }


    /**
     * @return firebase token
     */
    @Deprecated
    @Beta
    public static String token() {
        // Starts as "" so a thrown exception yields an empty string, but getToken() itself can
        // return null when no token exists yet.
        String token = "";
        try {
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            token = instance.getToken();
        } catch (Exception e) {
            // ignore
        }
        return token;
    }

    /**
     * @return firebase token
     */
    @WorkerThread
    @Beta
    public static String token(FirebaseOptions options) {
        // Starts as null and stays null on IOException; a null options argument throws
        // NullPointerException to the caller, since only IOException is caught.
        String token = null;
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            // The sender ID comes from the given options, so the token can belong to a sender
            // other than the default app's. The call blocks on the network, hence @WorkerThread.
            token = instanceID.getToken(options.getGcmSenderId(), FirebaseMessaging.INSTANCE_ID_SCOPE);
        } catch (IOException e) {
            PLog.printStackTrace(e);
        }
        return token;
    }

    /**
     * 给外部调用,用来解析接收到intent中的消息
     *
     * @param intent 推送消息的intent
     * @return 解析出的消息,没有则为null
     */
    public static Message parseMessage(Intent intent) {
        // Returns null for a null intent or one without the "com.ralsadex.push.library_message" extra.
        if (intent != null) {
            // The extra key must match the one the sending side used, and the value must be a
            // Parcelable Message.
            Message message = intent.getParcelableExtra("com.ralsadex.push.library_message");
            if (message != null) {
                return message;
            }
        }
        return null;
    }

}
