/*
 * Holds the production and test hosts, the two request paths, and two global switches that
 * CloudService reads on every request.
 */
package com.ralsadex.clean.plugin.config.cloud;

public class HttpApi {

    public static final String HOST = "https://platform.cloud-config.example";

    public static final String TEST_HOST = "https://platform-test.cloud-config.example";

    public static boolean useTestServer;

    public static boolean debugLog;
    public static final String KEYS_PATH = "/api/v1/config/keys";
    public static final String COMMON_KEYS_PATH = "/api/v1/commonConfig/keys";

}
