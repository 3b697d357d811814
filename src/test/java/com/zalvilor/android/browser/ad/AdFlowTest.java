/*
 * Runs the ad flow end to end against one local HTTP server that plays the ad config server, the
 * ad server and the report server, choosing its answer by request path. System properties point
 * the SDKs at that server. resetSdks clears the SDKs' static singletons and caches, and await
 * polls a condition while advancing the paused main looper. One test checks that a failed SDK init
 * reaches the listener before a later success. The other goes from privacy consent through switch
 * and config fetch to a native ad on the home card, a click report, stored-event upload and
 * revocation.
 */
package com.zalvilor.android.browser.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.wcc.framework.util.IOUtils;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.database.RepoDataDao;
import com.zalvilor.android.adsdk.ads.event.EventTrace;
import com.zalvilor.android.adsdk.ads.internal.InitConfigManager;
import com.zalvilor.android.adsdk.ads.internal.OpenAPIClient;
import com.zalvilor.android.adsdk.ads.internal.RequestManager;
import com.zalvilor.android.adsdk.ads.internal.report.RepoHandler;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.GprdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

/**
 * From consent on, with the ad config server, the ad server and the report server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    /**
     * Placement id used both in the init answer's space map and in the initialize calls. The
     * consent test looks for it in the stored space preference.
     */
    private static final String HOME = "8b21416da7f841169792d57ea01ab99e";
    /**
     * Report bodies after gunzip. The list is synchronized because the server's handler thread
     * adds to it while the test thread reads it.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /**
     * HTTP status the server gives the init path. It is volatile because the test thread changes
     * it between calls while the server thread reads it.
     */
    private volatile int levInitStatus = 200;

    private HttpServer startServers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path; any path not matched below answers an empty JSON object.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            InputStream body = exchange.getRequestBody();
            String answer = "{}";
            if (path.equals("/api/v1/adControl/keys")) {
                // Turns on browser_config_ad_home, the switch the consent test waits for through
                // ADCloudControl.isHomeAdEnabled.
                answer = "{\"code\":\"0\",\"data\":{\"configuration\":[{\"key\":\"browser_config_ad_home\",\"value\":\"true\"}]}}";
            } else if (path.equals("/poly/config/levInit")) {
                // The init answer gives a report URL and one placement with a single source. That
                // source's spaceKey, home-placement, later appears in the native ad's title.
                answer = "{\"code\":1,\"data\":{\"repoUrl\":\"http://ad-api.example/poly/levRepo\",\"space\":{\"" + HOME
                        + "\":{\"type\":5,\"waitTime\":15,\"isReport\":1,\"levSdk\":[{\"id\":2,\"weight\":90,"
                        + "\"spaceKey\":\"home-placement\",\"fuseType\":1,\"cacheTime\":3540}]}}}}";
            } else if (path.equals("/poly/levRepo")) {
                // Report uploads arrive gzip-compressed, so the body is unwrapped before it is
                // read as text.
                body = new GZIPInputStream(body);
            }
            String read = IOUtils.readText(body, "UTF-8");
            if (path.equals("/poly/levRepo")) {
                reports.add(read);
            }
            // When a failure status is set, the body also carries code 10007, which the init test
            // expects the listener to receive.
            if (path.equals("/poly/config/levInit") && levInitStatus != 200) {
                answer = "{\"code\":10007}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Only the init path uses the configurable status; all other paths answer 200. The
            // declared length must equal the number of bytes written.
            exchange.sendResponseHeaders(path.equals("/poly/config/levInit") ? levInitStatus : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both properties point at the same local server, and they are set before the tests call
        // resetSdks and touch the SDKs.
        System.setProperty("ad.config.server", local);
        System.setProperty("hawk.ads.server", local);
        return server;
    }

    /** The SDKs keep their state in statics: this test starts them afresh on its application. */
    static void resetSdks() {
        ReflectionHelpers.setStaticField(AdRemoteConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(InitConfigManager.class, "sInitConfigManager", null);
        ReflectionHelpers.setStaticField(EventTrace.class, "mEventTrace", null);
        ReflectionHelpers.setStaticField(RequestManager.class, "sRequestManager", null);
        ReflectionHelpers.setStaticField(OpenAPIClient.class, "mQueue", null);
        ReflectionHelpers.setStaticField(RepoHandler.class, "mContext", null);
        // Robolectric clears the background loopers' queues between tests, so the upload cycle
        // is started afresh.
        ReflectionHelpers.setStaticField(RepoHandler.class, "isStartAutoUpload", false);
        // RepoHandler gets a freshly constructed instance rather than null, paired with the upload
        // flag reset just above.
        ReflectionHelpers.setStaticField(RepoHandler.class, "mInstance", ReflectionHelpers.callConstructor(RepoHandler.class));
        ReflectionHelpers.setStaticField(RepoDataDao.class, "instance", null);
        // Static pending loads and both cache lists are emptied so that each test sees only the
        // ads it loads itself.
        NativeAdCallable.pendingLoads.clear();
        InterstitialAdCallable.pendingLoads.clear();
        AdCache.getInstance().getPrimaryAds().clear();
        AdCache.getInstance().getSecondaryAds().clear();
    }

    /**
     * Polls at most 200 rounds. Each round advances the main looper by step and sleeps 20 ms of
     * real time so background threads can run. With 100 ms steps that is 20 s of looper time; with
     * 30 s steps it is 6000 s. The final call asserts the condition, failing the test if it still
     * does not hold.
     */
    static void await(Duration step, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        assertTrue("condition never held", condition.call());
    }

    @Test
    public void theSdkInitTellsTheListenerTheServersErrorAndThenItsSuccess() throws Exception {
        HttpServer server = startServers();
        resetSdks();
        final List<String> told = Collections.synchronizedList(new ArrayList<String>());
        HkMobileAds.InitListener listener = new HkMobileAds.InitListener() {
            @Override
            public void onInitSuccess() {
                told.add("success");
            }

            @Override
            public void onInitFail(int code) {
                told.add("fail " + code);
            }
        };
        // The first init meets status 500 with code 10007, so the listener should hear fail 10007
        // before the second init, at 200, reports success.
        levInitStatus = 500;
        HkMobileAds.initialize(RuntimeEnvironment.getApplication(), listener, "app", new String[]{HOME});
        // Waiting for the first answer before switching the status back stops both inits from
        // seeing the same server answer.
        await(Duration.ofMillis(100), () -> !told.isEmpty());
        levInitStatus = 200;
        HkMobileAds.initialize(RuntimeEnvironment.getApplication(), listener, "app", new String[]{HOME});
        await(Duration.ofMillis(100), () -> told.size() == 2);
        assertEquals(Arrays.asList("fail 10007", "success"), told);
        server.stop(0);
    }

    @Test
    public void consentFetchesTheSwitchesTheHomeShowsANativeAdAndTheReportsAreUploaded() throws Exception {
        HttpServer server = startServers();
        resetSdks();
        Context context = RuntimeEnvironment.getApplication();
        // The switch is off before consent, so the later wait shows that the fetch after consent
        // turned it on.
        assertFalse(ADCloudControl.isHomeAdEnabled());

        GprdUtil.onPrivacyAgreed(context);
        // The switches come from the config server; the ad SDK then fetches and stores its config.
        await(Duration.ofMillis(100), ADCloudControl::isHomeAdEnabled);
        // The ad SDK keeps its init answer under the space preference; finding HOME there means
        // the local config was saved.
        await(Duration.ofMillis(100), () -> PrefUtil.getString(context, "space", "").contains(HOME));

        HomeAdView card = new HomeAdView(context, "home_ad");
        card.requestAd();
        // requestAd loads asynchronously; the card's current ad becomes non-null once the load
        // completes while the looper is advanced.
        await(Duration.ofMillis(100), () -> card.getCurrentAd() != null);
        View view = card.createContentView();
        // The title carries home-placement, the spaceKey from the local init answer.
        assertEquals("Ad home-placement", ((TextView) view.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Learn More", ((TextView) view.findViewById(R.id.ad_btn_click)).getText().toString());

        view.findViewById(R.id.ad_btn_click).performClick();
        // The click appears as POLY_CLICK in a report body received by the local server.
        await(Duration.ofMillis(100), () -> reports.toString().contains("POLY_CLICK"));

        // Stored events (such as the config report) are uploaded in the next cycle, then deleted.
        await(Duration.ofSeconds(30), () -> reports.toString().contains("POLY_CONFIG"));
        // A null result for the stored-events query means the uploaded rows were deleted after
        // sending.
        await(Duration.ofMillis(100), () -> RepoDataDao.getInstance(context).getRepoJson(context, -1, 50) == null);

        // The switch is off straight after revocation, with no looper time allowed in between.
        GprdUtil.onPrivacyRevoked(context);
        assertFalse(ADCloudControl.isHomeAdEnabled());
        server.stop(0);
    }
}
