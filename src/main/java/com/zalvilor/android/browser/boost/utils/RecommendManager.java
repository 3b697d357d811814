/*
 * Holds a lazily created singleton together with three type constants, a maximum count, a channel
 * id, two list endpoint strings and retry settings. The instance is created with double-checked
 * locking on the class. isPackageInstalled queries the PackageManager through the context field,
 * so that field has to be non-null when it is called.
 */
package com.zalvilor.android.browser.boost.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class RecommendManager {


    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    public static final int MAX_COUNT = 8;
    public static final String CHANNEL_ID = "10002";
    private static final String TEST_LIST_URL = "http://recommend-test.example/api/advertising/list";
    private static final String LIST_URL = "http://recommend.example/api/advertising/list";
    private final int retryCount = 10;
    private final int intervalMillis = 1000;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile RecommendManager instance;
    private Context context;

    public RecommendManager() {

    }

    public static RecommendManager getInstance() {
        if(instance == null) {
            synchronized (RecommendManager.class) {
                if(instance == null) {
                    instance = new RecommendManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only when getPackageInfo returns a result; NameNotFoundException leaves
     * packageInfo null and yields false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            //ignore
        }

        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }
}
