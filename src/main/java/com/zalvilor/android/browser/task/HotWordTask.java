/*
 * Requests the search-bar hot-word configuration for the device language and stores the result.
 * The request is signed with an MD5 over the keys, language, package and salt. The reply reaches
 * ResponseLanguageItemCallBack through ProxyProtocolCallback. For each returned entry, the handler
 * writes the value to three preference keys and shows either the search-bar notification or a
 * general one, depending on the configured modules. The context saved by fetchHotWords is the one
 * the callback later uses for notifications.
 */
package com.zalvilor.android.browser.task;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zalvilor.android.browser.boost.complete.score.LanguageBean;
import com.zalvilor.android.browser.boost.complete.score.LanguageItem;
import com.zalvilor.android.browser.callback.HotWordService;
import com.zalvilor.android.browser.mudule.view.Configurations;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.retrofit.ProxyProtocolCallback;
import com.zalvilor.android.browser.news.net.ResponseHandler;
import com.zalvilor.android.browser.util.MD5Utils;
import com.zalvilor.android.browser.util.NotificationUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HotWordTask {

  private static final String logTag = "HotWordTask";

  private Context context;

  public void fetchHotWords(Context context) {
    // Kept for the asynchronous callback; a later fetch replaces it before earlier replies arrive.
    this.context = context;
    Resources resources = context.getResources();
    Configuration configuration = resources.getConfiguration();
    Locale locale = configuration.locale;
    StringBuilder localeBuilder = new StringBuilder(locale.getLanguage());
    List<String> params = new ArrayList<>();

    String language = "";
    // The builder is never null here, so language is always the locale's language code.
    if (localeBuilder != null) {
      language = localeBuilder.toString();
    }
    List<String> keys = new ArrayList<>();
    keys.add("browser_search_bar_hot_words");
    // With a single key the join yields just that key; more keys would be separated by "|".
    String tmpKeys = TextUtils.join("|", keys);
    params.add(tmpKeys);
    params.add(language);
    params.add("com.zalvilor.android.browser");
    params.add("YOUR_SIGN_SALT");
    NLog.info(logTag, "keys is :%s", tmpKeys);
    // The signature is the MD5 of keys, language, package and the salt joined with "&", in that
    // exact order. For example: "browser_search_bar_hot_words&en&com.zalvilor.android.browser&"
    // followed by the salt. The salt is part of the signed string but is never sent as a
    // parameter.
    String sign = MD5Utils.md5(TextUtils.join("&",
            params));
    Map<String, String> urlParams = new HashMap<>();
    // These values must match the ones signed above, or the signature will not match the request.
    urlParams.put("keys", tmpKeys);
    urlParams.put("pkg", "com.zalvilor.android.browser");
    urlParams.put("language", language);
    urlParams.put("sign", sign);
    HotWordService hotWordService = Connections.createService(HotWordService.class);
    retrofit2.Call<Protocol<LanguageItem>> call = hotWordService.getHotKeys(urlParams);
    call.enqueue(new ProxyProtocolCallback<LanguageItem>(new ResponseLanguageItemCallBack()));
  }

  private class ResponseLanguageItemCallBack extends ResponseHandler<LanguageItem> {
    @Override
    protected void handleData(LanguageItem result) {
      handleLanguageItem(result);
    }

    @Override
    protected void handleError(final int errorCode, String extraCause) {
      NLog.error(logTag, "error code : %d ,extra_cause : %s", errorCode, extraCause);
    }


    /**
     * A null item or null configuration stores nothing and shows no notification.
     */
    protected void handleLanguageItem(LanguageItem languageItem) {
      NLog.info(logTag, "success %s", String.valueOf(languageItem));
      if (languageItem != null && languageItem.getConfiguration() != null) {
        List<LanguageBean> configuration = languageItem.getConfiguration();
        // Each entry writes the same three keys, so after the loop they hold the last entry's
        // value, and a notification is shown once per entry.
        for (int i = 0; i < configuration.size(); i++) {
          LanguageBean languageBean = configuration.get(i);
          String value = languageBean.getValue();
          SharedPreferencesUtils.putString("search_bar_hot_word", value);
          SharedPreferencesUtils.putString("search_bar_hot_word_data", value);
          SharedPreferencesUtils.putString("search_bar_hot_word_cache_data", value);
          ArrayList<String> modules = Configurations.getInstance().getModules();
          // Modules are read on each pass. "notification_search_bar" selects the search-bar
          // notification; otherwise showNotification runs with argument 2.
          if (modules != null && modules.contains("notification_search_bar")) {
            NotificationUtils.showSearchBarNotification(HotWordTask.this.context);
          } else {
            NotificationUtils.showNotification(HotWordTask.this.context, 2);
          }
        }
      }
    }
  }
}
