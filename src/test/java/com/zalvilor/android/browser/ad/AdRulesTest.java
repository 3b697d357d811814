/*
 * Checks ad rules across the cache, the manager and the home card. An expired cached ad is
 * refreshed after a timed delay. A failed native load is retried once, while a second load for the
 * same placement is turned away. An interstitial loads and delivers its show and close events, and
 * the home card queues a retry for one result code but not another. Placement configs are written
 * straight into the SDK's space preference instead of being fetched.
 */
package com.zalvilor.android.browser.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.util.SharedPreferenceUtils;
import com.zalvilor.android.browser.util.GprdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a cache entry with just an id and a load time, which is what the expiry timing
     * depends on.
     */
    private static AdBean bean(String adId, long loadedTime) {
        AdBean bean = new AdBean();
        bean.setAdId(adId);
        bean.setLoadedTime(loadedTime);
        return bean;
    }

    @Test
    public void theCacheRefreshesTheOldestAdWhenItExpires() {
        GprdUtil.onPrivacyRevoked(context);
        AdCache.getInstance().getPrimaryAds().clear();
        long now = System.currentTimeMillis();
        // This ad was loaded ten minutes before now, so it is older than the second entry added at
        // now.
        AdBean old = bean("d94f97d18d8c48e0bc4dbaea5916495d", now - 10 * 60 * 1000L);
        AdCache.getInstance().addToCache(old);
        AdCache.getInstance().addToCache(bean("8b21416da7f841169792d57ea01ab99e", now));

        // After polling the newer ad, the old one is still cached at 44 more minutes (54 minutes
        // old). It is gone at 46 (56 minutes old), so its refresh falls due between those points.
        AdCache.getInstance().pollAd("8b21416da7f841169792d57ea01ab99e");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(44));
        assertTrue(AdCache.getInstance().getPrimaryAds().contains(old));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(AdCache.getInstance().getPrimaryAds().contains(old));
    }

    @Test
    public void aFailedNativeLoadIsRetriedOnceAndAThrottledOneIsNotRequested() throws Exception {
        AdFlowTest.resetSdks();
        // Placement nofill has one source with an empty spaceKey, and this test expects its loads
        // to end with code 2.
        SharedPreferenceUtils.addToSharedPreferences(context, "space", "{\"nofill\":{\"type\":5,\"waitTime\":15,"
                + "\"levSdk\":[{\"id\":2,\"weight\":1,\"spaceKey\":\"\",\"fuseType\":1}]}}");
        final List<Integer> requests = Collections.synchronizedList(new ArrayList<Integer>());
        // Each report the SDK produces adds its type here; type 2 is counted below as a load
        // request.
        HkMobileAds.setmDataListener(report -> requests.add(report.getReportType()));
        // 99 marks a callback that has not been called yet.
        final int[] codes = {99, 99};

        ADManager.getInstance().loadNativeAd(context, "nofill", "key", "1", (bean, code) -> codes[0] = code);
        // The no-fill answer comes through the main looper, which stays still here, so the second
        // load is asked for while the first is pending.
        for (int i = 0; i < 3000 && !requests.contains(2); i++) {
            Thread.sleep(10);
        }
        // This loop waits up to 3000 rounds of 10 ms, 30 s in real time, for the first request
        // report.
        ADManager.getInstance().loadNativeAd(context, "nofill", "key", "1", (bean, code) -> codes[1] = code);
        AdFlowTest.await(Duration.ofMillis(100), () -> codes[0] != 99);
        HkMobileAds.setmDataListener(null);

        // The first load ends with 2 after one retry, giving two type-2 requests. The second load
        // is refused with 4 without a request of its own.
        assertEquals(2, codes[0]);
        assertEquals(4, codes[1]);
        assertEquals(2, Collections.frequency(requests, 2));
    }

    @Test
    public void anInterstitialLoadsThroughTheStandInAndShows() throws Exception {
        AdFlowTest.resetSdks();
        // Placement inter gets type 2 and one source with spaceKey inter-placement.
        SharedPreferenceUtils.addToSharedPreferences(context, "space", "{\"inter\":{\"type\":2,\"waitTime\":15,"
                + "\"levSdk\":[{\"id\":2,\"weight\":1,\"spaceKey\":\"inter-placement\",\"fuseType\":1}]}}");
        final AdBean[] loaded = new AdBean[1];
        ADManager.loadInterstitialAd(context, "inter", "key", "2", (bean, code) -> loaded[0] = bean);
        AdFlowTest.await(Duration.ofMillis(100), () -> loaded[0] != null);

        // The loaded bean holds an HkInterstitialAd, which must already report itself loaded.
        HkInterstitialAd ad = (HkInterstitialAd) loaded[0].getAd();
        assertTrue(ad.isLoaded());
        final List<String> events = new ArrayList<>();
        ad.setAdListner(new HkAdListener() {
            @Override
            public void onAdShowed() {
                events.add("showed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // Show and close are both delivered once the main looper runs, and in that order.
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showed", "closed"), events);
    }

    @Test
    public void theHomeCardRetriesAFailedLoadButNotAThrottledOne() {
        HomeAdView card = new HomeAdView(context, "home_ad");
        // The card's private handler is read by reflection to check whether message 1 is queued
        // after each result.
        Handler handler = ReflectionHelpers.getField(card, "handler");
        // Code 4, the refusal seen in the native test, queues nothing, while code -1 queues
        // message 1.
        card.onResult(null, 4);
        assertFalse(handler.hasMessages(1));
        card.onResult(null, -1);
        assertTrue(handler.hasMessages(1));
    }
}
