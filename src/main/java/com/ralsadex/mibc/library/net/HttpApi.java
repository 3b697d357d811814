/*
 * Holds the server base address and the endpoint paths for the push library's HTTP calls. The base
 * address is picked from TclPusher.DEBUG once, when the class loads.
 */
package com.ralsadex.mibc.library.net;

import com.ralsadex.mibc.library.TclPusher;

class HttpApi {

    static String DOMAIN_APP_SERVER;

    static {
        // Runs once per process; if HttpApi loads before TclPusher.init sets DEBUG, the release
        // address is kept.
        if (TclPusher.DEBUG) {
            DOMAIN_APP_SERVER = "https://api-test.example";
        } else {

            DOMAIN_APP_SERVER = "https://api.example";
        }
    }

    /**
     * 推送开关配置保存接口
     */
    static final String PATH_PUSH_CONFIG_V1 = "/api/v1/push/setting/save";


    /**
     * Firebase 配置接口
     */
    static final String PATH_FIREBASE_CONFIG_V1 = "/api/v1/app/config";

    /**
     * TOKEN 注册接口
     */
    static final String PATH_FCM_TOKEN_REGISTER_V1 = "/api/v1/push/registration/save";

    /**
     * 隐私协议获取
     */
    static final String PATH_AGREEMENT_URL_V1 = "/api/v1/app/privacypolicy";

    /**
     * 发送日志上传
     */
    static final String PATH_PUSH_LOG_REPORT_V1 = "/api/v1/log/save";

}
