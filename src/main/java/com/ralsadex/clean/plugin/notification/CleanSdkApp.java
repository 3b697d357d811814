/*
 * Declares an activity subclass with no behaviour of its own.
 */
package com.ralsadex.clean.plugin.notification;

import android.app.Activity;

public class CleanSdkApp extends Activity {
}
