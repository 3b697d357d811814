package com.ralsadex.ad.remoteconfig.cloud;

public class HttpApi {

    public static boolean useTestServer = false;

    public static boolean logEnabled = false;

    public static final String TEST_BASE_URL = "https://platform-test2.adconfig.example";

    public static final String BASE_URL = "https://platform.adconfig.example";

    public static final String KEYS_PATH = "/api/v1/adControl/keys";

    /**
     * Setting for a run: a server such as "http://127.0.0.1:8080" that takes the place of the
     * config host.
     */
    public static final String SERVER_PROPERTY = "ad.config.server";
}
