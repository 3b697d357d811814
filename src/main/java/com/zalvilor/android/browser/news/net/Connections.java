/*
 * Builds one shared OkHttp client for the news API and a Retrofit instance on top of it, and
 * creates Retrofit service proxies from caller-supplied interfaces. The client gets 30-second
 * timeouts, a TLS socket factory backed by the default trust store, and an interceptor. The
 * interceptor adds a user agent, locale headers and Headers' device map, but only to requests
 * under the API base address. Retrofit obtains the client through getClient, so both paths share
 * the same interceptor and settings. setUserAgent may be called at any time, because the
 * interceptor reads the value on each request.
 */
package com.zalvilor.android.browser.news.net;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.browser.app.Browser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.wcc.common.util.Singleton;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public final class Connections {

    /**
     * Milliseconds, so 30000 is 30 seconds; configureClient passes the unit explicitly.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Read on every API request; when it is null or empty, no User-Agent override is set.
     */
    private static String userAgent;

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        Connections.userAgent = userAgent;
    }

    private static void supportHttps(OkHttpClient client) {
        try {
            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), null);
            client.setSslSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Setup failures are rethrown unchecked, so building the client fails rather than
            // continuing without this socket factory.
            throw new RuntimeException("supportHttps failed", e);
        }
    }

    private static void configureClient(OkHttpClient client) {
        client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        supportHttps(client);
        final Context context = Browser.getInstance().getApplicationContext();
        // Runs before the interceptor can fire, because buildHeaders reads the version code and
        // channel that init stores.
        Headers.init(context);
        // Adds user agent, locale and device headers to requests sent to the news server
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response r;
                Request request = chain.request();
                // Only URLs under the API base address are decorated; other traffic passes through
                // unchanged.
                if (!request.urlString().startsWith("https://api.example/")) {
                    r = chain.proceed(request);
                } else {
                    Request.Builder b = chain.request().newBuilder();
                    try {
                        String userAgent = getUserAgent();
                        if (!TextUtils.isEmpty(userAgent)) {
                            // header replaces any existing User-Agent, whereas the addHeader calls
                            // below append and can leave duplicate names.
                            b.header("User-Agent", userAgent);
                        }
                        String country = Locale.getDefault().getCountry();
                        String language = Locale.getDefault().getLanguage();
                        b.addHeader("country", Headers.urlEncode(country))
                                .addHeader("language", Headers.urlEncode(language));
                        Map<String, String> headers = Headers.buildHeaders(context);
                        if (headers != null) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                b.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                    } catch (Exception e) {
                        // If gathering headers fails, the failure is logged and the request still
                        // proceeds with whatever headers were added before it.
                        e.printStackTrace();
                    }
                    r = chain.proceed(b.build());
                }
                return r;
            }
        });
    }

    private static Singleton<OkHttpClient> clientSingleton = new Singleton<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            final OkHttpClient client = new OkHttpClient();
            configureClient(client);
            return client;
        }
    };

    private static Singleton<Retrofit> retrofitSingleton = new Singleton<Retrofit>() {
        @Override
        protected Retrofit create() {
            // Retrofit uses the shared client, so its calls pass through the same interceptor and
            // timeouts.
            OkHttpClient client = getClient();
            return new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .baseUrl("https://api.example/")
                    .build();
        }
    };

    public static OkHttpClient getClient() {
        return clientSingleton.get();
    }

    public static Retrofit getRetrofit() {
        return retrofitSingleton.get();
    }

    /**
     * Each call asks Retrofit for a proxy of the given service interface, resolved against the API
     * base address.
     */
    public static <T> T createService(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }
}
