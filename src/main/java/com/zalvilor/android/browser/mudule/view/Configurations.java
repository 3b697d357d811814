package com.zalvilor.android.browser.mudule.view;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.browser.util.SharedPreferencesUtils;

import java.util.ArrayList;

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
        int code = RESULT_FAILED; // (interim: the request lands with retrofit.Connections)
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
