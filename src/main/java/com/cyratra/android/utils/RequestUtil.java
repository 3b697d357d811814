/*
 * Sends a one-off HTTPS GET that reports a pre-click for a block, on a new thread so the caller
 * never waits. The clicked permalink, the expected browser, OS details and SDK type travel as
 * request headers. The response body is never read, and I/O errors are only logged, so a failed
 * report does not reach the caller.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 *
 * This class is responsible for executing requests relevant to the SDK core
 */
public class RequestUtil {

    private static final String TAG = "RequestUtil";

    /**
     * Sends the pre-click tracking request on a background thread.
     *
     * @param blockId Block ID
     * @param permalink - clicked article permalink
     * @param sdkType sdk type which this request is made from
     */
    public static void sendPreClickAsync(final Context context, final String blockId, final String permalink, final String sdkType) {
        // A new raw thread is started for every call, with no pooling or retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null context skips the request without any log, because the browser lookup
                // needs a context.
                if(null != context) {
                    performPreClickCall(context, blockId, permalink, sdkType);
                }
            }
        }).start();
    }

    private static void performPreClickCall(Context context, String blockId, String permalink, String sdkType) {
        HttpsURLConnection connection = null;

        // blockId is placed unescaped as the path segment right after mobile/, so it must already
        // be URL-safe.
        String preClickURL = String.format("https://tracking.cyratra.com/mobile/%1$s/click/pre-click", blockId);

        try {
            String expectedBrowser = SdkDetailsHelper.getDefaultBrowser(context);
            // A null or empty default browser is reported as "undefined"; the custom-tab suffix is
            // added only to a real browser name, giving for example "<name> (Custom tab)".
            if(TextUtils.isEmpty(expectedBrowser)) {
                expectedBrowser = "undefined";
            } else {
                if(OnClickHelper.areChromeCustomTabsSupported(context)) {
                    expectedBrowser += " (Custom tab)";
                }
            }
            URL tblPreClickURL = new URL(preClickURL);
            // The cast holds because the URL is https; nothing goes over the network until
            // connect() below.
            connection = (HttpsURLConnection) tblPreClickURL.openConnection();
            // Set the GET HTTP method:
            connection.setRequestMethod("GET");
            // Set some HTTP headers:
            connection.setRequestProperty("cache-control", "no-cache");
            connection.setRequestProperty("x-tracking-click-url", permalink);
            connection.setRequestProperty("x-tracking-expected-post-click-browser", expectedBrowser);
            connection.setRequestProperty("x-tracking-os", "Android");
            connection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            connection.setRequestProperty("x-tracking-sdk-type", sdkType);
            connection.setRequestProperty("x-tracking-sdk-version", "2.2.3");
            // Open the URL connection:
            connection.connect();
        } catch (MalformedURLException me) {
            Logger.error(TAG, "performPreClickCallAsync: " + me.getMessage());
            me.printStackTrace();
        } catch (IOException e) {
            Logger.error(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs whether connect succeeded or threw, so the connection is released on both
            // paths.
            if(null != connection) {
                connection.disconnect();
            }
        }
    }

}
