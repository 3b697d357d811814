/*
 * Wraps runtime permission requests in a chained builder. Call with, then request, onAllGranted
 * and onAnyDenied in any order, then ask, which stores the request code. The activity forwards its
 * onRequestPermissionsResult to the same object, which checks the code and runs exactly one
 * callback. A callback left null is skipped.
 */
package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: with(activity).request(perms).onAllGranted(f).onAnyDenied(g).ask(code).
 * The activity passes its onRequestPermissionsResult to the returned object.
 */
public class PermissionUtil {

    public static PermissionRequestObject with(Activity activity) {
        return new PermissionRequestObject(activity);
    }

    public abstract static class Func {
        protected abstract void call();
    }

    public static class PermissionRequestObject {
        private final Activity activity;
        /**
         * Starts empty, so ask without request finds nothing missing and runs onAllGranted at
         * once.
         */
        private String[] permissions = new String[0];
        private Func grantFunc;
        private Func denyFunc;
        private int requestCode;

        PermissionRequestObject(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestObject onAllGranted(Func func) {
            grantFunc = func;
            return this;
        }

        public PermissionRequestObject onAnyDenied(Func func) {
            denyFunc = func;
            return this;
        }

        /** Asks for the permissions not yet granted; with none missing, runs onAllGranted now. */
        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            List<String> missing = new ArrayList<String>();
            for (String permission : permissions) {
                // Only permissions not yet granted go to the system. For example, asking for
                // camera and storage with camera already granted sends only storage.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                run(grantFunc);
            } else {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results carrying a different code, such as those from another request object, are
            // ignored.
            if (requestCode != this.requestCode) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    run(denyFunc);
                    return;
                }
            }
            // Android delivers an empty grantResults when the request is interrupted, and that
            // case counts as denied.
            run(grantResults.length > 0 ? grantFunc : denyFunc);
        }

        private static void run(Func func) {
            if (func != null) {
                func.call();
            }
        }
    }
}
