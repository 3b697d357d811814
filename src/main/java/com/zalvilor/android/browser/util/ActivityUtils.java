package com.zalvilor.android.browser.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens whose answer comes back to the calling activity's onActivityResult.
 */
public class ActivityUtils {

    /** The request code of startActivity(Activity, Class). */
    public static final int REQUEST_CODE_ACTIVITY = 0x100;
    /** The request code of openAlbum; the picked image's Uri is the result's data. */
    public static final int REQUEST_CODE_ALBUM = 0x101;

    public static void startActivity(Activity activity, Class<? extends Activity> cls) {
        activity.startActivityForResult(new Intent(activity, cls), REQUEST_CODE_ACTIVITY);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
}
