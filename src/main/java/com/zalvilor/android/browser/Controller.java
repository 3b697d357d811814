package com.zalvilor.android.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalvilor.android.browser.activity.QRCodeActivity;
import com.zalvilor.android.browser.task.HotSiteTask;
import com.zalvilor.android.browser.upgrade.UpgradeController;
import com.zalvilor.android.browser.util.MD5Utils;
import com.zalvilor.android.browser.util.PermissionUtil;
import com.zalvilor.android.browser.util.PlfUtils;
import com.zalvilor.android.browser.view.ExitDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the browser screen: the tabs, page loading, Back, and leaving the browser.
 */
public class Controller implements UiController {

    /** Request code of the settings page (BrowserPreferencesPage). */
    public static final int PREFERENCES_PAGE = 3;

    private final BrowserActivity activity;
    private final BaseUi ui;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab currentTab;
    private boolean privateBrowsing;
    private PermissionUtil.PermissionRequestObject permissionRequest;

    public Controller(BrowserActivity activity) {
        this.activity = activity;
        BrowserSettings.getInstance().setController(this);
        ui = new BaseUi(activity, this);
    }

    /**
     * Shows home, refreshes the hot-site list, reopens the tabs of a run that did not exit
     * normally, then opens a VIEW url.
     */
    void start(Intent intent) {
        ui.showHome(false, true);
        applySettings();
        new HotSiteTask().fetchHotSites(activity);
        new UpgradeController().checkUpdates();
        for (String url : CrashRecoveryHandler.getInstance().loadState()) {
            loadUrl(null, url);
        }
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            loadUrl(null, intent.getDataString());
        }
    }

    BrowserActivity getActivity() {
        return activity;
    }

    public BaseUi getUi() {
        return ui;
    }

    List<Tab> getTabList() {
        return tabs;
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    public WebView getCurrentWebView() {
        return currentTab != null ? currentTab.getWebView() : null;
    }

    /**
     * Loads url into tab; a null tab opens a new one. Non-web schemes go to handleUrl first.
     */
    public void loadUrl(Tab tab, String url) {
        if (TextUtils.isEmpty(url) || handleUrl(url)) {
            return;
        }
        if (tab == null) {
            tab = new Tab(this, privateBrowsing);
            tabs.add(tab);
        }
        currentTab = tab;
        ui.showTab(tab);
        tab.loadUrl(url);
        ui.setUrl(url);
    }

    /**
     * Hands a link with a non-web scheme (market://, intent:, tel: ...) to the app that handles it.
     * Returns true when the link was handled here and must not load in a tab.
     */
    public boolean handleUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.matches("(?i)https?|about|javascript|file|data|content")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }

    void onPageStarted(Tab tab, String url) {
        if (tab == currentTab) {
            ui.setUrl(url);
        }
    }

    void onPageFinished(Tab tab, String url) {
        if (!tab.isPrivateBrowsingEnabled()) {
            BrowserSettings.getInstance().addHistory(url);
        }
        CrashRecoveryHandler.getInstance().backupState(tabs);
    }

    /**
     * Back: closes the URL search, then goes back in the tab, then home, then exits, asking first
     * when the platform shows the exit dialog and the user has not turned it off.
     */
    void onBackKey() {
        if (ui.onBackKey()) {
            return;
        }
        if (currentTab != null && ui.isShowingTab()) {
            if (currentTab.getWebView().canGoBack()) {
                currentTab.getWebView().goBack();
            } else {
                ui.showHome(false, true);
            }
        } else if (PlfUtils.getBoolean(activity, "def_browser_show_exit_dialog")
                && BrowserSettings.getInstance().askOnExit()) {
            new ExitDialog(activity).show();
        } else {
            exitBrowser();
        }
    }

    /**
     * The QR scanner's text is handled like typed text. Back from settings applies them to the tabs;
     * a reset there keeps the night mode it returns.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PREFERENCES_PAGE) {
            if (resultCode == Activity.RESULT_OK && data != null
                    && "reset_default_preferences".equals(data.getStringExtra(Intent.EXTRA_TEXT))) {
                BrowserSettings.getInstance().getPreferences().edit()
                        .putBoolean("night_mode", data.getBooleanExtra("night_mode", false)).apply();
            }
            applySettings();
            if (currentTab != null) {
                currentTab.getWebView().reload();
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(QRCodeActivity.EXTRA_QR_CODE)) {
            ui.onQrResult(data.getStringExtra(QRCodeActivity.EXTRA_QR_CODE));
        }
    }

    /** Applies the current settings to every tab and to the screen (full screen). */
    public void applySettings() {
        for (Tab tab : tabs) {
            tab.applySettings();
        }
        ui.setFullscreen(BrowserSettings.getInstance().useFullscreen());
    }

    public boolean isPrivateBrowsing() {
        return privateBrowsing;
    }

    /**
     * Incognito on or off: the page shown reopens in a new tab of that mode; turning it off closes
     * the private tabs.
     */
    public void setPrivateBrowsing(boolean enabled) {
        privateBrowsing = enabled;
        WebView webView = ui.isShowingTab() ? getCurrentWebView() : null;
        String url = webView != null ? webView.getUrl() : null;
        for (Tab tab : new ArrayList<>(tabs)) {
            if (!enabled && tab.isPrivateBrowsingEnabled()) {
                tabs.remove(tab);
                tab.destroy();
            }
        }
        currentTab = null;
        if (url != null) {
            loadUrl(null, url);
        } else {
            ui.showHome(false, true);
        }
    }

    public boolean isBookmarked() {
        WebView webView = getCurrentWebView();
        return webView != null && webView.getUrl() != null && BookmarkUtils.isBookmarked(activity, webView.getUrl());
    }

    /** Where the menu's "save page" keeps the current page as a web archive; null with no page. */
    public File getSavedPageFile() {
        WebView webView = getCurrentWebView();
        return webView == null || webView.getUrl() == null ? null
                : new File(activity.getFilesDir(), "snapshots/" + MD5Utils.md5(webView.getUrl()) + ".mht");
    }

    public boolean isPageSaved() {
        File file = getSavedPageFile();
        return file != null && file.exists();
    }

    void onPause() {
        if (!activity.isFinishing()) {
            CrashRecoveryHandler.getInstance().backupState(tabs);
        }
    }

    /** The storage permission request of a download, answered in onRequestPermissionsResult. */
    public void setPermissionRequest(PermissionUtil.PermissionRequestObject request) {
        permissionRequest = request;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void exitBrowser() {
        BrowserSettings settings = BrowserSettings.getInstance();
        if (settings.clearCacheOnExit()) {
            settings.clearCache();
            settings.clearHistory();
            settings.clearCookies();
        }
        CrashRecoveryHandler.getInstance().clearState();
        activity.finish();
    }

    void destroy() {
        for (Tab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        currentTab = null;
        ui.destroy();
        BrowserSettings.getInstance().setController(null);
    }
}
