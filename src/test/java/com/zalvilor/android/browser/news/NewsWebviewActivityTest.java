/*
 * Checks which address the news web view screen loads from its starting intent: the "url" extra
 * when it is given alone, or the privacy address when that extra is also present.
 */
package com.zalvilor.android.browser.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zalvilor.android.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsWebviewActivityTest {

    private String loaded(Intent intent) {
        NewsWebviewActivity activity = Robolectric.buildActivity(NewsWebviewActivity.class, intent).setup().get();
        // Only the last loaded URL is read, so if the screen loads several addresses only the
        // final one is seen.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsItsUrlAndThePrivacyUrlFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebviewActivity.class)
                .putExtra("url", "https://news.example/1").putExtra("source", "push");
        assertEquals("https://news.example/1", loaded(intent));
        // The same intent is reused, so the url and source extras stay set and only the privacy
        // extra is added.
        intent.putExtra("taboola_privacy_url", "https://www.cyratra.com/privacy-policy");
        assertEquals("https://www.cyratra.com/privacy-policy", loaded(intent));
    }
}
