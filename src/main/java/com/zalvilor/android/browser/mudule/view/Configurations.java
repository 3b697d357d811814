package com.zalvilor.android.browser.mudule.view;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.callback.CommonConfigKeysService;
import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.util.MD5Utils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * The cloud switches: the list of modules the server turns on (config key browser_modules, a
 * comma-separated value), kept in preferences, and the user's own on/off flag per card.
 */
public class Configurations {

    public interface OnConfigMuduleCallback {
        void onConfigResult(int code);
    }

    /** Result codes: the list was stored, the server had none, the request failed. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_EMPTY = 1;
    public static final int RESULT_FAILED = -1;

    private static final String KEY_MODULES = "browser_modules";
    private static final Configurations INSTANCE = new Configurations();

    private Context context;
    private volatile ArrayList<String> modules = new ArrayList<>();

    public static Configurations getInstance() {
        return INSTANCE;
    }

    /** Loads the module list stored by the last fetch. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        modules = split(SharedPreferencesUtils.getString(KEY_MODULES, ""));
    }

    public ArrayList<String> getModules() {
        return modules;
    }

    /**
     * Fetches the module list from the config server and stores it; blocks, so it runs off the
     * main thread. The callback gets one of the RESULT_ codes.
     */
    public void fetchModules(OnConfigMuduleCallback callback) {
        String language = Locale.getDefault().getLanguage();
        String pkg = context.getPackageName();
        Map<String, String> params = new HashMap<>();
        params.put("keys", KEY_MODULES);
        params.put("pkg", pkg);
        params.put("language", language);
        params.put("sign", MD5Utils.md5(TextUtils.join("&", Arrays.asList(KEY_MODULES, language, pkg, "YOUR_SIGN_SALT"))));
        int code;
        try {
            Response<Protocol<LanguageItem>> response = Connections.createService(CommonConfigKeysService.class)
                    .getCommonConfigItem(params).execute();
            LanguageItem item = response.body() == null ? null : response.body().data;
            if (item == null || item.getConfiguration() == null || item.getConfiguration().isEmpty()) {
                code = RESULT_EMPTY;
            } else {
                String value = item.getConfiguration().get(0).getValue();
                SharedPreferencesUtils.putString(KEY_MODULES, value);
                modules = split(value);
                code = RESULT_OK;
            }
        } catch (IOException e) {
            code = RESULT_FAILED;
        }
        callback.onConfigResult(code);
    }

    /** The user's flag for a module's card; on until turned off. */
    public boolean readFlag(String name) {
        return SharedPreferencesUtils.getBoolean(name, true);
    }

    public void saveFlag(String name, boolean value) {
        SharedPreferencesUtils.putBoolean(name, value);
    }

    private static ArrayList<String> split(String value) {
        ArrayList<String> list = new ArrayList<>();
        for (String name : TextUtils.split(value == null ? "" : value, ",")) {
            if (!name.trim().isEmpty()) {
                list.add(name.trim());
            }
        }
        return list;
    }
}
