/*
 * Uploads LogData batches as gzipped JSON using OkHttp and Retrofit. The singleton builds one
 * client in its constructor with 10-second connect and read timeouts, at most two concurrent
 * requests, default-trust TLS, the default hostname verifier, no redirects, and an interceptor
 * that gzips request bodies. post checks connectivity, re-stamps the header time, serializes the
 * batch with string-held JSON objects inlined, and enqueues the call. enqueue maps the response
 * onto the listener.
 */
package com.ralsalia.statistics.event;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ralsalia.statistics.util.LogUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import retrofit2.http.Headers;

public class StatisticHttp {

    private static final String BASE_URL = "https://log.example/";
    private static final String BASE_URL_DEBUG = "http://feedback-debug.example/";
    private static final int TIMEOUT_IN_SECOND = 10;

    private final boolean isDebug = false;

    private Context mContext;
    private Gson mGson;
    private static StatisticHttp instance = null;

    /**
     * Keeps the context from the first call; contexts passed on later calls are ignored.
     */
    public static synchronized StatisticHttp getInstance(Context mContext) {
        if (instance == null) {
            instance = new StatisticHttp(mContext);
        }
        return instance;
    }

    private Retrofit mRetrofit;
    private Retrofit mRetrofit1;

    /**
     * Retrofit endpoints resolved against the base URL; post calls the first one, which takes a
     * prebuilt JSON body.
     */
    public interface PostDataService {
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        @POST("api/info_flow_cgs/log")
        Call<HttpBean> log(@Body RequestBody requestbody);

        @FormUrlEncoded
        @POST("api/buriedPointUpload")
        Call<HttpBean> log(@Field("appId") String appId, @Field("imei") String imei, @Field("json") String json);
    }

    /**
     * When a listener is given, exactly one of these methods runs for each post.
     */
    public interface ResultListener {

        void onSuccess();

        void onFailure();

    }

    private StatisticHttp(Context context) {
        initClient(context);
    }

    private void initClient(Context context) {
        mContext = context;
        mGson = new GsonBuilder().create();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // The headers are added before the body check, so a request without a body is sent
                // with them and otherwise unchanged.
                Request compressedRequest = originalRequest.newBuilder()
                        .addHeader("Content-Type", "application/gzip")
                        .addHeader("Content-Encoding", "gzip")
                        .build();
                RequestBody body = compressedRequest.body();
                if (body == null) {
                    return chain.proceed(compressedRequest);
                }
                RequestBody gzipBody = gzip(compressedRequest.body());
                // Reusing the method keeps the request a POST, now carrying the compressed body.
                compressedRequest = compressedRequest.newBuilder().method(compressedRequest.method(),
                        gzipBody).build();
                return chain.proceed(compressedRequest);
            }

            private RequestBody gzip(final RequestBody requestBody) {
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return requestBody.contentType();
                    }

                    @Override
                    public long contentLength() {
                        // -1 marks the length as unknown, because the compressed size is known
                        // only after writing, so OkHttp streams the body.
                        return -1;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        GzipSink gzipSink = new GzipSink(sink);
                        BufferedSink gzipBufferedSink = Okio.buffer(gzipSink);
                        requestBody.writeTo(gzipBufferedSink);
                        // Closing flushes the buffered bytes and writes the gzip trailer the
                        // stream needs to be complete.
                        gzipBufferedSink.close();
                    }
                };
            }

        };
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_IN_SECOND, TimeUnit.SECONDS);
        client.interceptors().add(interceptor);
        // The dispatcher runs at most two enqueued calls at once; further calls wait in its queue.
        client.getDispatcher().setMaxRequests(2);

        client.setSslSocketFactory(getSSLSocketFactory());
        client.setHostnameVerifier(getHostnameVerifier());

        // No redirects are followed, so a 3xx reply reaches enqueue as a non-200 code and counts
        // as failure.
        client.setFollowSslRedirects(false);
        client.setFollowRedirects(false);

        // Endpoint paths such as api/info_flow_cgs/log are resolved against this base URL.
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(System.getProperty("statistics.log.url", BASE_URL)) // a setting can point uploads at another server
                .build();
    }

    /**
     * Runs the call asynchronously. With a listener, any HTTP 200 counts as success without
     * checking the body's code. With no listener, the outcome is only logged, and the body's code
     * decides whether it is logged as success or failure.
     */
    private void enqueue(Call call, final ResultListener listener) {
        call.enqueue(new Callback() {

            @Override
            public void onResponse(retrofit.Response response, Retrofit retrofit) {
                if (response.code() == 200) {
                    if (listener == null) {
                        // Success here needs both HTTP 200 and a body code of 200; HTTP 200 with
                        // code 500 logs "request fail 500".
                        HttpBean data = (HttpBean) response.body();
                        if (data != null && data.code == 200) {
                            LogUtil.e("statistic", "statistic debug: request success");
                        } else if (data != null) {
                            LogUtil.e("statistic", "statistic debug : request fail " + data.code);
                        } else {
                            LogUtil.e("statistic", "statistic debug: request fail");
                        }
                    } else {
                        LogUtil.e("statistic", "statistic : request success");
                        listener.onSuccess();
                    }
                } else {
                    if (listener == null) {
                        LogUtil.e("statistic", "statistic debug: request fail,code =  " + response.code());
                    } else {
                        LogUtil.e("statistic", "statistic : request fail,code =  " + response.code());
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (listener == null) {
                    LogUtil.e("statistic", "statistic debug: request fail,cause =  " + t.getMessage());
                } else {
                    Log.e("statistic", "statistic : request fail,cause =  " + t.getMessage());
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Fails fast through listener.onFailure when there is no connection, so nothing is sent
     * offline. Otherwise it resets the header time, serializes the batch with its event payloads
     * inlined, and queues the call.
     */
    public void post(LogData feedback, final ResultListener listener) {

        if (!InnAndroidUtil.isNetworkConnected(mContext)) {
            listener.onFailure();
            return;
        }
        // A batch built earlier therefore carries the time of this upload attempt.
        feedback.he.t = System.currentTimeMillis() + "";
        Gson mGson = new Gson();
        // Each event's rlt is a JSON string, so Gson escapes it. Parsing string values that hold a
        // JSON object inlines them as objects, for example "rlt":"{\"a\":\"1\"}" becomes
        // "rlt":{"a":"1"}.
        String temp = mGson.toJson(inlineJsonStrings(mGson.toJsonTree(feedback)));
        RequestBody data = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), temp);
        Call<HttpBean> call = mRetrofit.create(PostDataService.class).log(data);
        enqueue(call, listener);
    }

    /**
     * Walks the tree recursively, replacing each object member and array element in place. Any
     * string that starts with { and ends with } is replaced by its parsed element, which is walked
     * in turn. Strings that fail to parse are kept as they are.
     */
    private static JsonElement inlineJsonStrings(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(inlineJsonStrings(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, inlineJsonStrings(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            // Only strings shaped like whole objects are tried; text such as [1,2] is left as a
            // string.
            if (s.startsWith("{") && s.endsWith("}")) {
                try {
                    return inlineJsonStrings(new JsonParser().parse(s));
                } catch (JsonParseException ex) {
                    return e;
                }
            }
        }
        return e;
    }

    private static SSLContext mSSLContext = null;

    /**
     * Builds a TLS context once and caches it in the static field; if setup fails, the field stays
     * null and null is returned.
     */
    private SSLContext getSslContext() {
        if (mSSLContext == null) {
            try {
                mSSLContext = SSLContext.getInstance("TLS");

                mSSLContext.init(null, getTrustManager(), new SecureRandom());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mSSLContext;
        }
        return mSSLContext;
    }

    /**
     * Creates a new context on every call, using the platform's default trust managers. Any setup
     * failure is wrapped in a RuntimeException, which then surfaces from getInstance through the
     * constructor.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 使用系统默认的证书校验
    private static TrustManager[] getTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static HostnameVerifier getHostnameVerifier() {

        // Returns the platform default verifier, which checks the certificate's names against the
        // requested host.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
