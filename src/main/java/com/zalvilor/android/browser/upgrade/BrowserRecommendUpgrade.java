/*
 * Fetches a list of recommended websites and replaces the locally stored recommendations with it.
 * execute submits one InternalHandler request at a time, guarded by the allowed flag and an
 * attempt counter. The handler's prepare, sendRequest and onResponse (or a failure callback) run
 * through UpdateHandler. A successful parse rewrites the RecommendUrlEntity rows and notifies the
 * controller. The last-update time in shared preferences, plus an interval that ConfigUpgrade
 * stores, decides when the next update is due.
 */
package com.zalvilor.android.browser.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.DatabaseManager;
import com.zalvilor.android.browser.bean.RecommendUrlEntity;
import com.zalvilor.android.browser.imageloader.ImageLoaderEngine;
import com.zalvilor.android.browser.network.Network;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.news.net.Headers;
import com.zalvilor.android.browser.util.AppUtil;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowserRecommendUpgrade extends AbsUpgradeAction {
    /**
     * After three failed requests with no response in between, execute stops submitting. reset()
     * restores allowed but does not clear this count.
     */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * False from submission until sendRequest's finally block or a failure callback, so repeated
     * execute calls do not queue a second request.
     */
    private boolean allowed = true;

    private Context context;
    private InternalHandler handler;

    public BrowserRecommendUpgrade() {
    }

    public BrowserRecommendUpgrade(UpgradeController controller) {
        super(controller);
    }

    @Override
    public void init() {
        context = Browser.getInstance();
    }

    @Override
    public void execute() {
        if (handler == null) {
            handler = new InternalHandler(context);
        }
        if (isAllowed() && handler.shouldRetry()) {
            setAllowed(false);
            NetworkServices.getInstance().submit(handler);
        }
    }

    @Override
    public void reset() {
        setAllowed(true);
    }

    /**
     * Due once last time plus interval is before now. With a last time of 1,000,000 ms and an
     * interval of 3,600,000 ms, it is due after 4,600,000 ms. Both default to 0, so it is due if
     * nothing was ever stored.
     */
    @Override
    public boolean isUpdateNeeded() {
        long now = System.currentTimeMillis();
        long mRecommendTime = SharedPreferencesUtils.getLong("com.zalvilor.android.browser.action.updaterecommend", 0);
        long mRecommendInterval = SharedPreferencesUtils.getLong("recommend_interval_time", 0);

        return mRecommendTime + mRecommendInterval < now;
    }

    @Override
    public long getNextUpdateTime() {
        long mRecommendTime = SharedPreferencesUtils.getLong("com.zalvilor.android.browser.action.updaterecommend", 0);
        long mRecommendInterval = SharedPreferencesUtils.getLong("recommend_interval_time", 0);
        return (mRecommendTime + mRecommendInterval);
    }

    @Override
    public boolean isAllowed() {
        return allowed;
    }

    private void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public void saveUpdateTime() {
        SharedPreferencesUtils.putLong("com.zalvilor.android.browser.action.updaterecommend",
                System.currentTimeMillis());
    }

    class InternalHandler extends UpdateHandler {
        private String response = null;

        private int attempts;

        private InternalHandler(Context context) {
            super(context, false);
        }

        public boolean shouldRetry() {
            return attempts < MAX_ATTEMPTS;
        }


        /**
         * Clears the inherited parameters and sends only country (an empty string when the locale
         * has none) and the app version code.
         */
        @Override
        public void prepare() {
            super.prepare();
            getParams().clear();
            String country = Locale.getDefault().getCountry();
            country = country == null ? "" : country;
            addParam("country", country);
            addParam("versionCode", String.valueOf(AppUtil.getVersionCode(Browser.getInstance())));
        }

        @Override
        public boolean isNetworkReady() {
            return super.isNetworkReady();
        }

        /**
         * Success means a non-null body. SecurityException and IOException are printed and return
         * false. allowed is restored in every case, including a RuntimeException, which is not
         * caught.
         */
        @Override
        public boolean sendRequest() {
            boolean success = false;
            Logger.info("upgrade", " Send request for recommend . ");
            try {
                response = Network.requestWithHeaders(context,
                        System.getProperty("browser.api.url", "https://api.example/") + "api/v1/website", buildHeaders(), getParams(), false);
                Logger.info("upgrade", " Recommend Server response :  " + response);
                success = null != response;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            } finally {
                setAllowed(true);
            }
            return success;
        }


        /**
         * The update time is saved even when parsing fails, so a bad body waits a full interval
         * before the next fetch. Only a successful parse notifies the controller. attempts goes
         * back to 0 on any response.
         */
        @Override
        public void onResponse() {
            boolean success = parseResponse(response);
            if (success) {
                if (BrowserRecommendUpgrade.this.controller != null) {
                    BrowserRecommendUpgrade.this.controller.onActionUpdated(BrowserRecommendUpgrade.this);
                }
            }
            saveUpdateTime();
            response = null;
            attempts = 0;
        }

        @Override
        public void onCheckFailed() {
            setAllowed(true);
            attempts++;
        }

        @Override
        public void onRequestFailed() {
            setAllowed(true);
            attempts++;
        }

        /**
         * Needs "code" 200. An empty "data" array counts as success and leaves stored rows
         * untouched. Any exception, including a null element in the array, makes the result false.
         */
        private boolean parseResponse(String data) {
            boolean result = false;
            try {
                if (TextUtils.isEmpty(data)) {
                    result = false;
                } else {
                    RecommendUrlEntity recommendUrlEntity;
                    JSONObject response = new JSONObject(data);
                    int code = response.optInt("code");
                    if (code != 200) {
                        String msg = response.optString("msg");
                        Logger.debug("upgrade", " Server exception :  " + msg);
                        result = false;
                    } else {
                        JSONArray recommends = response.getJSONArray("data");
                        if (recommends.length() <= 0) {
                            result = true;
                        } else {
                            List<RecommendUrlEntity> mRecomendations = new ArrayList();
                            DatabaseManager databaseManager = DatabaseManager.getInstance();
                            for (int i = 0; i < recommends.length(); i++) {
                                recommendUrlEntity = new RecommendUrlEntity();
                                JSONObject dataObj = recommends.optJSONObject(i);
                                recommendUrlEntity.setSid(dataObj.optLong("id"));
                                recommendUrlEntity.setUrl(dataObj.optString("url"));
                                recommendUrlEntity.setImageUrl(dataObj.optString("img"));
                                recommendUrlEntity.setLanguage(dataObj.optString("country"));
                                recommendUrlEntity.setDisplayName(dataObj.optString("name"));
                                boolean isValidImage = ImageLoaderEngine.getInstance().isValidImageUrl(dataObj.optString("img"));
                                // Keeps an entry only if its "img" passes the image-URL check and
                                // its "name" is not empty. So 5 entries with 2 bad images store 3.
                                if (isValidImage && !TextUtils.isEmpty(dataObj.optString("name"))) {
                                    recommendUrlEntity.setWeight(dataObj.optInt("order"));
                                    mRecomendations.add(recommendUrlEntity);
                                }
                            }
                            // If every entry was filtered out, the existing rows are kept and
                            // false is returned. Otherwise all rows with weight >= 0 are deleted
                            // and replaced by the kept entries, whose weight comes from "order".
                            if (mRecomendations.size() == 0) {
                                result = false;
                            } else {
                                int row = databaseManager.delete(RecommendUrlEntity.class,
                                        "weight>=? ", new String[]{"0"});
                                Logger.info("upgrade", " Clear recommend record count :"
                                        + row);
                                for (RecommendUrlEntity entity : mRecomendations) {
                                    Logger.info(
                                            "upgrade", "Insert into " + entity);
                                    databaseManager.insert(entity);
                                }
                                result = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        protected Map<String, String> buildHeaders() {
            Headers.init(Browser.getInstance());
            return Headers.buildHeaders(Browser.getInstance());
        }
    }
}
