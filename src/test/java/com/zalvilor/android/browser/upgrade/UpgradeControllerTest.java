/*
 * Checks that an update check stores recommended sites from the website API, keeping only the
 * entry whose image link looks like an image. The server returns two sites, one with a .png image
 * and one whose image link has no extension. The test runs checkUpdates, waits until the
 * update-time preference is nonzero, then counts rows in the recommended-site table. tearDown
 * stops the server and clears the API base property for later tests.
 */
package com.zalvilor.android.browser.upgrade;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.DatabaseManager;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("browser.api.url");
    }

    private static int storedCount(String sql) {
        // Try-with-resources closes the cursor, and a query on a table not yet created throws,
        // which is counted as 0 rows.
        try (Cursor c = DatabaseManager.getInstance().getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException noTableYet) {
            return 0;
        }
    }

    @Test
    public void recommendedSitesAreStoredWithValidImagesOnly() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/website", exchange -> {
            byte[] body = ("{\"code\":200,\"data\":["
                    + "{\"id\":7,\"url\":\"http://a.example/\",\"img\":\"http://a.example/a.png\",\"country\":\"US\",\"name\":\"A\",\"order\":2},"
                    + "{\"id\":8,\"url\":\"http://b.example/\",\"img\":\"http://b.example/b\",\"country\":\"US\",\"name\":\"B\",\"order\":1}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        new UpgradeController().checkUpdates();
        // A nonzero value under this key is taken as the sign that the recommendation update ran;
        // the wait is 20 ms a round for up to 1500 rounds, about 30 seconds.
        for (int i = 0; i < 1500 && SharedPreferencesUtils.getLong("com.zalvilor.android.browser.action.updaterecommend", 0) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, storedCount("SELECT COUNT(*) FROM RecommendUrlEntity"));
        // The API's id, name and order must land in sid, displayName and weight: 7, A and 2 for
        // the kept entry.
        assertEquals(1, storedCount("SELECT COUNT(*) FROM RecommendUrlEntity WHERE displayName='A' AND sid=7 AND weight=2"));
    }
}
