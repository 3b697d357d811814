package com.zalvilor.android.browser.util;

/**
 * Server addresses. The system property "browser.server" (e.g. "http://127.0.0.1:8080") points
 * them at another server.
 */
public class Constants {

    public static String SERVER = System.getProperty("browser.server", "http://platform.example");

    public static String TOKEN_URL = SERVER + "/api/v1/token";
    public static String CHECK_CONFIG_URL = SERVER + "/api/v1/config/check";
    public static String FEEDBACK_URL = SERVER + "/api/v1/feedback";
}
