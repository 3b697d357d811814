/*
 * Supplies one page of a grid menu by showing the slice of a shared CommonMenuInfo list that
 * starts at pageIndex * pageSize. getView inflates or reuses an item view, binds its icon, title
 * and the CommonMenuInfo used for clicks, then updateItemStatus restyles it. That restyling reads
 * the current tab (busy, private browsing, whether the URL is a local file or an image) and global
 * browser settings, and branches on each item's summary tag. Taps on an item layout reach onClick,
 * which hands the bound CommonMenuInfo to the listener set through setItemClickListener. Styling
 * is skipped while no tab is set, and the snapshot and bookmark items need uiController to be a
 * Controller.
 */
package com.zalvilor.android.browser.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.Controller;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.Tab;
import com.zalvilor.android.browser.UiController;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;
import com.wcc.framework.log.NLog;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class MenuGridAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * The full, unpaged list, which every page may share; this adapter reads only its own slice of
     * it.
     */
    private List<CommonMenuInfo> menuInfos;
    private final int pageSize;
    private final int pageIndex;
    private Context context;

    /**
     * Receives the CommonMenuInfo of a tapped item; onClick is its only caller here.
     */
    interface OnItemLayoutClick{
        void onItemClick(CommonMenuInfo info);
    }
    /**
     * May stay null, in which case onClick ignores taps.
     */
    private MenuGridAdapter.OnItemLayoutClick itemClickListener;
    /**
     * Read only by the snapshot and bookmark items, which cast it to Controller.
     */
    private UiController uiController;

    /**
     * Source of the busy, private browsing and URL state used for styling; while it is null,
     * updateItemStatus returns at once.
     */
    private Tab tab;
    public UiController getUiController() {
        return uiController;
    }

    public void setUiController(UiController uiController) {
        this.uiController = uiController;
    }

    public Tab getTab() {
        return tab;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    public void setItemClickListener(MenuGridAdapter.OnItemLayoutClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * pageIndex is zero-based; the list is stored by reference, so later changes to it show up on
     * the next bind.
     */
    MenuGridAdapter(List<CommonMenuInfo> menuInfos,int pageIndex, int pageSize, Context context) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.menuInfos = menuInfos;
    }

    @Override
    public int getCount() {
        // A full page when more items follow it, otherwise the remainder: with 10 items and
        // pageSize 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; with exactly 16 items, page 1
        // gives 16 - 8 = 8.
        return menuInfos.size() > (pageIndex + 1) * pageSize ?
                pageSize : menuInfos.size() - pageIndex * pageSize;
    }

    @Override
    public Object getItem(int i) {
        return getMenuInfo(i);
    }

    public CommonMenuInfo getMenuInfo(int i) {
        // Maps a page-local position to a list index, e.g. page 1 with pageSize 8 maps position 2
        // to index 10.
        int realPos = pageIndex * pageSize + i;
        return menuInfos.get(realPos);
    }

    @Override
    public long getItemId(int i) {
        // Uses the absolute list index, so ids stay distinct across pages that share the list.
        return pageIndex * pageSize + i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only new views are inflated and searched for their children; a reused view brings its
        // cached ViewHolder in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.menu_gridview_item, null);
            holder.iconView = (ImageView) view.findViewById(R.id.common_menu_id_icon);
            holder.textView = (TextView) view.findViewById(R.id.text_common_menu);
            holder.menuItemLayout = (RelativeLayout) view.findViewById(R.id.menu_item);
            holder.pointView = (ImageView) view.findViewById(R.id.iv_point_update);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        int realPos;
        realPos = pageIndex * pageSize + i;
        CommonMenuInfo menuInfo = menuInfos.get(realPos);
        holder.iconView.setImageResource(menuInfo.getIconRes());
        holder.textView.setText(menuInfo.getTitle());
        // The CommonMenuInfo stored here is what onClick passes on to the listener.
        holder.menuItemLayout.setTag(menuInfo);
        holder.menuItemLayout.setOnClickListener(this);
        // Runs after the icon and title are set so it can replace them, as the incognito item does
        // with both.
        updateItemStatus(holder,menuInfo);
        return view;
    }

    private void updateItemStatus(ViewHolder holder, CommonMenuInfo menuInfo) {
        NLog.debug("CommonMenu", "updateItemStatus");
        // With no tab the item keeps only the icon and title bound in getView.
        if(null == this.tab || null == menuInfo){
            return;
        }
        boolean isBusy = this.tab.isBusy();
        boolean isPrivateBrowsingEnabled = this.tab.isPrivateBrowsingEnabled();
        int disableTextColor = 0 ;
        int defaultTextColor = 0 ;
        int bgRes = 0 ;
        // Picks the normal or incognito text colours and item background once; the cases below
        // reuse these values.
        if (!isPrivateBrowsingEnabled) {
            disableTextColor = context.getResources().getColor(R.color.bottom_menu_disabled_text_color);
            defaultTextColor = context.getResources().getColor(R.color.bottom_menu_text_color);
            bgRes = R.drawable.browser_common_menu_item_bg;
        }else{
            disableTextColor = context.getResources().getColor(R.color.bottom_menu_incognito_disabled_text_color);
            defaultTextColor = context.getResources().getColor(R.color.bottom_menu_incognito_text_color);
            int bgColor = context.getResources().getColor(R.color.common_menu_bg_incognito);
            bgRes = R.drawable.browser_common_menu_item_bg_incognito;
        }

        boolean isFileLocal = false;
        boolean isPicture = false;
        // The URL is read only when a WebView exists and its URL is non-empty; otherwise both
        // flags stay false.
        if(null != this.tab.getWebView() &&
                !TextUtils.isEmpty(this.tab.getWebView().getUrl())){
            final String url = this.tab.getWebView().getUrl();
            isFileLocal = url.startsWith("file://");
            String mimeType = "";
            try {
                // The type is guessed from the URL's name, e.g. one ending in ".jpg" gives
                // "image/jpeg", which marks the page as a picture. Any exception from encoding or
                // guessing leaves mimeType empty, and a null guess also counts as empty, so
                // isPicture stays false.
                mimeType = URLConnection.guessContentTypeFromName(URLEncoder.encode(url, "UTF-8"));
            } catch (Exception e1) {
                NLog.printStackTrace(e1);
            }
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.startsWith("image")) {
                    isPicture = true;
                }
            }
        }
        // The summary acts as the item's tag and must not be null, because a switch on a null
        // String throws NullPointerException.
        String itemTag = menuInfo.getSummary();
        // Base text colour: dimmed while the page is loading; several cases below overwrite it
        // with the default colour.
        if(isBusy){
            holder.textView.setTextColor(disableTextColor);
        }else{
            holder.textView.setTextColor(defaultTextColor);
        }
        // Resets a possibly reused view to enabled with no update dot, so state left by another
        // item does not carry over; tags with no case keep these defaults.
        holder.menuItemLayout.setBackgroundResource(bgRes);
        holder.menuItemLayout.setEnabled(true);
        holder.iconView.setEnabled(true);
        holder.pointView.setVisibility(View.GONE);
        switch (itemTag){
            case "tag_share"://分享
                // Sharing is unavailable while loading, for an image URL or for a local file.
                holder.menuItemLayout.setEnabled(!isBusy && !isPicture && !isFileLocal);
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.browser_share_bg_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.browser_share_bg);
                }
                holder.iconView.setEnabled(!isBusy && !isPicture && !isFileLocal);
                break;
            case "tag_full_screen":
                // The pressed icon marks full screen as on, regardless of private browsing.
                if(BrowserSettings.getInstance().useFullscreen()){
                    holder.iconView.setImageResource(R.drawable.ic_browser_full_screen_press);
                }else{
                    if(isPrivateBrowsingEnabled){
                        holder.iconView.setImageResource(R.drawable.ic_browser_full_screen_incognito);
                    }else{
                        holder.iconView.setImageResource(R.drawable.ic_browser_full_screen);
                    }
                }
                // Keeps the label at full colour even while the page is loading.
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_font_size"://字号
                holder.menuItemLayout.setEnabled(!isBusy);
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.browser_fontsize_bg_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.browser_fontsize_bg);
                }
                holder.iconView.setEnabled(!isBusy);
                break;
            case "tag_search_page"://查找页面
                holder.menuItemLayout.setEnabled(!isBusy);
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.browser_searchpage_bg);
                }else{
                    holder.iconView.setImageResource(R.drawable.browser_searchpage_bg);
                }
                holder.iconView.setEnabled(!isBusy);
                break;
            case "tag_homescreen"://添加到主屏幕
                // A local file cannot be added to the home screen, so the item is disabled and
                // dimmed whatever the busy state.
                if(isFileLocal){
                    holder.menuItemLayout.setEnabled(false);
                    holder.iconView.setEnabled(false);
                    holder.textView.setTextColor(disableTextColor);
                }else{
                    holder.menuItemLayout.setEnabled(!isBusy);
                    holder.iconView.setEnabled(!isBusy);
                }
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.browser_to_homescreen_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.browser_to_homescreen);
                }
                break;
            case "tag_snapshots"://快照
                // Saving is blocked while loading or for an image, but the icon is dimmed only
                // while loading.
                holder.menuItemLayout.setEnabled(!isBusy && !isPicture);
                if(isBusy){
                    holder.textView.setTextColor(disableTextColor);
                }else if(isPicture){
                    holder.textView.setTextColor(disableTextColor);
                }else{
                    holder.textView.setTextColor(defaultTextColor);
                }
                // Shows the saved icon only when the page has finished loading and the controller
                // reports it saved; the cast needs uiController to be a Controller.
                if(!this.tab.isBusy() &&
                        ((Controller)uiController).isPageSaved()){
                    holder.iconView.setImageResource(R.drawable.ic_browser_checked_save);
                }else{
                    if(isPrivateBrowsingEnabled){
                        holder.iconView.setImageResource(R.drawable.browser_save_bg_incognito);
                    }else{
                        holder.iconView.setImageResource(R.drawable.browser_save_bg);
                    }
                }
                holder.iconView.setEnabled(!isBusy);
                break;
            case "tag_bookmark"://收藏
                // The bookmarked icon needs a loaded page, a bookmark reported by the controller
                // and a URL that is not a local file.
                if(!this.tab.isBusy() &&
                        ((Controller)uiController).isBookmarked() &&
                        !isFileLocal){
                    holder.iconView.setImageResource(R.drawable.ic_browser_checked_bookmark);
                }else{
                    if(isPrivateBrowsingEnabled){
                        holder.iconView.setImageResource(R.drawable.browser_bookmark_bg_incognito);
                    }else{
                        holder.iconView.setImageResource(R.drawable.browser_bookmark_bg);
                    }
                }
                if(isFileLocal){
                    holder.menuItemLayout.setEnabled(false);
                    holder.iconView.setEnabled(false);
                    holder.textView.setTextColor(disableTextColor);
                }else {
                    holder.menuItemLayout.setEnabled(!isBusy);
                    holder.iconView.setEnabled(!isBusy);
                }
                break;
            case "tag_incognito"://无痕浏览
                // The icon and label both flip, so the same item opens or closes private browsing.
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_checked_incognito);
                    holder.textView.setText(R.string.menu_browser_close_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_incognito);
                    holder.textView.setText(R.string.menu_browser_incognito);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_downloads"://下载
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_downloads_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_downloads);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            // No extra styling; the defaults set above apply.
            case "tag_game":
                break;
            case "tag_computer"://电脑版
                // The desktop-site icon marks the desktop user agent as active, regardless of
                // private browsing.
                if(BrowserSettings.getInstance().getUserAgent() == BrowserSettings.USER_AGENT_DESKTOP){
                    holder.iconView.setImageResource(R.drawable.ic_browser_desktop_site_checked);
                }else{
                    if(isPrivateBrowsingEnabled){
                        holder.iconView.setImageResource(R.drawable.ic_browser_desktop_site_incognito);
                    }else{
                        holder.iconView.setImageResource(R.drawable.ic_browser_desktop_site);
                    }
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_feedback"://反馈
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_feedback_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_feedback);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_settings"://设置
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_settings_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_settings);
                }
                holder.textView.setTextColor(defaultTextColor);

                // The update dot shows only when a new version is flagged and settings has not yet
                // been opened; both flags default to false.
                boolean hasClickSetting = SharedPreferencesUtils.getBoolean("has_click_setting",false);
                boolean hasNewVersion = SharedPreferencesUtils.getBoolean("has_new_version",false);
                if(hasNewVersion && !hasClickSetting){
                    holder.pointView.setVisibility(View.VISIBLE);
                }else{
                    holder.pointView.setVisibility(View.GONE);
                }
                break;
            case "tag_bookmark_history"://书签与历史
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_bookmark_history_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_bookmark_history);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_no_image"://无图模式
                if(BrowserSettings.getInstance().isLoadImagesEnabled()){
                    if(isPrivateBrowsingEnabled){
                        holder.iconView.setImageResource(R.drawable.ic_browser_no_image_incognito);
                    }else{
                        holder.iconView.setImageResource(R.drawable.ic_browser_no_image);
                    }
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_checked_no_image);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_quit"://退出
                if(isPrivateBrowsingEnabled){
                    holder.iconView.setImageResource(R.drawable.ic_browser_quit_incognito);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_quit);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
            case "tag_boost"://加速
                // The label is the same in both modes; only the icon depends on private browsing.
                if(this.tab.isPrivateBrowsingEnabled()){
                    holder.iconView.setImageResource(R.drawable.ic_browser_icon_jiasu);
                    holder.textView.setText(R.string.menu_browser_boost);
                }else{
                    holder.iconView.setImageResource(R.drawable.ic_browser_jiasu);
                    holder.textView.setText(R.string.menu_browser_boost);
                }
                holder.textView.setTextColor(defaultTextColor);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Handles only the item layout whose tag getView set; a tap without a tag or without a
        // listener does nothing.
        if(id == R.id.menu_item){
            if(view.getTag()!=null){
                if(null != itemClickListener){
                    CommonMenuInfo info = (CommonMenuInfo)view.getTag();
                    itemClickListener.onItemClick(info);
                }
            }
        }
    }

    /**
     * Caches the child views of one item view so reuse skips findViewById.
     */
    private class ViewHolder {
        private ImageView iconView;
        private TextView textView;
        private RelativeLayout menuItemLayout;
        private ImageView pointView;
    }
}
