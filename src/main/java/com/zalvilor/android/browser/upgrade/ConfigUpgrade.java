/*
 * Fetches remote configuration and stores the intervals that decide when the config and
 * recommendation checks run again. isUpdateNeeded combines the config interval with the app
 * version name, the translate URL and the system locale. execute submits a single reused
 * InternalHandler while allowed is true, and sendRequest or a failure callback sets allowed back.
 * onResponse converts the minute values in the reply into millisecond intervals in shared
 * preferences.
 */
package com.zalvilor.android.browser.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.network.Network;
import com.zalvilor.android.browser.network.NetworkServices;
import com.zalvilor.android.browser.network.UpdateHandler;
import com.zalvilor.android.browser.util.ConfigUtils;
import com.zalvilor.android.browser.util.Constants;
import com.zalvilor.android.browser.util.DeviceInfoUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpgrade extends AbsUpgradeAction {

    private Context context;
    private InternalHandler handler = null;
    private boolean allowed = true;

    @Override
    public void init() {
        context = Browser.getInstance();
    }

    /**
     * The handler is created once, so the device parameters added in its constructor are built
     * only on the first execute.
     */
    @Override
    public void execute() {
        if (handler == null) {
            handler = new InternalHandler(context);
        }
        if (isAllowed()) {
            setAllowed(false);
            NetworkServices.getInstance().submit(handler);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isAllowed() {
        return allowed;
    }

  private void setAllowed(boolean allow) {
    allowed = allow;
  }

  /**
   * Any one of these is enough: a changed version name, an elapsed interval, a missing translate
   * URL or a changed locale. Because || short-circuits, checkLanguageChanged and its writes run
   * only when the first three are false.
   */
  @Override
  public boolean isUpdateNeeded() {
    long now = System.currentTimeMillis();
    long lastCheckTime = SharedPreferencesUtils.getLong(
        "com.zalvilor.android.browser.action.checkconfiguration", 0);
    long updateInterval = SharedPreferencesUtils.getLong(
        "config_interval_time", 0);

    String translateUrl = ConfigUtils.getTranslateUrl();
    String lastVersionName = SharedPreferencesUtils.getString(
        "last_version_name", "");
    String currentVersionName = DeviceInfoUtils.getVersionNameWithPrefix(context);

    return (!TextUtils.equals(lastVersionName, currentVersionName))
        || lastCheckTime + updateInterval < now
        || TextUtils.isEmpty(translateUrl) || checkLanguageChanged();
  }

  /**
   * On a locale change it zeroes the recommendation's last-update time, so that check becomes due,
   * and stores the new locale. A second call with the same locale then returns false. A null
   * stored value, meaning first run, counts as changed.
   */
  private boolean checkLanguageChanged() {
    boolean isChanged = false;
    String oldLocale = SharedPreferencesUtils.getString("system_old_language", null);
    if (oldLocale == null || !oldLocale.equals(DeviceInfoUtils.getLocale())) {
      isChanged = true;
      SharedPreferencesUtils.putLong("com.zalvilor.android.browser.action.updaterecommend", 0);
      SharedPreferencesUtils.putString("system_old_language", DeviceInfoUtils.getLocale());
    }
    return isChanged;
  }

  @Override
  public long getNextUpdateTime() {
    long mConfigTime = SharedPreferencesUtils.getLong("com.zalvilor.android.browser.action.checkconfiguration", 0);

    long mConfigInterval = SharedPreferencesUtils.getLong("config_interval_time", 0);
    return (mConfigTime + mConfigInterval);
  }

  @Override
  public void saveUpdateTime() {
    SharedPreferencesUtils.putLong("com.zalvilor.android.browser.action.checkconfiguration", System.currentTimeMillis());
  }

  public class InternalHandler extends UpdateHandler {
    private String response;

    public InternalHandler(Context context) {
      super(context);
      addDeviceParams();
    }

    /**
     * Reports success whenever no exception is thrown, even for a null body. onResponse then does
     * nothing and saves no update time.
     */
    @Override
    public boolean sendRequest() {
      boolean success = true;
      try {
        Logger.info("upgrade", "get config from network .");
        response = Network.request(context, Constants.CHECK_CONFIG_URL,
            getParams());
      } catch (Exception e) {
        success = false;
      } finally {
        setAllowed(true);
      }

      return success;
    }

    /**
     * cct and cft are minutes. A cct of 30 gives 30 × 60 × 1000 = 1,800,000 ms. Each interval is
     * written only when it differs from the stored one, and a missing key stores 0.
     */
    @Override
    public void onResponse() {
      String config = response;
      if (!TextUtils.isEmpty(config)) {
        try {
          JSONObject response = new JSONObject(config);
          long configTime = response.optLong("cct", 0); // minute
          long homepageTime = response.optLong("cht", 0);
          long translateTime = response.optLong("cut", 0);
          long recommendTime = response.optLong("cft", 0);
          long upgradeTime = response.optLong("uht", 0);
            Logger.debug("upgrade",
                          " Get token from network. "
          );

          long oldConfigInterval = SharedPreferencesUtils.getLong(
                  "config_interval_time", 0);
          long newConfigInterval = configTime * 60 * 1000;

          if (oldConfigInterval != newConfigInterval) {
            SharedPreferencesUtils.putLong(
                    "config_interval_time",
                    newConfigInterval);
              Logger.info("upgrade", "Change for config time (minutes):"
                              + configTime
              );
          }

          long oldRecommendInterval = SharedPreferencesUtils.getLong(
                  "recommend_interval_time", 0);
          long newRecommendInterval = recommendTime * 60 * 1000;
          if (oldRecommendInterval != newRecommendInterval) {
            SharedPreferencesUtils.putLong("recommend_interval_time",
                    newRecommendInterval
            );
              Logger.info("upgrade", "Change for recommend time (minutes):"
                              + recommendTime
              );
          }


        } catch (JSONException e) {
          e.printStackTrace();
        } finally {
          response = null;
          saveUpdateTime();
        }
      }
    }

    @Override
    public void onCheckFailed() {
      setAllowed(true);
    }

    @Override
    public void onRequestFailed() {
      setAllowed(true);
    }

  }
}
