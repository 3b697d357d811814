/*
 * Resolves two device identifiers, a locally generated UUID and a server-issued EI, and keeps both
 * in this app's content provider. resolveId asks a fixed launcher package first, then other apps
 * that answer a custom action, then this app, copying any outside value locally so the apps share
 * one value. When no EI exists, requestEi runs EiFetchTask on a one-thread executor, which builds
 * a signed query from hashed device attributes, calls the server up to twice, stores the result
 * and notifies the listener. Failures are counted in preferences, and six within 24 hours block
 * further requests.
 */
package com.ralsadex.mibc.common.library.ei;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.mibc.common.library.utils.DeviceInfo;
import com.ralsadex.mibc.common.library.utils.EILog;
import com.ralsadex.mibc.common.library.utils.Prefs;
import com.ralsadex.mibc.common.library.utils.SignUtils;
import com.ralsadex.mibc.common.library.utils.StringEncoder;
import com.ralsadex.mibc.common.library.utils.TextHasher;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EIAccountManager {

    private final static String baseUrl = " http://device-id.example";
    private static final String eiUrl = baseUrl + "/api/v1/deviceId/get";
    private Context context;


    /**
     * Static flag set by requestEi and cleared in the finally of each network attempt; while it is
     * set, requestEi answers null at once.
     */
    private static boolean fetching = false;


    public static EIAccountManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the first non-empty value found for the key, or null; any exception, including one
     * from a null context, ends the lookup with null.
     */
    private String resolveId(String key) {

        String value = null;
        try {

            // TCT Launcher 优先
            value = queryAccount("com.ralsalia.launcher", key);

            if (TextUtils.isEmpty(value)) {
                // 查询响应 Action1 的应用
                final String action = "com.ralsadex.mibc.common.library.Action1";
                Intent intent = new Intent(action);
                PackageManager manager = context.getPackageManager();
                List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : list) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Skips the launcher, which was already asked, and this app, which is read
                    // separately below.
                    if (!packageName.equals("com.ralsalia.launcher") && !packageName.equals(context.getPackageName())) {
                        value = queryAccount(packageName, key);
                        if (!TextUtils.isEmpty(value)) {
                            break;
                        }
                    }
                }
            }


            // This app's own copy is read even when an outside value was found, so that the copy
            // is rewritten only when it differs.
            String localValue = queryAccount(context.getPackageName(), key);

            // 同步本地中数据
            if (!TextUtils.isEmpty(value)) {
                if (!value.equals(localValue)) {
                    storeAccount(key, value);
                }
                return value;
            } else if (!TextUtils.isEmpty(localValue)) {
                return localValue;
            }

            // Only the uuid may be created on the device; an ei not found anywhere ends with null
            // so the caller goes to the server.
            if (key.equals("uuid")) {
                value = UUID.randomUUID().toString();

                try {
                    // 写入本地 provider
                    storeAccount(key, value);
                } catch (Exception e) {
                }
                return value;
            }

        } catch (Exception e) {
        }

        return null;
    }



    /**
     * Queries the account3 path under the authority pkg + ".EIProvider", passing the key as the
     * only selection argument, and returns the _value column or null for no rows, no provider or
     * any exception.
     */
    private String queryAccount(String pkg, String key) {
        Cursor query = null;
        try {
            Uri uri = Uri.parse("content://" + pkg + ".EIProvider/account3");
            query = context.getContentResolver().query(uri, null, null, new String[]{key}, null);

            if (query != null && query.getCount() != 0) {
                // The loop returns on its first row, so only one row is ever read.
                while (query.moveToNext()) {
                    int columnIndex = query.getColumnIndex("_value");
                    String value = query.getString(columnIndex);
                    return value;
                }
            }
        } catch (Exception e) {
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return null;
    }

    private void requestEi(final EiListener listener) {
        // Refuses with a null callback when there is no context, the failure limit is reached or a
        // fetch is already running.
        if (context == null || !canRequest() || fetching) {
            if (listener != null) {
                listener.onEi(null);
            }
            return;
        }

        fetching = true;
        // With one thread and a SynchronousQueue, execute rejects the task while the thread is
        // busy, and the rejection handler then sends null to the listener.
        executor.execute(new EiFetchTask(listener));
    }

    /**
     * Runs on the executor thread, so the listener is called from there rather than from the
     * caller's thread.
     */
    private class EiFetchTask implements Runnable {

        private EiListener listener;

        public EiFetchTask(EiListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean needRetry = true;
            int retryTime = 0;
            String ei = null;
            while (needRetry) {
                String requestUrl = buildRequestUrl();
                ei = fetchEiFromUrl(requestUrl);
                // fetchEiFromUrl has already recorded this failure. Example: the first attempt
                // fails, retryTime becomes 1, the task sleeps one second and tries again; after
                // the second attempt the loop ends either way, because retryTime reaches 2 or
                // needRetry is false.
                if (TextUtils.isEmpty(ei) && canRequest()) {
                    retryTime++;
                } else {
                    needRetry = false;
                }
                if (retryTime >= 2) {
                    needRetry = false;
                }
                if (needRetry) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only a non-empty ei is stored, but the listener is called either way and can receive
            // an empty string after failures.
            if (!TextUtils.isEmpty(ei) && context != null) {
                storeAccount("ei", ei);
            }
            if (listener != null) {
                listener.onEi(ei);
            }
        }

        /**
         * Each present attribute is appended as a query parameter and added to signList in the
         * same order (uuid, hashed Android ID, hashed serial, hashed MAC, model, package), so a
         * missing attribute only shortens the signed list. The same values go to the statistics
         * listener under short keys.
         */
        private String buildRequestUrl() {
            HashMap<String, String> logMap = new HashMap<>();
            StringBuilder builder = new StringBuilder();
            List<String> signList = new ArrayList<>();
            // getUuid reads the shared uuid or creates and stores one, so the request always
            // carries a uuid unless that lookup fails.
            String uuid = getUuid();
            // The system property mibc.ei.server, when set, replaces the host (a run against this machine).
            builder.append(eiUrl.replace(baseUrl, System.getProperty("mibc.ei.server", baseUrl))).append("?si=").append(uuid);
            signList.add(uuid);
            logMap.put("uuid", uuid);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                String encode = TextHasher.hash(androidId);
                signList.add(encode);
                builder.append("&ad=").append(encode);
                logMap.put("ad", encode);
            }
            String serial = DeviceInfo.getSerial(context);
            if (!TextUtils.isEmpty(serial)) {
                String encode = TextHasher.hash(serial);
                signList.add(encode);
                builder.append("&se=").append(encode);
                logMap.put("se", encode);
            }
            String mac = DeviceInfo.getMacAddress(context);
            if (!TextUtils.isEmpty(mac)) {
                String encode = TextHasher.hash(mac);
                signList.add(encode);
                // The MAC hash and the model pass through StringEncoder only in the URL; signList
                // and the log map keep the unencoded values.
                builder.append("&mc=").append(StringEncoder.encode(encode));
                logMap.put("mc", encode);
            }
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                signList.add(model);
                builder.append("&dto=").append(StringEncoder.encode(Build.MODEL));
                logMap.put("md", model);
            }
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                signList.add(packageName);
                builder.append("&pkg=").append(packageName);
                logMap.put("pkg", packageName);
            }

            String signature = SignUtils.sign(signList.toArray(new String[0]));
            if (!TextUtils.isEmpty(signature)) {
                builder.append("&sign=").append(signature);
            }
            // The version is sent in the URL but is not part of the signed list.
            builder.append("&vn=").append("1.0.8").append(".").append("08");
            logMap.put("vn", "1.0.8" + "." + "08");

            // 写入打点
            if (TCommon.statisticsListener != null){
                TCommon.statisticsListener.onEvent("tcommon_request_ei_params", logMap);
            }


            return builder.toString();

        }

        /**
         * Returns the "ei" field of the "data" object in a JSON body; a non-2xx code, a missing
         * field or any exception records one failure and returns an empty string.
         */
        private String fetchEiFromUrl(String request) {
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            String ei = "";
            try {
                URL mURL = new URL(request);
                conn = (HttpURLConnection) mURL.openConnection();
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                int responseCode = conn.getResponseCode();
                // Integer division accepts the whole 2xx range: 204 / 100 is 2 and passes, 304 /
                // 100 is 3 and fails.
                if ((responseCode / 100) == 2) {
                    inputStream = conn.getInputStream();
                    JSONObject data = readJson(inputStream).getJSONObject("data");
                    if (data != null && data.has("ei")) {
                        ei = data.getString("ei");
                    } else {
                        recordFailure();
                    }
                } else {
                    recordFailure();
                }
            } catch (Exception e) {
                EILog.printStackTrace(e);
                recordFailure();
            } finally {
                fetching = false;
                closeAll(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return ei;
        }

        private JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            // The body is decoded with the platform's default charset.
            String s = outputStream.toString();
            outputStream.close();
            return new JSONObject(s);
        }

        /**
         * Stops at the first IOException, so later streams in the list would stay open.
         */
        private void closeAll(Closeable... closeables) {
            try {
                for (Closeable closeable : closeables) {
                    if (closeable != null) {
                        closeable.close();
                    }
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * At most one thread and no queue, so only one fetch runs at a time; the static block below
     * lets that idle thread end after 30 seconds.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Only an EiFetchTask gets a null callback; any other rejected runnable is dropped
            // without notice.
            if (r != null && r instanceof EIAccountManager.EiFetchTask) {
                EIAccountManager.EiFetchTask task = (EIAccountManager.EiFetchTask) r;
                if (task != null && task.listener != null) {
                    task.listener.onEi(null);
                }
            }
        }
    });

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Writes into this app's own provider; a failed write is only printed, so the next resolveId
     * will not find the value locally and will look again.
     */
    private void storeAccount(String key, String value) {
        try {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".EIProvider/account3");
            ContentValues values = new ContentValues();
            values.put("_key", key);
            values.put("_value", value);
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window starts at the first failure and lasts 24 hours (86,400,000 ms). Example: failures
     * at 0h, 1h and 2h leave the count at 3, while a failure at 25h starts a new window with a
     * count of 1.
     */
    private void recordFailure() {
        long firstFailTime = Prefs.getLong(context, "GET_EI_FAIL_FIRST_TIME", -1);
        if (firstFailTime >= 0 && System.currentTimeMillis() - firstFailTime <= 24 * 3600 * 1000) {
            int failCount = Prefs.getInt(context, "GET_EI_FAIL_COUNT_IN_24_HOURS", 0) + 1;
            Prefs.putInt(context, "GET_EI_FAIL_COUNT_IN_24_HOURS", failCount);
            EILog.v("TCommon", "24 小时内拉取失败次数：" + failCount);
        } else {
            Prefs.putLong(context, "GET_EI_FAIL_FIRST_TIME", System.currentTimeMillis());
            Prefs.putInt(context, "GET_EI_FAIL_COUNT_IN_24_HOURS", 1);
        }
    }

    /**
     * No recorded failure (-1) or an expired window allows requests; six failures inside the
     * window block them until the window passes.
     */
    private boolean canRequest() {
        long firstFailTime = Prefs.getLong(context, "GET_EI_FAIL_FIRST_TIME", -1);
        if (firstFailTime >= 0 && System.currentTimeMillis() - firstFailTime <= 24 * 3600 * 1000) {
            int failCount = Prefs.getInt(context, "GET_EI_FAIL_COUNT_IN_24_HOURS", 0);
            if (failCount >= 6) {
                EILog.v("TCommon", "24 小时拉取失败次数超过 6 次，不允许拉取");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * The instance is created on first getInstance, and class initialisation makes that creation
     * happen only once.
     */
    private static class InstanceHolder {
        private final static EIAccountManager INSTANCE = new EIAccountManager();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取 EI，本地没有时异步从网络获取
     *
     * @param listener EiListener
     */
    public void fetchEi(final EiListener listener) {

        // 先查询是否有本地储存
        String ei = resolveId("ei");

        // The provider lookup above runs on the caller's thread; when it succeeds the listener is
        // called there at once, otherwise later from the executor or at once with null.
        if (!TextUtils.isEmpty(ei)) {
            if (listener != null) {
                listener.onEi(ei);
            }
            return;
        }

        // 网络获取 EI
        requestEi(listener);
    }

    /**
     * 直接获取 EI，可能会触发网络请求，但是时效性未知。
     *
     * @return ei 字符串
     */
    public String requireEi() {
        String ei = resolveId("ei");
        if (!TextUtils.isEmpty(ei)) {
            return ei;
        }
        // The empty result is returned at once, while the background task stores any EI it gets so
        // that a later call finds it.
        requestEi(null);
        return "";
    }

    public interface EiListener {
        void onEi(String ei);
    }

    /**
     * Synchronized so two threads calling this at the same time cannot each create and store a
     * different UUID.
     */
    public synchronized String getUuid() {
        return resolveId("uuid");
    }

}
