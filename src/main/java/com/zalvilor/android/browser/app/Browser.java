/*
 * Application class that prepares the process before any screen opens. attachBaseContext installs
 * MultiDex first. onCreate then stores the application context for the static getters and starts
 * global storage, networking, background services, statistics, the clean SDK, configurations and
 * the privacy SDK. Consent is applied through GprdUtil twice: once at startup from the stored
 * state, and again each time the privacy listener reports a change. In the main process only, it
 * registers activity statistics and then loads configurations as the final step.
 */
package com.zalvilor.android.browser.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.service.InitializeService;
import com.zalvilor.android.browser.task.ConfigurationTask;
import com.zalvilor.android.browser.util.GprdUtil;
import com.calsario.sdk.StatisticsSdk;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.faext.PrivacyPolicySDK;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.wcc.framework.log.NLog;
import com.wcc.framework.network.NetworkHelper;

public class Browser extends MultiDexApplication {

    private static final String TAG = "Browser";

    /**
     * Application context
     */
    public static Context applicationContext;

    /**
     * Returns null until onCreate has assigned the field; getContext returns the same value.
     */
    public static Context getInstance() {
        return applicationContext;
    }

    public static Context getContext() {
        return applicationContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every other startup step, so code reaching the static getters during
        // startup sees a context.
        applicationContext = getApplicationContext();

        noop();
        disableNLog();

        GlobalContext.init(this);
        NetworkHelper.a().a(this);
        InitializeService.start(this);

        StatisticsSdk.init(this);
        initCleanSdk();

        Configurations.getInstance().init(this);

        PrivacyPolicySDK.getInstance().init(this);
        // The listener is registered before the current consent is read, so a change after this
        // point is not missed.
        registerPrivacyListener();

        // Consent that is already recorded is applied here; later changes arrive through the
        // listener registered above.
        boolean agreePrivacy = GprdUtil.isPrivacyAgreed();
        NLog.b("ad_config", "agreePrivacy is :%s", agreePrivacy);
        if (agreePrivacy) {
            GprdUtil.onPrivacyAgreed(getApplicationContext());
        }

        // Activity statistics are registered only in the main process. The delegate
        // and helper refer to each other, so the logger is set before the callbacks are
        // registered.
        if (!ContextUtils.isChildProcess(this)) {
            CuteLifecycleDelegate delegate = new CuteLifecycleDelegate();
            UIActivityStatHelper helper = new UIActivityStatHelper(delegate);
            delegate.setLifecycleLogger(helper);
            this.registerActivityLifecycleCallbacks(helper);
        }

        ConfigurationTask.loadConfigurations();
    }

    /**
     * 解决分包65535问题
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can be loaded by every
        // startup step.
        MultiDex.install(this);
    }

    private void registerPrivacyListener () {
        PrivacyPolicySDK.getInstance().addListener(new PrivacyPolicySDK.OnUserDataPermissionsChangeListener() {
            @Override
            public void onConsentChanged(boolean agreedPermission) {
                // true maps to onPrivacyAgreed and false to onPrivacyRevoked, each given the
                // application context.
                if (agreedPermission) {
                    GprdUtil.onPrivacyAgreed(getApplicationContext());
                } else {
                    GprdUtil.onPrivacyRevoked(getApplicationContext());
                }
            }
        });
    }

    /**
     * Does nothing.
     */
    private void noop() {

    }

    private void disableNLog() {
        NLog.a(false, 2);
    }

    private void initCleanSdk() {
        CleanSdk.init(getApplicationContext(),
                true,
                true,
                true,
                true,
                null);
        // getInstance is called only after init above has run.
        CleanSdk.getInstance().setHttpEnabled(true);
        CleanSdk.getInstance().setDebugMode(false);
    }

}
