/*
 * Builds the browser's bottom menu once, as a dialog holding a ViewPager of grids. Each grid shows
 * one page of items, made from three parallel arrays of tags, titles and icons. A tap dismisses
 * the dialog and dispatches on the item's tag. The current WebView's URL is read at tap time, and
 * any item that needs a page returns early when there is none. Toggle items write a preference and
 * then call controller.applySettings().
 */
package com.zalvilor.android.browser.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.arialyy.frame.util.DrawableUtil;
import com.zalvilor.android.browser.BookmarkUtils;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.Controller;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.bean.H5GameBean;
import com.zalvilor.android.browser.boost.ui.BoostActivity;
import com.zalvilor.android.browser.callback.H5GameService;
import com.zalvilor.android.browser.download.DownloadActivity;
import com.zalvilor.android.browser.news.net.Protocol;
import com.zalvilor.android.browser.news.net.ProtocolHandler;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.retrofit.Connections;
import com.zalvilor.android.browser.retrofit.ProxyProtocolCallback;
import com.zalvilor.android.browser.shortcut.ShortCutUtils;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.view.ExitDialog;
import com.zalvilor.android.browser.widget.CreateShortCutDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bottom menu of the browser screen, opened from the tool bar: pages of PAGE_SIZE items
 * (MenuGridAdapter) in a ViewPager. A tapped item closes the menu and does what it says.
 */
public class CommonMenu implements MenuGridAdapter.OnItemLayoutClick {

    /**
     * With 5 columns, a full page of 10 items lays out as two rows.
     */
    private static final int COLUMNS = 5;
    /**
     * 17 items at 10 per page give two pages: 10 items, then 7.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * TAGS, TITLES and ICONS are read together by index in the constructor, so they must keep the
     * same length and order. Each tag string is also a case label in onItemClick; renaming a tag
     * without its case leaves the item doing nothing.
     */
    private static final String[] TAGS = {"tag_bookmark_history", "tag_bookmark", "tag_downloads", "tag_settings",
            "tag_share", "tag_homescreen", "tag_incognito", "tag_no_image", "tag_boost", "tag_quit",
            "tag_full_screen", "tag_font_size", "tag_search_page", "tag_snapshots", "tag_game", "tag_computer",
            "tag_feedback"};
    private static final int[] TITLES = {R.string.menu_bookmark_history, R.string.menu_bookmark,
            R.string.menu_downloads, R.string.menu_settings, R.string.menu_share, R.string.menu_homescreen,
            R.string.menu_browser_incognito, R.string.menu_no_image, R.string.menu_browser_boost, R.string.menu_quit,
            R.string.menu_full_screen, R.string.menu_font_size, R.string.menu_search_page, R.string.menu_snapshots,
            R.string.menu_game, R.string.menu_desktop_site, R.string.menu_feedback};
    private static final int[] ICONS = {R.drawable.ic_browser_bookmark_history, R.drawable.browser_bookmark_bg,
            R.drawable.ic_browser_downloads, R.drawable.ic_browser_settings, R.drawable.browser_share_bg,
            R.drawable.browser_to_homescreen, R.drawable.ic_browser_incognito, R.drawable.ic_browser_no_image,
            R.drawable.ic_browser_jiasu, R.drawable.ic_browser_quit, R.drawable.ic_browser_full_screen,
            R.drawable.browser_fontsize_bg, R.drawable.browser_searchpage_bg, R.drawable.browser_save_bg,
            R.drawable.top_game, R.drawable.ic_browser_desktop_site, R.drawable.ic_browser_feedback};
    /** Items that act on the page shown; without one they do nothing. */
    private static final List<String> PAGE_TAGS = Arrays.asList("tag_share", "tag_search_page", "tag_homescreen",
            "tag_snapshots", "tag_bookmark");

    private final BrowserActivity activity;
    private final Controller controller;
    private final Dialog dialog;

    public CommonMenu(BrowserActivity activity, Controller controller) {
        this.activity = activity;
        this.controller = controller;
        // Each info's summary holds its tag, which onItemClick switches on later.
        List<CommonMenuInfo> infos = new ArrayList<>();
        for (int i = 0; i < TAGS.length; i++) {
            CommonMenuInfo info = new CommonMenuInfo();
            info.setSummary(TAGS[i]);
            info.setTitle(activity.getString(TITLES[i]));
            info.setIconRes(ICONS[i]);
            infos.add(info);
        }
        final List<View> pages = new ArrayList<>();
        // Builds one grid per page while page * PAGE_SIZE is still inside the list. For 17 items,
        // this gives pages 0 and 1. Each adapter gets the full list together with its page index
        // and the page size.
        for (int page = 0; page * PAGE_SIZE < infos.size(); page++) {
            MenuGridAdapter adapter = new MenuGridAdapter(infos, page, PAGE_SIZE, activity);
            adapter.setUiController(controller);
            // The tab is captured once, here, for every page's adapter.
            adapter.setTab(controller.getCurrentTab());
            adapter.setItemClickListener(this);
            GridView grid = new GridView(activity);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(activity);
        // The page views are built in advance, so the adapter only attaches and detaches them.
        // Each view is its own key object, which is why isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dialog = new Dialog(activity, R.style.dialog);
        // The content is 144dp tall, converted to pixels. For example, at density 3 it is 432px.
        dialog.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (144 * activity.getResources().getDisplayMetrics().density)));
        dialog.setCanceledOnTouchOutside(true);
        // Anchors the dialog to the bottom of the screen at full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onItemClick(CommonMenuInfo info) {
        // The menu closes before the action runs, so any screen or dialog that opens next is not
        // covered by it.
        dialog.dismiss();
        BrowserSettings settings = BrowserSettings.getInstance();
        // With no WebView the URL is null, so this early return also guarantees that every
        // PAGE_TAGS case below has a non-null webView and url.
        WebView webView = controller.getCurrentWebView();
        final String url = webView != null ? webView.getUrl() : null;
        if (url == null && PAGE_TAGS.contains(info.getSummary())) {
            return;
        }
        switch (info.getSummary()) {
            case "tag_share":
                // Shares only the page URL as plain text, through the system chooser.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.menu_share)));
                break;
            case "tag_full_screen":
                // Flips the stored "fullscreen" flag from the current setting, then
                // applySettings() pushes the change to the UI.
                settings.getPreferences().edit().putBoolean("fullscreen", !settings.useFullscreen()).apply();
                controller.applySettings();
                break;
            case "tag_font_size":
                BrowserPreferencesPage.start(activity, BrowserPreferencesPage.FONT_SIZE_PAGE, Controller.PREFERENCES_PAGE);
                break;
            case "tag_search_page":
                // Opens the WebView's find bar with no starting text and asks for the soft
                // keyboard.
                webView.showFindDialog(null, true);
                break;
            case "tag_homescreen":
                // An untitled page uses its URL as the shortcut title.
                final String title = TextUtils.isEmpty(webView.getTitle()) ? url : webView.getTitle();
                final Bitmap icon = webView.getFavicon();
                CreateShortCutDialog shortCutDialog = new CreateShortCutDialog(activity, R.style.dialog);
                shortCutDialog.setChooseListener(new CreateShortCutDialog.IChooseListener() {
                    @Override
                    public void onConfirm(String url) {
                        addShortcut(title, url, icon);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                shortCutDialog.show();
                shortCutDialog.setUrl(url);
                break;
            case "tag_snapshots":
                // The first tap saves the page as a web archive. Once that file exists, later taps
                // open it from a file URI instead of saving again.
                File file = controller.getSavedPageFile();
                if (file.exists()) {
                    controller.getUi().loadUrl(Uri.fromFile(file).toString(), false);
                } else {
                    // The parent directory is created first, so the archive has a folder to be
                    // written into.
                    file.getParentFile().mkdirs();
                    webView.saveWebArchive(file.getPath());
                }
                break;
            case "tag_bookmark":
                // Toggles the bookmark based on the controller's state: it removes it by URL, or
                // adds it with the title and the favicon as bytes.
                if (controller.isBookmarked()) {
                    BookmarkUtils.removeBookmark(activity, url);
                } else {
                    BookmarkUtils.addBookmark(activity, webView.getTitle(), url, DrawableUtil.bitmapToBytes(webView.getFavicon()));
                }
                break;
            case "tag_incognito":
                controller.setPrivateBrowsing(!controller.isPrivateBrowsing());
                break;
            case "tag_downloads":
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case "tag_game":
                openGame();
                break;
            case "tag_computer":
                // Writes one of two stored user-agent values, switching between the desktop agent
                // and the other one. Then it applies the settings and reloads the page.
                settings.getPreferences().edit().putString("user_agent",
                        settings.getUserAgent() == BrowserSettings.USER_AGENT_DESKTOP ? "0" : "3").apply();
                controller.applySettings();
                if (webView != null) {
                    webView.reload();
                }
                break;
            case "tag_feedback":
                BrowserPreferencesPage.start(activity, BrowserPreferencesPage.FEEDBACK_PAGE, Controller.PREFERENCES_PAGE);
                break;
            case "tag_settings":
                // Records that the settings item has been tapped, before opening the preferences
                // page.
                SharedPreferencesUtils.putBoolean("has_click_setting", true);
                BrowserPreferencesPage.start(activity, null, Controller.PREFERENCES_PAGE);
                break;
            case "tag_bookmark_history":
                showBookmarksAndHistory();
                break;
            case "tag_no_image":
                settings.getPreferences().edit().putBoolean("load_images", !settings.isLoadImagesEnabled()).apply();
                controller.applySettings();
                break;
            case "tag_quit":
                // Shows a confirmation dialog only when the user asked to be prompted on exit;
                // otherwise the browser exits at once.
                if (settings.askOnExit()) {
                    new ExitDialog(activity).show();
                } else {
                    controller.exitBrowser();
                }
                break;
            case "tag_boost":
                activity.startActivity(new Intent(activity, BoostActivity.class));
                break;
        }
    }

    /** Asks the launcher for a shortcut that opens url here, unless it has one by that title. */
    private void addShortcut(String title, String url, Bitmap icon) {
        // The same VIEW intent is used both to check whether a shortcut exists by title and as the
        // shortcut's target.
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse(url), activity, BrowserActivity.class);
        if (ShortCutUtils.isShortcutExist(activity, title, shortcut)) {
            return;
        }
        // Uses the launcher's install-shortcut broadcast. "duplicate" set to false asks the
        // launcher not to add a second copy.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        // Uses the page favicon when there is one, otherwise the app's launcher icon.
        if (icon != null) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        }
        activity.sendBroadcast(intent);
    }

    /** Asks the game server for its H5 game and opens it in a new tab. */
    private void openGame() {
        // The request carries the package name and the device language code, for example "en".
        Map<String, String> params = new HashMap<>();
        params.put("pkg", activity.getPackageName());
        params.put("language", Locale.getDefault().getLanguage());
        Connections.createService(H5GameService.class).getH5Game(params).enqueue(
                new ProxyProtocolCallback<>(new ProtocolHandler<H5GameBean>() {
                    @Override
                    public void onSuccess(Protocol<H5GameBean> protocol) {
                        // An answer with no data or an empty URL is ignored without any message.
                        if (protocol.data != null && !TextUtils.isEmpty(protocol.data.url)) {
                            controller.getUi().loadUrl(protocol.data.url, true);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Every error, whatever its code, shows the same check-network toast.
                        ToastUtil.showToast(activity, R.string.check_network);
                    }
                }));
    }

    /** Lists the bookmarks, then the visited pages; a tap opens one. */
    private void showBookmarksAndHistory() {
        // urls and names are parallel lists, so the dialog's tapped index picks the URL at the
        // same position.
        final List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Cursor c = activity.getContentResolver().query(BookmarkUtils.getBookmarksUri(activity), null, null, null, null);
        // A null cursor skips the loop, leaving only history in the list.
        while (c != null && c.moveToNext()) {
            String title = c.getString(c.getColumnIndex("title"));
            urls.add(c.getString(c.getColumnIndex("url")));
            // An untitled bookmark is listed by its URL.
            names.add(TextUtils.isEmpty(title) ? urls.get(urls.size() - 1) : title);
        }
        if (c != null) {
            c.close();
        }
        // History entries serve as both label and URL. For example, 2 bookmarks and 3 history
        // entries give 5 rows, and tapping row 3 opens the second history entry.
        List<String> history = BrowserSettings.getInstance().getHistory();
        urls.addAll(history);
        names.addAll(history);
        new AlertDialog.Builder(activity).setTitle(R.string.menu_bookmark_history)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        controller.getUi().loadUrl(urls.get(which), false);
                    }
                }).show();
    }
}
