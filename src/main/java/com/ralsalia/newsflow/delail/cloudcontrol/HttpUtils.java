/*
 * Builds one OkHttp client whose TLS server check is handed to the platform's default X509 trust
 * manager, then uses that client for synchronous POST and GET calls. Each call turns a header map
 * into request headers, runs the request on the calling thread and returns the response body only
 * for HTTP 200. Both calls return null for a missing or non-"http" URL and for any exception, so
 * callers must check for null. A non-200 status gives "" from sendPost but null from get.
 */
package com.ralsalia.newsflow.delail.cloudcontrol;

import com.ralsalia.newsflow.delail.util.log.Logger;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private final String tag = HttpUtils.class.getSimpleName();
    /**
     * Content type for sendPost bodies; the body string is sent as UTF-8 JSON without being
     * checked.
     */
    private MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Assigned once in the constructor and shared by every request made through this instance.
     */
    private OkHttpClient client = null;

    public HttpUtils() {
        try {
            // Server certificates are checked against the platform's trusted roots
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Only the first trust manager from the factory is used, and it is cast to
            // X509TrustManager, so a different first entry would fail construction with a
            // ClassCastException.
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Wrapper whose server check adds argument checks and then defers the certificate
            // decision to the default manager.
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // A null or empty chain is rejected with IllegalArgumentException rather than
                    // CertificateException.
                    if(chain != null && chain.length != 0) {
                        if(authType == null || authType.length() == 0) {
                            throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
                        }

                        try {
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        } catch (Exception e) {
                            throw new CertificateException("Certificate\u00a0not\u00a0valid\u00a0or\u00a0trusted.");
                        }
                    } else {
                        throw new IllegalArgumentException("parameter\u00a0is\u00a0not\u00a0used");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Reports the same accepted issuers as the default manager, so the wrapper
                    // presents the platform's root list.
                    return defaultTrustManager.getAcceptedIssuers();
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean the client presents no certificate of its own.
            sslContext.init(null, trustManagers, new SecureRandom());

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory);

            // With redirects off, a 3xx reply comes back as is, so sendPost returns "" and get
            // returns null for it.
            client = builder.retryOnConnectionFailure(true)
                    .followSslRedirects(false)
                    .followRedirects(false)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            // Any setup failure aborts construction, so a built instance always has a non-null
            // client.
            throw new RuntimeException(e);
        }
    }


    public String sendPost(final String url, final Map<String, Object> sendParams, final String params) {
        Response response = null;
        try {
            Logger.verbose("url = " + url);
            Logger.verbose("sendDataPost params==" + params);
            if (url == null) return null;
            if (!url.startsWith("http")) return null;
            Request.Builder builder = new Request.Builder();
            // Each map entry becomes one header, with its value passed through String.valueOf; for
            // example {"token": 5} sends "token: 5" and a null value sends "null".
            if (null != sendParams && sendParams.size() > 0) {
                for (String key : sendParams.keySet()) {
                    builder.addHeader(key, String.valueOf(sendParams.get(key)));
                }
            }

            RequestBody requestBody = null;
            // When params is null or empty no body is attached and the builder's default GET is
            // sent instead of a POST.
            if (null != params && params.length() > 0) {
                requestBody = RequestBody.create(jsonMediaType, params);
                builder.post(requestBody);
            }
            Request request = builder.url(url).build();

            // Execute the request to be committed to the server
             response = client.newCall(request).execute();
            if (response != null) {
                int code = response.code();
                Logger.verbose("statusCode: " + code);
                if (code == HttpURLConnection.HTTP_OK) {
                    String data = response.body().string();
                    Logger.verbose("response data:" + data);
                    // The body is read before the response is closed; closing first would make
                    // string() fail.
                    response.close();
                    return data;
                } else {
                    response.close();
                    return "";
                }
            }
        } catch (Exception e) {
            Logger.verbose("Exception = " + e.toString());
            e.printStackTrace();
        }
        // Reached after an exception or a missing response, so null here means the call failed
        // rather than that the server refused it.
        return null;
    }

    public String get(final String url, final Map<String, Object> sendParams) {
        Response response = null;
        try {
            Logger.verbose("get url = " + url);
            Request.Builder builder = new Request.Builder();
            if (url == null) return null;
            if (!url.startsWith("http")) return null;

            if (null != sendParams && sendParams.size() > 0) {
                for (String key : sendParams.keySet()) {
                    builder.addHeader(key, String.valueOf(sendParams.get(key)));
                }
            }
            Request request = builder.url(url).build();

            // Execute the request to be committed to the server
            response = client.newCall(request).execute();
            if (response != null) {

                int code = response.code();
                Logger.verbose("http resp code = " + code);
                // Any status other than 200 gives null, the same value as a network failure, so
                // callers cannot tell the two apart.
                if(code != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                String data = response.body().string();
                return data;
            }
        } catch (Exception e) {
            Logger.verbose("Exception = " + e.toString());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

}
