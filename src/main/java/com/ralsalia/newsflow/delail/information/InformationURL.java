package com.ralsalia.newsflow.delail.information;

/**
 * Addresses of the news server. The system property "newsflow.server" replaces the host (e.g.
 * for a local test server).
 */
public class InformationURL {

    private static final String HOST = "https://newsflow.example/";

    public enum UrlEnum {
        news("api/info_flow/news");

        private final String path;

        UrlEnum(String path) {
            this.path = path;
        }

        public String getUrl() {
            return System.getProperty("newsflow.server", HOST) + path;
        }
    }
}
