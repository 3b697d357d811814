package com.ralsadex.mibc.library.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.wcc.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Requests to the push server. The system property mibc.push.server, when set, replaces the
 * server host (e.g. http://127.0.0.1:8080 for a run against this machine).
 */
public class NetworkManager {

    public static final String SERVER_PROPERTY = "mibc.push.server";
    private static final String TAG = "NetworkManager";
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    private static String server() {
        return System.getProperty(SERVER_PROPERTY, HttpApi.DOMAIN_APP_SERVER);
    }

    /**
     * Registers the token entity; an entity equal to the last one accepted (same JSON) is not sent
     * again.
     */
    public void fcmTokenRegister(Context context, FcmRegisterEntity entity) {
        try {
            String json = entity.toJsonString();
            SharedPreferences spf = context.getSharedPreferences(TclPusher.SPF_FILE_NAME, Context.MODE_PRIVATE);
            if (spf.getInt(TclPusher.SPF_KEY_TOKEN_REGISTRATION_CODE, 0) == json.hashCode()) {
                PLog.i(TAG, "token already registered");
                return;
            }
            request(HttpApi.PATH_FCM_TOKEN_REGISTER_V1, json);
            spf.edit().putInt(TclPusher.SPF_KEY_TOKEN_REGISTRATION_CODE, json.hashCode()).apply();
        } catch (IOException | JSONException e) {
            PLog.printStackTrace(e);
        }
    }

    /** Sends a push action log (active, click). */
    public void sendActive(String json) {
        try {
            request(HttpApi.PATH_PUSH_LOG_REPORT_V1, json);
        } catch (IOException e) {
            PLog.printStackTrace(e);
        }
    }

    /** The app's Firebase configuration as JSON. */
    public String fetchFirebaseConfig(Context context) throws IOException {
        return request(HttpApi.PATH_FIREBASE_CONFIG_V1 + "?pkg=" + Uri.encode(context.getPackageName()), null);
    }

    /** The address of the privacy policy ("privacy") or service terms ("terms") page. */
    public String agreementUrl(Context context, String type, String language) {
        return server() + HttpApi.PATH_AGREEMENT_URL_V1 + "?pkg=" + Uri.encode(context.getPackageName())
                + "&type=" + type + "&language=" + Uri.encode(language);
    }

    /** GET without a body, else POST of the JSON body; the answer of a 2xx response. */
    private String request(String path, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (json != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + path);
            }
            try (InputStream in = conn.getInputStream()) {
                return IOUtils.readText(in, "UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
