/*
 * Feeds a RecyclerView with a vertical news list that has an optional header row at position 0
 * and, every 20 positions, a horizontally scrolling row of hot links drawn from one shared
 * HotUrlAdapter. Adapter positions are mapped to news indexes by subtracting the header and the
 * hot-url rows placed before them, and getItemViewType, getItemCount and onBindViewHolder all rely
 * on the same modulo-20 arithmetic. Each news row is laid out by its type as text, a grid of up to
 * nine content images, one video cover, or up to six head images, with optional blurring. Taps are
 * forwarded to an InfoFlowClickListener with a short type code. Bound news rows are also tracked
 * so that onStateChanged can record each content id once it is at least 30% on screen.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsHeadBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.independent.util.GlideApp;
import com.ralsalia.newsflow.independent.util.ImageDisplay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Also serves as an OnViewStateChangeListener, and exposure is only counted when onStateChanged is
 * called on it.
 */
public class InfoFlowAdapter
        extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnViewStateChangeListener {
    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value leaves the holder null.
     */
    private static final int VIEW_TYPE_HEADER =0;
    private static final int VIEW_TYPE_HOT_URL = VIEW_TYPE_HEADER + 1;
    private static final int VIEW_TYPE_ITEM = VIEW_TYPE_HOT_URL + 1;
    /**
     * With GROUP_SIZE 20, positions 3, 23, 43 and so on are candidate hot-url rows. The n-th of
     * them (n starting at 1) shows bundle n-1 and is used only while n does not exceed the hot-url
     * adapter's bundle count.
     */
    private static final int HOT_URL_SLOT =3;
    private static final int GROUP_SIZE = 20;

    /**
     * Values compared against NewsListBean.getType(). They decide which image layout a row gets
     * and, through newsTypeToCode, which type code is reported on clicks.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_IMAGE_SET = 2;
    private static final int TYPE_SINGLE_IMAGE = 3;
    private static final int TYPE_MULTI_HEAD = 4;
    private static final int TYPE_CONTENT_IMAGES = 5;
    private static final int TYPE_ALT_SINGLE = 8;
    private static final int TYPE_ALT_MULTI = 9;
    private static final int TYPE_ALT_MULTI_MAX =TYPE_ALT_MULTI;


    /**
     * Receives every tap. It may be null, and most tap handlers check for that before forwarding.
     */
    private  InfoFlowClickListener clickListener;

    /**
     * One adapter instance shared by every hot-url row. Several methods create it on demand from
     * hotUrlItems, so getBundleCount can be asked before setHotUrlItems is called.
     */
    private HotUrlAdapter hotUrlAdapter;
    private List<NewsListBean> newsList=new ArrayList<>();
    private List<HotUrlItem> hotUrlItems=new ArrayList<>();
    /**
     * URLs whose bitmap has already been sized once by loadImageWithCache; later binds of the same
     * URL skip the sizing pass.
     */
    private List<String> loadedUrls = new ArrayList<>();
    /**
     * Item views bound with real news and not yet counted as exposed. onStateChanged removes each
     * one it counts, and binds that show a placeholder remove theirs.
     */
    private HashSet<View> visibleViews =new HashSet<>();
    /**
     * Content ids counted as exposed, kept free of duplicates by a contains check before each add.
     */
    private List<Integer> exposedContentIds =new ArrayList<Integer>();
    /**
     * 1 when the header row occupies position 0, 0 when hidden; subtracted from every adapter
     * position to find the news index.
     */
    private int headerCount = 1;
    /**
     * Set as a side effect of computeHotUrlGroups and read right after by the hot-url bind to
     * choose which bundle to scroll to. Unlike that method's return value, it is not capped at the
     * bundle count.
     */
    private int hotUrlGroupCount =0;
    private boolean headerVisible = true;
    public void setClickListener(InfoFlowClickListener listener ) {
        clickListener=listener;
    }

    /**
     * Copies the items into the adapter's own list and replaces the shared hot-url adapter with a
     * new one over that list. No notify is issued here, so the change in row count shows on the
     * next refresh, such as setNewsList.
     */
    public void setHotUrlItems(List<HotUrlItem> hotUrlItems) {
        if(this.hotUrlItems != null) {
            this.hotUrlItems.clear();
            this.hotUrlItems.addAll(hotUrlItems);
            this.hotUrlAdapter = new HotUrlAdapter(this.hotUrlItems);
        }
    }
    /**
     * The given items are copied into the adapter's own list, so later additions to or removals
     * from the caller's list are not seen.
     */
    public void setNewsList(List<NewsListBean> newsList){
        if(this.newsList != null) {
            this.newsList.clear();
            this.newsList.addAll(newsList);
        }

        notifyDataSetChanged();
    }
    public void appendNewsList(List<NewsListBean> newsList){
        if(this.newsList != null)
            this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }
    /**
     * Inserts before the existing items, shifting every current news index up by the inserted
     * count, then redraws everything.
     */
    public void prependNewsList(List<NewsListBean> newsList){
        if(this.newsList != null)
            this.newsList.addAll(0,newsList);
        notifyDataSetChanged();
    }
    /**
     * Returns the live internal list, not a copy; changes made through it are not followed by a
     * notify.
     */
    public List<NewsListBean> getNewsList(){
        return this.newsList;
    }
    public int getNewsCount(){
        return  newsList!=null? newsList.size():0;
    }
    /**
     * Number of distinct content ids recorded by onStateChanged so far.
     */
    public int getExposedCount(){
        return exposedContentIds==null?0:exposedContentIds.size();
    }
    /**
     * Inflates one of three row layouts for the type chosen by getItemViewType; an unknown type
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;

        switch (type) {
            case VIEW_TYPE_HEADER:
                View hv = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_info_flow_header, parent, false);
                holder = new InfoFlowHeaderViewHolder(hv);
                break;
            case VIEW_TYPE_HOT_URL:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_hot_url_container, parent, false);
                holder = new InfoFlowHotUrlViewHolder(headerView);
                break;

            case VIEW_TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_info_flow, parent, false);
                holder = new InfoFlowViewHolder(itemView);
                break;
        }

        return holder;
    }

    /**
     * Dispatches on the holder class rather than on the position, so the same method fills news
     * rows, the hot-url row and the header.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoFlowViewHolder) {
            final InfoFlowViewHolder itemHolder = (InfoFlowViewHolder) holder;
            // Example with the header shown and enough bundles: position 2 maps to news 1,
            // position 3 is the first hot-url row, and position 5 maps to 5 - 1 - 1 = 3.
            int realPosition = getRealPosition(position);
            // Positions past the end of the news list show the placeholder. This happens because
            // getItemCount counts every bundle even when the news list is too short to reach its
            // slot: 2 news items, header and 3 bundles give 6 rows, and positions 4 and 5 map to
            // news 2 and 3.
            if(realPosition < 0 || realPosition >= newsList.size()) {
                if(visibleViews !=null)
                    visibleViews.remove(itemHolder.itemView);
                itemHolder.titleContainer.setVisibility(View.GONE);
                itemHolder.placeholderView.setVisibility(View.VISIBLE);
                return;
            }
            final NewsListBean news = newsList.get(realPosition);
            if (news != null) {
                itemHolder.itemView.setTag(news);
                itemHolder.placeholderView.setVisibility(View.GONE);
                itemHolder.titleContainer.setVisibility(View.VISIBLE);
                // The title is capped at two lines, and widened to four below when there is no
                // summary.
                if (!TextUtils.isEmpty(news.getTitle())) {
                    itemHolder.titleView.setMaxLines(2);
                    itemHolder.titleView.setText(news.getTitle());
                } else {
                    itemHolder.titleView.setText("");
                }
                if (!TextUtils.isEmpty(news.getSummary())) {
                    itemHolder.summaryView.setVisibility(View.VISIBLE);
                    itemHolder.summaryView.setText(news.getSummary());
                }else{
                    itemHolder.summaryView.setVisibility(View.GONE);
                    itemHolder.titleView.setMaxLines(4);
                }
                // When the bean reports zero likes or views, a random value from 0 to 1999 is
                // shown instead. It is drawn anew on each bind, so the same row can show different
                // numbers after scrolling.
                Random random = new Random();
                if (news.getLikeNum() != 0) {
                    itemHolder.likeCountView.setText(String.valueOf(news.getLikeNum()));
                }else {
                    itemHolder.likeCountView.setText(String.valueOf(random.nextInt(2000)));
                }

                if (news.getViewCount() != 0) {
                    itemHolder.commentCountView.setText(String.valueOf(news.getViewCount()));
                }else {
                    itemHolder.commentCountView.setText(String.valueOf(random.nextInt(2000)));
                }

                // Computed once per bind and captured by the click listener, so taps report the
                // code for the type this row was bound with.
                final String typeCode=newsTypeToCode(news.getType());
                View.OnClickListener onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            clickListener.onNewsClick(news,typeCode);
                        }
                    }
                };
                itemHolder.titleView.setOnClickListener(onClickListener);
                itemHolder.summaryView.setOnClickListener(onClickListener);
                itemHolder.itemView.setTag(news);

                // Registered as a candidate for exposure counting; onStateChanged reads the
                // NewsListBean tag set above.
                if(visibleViews !=null)
                    visibleViews.add(itemHolder.itemView);
                // Rows whose content type is 1 have every image shown blurred.
                final boolean needBlur=
                        news.getContentType() == 1;
                // Text, image-set and content-image types show content images. A list longer than
                // nine is cut to the first nine, because addContentImages has layouts only for one
                // to nine.
                if (news.getType() == TYPE_IMAGE_SET || news.getType() == TYPE_CONTENT_IMAGES ||news.getType() == TYPE_TEXT) {

                    final List<NewsContentImagesBean> list = news.getContentImagesBeans();

                    itemHolder.imageContainer.removeAllViews();
                    if (list != null) {
                        int size = list.size();
                        if (size <= 9) {
                            addContentImages(itemHolder.imageContainer, news, list.subList(0, size),typeCode,needBlur);
                        } else {
                            addContentImages(itemHolder.imageContainer, news, list.subList(0, 9),typeCode,needBlur);
                        }
                    }
                } else if (news.getType() == TYPE_SINGLE_IMAGE ||news.getType() == TYPE_ALT_SINGLE ) {
                    // Single-image types show only the first head image, as a video cover with a
                    // play icon. createVideoItem adds the view to the container itself, and the
                    // adapter position read here is what onVideoClick later receives.
                    List<NewsHeadBean> headImages = news.getHeadImages();
                    itemHolder.imageContainer.removeAllViews();
                    if (headImages.size() > 0) {
                        createVideoItem(itemHolder.imageContainer.getContext(), news, headImages.subList(0, 1),
                                itemHolder.imageContainer, itemHolder.getAdapterPosition(),true,typeCode,needBlur);
                    }
                } else if (news.getType() == TYPE_MULTI_HEAD || news.getType() == TYPE_ALT_MULTI) {
                    // Multi-head types lay out their head images through addHeadImages.
                    List<NewsHeadBean> headImages = news.getHeadImages();
                    int size=headImages.size();
                    itemHolder.imageContainer.removeAllViews();
                    // At most 6 head images are passed on, which is the most addHeadImages
                    // lays out.
                    if (size <= 6) {
                        addHeadImages(itemHolder.imageContainer, news, headImages.subList(0, size),typeCode,needBlur);
                    } else {
                        addHeadImages(itemHolder.imageContainer, news, headImages.subList(0, 6),typeCode,needBlur);
                    }
                }else{
                    // Any other type, including video, gets no images. Clearing is still needed
                    // because a recycled container may hold views from an earlier row.
                    itemHolder.imageContainer.removeAllViews();
                }
            }else{
                // A null bean at a valid index is handled like an out-of-range position.
                if(visibleViews !=null)
                    visibleViews.remove(itemHolder.itemView);
                itemHolder.titleContainer.setVisibility(View.GONE);
                itemHolder.placeholderView.setVisibility(View.VISIBLE);
            }
        }else if(holder instanceof  InfoFlowHotUrlViewHolder ){
            // All hot-url rows share one adapter, so each bind replaces its click listener and
            // sets it on this row's list again.
            final InfoFlowHotUrlViewHolder hotUrlViewHolder=(InfoFlowHotUrlViewHolder) holder;
            // A new horizontal layout manager is made on every bind, which discards the scroll
            // state the recycled list had.
            LinearLayoutManager manager=new LinearLayoutManager(hotUrlViewHolder.hotUrlList.getContext(),LinearLayoutManager.HORIZONTAL,false);
            hotUrlViewHolder.hotUrlList.setLayoutManager(manager);
            if(hotUrlAdapter==null)
                hotUrlAdapter =new HotUrlAdapter(hotUrlItems);
            hotUrlAdapter.setOnClickHotUrlListener(new HotUrlAdapter
                    .OnClickHotUrlListener() {
                
                @Override
                public void onHotUrlClick( HotUrlItem urlItem, String typeCode) {
                    if(clickListener != null){
                        clickListener.onHotUrlClick(urlItem,typeCode);
                    }
                }
            });
            hotUrlViewHolder.hotUrlList.setAdapter(hotUrlAdapter);

            // Cleared first because a SnapHelper-based helper will not attach to a list that
            // already has a fling listener, and a recycled list still holds the one from its
            // previous bind.
            hotUrlViewHolder.hotUrlList.setOnFlingListener(null);
            StartSnapHelper snapHelper =new StartSnapHelper();
            snapHelper.attachToRecyclerView(hotUrlViewHolder.hotUrlList);
            // Called for its side effect on hotUrlGroupCount. For position 3 the count is 1 and
            // the list scrolls to bundle 0; for position 23 it is 2 and it scrolls to bundle 1.
            // Successive hot-url rows therefore show successive bundles, wrapping modulo the
            // bundle count.
            computeHotUrlGroups(position);
            int count = hotUrlAdapter.getBundleCount();
            // The zero check keeps the modulo from dividing by zero when there are no bundles.
            if(count != 0)
                manager.scrollToPosition((hotUrlGroupCount-1)%count);

        }else if(holder instanceof InfoFlowHeaderViewHolder){
            InfoFlowHeaderViewHolder headerViewHolder=(InfoFlowHeaderViewHolder) holder;
            // Visibility follows headerVisible on every bind.
            if(headerVisible){
                holder.itemView.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setVisibility(View.GONE);
            }

            headerViewHolder.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.onHeaderClick();
                }
            });
        }

    }
    /**
     * Subtracts the header and the number of hot-url rows at or before this position, capped at
     * the bundle count, from the adapter position.
     */
    private int getRealPosition(int position){
        int hotUrlCount=computeHotUrlGroups(position);
        return position-headerCount-hotUrlCount;
    }

    private boolean canPlayVideo(String videoUrl,View videoView) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        Uri uri = Uri.parse(videoUrl);
        String host = uri.getHost();
        if (TextUtils.equals(host, "www.youtube.com")) {
            return isYoutubeInstalled(videoView);
        }
        return true;
    }

    /**
     * Looks up the YouTube package with GET_UNINSTALLED_PACKAGES. NameNotFoundException, thrown
     * when the package is unknown, prints the stack trace and yields false.
     */
    private boolean isYoutubeInstalled(View view) {
        PackageManager manager = view.getContext().getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo("com.google.android.youtube", PackageManager.GET_UNINSTALLED_PACKAGES);
            if(info!=null){
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps the news type to the code passed to the news and image click callbacks: video 4,
     * multi-head 1, single image 0, and image set or content images 2. Text and unknown types get
     * an empty string.
     */
    private  String newsTypeToCode(int type){
        String code="";
        switch (type){
            case TYPE_VIDEO:
                code="4";
                break;
            case TYPE_MULTI_HEAD:
            case TYPE_ALT_MULTI:
                code="1";
                break;
            case TYPE_SINGLE_IMAGE:
            case TYPE_ALT_SINGLE:
                code="0";
                break;
            case TYPE_IMAGE_SET:
            case TYPE_CONTENT_IMAGES:
                code="2";
                break;
            default:
        }
        return code;
    }
    // Number of hot-url rows placed up to the given position, capped by the available groups.
    private int computeHotUrlGroups(int position){
        // Positions at or past slot 3 of their group of 20 also count that group's hot-url row.
        // Position 2 gives 0, 3 gives 1, 22 gives 1 and 23 gives 2.
        if(position%GROUP_SIZE >= HOT_URL_SLOT) {
            hotUrlGroupCount = position/GROUP_SIZE+1;
        }else{
            hotUrlGroupCount = position/GROUP_SIZE ;
        }
        if (hotUrlAdapter == null)
            hotUrlAdapter = new HotUrlAdapter(hotUrlItems);
        int groupLen = hotUrlAdapter.getBundleCount();
        if (hotUrlGroupCount <= groupLen)
            return hotUrlGroupCount;
        else
            return groupLen;
    }
    /**
     * Counts every bundle as a row whether or not the news list is long enough to reach its slot.
     * Example: 25 news items, the header shown and 2 bundles give 28 rows.
     */
    @Override
    public int getItemCount() {
        if (hotUrlAdapter == null)
            hotUrlAdapter = new HotUrlAdapter(hotUrlItems);
        return newsList.size()+headerCount+hotUrlAdapter.getBundleCount();
    }

    /**
     * Position 0 is the header only while it is visible. A slot position becomes a hot-url row
     * only while its ordinal does not exceed the bundle count: with 2 bundles, positions 3 and 23
     * are hot-url rows and 43 is a news row.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
             return headerVisible?VIEW_TYPE_HEADER:VIEW_TYPE_ITEM;
        }
        if(position%GROUP_SIZE == HOT_URL_SLOT){
            int hotUrlCount=0;
            if(position%GROUP_SIZE >= HOT_URL_SLOT)
                hotUrlCount = position/GROUP_SIZE+1;
            else
                hotUrlCount = position/GROUP_SIZE;

            if (hotUrlAdapter == null)
                hotUrlAdapter = new HotUrlAdapter(hotUrlItems);
            int groupLen = hotUrlAdapter.getBundleCount();
            return hotUrlCount <=groupLen?VIEW_TYPE_HOT_URL:VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_ITEM;
    }
    /**
     * Looks at the row just before a slot (remainder 2) and reports whether a bundle remains
     * beyond those already placed before it. Position 2 checks 0 < bundle count, position 22
     * checks 1 < bundle count, and every other position gives false.
     */
    private  boolean shouldShowMoreHotUrl(int position){

        boolean show=false;

        if(position%GROUP_SIZE == HOT_URL_SLOT-1){
            int hotUrlCount=0;
            if(position%GROUP_SIZE > HOT_URL_SLOT)
                hotUrlCount = position/GROUP_SIZE+1;
            else
                hotUrlCount = position/GROUP_SIZE;

            if (hotUrlAdapter == null)
                hotUrlAdapter = new HotUrlAdapter(hotUrlItems);
            int groupLen = hotUrlAdapter.getBundleCount();
            show=hotUrlCount <groupLen;
        }
        return  show;
    }
    /**
     * Builds the row layouts for one to six head images. Each layout builder appends its
     * ImageViews to imageViews in order, so after the switch the list holds exactly one view per
     * image and bindHeadImages can pair them by index. A single image gets the GIF-style item
     * instead, and zero or more than six images add nothing.
     */
    private void addHeadImages(ViewGroup container, NewsListBean news, final List<NewsHeadBean> imageBeanList,String typeCode,boolean needBlur) {
        View view = null;
        Context ctx = container.getContext();
        Resources resource = ctx.getResources();
        // Bottom margin placed under the first row of the five- and six-image layouts.
        int marginRowCountItem = resource.getDimensionPixelSize (R.dimen.margin_level_6);

        List<ImageView> imageViews = new ArrayList<>();
        switch (imageBeanList.size()) {
            case 1:
                view = createGifItem(ctx, news, imageBeanList, container, false,typeCode,needBlur);
                container.addView(view);
                break;
            case 2:
                view = createTwoImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                bindHeadImages(news, imageViews,imageBeanList,typeCode,needBlur);
                break;
            case 3:
                view = createThreeImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                bindHeadImages(news, imageViews,imageBeanList,typeCode,needBlur);
                break;
            case 4:
                // Four images: one wide image over a row of three.
                view = createOneImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                view = createThreeImageHorizontalLayout(container, imageViews) ;
                if (view != null) {
                    container.addView(view);
                }
                bindHeadImages(news, imageViews,imageBeanList,typeCode,needBlur);
                break;
            case 5:
                // Five images: a row of two over a row of three.
                view= createTwoImageLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                container.addView(createThreeImageHorizontalLayout(container, imageViews));
                bindHeadImages(news, imageViews,imageBeanList,typeCode,needBlur);
                break;
            case 6:
                // Six images: two rows of three.
                view= createThreeImageHorizontalLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                container.addView(createThreeImageHorizontalLayout(container, imageViews));
                bindHeadImages(news, imageViews,imageBeanList,typeCode,needBlur);
                break;
            default:
                break;
        }
    }
    /**
     * Same scheme as addHeadImages, extended to nine images: 7 is three, three and one, 8 is
     * three, three and two, and 9 is three rows of three, with the bottom margin on the first two
     * rows. A single content image goes to createSingleImageItem, which sizes it by aspect ratio.
     */
    private void addContentImages(ViewGroup container, NewsListBean news, final List<NewsContentImagesBean> imageBeanList,String typeCode,boolean needBlur) {
        View view = null;
        Context ctx = container.getContext();
        Resources resource = ctx.getResources();
        int marginRowCountItem = resource.getDimensionPixelSize(R.dimen.margin_level_6);

        List<ImageView> imageViews = new ArrayList<>();
        switch (imageBeanList.size()) {
            case 1:
                view = createSingleImageItem(ctx, news, imageBeanList, container, false,typeCode,needBlur);
                container.addView(view);
                break;
            case 2:
                view = createTwoImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 3:
                view = createThreeImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 4:
                view = createOneImageLayout(container, imageViews);
                if (view != null) {
                    container.addView(view);
                }
                view = createThreeImageHorizontalLayout(container, imageViews) ;
                if (view != null) {
                    container.addView(view);
                }
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 5:
                view = createTwoImageLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                container.addView(createThreeImageHorizontalLayout(container, imageViews));
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 6:
                view = createThreeImageHorizontalLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                container.addView(createThreeImageHorizontalLayout(container, imageViews));
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 7:
                view =createThreeImageHorizontalLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                view= createThreeImageHorizontalLayout(container, imageViews);
                container.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(createOneImageLayout(container, imageViews));
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 8:
                view =createThreeImageHorizontalLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                view= createThreeImageHorizontalLayout(container, imageViews);
                container.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(createTwoImageLayout(container, imageViews));
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            case 9:
                view =createThreeImageHorizontalLayout(container, imageViews);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                container.addView(view);
                view= createThreeImageHorizontalLayout(container, imageViews);
                container.addView(view);
                if (view != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                            .getLayoutParams();
                    lp.setMargins(0, 0, 0, marginRowCountItem);
                    view.setLayoutParams(lp);
                }
                view= createThreeImageHorizontalLayout(container, imageViews);
                container.addView(view);
                bindContentImages(news, imageViews, imageBeanList,typeCode,needBlur);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the first head image with its GIF tag visible, loaded through loadImageWithCache; a
     * null first bean makes it return null. A tap reports index 0.
     */
    private View createGifItem(Context ctx, final NewsListBean news,
                               final List<NewsHeadBean> imageBeanList, ViewGroup container,
                               boolean isVideo,String typeCode,boolean needBlur) {
        View view = LayoutInflater.from (ctx).inflate (R.layout.partial_item_gif,container, false);
        final ImageView imageView =(ImageView) view.findViewById(R.id.image_1_1);
        TextView textView = (TextView) view.findViewById(R.id.tv_gif_tag);
        final NewsHeadBean newsHeadBean = imageBeanList.get(0);
        if (newsHeadBean != null) {
            loadImageWithCache(ctx, imageView, newsHeadBean.getUrl());
            textView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onHeadImageClick(news, imageBeanList, 0,typeCode);
                }
            });
        } else {
            view = null;
        }
        return view;
    }

    /**
     * Inflates the video cell, loads the cover, shows the play icon and adds the cell to the
     * container before returning it. A tap goes to onVideoClick when canPlayVideo accepts the news
     * video URL and falls back to onNewsClick otherwise; nothing happens if no listener is set.
     */
    private View createVideoItem(Context ctx, final NewsListBean news, List<NewsHeadBean> imageBeanList,
                                 ViewGroup container, final int position,boolean isVideo,final String typeCode,
                                 boolean needBlur) {
        NewsHeadBean newsContentImagesBean = imageBeanList.get(0);
        View view = null;
        if (newsContentImagesBean != null) {
            view = LayoutInflater.from (ctx).inflate (R.layout.partial_item_video, container, false);
            final ImageView imageView = (ImageView)view.findViewById(R.id.image_1_1);
            loadVideoCover(imageView, newsContentImagesBean.getUrl(),isVideo,needBlur);
            ImageView playIcon =(ImageView)view.findViewById(R.id.image_video_play);
            if(view != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            if(canPlayVideo(news.getVideoUrl(),imageView)){
                                clickListener.onVideoClick(news,v,position,news.getTitle(),news.getVideoUrl(),typeCode);
                            }else {
                                clickListener.onNewsClick(news,typeCode);
                            }
                        }
                    }
                });
                container.addView(view);
            }
            playIcon.setVisibility(View.VISIBLE);

        }
        return view;
    }

    /**
     * Shows the thumbnail of the first content image through loadImage, which resizes the cell to
     * the image's aspect ratio. A tap anywhere on the cell reports index 0, and a null first bean
     * returns null.
     */
    private View createSingleImageItem(Context ctx, final NewsListBean news, final List<NewsContentImagesBean> imageBeanList,
                                     ViewGroup container,boolean isVideo,final  String typeCode,boolean needBlur) {
        View view = null;
        NewsContentImagesBean newsContentImagesBean = imageBeanList.get(0);
        if (newsContentImagesBean != null) {
            view = LayoutInflater.from (ctx).inflate (R.layout.partial_item_image_1,container, false);
            ImageView imageView = (ImageView)view.findViewById(R.id.image_1_1);
            loadImage(imageView, newsContentImagesBean.getThumbnail(),needBlur);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onContentImageClick(news, imageBeanList, 0,typeCode);
                }
            });
        }
        return view;
    }
    /**
     * Each layout builder inflates a partial layout without attaching it and appends its image
     * views, in id order, to imageViews. The caller adds the returned view to the container.
     */
    private View createOneImageLayout(ViewGroup container, List<ImageView> imageViews) {
        View view;
        view = LayoutInflater.from (container.getContext()).inflate (R.layout.partial_item_mutil_pic_1, container, false);
        ImageView image1 =(ImageView)view.findViewById(R.id.image_1_1);
        if (imageViews != null) {
            imageViews.add(image1);
        }
        return  view;
    }
    private View createTwoImageLayout(ViewGroup container, List<ImageView> imageViews) {
        View view;
        view = LayoutInflater.from (container.getContext()).inflate (R.layout.partial_item_multi_pic_2, container, false);
        ImageView image1 =(ImageView)view.findViewById(R.id.image_2_1);
        ImageView image2 =(ImageView)view.findViewById(R.id.image_2_2);
        if (imageViews != null) {
            imageViews.add(image1);
            imageViews.add(image2);
        }
        return  view;
    }

    private View createThreeImageLayout(ViewGroup container, List<ImageView> imageViews) {
        View view;
        view = LayoutInflater.from (container.getContext()).inflate (R.layout.partial_item_multi_pic_3, container, false);
        ImageView image1 =(ImageView)view.findViewById(R.id.image_3_1);
        ImageView image2 =(ImageView)view.findViewById(R.id.image_3_2);
        ImageView image3 =(ImageView)view.findViewById(R.id.image_3_3);
        if (imageViews != null) {
            imageViews.add(image1);
            imageViews.add(image2);
            imageViews.add(image3);
        }
        return  view;
    }
    /**
     * Same three ids as createThreeImageLayout, but read from the horizontal row layout used for
     * the multi-row grids.
     */
    private View createThreeImageHorizontalLayout(ViewGroup container, List<ImageView> imageViews) {
        View view;
        view = LayoutInflater.from (container.getContext()).inflate (R.layout.partial_item_multi_pic_3_horizential, container, false);
        ImageView image1 =(ImageView)view.findViewById(R.id.image_3_1);
        ImageView image2 =(ImageView)view.findViewById(R.id.image_3_2);
        ImageView image3 =(ImageView)view.findViewById(R.id.image_3_3);
        if (imageViews != null) {
            imageViews.add(image1);
            imageViews.add(image2);
            imageViews.add(image3);
        }
        return  view;
    }
    /**
     * Pairs image i with view i, so imageViewList must hold at least as many views as there are
     * images; both the blurred and the plain display use the thumbnail URL. Each tap reports its
     * own index, captured in a final copy of the loop counter.
     */
    private void bindContentImages(final NewsListBean news,List<ImageView> imageViewList,final  List<NewsContentImagesBean> contentImages,final String typeCode,boolean needBlur){
        if(imageViewList !=null && contentImages != null ){
            for(int i=0;i<contentImages.size();i++){
                final int position=i;
                if(needBlur){
                    ImageDisplay.displayBlurred(imageViewList.get(i),contentImages.get(i).getThumbnail(), 6);
                }else {
                    ImageDisplay.display(imageViewList.get(i), contentImages.get(i).getThumbnail());
                }
                imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            clickListener.onContentImageClick(news,contentImages,position,typeCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same index pairing as bindContentImages, but it loads the head image URL rather than a
     * thumbnail.
     */
    private void bindHeadImages(final NewsListBean news,List<ImageView> imageViewList,final  List<NewsHeadBean> headImages,final String typeCode,boolean needBlur) {
        if (imageViewList != null && headImages != null) {
            for (int i = 0; i < headImages.size(); i++) {
                final int position = i;
                if(needBlur) {
                    ImageDisplay.displayBlurred(imageViewList.get(i), headImages.get(i).getUrl(), 6);
                }else{
                    ImageDisplay.display(imageViewList.get(i), headImages.get(i).getUrl());

                }
                imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onHeadImageClick(news, headImages, position,typeCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sizes the view from the drawable's intrinsic aspect ratio once it loads. Wider than 16:9,
     * e.g. 2000x1000 (ratio 2.0), keeps the layout and center-crops. From 9:16 (0.5625) up to
     * exactly 16:9, e.g. 1920x1080, fixes the height to the max-height dimension with wrapped
     * width, drawing from the start edge within the max width. Taller than 9:16, e.g. 500x1000
     * (0.5), wraps the width and uses the matrix scale type.
     */
    private void loadImage(final ImageView imageView, String url,boolean needBlur) {
        SimpleTarget<Drawable> imageTarget =new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady( Drawable resource, Transition<? super Drawable> transition) {
                int deflautHeight = resource.getIntrinsicHeight();
                int deflautWidth = resource.getIntrinsicWidth();
                // Double division: a zero height gives infinity, taken as wide, while a 0x0
                // drawable gives NaN, which fails both comparisons and takes the last branch.
                double deflautRatio =(double) deflautWidth/deflautHeight;
                ViewGroup.LayoutParams lp =  imageView.getLayoutParams();
                DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                if(deflautRatio>16.0 / 9){
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }else if(deflautRatio>=0.5625 && deflautRatio <=16.0 / 9){
                    lp.height = (int) imageView.getContext().getResources().getDimension(R.dimen.img_size_max_height);
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(lp.height);
                    imageView.setMaxWidth((int) imageView.getContext().getResources().getDimension(R.dimen.img_size_max_width));
                }else{
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                imageView.setLayoutParams(lp);
                imageView.setImageDrawable(resource);
            }
        };

        if(needBlur){
            ImageDisplay.displayBlurredInto(imageView,url, imageTarget, 6);
        }else {
            ImageDisplay.displayInto(imageView, url,imageTarget);
        }
    }

    /**
     * Always center-crops the cover whatever its ratio. The isVideo flag changes nothing here.
     */
    private void loadVideoCover(final ImageView imageView, String url,boolean isVideo,boolean needBlur) {
        SimpleTarget<Drawable> imageTarget =new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(resource);
            }
        };
        if(needBlur){
            ImageDisplay.displayBlurredInto(imageView,url, imageTarget, 6);
        }else {
            ImageDisplay.displayInto(imageView, url,imageTarget);
        }
    }

    /**
     * On the first sight of a URL, fetches it as a bitmap through GlideApp, sizes the view by
     * ratio, then also hands the URL to ImageDisplay and remembers it. A ratio of 16:9 or wider
     * sets the width to two thirds of the screen (720 px on a 1080 px wide screen). From 9:16 up
     * to under 16:9 the height is fixed, and narrower images get a fixed width and height. Exactly
     * 16:9 counts as wide here, unlike loadImage.
     */
    private void  loadImageWithCache(final Context context, final ImageView imageView, final String url){
        if(!loadedUrls.contains(url)) {
            GlideApp.with(context).asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int deflautHeight = resource.getHeight();
                            int deflautWidth = resource.getWidth();
                            double deflautRatio =(double)deflautWidth/deflautHeight;
                            ViewGroup.LayoutParams lp =  imageView.getLayoutParams();
                            DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
                            if(deflautRatio>=16.0 / 9){
                                lp.width = dm.widthPixels*2/3;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }else if(deflautRatio>=0.5625 && deflautRatio <16.0 / 9){
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.height = (int) imageView.getContext().getResources().getDimension(R.dimen.img_size_max_height);
                            }else{
                                lp.width = (int) imageView.getContext().getResources().getDimension(R.dimen.img_size_rec_width_3);
                                lp.height = (int) imageView.getContext().getResources().getDimension(R.dimen.img_size_max_height);
                            }
                            imageView.setLayoutParams(lp);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(resource);
                            ImageDisplay.display(imageView,url);
                            // Recorded only after the bitmap arrives, so a second bind before that
                            // also fetches and sizes. Later binds of a remembered URL keep the
                            // layout params the recycled view already has.
                            loadedUrls.add(url);
                        }

                    });
        }else{
            ImageDisplay.display(imageView,url);
        }
    }

    /**
     * Walks the bound rows with an iterator so counted ones can be removed during the loop. Each
     * view at least 30% on screen adds its NewsListBean content id once and leaves the set, so it
     * is not checked again until it is bound again.
     */
    @Override
    public void onStateChanged() {
        Iterator<View> i=visibleViews.iterator();
        while (i.hasNext()){
            View view=i.next();
            if(isViewSufficientlyVisible(view)){
                NewsListBean newsListBean=(NewsListBean)view.getTag();
                if(!exposedContentIds.contains(newsListBean.getContentId()))
                    exposedContentIds.add(newsListBean.getContentId());
                i.remove();
            }
        }
    }
    /**
     * Requires the view to be VISIBLE, attached, and to have a global visible rect covering at
     * least 30% of its full area. A 1000x300 view needs 90000 visible pixels, for example a
     * 1000x90 strip.
     */
    private boolean isViewSufficientlyVisible(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return false;
        }
        Rect rect=new Rect();
        if(!view.getGlobalVisibleRect(rect))
            return false;
        int visibleArea=rect.width() *rect.height();
        return visibleArea >= view.getWidth() * view.getHeight() * (double) 0.3f;
    }

    /**
     * Callbacks for every tap in the feed. The news and image callbacks get the code from
     * newsTypeToCode, onHotUrlClick forwards whatever code HotUrlAdapter supplies, and the image
     * callbacks also receive the full list plus the tapped index.
     */
    public interface  InfoFlowClickListener{
        void onNewsClick(NewsListBean news , String typeCode);
        void onHotUrlClick(HotUrlItem urlItem,String typeCode);
        void onContentImageClick(NewsListBean news, List<NewsContentImagesBean> imageBeans, int position,String typeCode);
        void onHeadImageClick(NewsListBean news, List<NewsHeadBean> imageBeans, int position,String typeCode);
        void onVideoClick(NewsListBean news, View view, int position, String title, String url,String typeCode);
        void onHeaderClick();
    }
    /**
     * Views are looked up once per inflate. Each bind shows exactly one of titleContainer and
     * placeholderView and hides the other.
     */
    public class InfoFlowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView likeCountView;
        TextView commentCountView;
        LinearLayout imageContainer;
        LinearLayout titleContainer;
        View placeholderView;

        public InfoFlowViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            summaryView = (TextView) itemView.findViewById(R.id.tv_content);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like_num);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_multi_imag_container);
            titleContainer = (LinearLayout) itemView.findViewById(R.id.info_flow_title_container);
            placeholderView = itemView.findViewById(R.id.empty_place_holder);
        }


    }
    public class InfoFlowHotUrlViewHolder extends RecyclerView.ViewHolder{
        public RecyclerView hotUrlList;
        public InfoFlowHotUrlViewHolder(View itemView){
            super(itemView);
            hotUrlList= (RecyclerView)itemView.findViewById(R.id.rv_hot_url_container);
        }
    }
    public class InfoFlowHeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView backButton;
        public InfoFlowHeaderViewHolder(View itemView){
            super(itemView);
            backButton =(ImageView)itemView.findViewById(R.id.iv_back);
        }
    }

    /**
     * Switching headerCount between 1 and 0 moves every news index by one, so the whole list is
     * redrawn.
     */
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
        headerCount = this.headerVisible?1:0;
        notifyDataSetChanged();
    }
}
