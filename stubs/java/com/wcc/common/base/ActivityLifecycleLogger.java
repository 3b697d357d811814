/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.common.base.ActivityLifecycleLogger):
 * activity callbacks that keep ActivityStackHelper and tell a delegate when the app goes to the
 * background and comes back.
 */
package com.wcc.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationLifecycleDelegate {
        /** Milliseconds without a started activity before the app counts as in the background. */
        int a();

        /** The last activity stopped: the app is about to go to the background. */
        void a(Context context);

        /** The app has been in the background for a() milliseconds. */
        void b(Context context);

        /** The app comes back after having been in the background. */
        void c(Context context);

        /** An activity starts while none was started. */
        void d(Context context);
    }

    private final ApplicationLifecycleDelegate delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int started;
    private boolean suspended;
    private Runnable pendingBackground;

    public ActivityLifecycleLogger(ApplicationLifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackHelper.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && delegate != null) {
            if (pendingBackground != null) {
                handler.removeCallbacks(pendingBackground);
                pendingBackground = null;
            }
            if (suspended) {
                suspended = false;
                delegate.c(activity);
            }
            delegate.d(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStackHelper.resumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        if (started > 0 && --started == 0 && delegate != null) {
            final Context app = activity.getApplicationContext();
            delegate.a(app);
            handler.postDelayed(pendingBackground = new Runnable() {
                @Override
                public void run() {
                    pendingBackground = null;
                    suspended = true;
                    delegate.b(app);
                }
            }, delegate.a());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackHelper.remove(activity);
    }
}
