/*
 * Checks that the module list is fetched from the configuration endpoint and kept across a fresh
 * init, and that per-module flags read and write through Configurations.
 * ConfigurationTask.loadConfigurations works asynchronously, so the test polls until the list
 * arrives from a local server reached through the "browser.api.url" property.
 */
package com.zalvilor.android.browser.mudule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.browser.task.ConfigurationTask;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationsTest {

    @Test
    public void remoteModuleListIsFetchedKeptAndFlagsFollowTheUser() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/commonConfig/keys", exchange -> {
            // One configuration entry with key browser_modules carries a comma-separated value;
            // the assertion below expects it split into two names, in order.
            byte[] answer = ("{\"code\":0,\"data\":{\"configuration\":[{\"key\":\"browser_modules\","
                    + "\"value\":\"browser_tool_mark,browser_boost_floating\"}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("browser.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            ConfigurationTask.loadConfigurations();
            // Waits up to 600 times 50 ms, about 30 seconds, and stops as soon as any module is
            // present.
            for (int i = 0; i < 600 && Configurations.getInstance().getModules().isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("browser.api.url");
            server.stop(0);
        }
        assertEquals(Arrays.asList("browser_tool_mark", "browser_boost_floating"), Configurations.getInstance().getModules());
        // a later start reads the kept list
        Configurations.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(Configurations.getInstance().getModules().contains("browser_tool_mark"));

        // browser_tool_feeds reads true before anything is saved for it; saving false then turns
        // it off.
        assertTrue(Configurations.getInstance().readFlag("browser_tool_feeds"));
        Configurations.getInstance().saveFlag("browser_tool_feeds", false);
        assertFalse(Configurations.getInstance().readFlag("browser_tool_feeds"));
    }
}
