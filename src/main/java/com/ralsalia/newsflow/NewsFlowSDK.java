/*
 * Builds and drives an in-app news feed that a host Activity embeds through getView: a singleton,
 * created by initWithChannel, inflates the layout and fills a RecyclerView from cached news or
 * from a network load. Loads run on worker threads, and their results come back through uiHandler,
 * which refreshes, replaces or appends the adapter's list. Taps on the list open a browser page,
 * an image pager, a video activity, or an inline ExoPlayer overlay that follows its list item
 * while the list scrolls. Every method shares the Activity context, the adapter and the player,
 * and most of them cast the context to Activity. onDestroy clears the context and the singleton,
 * so any later getInstance call throws.
 */
package com.ralsalia.newsflow;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ybq.endless.Endless;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.ralsalia.newsflow.delail.BrowserActivity;
import com.ralsalia.newsflow.delail.event.BrowserPageEvent;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsHeadBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.util.DisplayUtil;
import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.independent.Event.table.NotificationEvent;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlData;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlItem;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.independent.hotUrl.view.DisableRecyclerView;
import com.ralsalia.newsflow.independent.hotUrl.view.DotViewPager;
import com.ralsalia.newsflow.independent.hotUrl.view.RecycleViewDivider;
import com.ralsalia.newsflow.independent.util.GenericCallback;
import com.ralsalia.newsflow.independent.util.GlideApp;
import com.ralsalia.newsflow.independent.util.ImageDisplay;
import com.ralsalia.newsflow.video.VideoPlayActivity;
import com.ralsalia.statistics.StatisticsApi;

import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Registers itself as the global-layout and scroll-change listener on rootLayout's tree observer
 * and as the display listener of the list. The first two forward to adapter.onStateChanged, and
 * the third reports item exposures. The host drives the lifecycle methods, back and key handling,
 * and configuration changes through the implemented callback interfaces.
 */
public class NewsFlowSDK implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener, IActivityCallBack, INewsFlowSDK, DisableRecyclerView.OnViewDisPlayListener {

    /**
     * Intent extra read from the host Activity by getFromType and written by putFromType; the
     * value -1 stands for a missing extra.
     */
    private static final String ACTIVITY_FROM_KEY = "hot_url_activity_from";
    public static final String SHORT_ICON_KEY = "hot_url_short_icon";

    /**
     * Values of the intent extra: updateFromSource maps each one to fromSource, FROM_TYPE_3 also
     * triggers the notification report, and FROM_TYPE_5 turns on intercept mode.
     */
    public static final int FROM_TYPE_1 = 1;

    public static final int FROM_TYPE_2 = 2;

    public static final int FROM_TYPE_3 = 3;

    public static final int FROM_TYPE_4 = 4;

    public static final int FROM_TYPE_5 = 5;

    public static final int FROM_TYPE_6 = 6;

    public static final int FROM_TYPE_7 = 7;

    /**
     * Set by initWithChannel only while it is null and cleared by onDestroy, so a later init after
     * destroy builds a fresh SDK.
     */
    private static NewsFlowSDK instance;
    /**
     * 48 h × 60 min × 60 s × 1000 ms = 172,800,000 ms; clearExpiredCache compares the age of the
     * saved cache_time against it.
     */
    private static final long CACHE_EXPIRE_MS = 48 * 60 * 60 * 1000L;
    /**
     * The three load kinds are the distinct bits 1, 2 and 4. Each one is used as Message.what for
     * uiHandler and is reported as the trigger "t" in reportLoading.
     */
    private static final int LOAD_INITIAL = 1;
    private static final int LOAD_REFRESH = LOAD_INITIAL << 1;
    private static final int LOAD_MORE = LOAD_REFRESH << 1;
    /**
     * Inflated without a parent and returned by getView; findView searches only this tree, and
     * onDestroy sets it to null.
     */
    private View rootView;
    private FrameLayout rootLayout;
    private DisableRecyclerView recyclerView;//信息流列表
    private SwipeRefreshLayout refreshLayout; //刷新控件
    private ViewGroup detailContainer; //推荐新闻详情底层容器
    private FrameLayout videoContainer; //视频播放子布局容器
    private SimpleExoPlayerView playerView; //视频播放视图
    private ImageView videoCover; //视频播放封面
    private ImageView backButton; //返回按钮
    private RelativeLayout videoController;
    private TextView videoTitle; //视频标题
    private TextView positionText; //视频当前播放位置
    private TextView durationText; //视频时长
    private SimpleExoPlayer player; //视频播放器
    /**
     * The list item view that the video overlay is measured against. playVideo makes a previous
     * anchor clickable and visible again when another item is tapped.
     */
    private View anchorView; //视频锚点布局（用于视频section）
    private int anchorHeight;
    private int anchorWidth;
    private SeekBar seekBar; //视频进度条
    private ImageView playButton; //视频播放按钮
    private ImageView volumeButton; //静音按钮
    private ImageView miniVolumeButton; //小静音按钮
    private ComponentListener componentListener; //视频播放器状态改变事件的监听器
    /**
     * Holds -1 until a video item is tapped. While it is -1, any scroll whose last visible
     * position is 3 or more passes the out-of-sight test in onScrolled, and stopVideo then only
     * hides the overlay and clears keep-screen-on.
     */
    private int clickedPosition = -1; //用户点击新闻列表的位置
    /**
     * Shared by both volume buttons and set by enterFullscreen and exitFullscreen, so a tap on
     * either button flips the state that the other button last set.
     */
    private boolean muted = false; //静音标记位
    /**
     * releasePlayer saves the old player's state here and initPlayer applies it to the next
     * player; its default is false.
     */
    private boolean playWhenReady; //视频准备状态以及播放状态
    /**
     * onVideoClick resets it to false on each tap. While it is true, initPlayer creates no player,
     * playVideo hides playerView, and the volume buttons do nothing.
     */
    private boolean videoDisabled = false; //视频是否禁止播放
    /**
     * Set only by dismissDetail; once it is true, isInterceptMode stays false for the rest of this
     * instance.
     */
    private boolean detailDismissed = false;
    private InfoFlowAdapter adapter; //RecyclerView适配器
    private Endless endlessLoader;
    /**
     * Y position of the last ACTION_DOWN on the list, paired with touchUpY by the list's touch
     * listener to get the vertical swipe distance.
     */
    private int touchDownY = 0; //手指按下的坐标(列表滑动,记录y坐标)
    private int touchUpY = 0; //手指抬起的坐标(列表滑动,记录y坐标)
    private ProgressBar loadingIndicator; //加载进度条
    private LinearLayoutManager layoutManager;
    /**
     * Set by onConfigurationChanged so that the next onScrolled call skips one overlay move and
     * clears the flag.
     */
    private boolean orientationChanged = false;
    /**
     * Baseline translation of the video overlay, taken when scrolling goes idle or when a video
     * opens; updateVideoPosition adds scrollOffset to it.
     */
    private float initialTranslationY;
    /**
     * The negated distance the list has scrolled since it last went idle; a scroll of 120 px down
     * gives -120.
     */
    private float scrollOffset;
    private DotViewPager imageViewPager;
    /**
     * Time of the last accepted tap on a pager image; taps within 500 ms of it are ignored.
     */
    private long lastImageClickTime;
    private String fromSource;
    /**
     * Written on the loadNews worker thread with every response, including failed ones; uiHandler
     * reads the bean carried by the message instead.
     */
    private NewsBean newsBean;
    /**
     * The hot-url request started in the constructor; onDestroy cancels it.
     */
    private Call pendingCall;
    private String pendingUrl;
    private Context context;
    /**
     * Set by reportSessionStart; reportSessionEnd reports the time elapsed since then.
     */
    private long startTimeMillis;

    /**
     * The Handler is built without a Looper, so it runs on the thread that constructed the SDK.
     * loadNews writes newsBean on a worker thread and sends a message only after it got code 200.
     * These branches read the bean carried by that message.
     */
    private Handler uiHandler = new Handler() {
        // The cast below holds because loadNews is the only sender of messages and sets msg.obj to
        // the bean. getData() is dereferenced without a check, so every response with code 200
        // must carry a data object.
        @Override
        public void handleMessage(Message msg) {
            // A load that ends after onDestroy is dropped; stopVideo would touch the nulled context.
            if (context == null) {
                return;
            }
            NewsBean newsBean = (NewsBean) msg.obj;
            switch (msg.what) {
                // The first load replaces the list and has no spinner or loader to end.
                case LOAD_INITIAL:
                    if (adapter != null && newsBean.getData().getNewsList() != null) {
                        adapter.setNewsList(newsBean.getData().getNewsList());
                    }
                    break;
                case LOAD_REFRESH:
                    // A refresh replaces the items the overlay may be anchored to, so the video is
                    // stopped before the new list goes in.
                    stopVideo();
                    if (adapter != null && newsBean.getData().getNewsList() != null) {
                        adapter.setNewsList(newsBean.getData().getNewsList());
                    }
                    // Ends the spinner started by a pull-down or by refresh().
                    refreshLayout.setRefreshing(false);
                    break;
                case LOAD_MORE:
                    if (adapter != null && newsBean.getData().getNewsList() != null) {
                        // Adds the next page after the current items instead of replacing them.
                        adapter.appendNewsList(newsBean.getData().getNewsList());
                    }
                    if (endlessLoader != null) {
                        // Tells Endless that this page is done so it can fire the next onLoadMore.
                        endlessLoader.loadMoreComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs an Activity because getFromType, openBrowser, stopVideo and others cast the context to
     * Activity. The token goes into the static InformationNet.authToken on every call, but only
     * the first call after start or after onDestroy builds the instance.
     */
    public static void initWithChannel(Context context, String authToken) {
        if (context instanceof Activity) {
            InformationNet.authToken = authToken;
            if (instance == null) {
                instance = new NewsFlowSDK(context);
            }
        } else {
            throw new IllegalStateException("context must is Activity");
        }
    }

    /**
     * Throws until initWithChannel has run, and throws again after onDestroy has cleared the
     * instance.
     */
    public static NewsFlowSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must init LScreenManager first");
        }
        return instance;
    }

    /**
     * 初始化NewsFlow SDK
     *
     * @param context 上下文
     */
    public NewsFlowSDK(final Context context) {
        // The context is stored first because every later step, and most methods, read it.
        this.context = context;
        // Statistics get the application context, so they don't hold on to the Activity.
        StatisticsApi.init(context.getApplicationContext(), true, true);
        HotUrlData.setContext(context);
        // Inflated with no parent; the host attaches it through getView, and the view lookups
        // below all search this tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_hot_url, null);
        rootLayout = (FrameLayout) findView(R.id.root);

        recyclerView = (DisableRecyclerView) findView(R.id.recyclerview);
        // Lets the list tell this class when an item view becomes visible, which onViewDisplay
        // turns into an exposure event.
        recyclerView.setViewDisplayListener(this);
        RecycleViewDivider itemDecoration = new RecycleViewDivider(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDivider(context.getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        detailContainer = (ViewGroup) findView(R.id.detail_view);
        imageViewPager = (DotViewPager) findView(R.id.dot_view_pager);
        videoContainer = (FrameLayout) findView(R.id.fl_video_container);
        videoController = (RelativeLayout) findView(R.id.rl_video_controller);
        playerView = (SimpleExoPlayerView) findView(R.id.exo_player_view);
        videoCover = (ImageView) findView(R.id.video_view_cover);
        backButton = (ImageView) findView(R.id.iv_back);
        videoTitle = (TextView) findView(R.id.tv_video_title);
        playButton = (ImageView) findView(R.id.exo_play);
        positionText = (TextView) findView(R.id.exo_position);
        durationText = (TextView) findView(R.id.exo_duration);
        seekBar = (SeekBar) findView(R.id.exo_progress);
        volumeButton = (ImageView) findView(R.id.btn_volume);
        loadingIndicator = (ProgressBar) findView(R.id.progress_loading);
        miniVolumeButton = (ImageView) findView(R.id.btn_volume_mini);

        // Reads the host Activity's intent, so the Activity must already carry the launch extra
        // when the SDK is built.
        updateFromSource();

        if (adapter == null) {
            adapter = new InfoFlowAdapter();
        }

        // Tries the current cache first and falls back to the old cache. Only if both are empty or
        // null does it go to the network with LOAD_INITIAL.
        List<NewsListBean> newsBeen = new InformationNet().getCachedNews(context);

        if (newsBeen == null || newsBeen.size() == 0) {
            newsBeen = new InformationNet().getOldCachedNews(context);
        }

        // A cache hit is reported right away with load time "0" and way "1"; network loads report
        // way "2".
        if (newsBeen != null && newsBeen.size() > 0) {
            adapter.setNewsList(newsBeen);
            reportLoading("1", "0", "1", String.valueOf(LOAD_INITIAL), "");
            // Outside intercept mode the shown cache is cleared through clearCachedNews; in
            // intercept mode it is kept.
            if (!isInterceptMode()) {
                new InformationNet().clearCachedNews(context);
            }
        } else {
            loadNews(LOAD_INITIAL);
        }

        // Installs the click handlers, the layout manager and the adapter on the list before
        // Endless wraps it.
        setupRecyclerListeners(null);

        // Endless
        View loadingView = View.inflate(context, R.layout.layout_loading_view, null);
        // The footer shown by Endless while a page loads takes the full list width.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        endlessLoader = Endless.applyTo(recyclerView, loadingView);
        endlessLoader.setAdapter(adapter);
        endlessLoader.setLoadMoreListener(new Endless.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // No page is requested while the list is empty; the first items come from the
                // cache or from the LOAD_INITIAL load.
                if (adapter != null && adapter.getNewsCount() > 0) {
                    loadNews(LOAD_MORE);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down starts a LOAD_REFRESH; handleMessage or the failure runnable in
                // loadNews clears the spinner.
                loadNews(LOAD_REFRESH);
            }
        });

        // Creates the player early, unless video is disabled, so that playVideo normally reuses
        // the listener setup.
        initPlayer();
        setupPlayerControls();

        // Both tree-observer callbacks forward to adapter.onStateChanged on every layout pass and
        // scroll change.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootLayout.getViewTreeObserver().addOnScrollChangedListener(this);

        pendingCall = HotUrlData.fetchHotUrls(new GenericCallback<List<HotUrlItem>>() {
            @Override
            public void onResult(List<HotUrlItem> data) {
                // A failed fetch falls back to the last saved hot urls.
                List<HotUrlItem> items = data != null ? data : HotUrlData.loadCachedHotUrls();
                // The list is redrawn only when there are items and an adapter; with no data and
                // no saved items nothing changes.
                if (items != null && adapter != null) {
                    adapter.setHotUrlItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Only launches with FROM_TYPE_3 produce the notification report.
        reportNotificationClick();
        // Stores the current time under cache_time on every construction. clearExpiredCache in
        // onDestroy reads it back: an SDK opened at hour 0 and destroyed at hour 49 clears the
        // image caches, while one destroyed at hour 47 leaves them.
        saveCacheTime();

        // In intercept mode the feed starts half off screen and waits for a tap or a touch on the
        // list.
        if (isInterceptMode()) {
            enableSlideMode();
        }
    }

    /**
     * Maps the launch type to a source code string. Types 1, 2, 4 and 5 share one value, types 6
     * and 7 share another, type 3 has its own, and a missing or unknown extra (-1) gives the empty
     * string.
     */
    private void updateFromSource() {
        int type = getFromType();
        switch (type) {
            case FROM_TYPE_1:
                fromSource = "e001";
                break;
            case FROM_TYPE_2:
                fromSource = "e001";
                break;
            case FROM_TYPE_3:
                fromSource = "2";
                break;
            case FROM_TYPE_4:
                fromSource = "e001";
                break;
            case FROM_TYPE_5:
                fromSource = "e001";
                break;
            case FROM_TYPE_6:
                fromSource = "e003";
                break;
            case FROM_TYPE_7:
                fromSource = "e003";
                break;
            default:
                fromSource = "";
                break;
        }
    }

    /**
     * Each call starts its own thread, so overlapping refresh and load-more calls each post their
     * own result. A start event is sent with time "0", the request asks for 10 items, and the
     * result goes to uiHandler as a message whose what is the flag.
     */
    private void loadNews(final int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                reportLoading("1", "0", "2", String.valueOf(flag), "");
                // Blocks this worker thread until the request returns a bean or null.
                final NewsBean bean = new InformationNet().requestNews(context, InformationURL.UrlEnum.news, 10);
                newsBean = bean;
                // The elapsed time is used only in the failure report below.
                long timeConsume = System.currentTimeMillis() - startTime;

                // Only code 200 counts as success. A bean with code 500 is reported with error
                // "500", and a null bean is reported with an empty error.
                if (bean != null && bean.getCode() == 200) {
                    Message msg = new Message();
                    msg.what = flag;
                    msg.obj = bean;
                    uiHandler.sendMessage(msg);
                } else {
                    String errorCode = bean != null ? String.valueOf(bean.getCode()) : "";
                    reportLoading("3", String.valueOf(timeConsume), "2", String.valueOf(flag), errorCode);
                    // Posted to uiHandler so that the view calls run on the handler's thread. A
                    // failed LOAD_INITIAL has nothing to reset, so it falls through both branches.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (flag == LOAD_REFRESH) {
                                refreshLayout.setRefreshing(false);
                            } else if (flag == LOAD_MORE && endlessLoader != null) {
                                endlessLoader.loadMoreComplete();
                            }
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * 信息流加载数据统计
     *
     * @param loadingType  "a"字段
     * @param loadingTime  "lt" 字段 单位 ms
     * @param loadingWay   "lw" 字段
     * @param trigger      "t"字段
     * @param errorMessage "t1"字段 错误信息
     */
    private void reportLoading(String loadingType, String loadingTime, String loadingWay, String trigger, String errorMessage) {
        // All five keys are always sent, empty strings included. A cache hit, for example, sends
        // a=1, lt=0, lw=1, t=1, t1="".
        HashMap<String, String> loadingParams = new HashMap<>();
        loadingParams.put("a", loadingType);
        loadingParams.put("lt", loadingTime);
        loadingParams.put("lw", loadingWay);
        loadingParams.put("t", trigger);
        loadingParams.put("t1", errorMessage);
        StatisticsApi.getInstance().onEvent("SDK_loading", loadingParams);
    }

    /**
     * Shifts the feed right by 80% of the screen width: on a 1080 px screen that is 864 px. A tap
     * on the root preloads news. Any touch on the list dismisses the slide and is consumed by
     * returning true, so the list can't scroll until then. preloadTask runs once after 1000 ms
     * unless dismissDetail cancels it first.
     */
    private void enableSlideMode() {
        refreshLayout.setTranslationX((float) (DisplayUtil.getScreenWidth(context) * 0.8));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preloadNews();
            }
        });
        // Replaces the touch listener that setupRecyclerListeners installed.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDetail();
                return true;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        uiHandler.postDelayed(preloadTask, 1000);
    }

    /**
     * Cancels the pending preload and slides the feed from 80% of the screen width back to 0 over
     * 200 ms. It then removes the slide-mode listeners and sets detailDismissed, which ends
     * intercept mode for this instance, and logs the entry event.
     */
    private void dismissDetail() {
        uiHandler.removeCallbacks(preloadTask);
        ObjectAnimator animator = ObjectAnimator.ofFloat(refreshLayout, "translationX", DisplayUtil.getScreenWidth(context) * 0.8f, 0);
        animator.setDuration(200);
        animator.start();
        rootLayout.setOnClickListener(null);
        recyclerView.setOnTouchListener(null);
        recyclerView.setNestedScrollingEnabled(true);
        detailDismissed = true;
        BrowserPageEvent.logEntry("e001", "35");
    }

    /**
     * True only while the launch extra is FROM_TYPE_5 and dismissDetail has not yet run.
     */
    private boolean isInterceptMode() {
        return !detailDismissed && (getFromType() == NewsFlowSDK.FROM_TYPE_5);
    }

    /**
     * Does nothing when video is disabled or a player already exists, so repeated calls create at
     * most one player. A new player gets the listener and the view binding, and it resumes the
     * play state that releasePlayer saved.
     */
    private void initPlayer() {
        if (!videoDisabled && player == null) {
            // 1. Create a default TrackSelector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(uiHandler, new RandomTrackSelection.Factory());

            // 2. Create a default LoadControl
            DefaultLoadControl loadControl = new DefaultLoadControl();

            // 3. Create the player
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);

            // Bind event listener
            componentListener = new ComponentListener();
            // The listener is kept in a field so that releasePlayer can remove the same instance.
            player.addListener(componentListener);
            playerView.setPlayer(player);

            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Wires the overlay controls to the current player. The play and volume handlers read player
     * when tapped, so they depend on playVideo having created one.
     */
    private void setupPlayerControls() {
        //设置播放按钮
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play state decides both the action and the icon: playing shows the pause
                // icon, and paused shows the play icon.
                if (player.getPlayWhenReady()) {
                    // 暂停
                    player.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable.ic_play_big);
                } else {
                    // 播放
                    player.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable.ic_pause_big);
                }
            }
        });

        //设置声音
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while video is disabled; the big and the mini button flip the same muted
                // flag, but each one updates only its own icon.
                if (!videoDisabled) {
                    if (muted) {
                        // unmute
                        player.setVolume(1.0f);
                        muted = false;
                        volumeButton.setImageResource(R.drawable.ic_sound_big);
                    } else {
                        // mute
                        player.setVolume(0.0f);
                        muted = true;
                        volumeButton.setImageResource(R.drawable.ic_mute_big);
                    }
                }
            }
        });

        //设置小按钮声音
        miniVolumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoDisabled) {
                    if (muted) {
                        player.setVolume(1.0f);
                        muted = false;
                        miniVolumeButton.setImageResource(R.drawable.ic_sound_mini);
                    } else {
                        player.setVolume(0.0f);
                        muted = true;
                        miniVolumeButton.setImageResource(R.drawable.ic_mute_mini);
                    }
                }
            }
        });

        //设置Seek进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isByUser) {
                if (isByUser) {
                    // Only drags by the user seek. Progress 25 out of a maximum of 100 on a
                    // 200,000 ms video gives a factor of 0.25 and seeks to 50,000 ms.
                    double factor = (double) i / seekBar.getMax();
                    if (player != null) {
                        player.seekTo((long) (factor * player.getDuration()));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //设置返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the overlay closes the video and releases the player instead of just
                // pausing it.
                stopVideo();
            }
        });

        //拦截视频容器上的事件，避免响应上边的滑动
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reacts only to player state changes and errors; the other callbacks are left empty.
     */
    private class ComponentListener implements ExoPlayer.EventListener {

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object o) {
        }

        @Override
        public void onLoadingChanged(boolean loading) {
        }

        /**
         * READY hides the loading indicator and the cover, shows the pause icon and starts the
         * once-a-second progress loop; every other state shows the play icon. canRotate returns
         * true, so the controller bar is made visible on each state change.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == ExoPlayer.STATE_READY) {
                loadingIndicator.setVisibility(View.GONE);
                videoCover.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.ic_pause_big);
                // Start updating progress
                uiHandler.post(progressUpdater);
            } else {
                playButton.setImageResource(R.drawable.ic_play_big);
            }

            if (canRotate()) {
                videoController.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Stops the progress loop so that it no longer reads a failed player.
            uiHandler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Writes the play position as a percentage to the seek bar, for example 30,000 ms of 120,000
     * ms gives 25, and shows both times as hh:mm:ss. It reposts itself every 1000 ms while the
     * duration is non-zero; with no player both values stay 0 and the loop ends.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long position = 0;
            long duration = 0;

            if (player != null) {
                position = player.getCurrentPosition();
                duration = player.getDuration();
            }

            if (duration != 0) {
                long progress = position * 100 / duration;
                seekBar.setProgress((int) progress);
                seekBar.setMax(100);

                positionText.setText(formatTime(position));
                durationText.setText(formatTime(duration));

                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Posted 1000 ms after enableSlideMode and cancelled by dismissDetail and onDestroy.
     */
    private Runnable preloadTask = new Runnable() {
        @Override
        public void run() {
            preloadNews();
        }
    };

    /**
     * Saves the play state before releasing, so that initPlayer can restore it. stopVideo sets it
     * to false first, so after stopVideo the next player starts paused until playVideo starts it.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.removeListener(componentListener);
            player.setAudioDebugListener((AudioRendererEventListener) null);
            player.setVideoDebugListener((VideoRendererEventListener) null);
            player.release();
            player = null;
            uiHandler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Every click handler follows the same rule: in intercept mode a tap only slides the feed
     * back, and otherwise it stops any video, opens the matching view and reports a click ("2").
     */
    private void setupRecyclerListeners(final List<HotUrlItem> list) {
        // Set up click listener
        adapter.setClickListener(new InfoFlowAdapter.InfoFlowClickListener() {
            @Override
            public void onContentImageClick(NewsListBean news, List<NewsContentImagesBean> contentList, int position, String imageUrl) {
                if (isInterceptMode()) {
                    dismissDetail();
                } else {
                    stopVideo();
                    showImageDetail(contentList, position);
                    reportNewsDisplay(news, "2");
                }
            }

            @Override
            public void onHeadImageClick(NewsListBean news, List<NewsHeadBean> headList, int position, String imageUrl) {
                if (isInterceptMode()) {
                    dismissDetail();
                } else {
                    stopVideo();
                    showHeadDetail(headList, position);
                    reportNewsDisplay(news, "2");
                }
            }

            @Override
            public void onNewsClick(NewsListBean newsBean, String url) {
                if (isInterceptMode()) {
                    dismissDetail();
                } else {
                    stopVideo();
                    openNewsDetail(newsBean);
                    reportNewsDisplay(newsBean, "2");
                }
            }

            @Override
            public void onHotUrlClick(HotUrlItem item, String url) {
                if (isInterceptMode()) {
                    dismissDetail();
                } else {
                    stopVideo();
                    if (item != null) {
                        // Only hot-url items whose itemType is 3 open a page; other types do
                        // nothing here.
                        if (item.itemType == 3) {
                            openHotUrl(item);
                        }
                    }
                }
            }

            @Override
            public void onVideoClick(NewsListBean news, View view, int position, String title, String url, String videoType) {
                if (url != null && url.contains("www.youtube.com")) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("video_url", url);
                    }
                    context.startActivity(intent);
                } else {
                    if (isInterceptMode()) {
                        dismissDetail();
                    } else {
                        // Remembering the position lets onScrolled stop the video when it scrolls
                        // out of sight and resume it when it is back.
                        clickedPosition = position;
                        // 重置视频禁用标记，重新检测
                        videoDisabled = false;

                        // 检测网络
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // On a network other than Wi-Fi the user confirms in a dialog first;
                            // with no network nothing plays.
                            if (NetworkUtils.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
                                showNetworkDialog(view, title, url);
                            } else {
                                playVideo(view, title, url);
                            }
                        }
                        // The click is reported even when no video starts because the device is
                        // offline.
                        reportNewsDisplay(news, "2");
                    }
                }

            }


            @Override
            public void onHeaderClick() {
                if (isInterceptMode()) {
                    dismissDetail();
                } else {
                    stopVideo();
                    preloadNews();
                }
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes never resize the list view
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Pixels scrolled since the list last went idle, summed from the dy values.
            int scrolledY;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image loads pause while the list drags or settles and resume when it is
                // idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(context).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideApp.with(context).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(context).resumeRequests();
                        break;
                }

                // At idle the overlay's current translation becomes the new baseline and the
                // scroll sum restarts at 0, so the next scroll is measured from here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    initialTranslationY = videoContainer.getTranslationY();
                    scrolledY = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;

                // Example: the overlay rests at 300 px, the user scrolls down 120 px, scrollOffset
                // becomes -120, and updateVideoPosition moves the overlay to 180 px so it stays
                // over its item.
                scrollOffset = (-1) * scrolledY;

                // For NestedScrollView
                if (!orientationChanged) {
                    updateVideoPosition(false);
                } else {
                    orientationChanged = false;
                }

                // The visible range decides whether the playing item counts as out of sight.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Stop when view is out of sight
                int c = 4;

                // The threshold is 4 items: with the video at 5 and items 10 to 14 visible, 14 - 5
                // = 9 ≥ 4 stops it; with items 6 to 8 visible, 8 - 5 = 3 keeps it.
                if ((clickedPosition < first && last - clickedPosition >= c)
                        || (clickedPosition > last && clickedPosition - first >= c)) {
                    stopVideo();
                }
                //continue to play video when video is in sight
                if ((clickedPosition >= first && clickedPosition <= last)
                        && player != null && !player.getPlayWhenReady()) {
                    // A paused video resumes when its item is back in the visible range and its
                    // view is still shown.
                    if (playerView.getVisibility() == View.VISIBLE) {
                        player.setPlayWhenReady(true);
                    }
                }
            }
        });

        // Returns false, so RecyclerView still handles the events; the listener only records the
        // down and up Y positions.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //touch down y
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = (int) event.getY();
                }

                //touch up y
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpY = (int) event.getY();

                    //在y轴上滑动的距离
                    final int slideDistanceY = touchUpY - touchDownY;

                    if (slideDistanceY < 0) {

                    }
                }
                return false;
            }
        });
    }

    /**
     * Hot urls have no news id, so the browser gets only the name and the url.
     */
    private void openHotUrl(HotUrlItem item) {
        String urlName = item.urlName;
        String url = item.url;
        openBrowser(null, urlName, url);
    }

    /**
     * A null bean is ignored; the content id becomes the information_id extra.
     */
    private void openNewsDetail(NewsListBean bean) {
        if (bean != null) {
            String title = bean.getTitle();
            String newsUrl = bean.getJumpUrl();
            openBrowser(String.valueOf(bean.getContentId()), title, newsUrl);
        }
    }

    /**
     * Each extra is added only when it is non-empty. The context must be an Activity, because the
     * cast for overridePendingTransition would fail otherwise.
     */
    private void openBrowser(String newsId, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        if (!TextUtils.isEmpty(newsId)) {
            intent.putExtra("information_id", newsId);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("information_title", title);
        }

        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("information_url", url);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.hot_url_self_in, R.anim.hot_url_other_out);
    }

    /**
     * The "a" value is "1" for an exposure and "2" for a click. "p" is the bean's index in the
     * adapter list: -1 when it is absent, and the key is left out when the list is null. The bean
     * must be non-null.
     */
    private void reportNewsDisplay(NewsListBean newsBean, String xvalue) {
        HashMap<String, String> articlesMap = new HashMap<>();
        List<NewsListBean> newsBeanList = adapter.getNewsList();
        articlesMap.put("a", xvalue);
        articlesMap.put("ni", String.valueOf(newsBean.getContentId()));

        if (newsBeanList != null) {
            articlesMap.put("p", String.valueOf(newsBeanList.indexOf(newsBean)));
        }
        articlesMap.put("ct", "");
        articlesMap.put("nt", String.valueOf(newsBean.getType()));
        articlesMap.put("ex2", String.valueOf(newsBean.getImageCount()));
        articlesMap.put("c", String.valueOf(newsBean.getColumnId()));
        articlesMap.put("rs", String.valueOf(newsBean.getSourceId()));
        StatisticsApi.getInstance().onEvent("SDK_display", articlesMap);
    }

    /**
     * 移动视频播放器
     */
    private void updateVideoPosition(boolean isUserTouch) {

        // A hidden overlay is never moved.
        if (videoContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        float newTransY = 0;
        float offset;

        // On a tap the overlay is first reset to 0 so that the screen positions below measure its
        // untranslated place.
        if (isUserTouch) {
            // 用户点击视频
            ViewCompat.setTranslationY(videoContainer, 0);

            //计算锚点与视频容器在屏幕上的距离
            int[] locationAnchor = new int[2];
            int[] locationVideoContainer = new int[2];
            anchorView.getLocationOnScreen(locationAnchor);
            videoContainer.getLocationOnScreen(locationVideoContainer);
            // Example: the anchor's top is at y 900 and the container's top at y 200, so the
            // offset and the new baseline are 700.
            offset = locationAnchor[1] - locationVideoContainer[1];
            initialTranslationY = offset;
        } else {
            offset = scrollOffset;
        }

        // A tap applies the measured offset directly; a scroll adds scrollOffset to the stored
        // baseline.
        float translationY = (isUserTouch ? newTransY : initialTranslationY) + offset;
        ViewCompat.setTranslationY(videoContainer, translationY);
        Log.d("HOT", "--- translationY ---  " + translationY);
    }

    /**
     * Returns true, so enterFullscreen never requests landscape, and exitFullscreen and
     * onPlayerStateChanged take their rotate branches.
     */
    private boolean canRotate() {
        return true;
    }

    /**
     * 流量提示Dialog
     */
    private void showNetworkDialog(final View anchorView, final String videoTitle, final String videoUrl) {
        // Cancel just closes the dialog, and Continue plays the video before closing it; the
        // dialog also closes on back or an outside tap because it is cancelable.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_video_play_netwoek_info, null);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(anchorView, videoTitle, videoUrl);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(R.drawable.bg_dialog_transparent);
        dialog.setContentView(contentView);

        // From KitKat on, a TYPE_PHONE window is used when overlay drawing is allowed and
        // TYPE_TOAST otherwise; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (canDrawOverlays()) {
                window.setType(WindowManager.LayoutParams.TYPE_PHONE);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_PHONE);
        }

        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);

        // The dialog is not shown for an Activity that is finishing, and an exception from show is
        // printed instead of rethrown.
        try {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * True below Android M, where no runtime grant exists; from M on it follows
     * Settings.canDrawOverlays.
     */
    private boolean canDrawOverlays() {
        if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
            return false;
        }
        return true;
    }

    /***
     * 记录缓存时间
     */
    private void saveCacheTime() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("cache_time", System.currentTimeMillis()).apply();
    }

    /***
     * 清除缓存
     */
    private void clearExpiredCache() {
        // A stored time of 0 means saveCacheTime never ran, and nothing is cleared then. Once 48
        // hours have passed, the memory cache is cleared on this thread and the disk cache on an
        // AsyncTask, since Glide clears the disk cache only off the main thread.
        long cacheTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("cache_time", 0);
        if (cacheTime > 0) {
            if (System.currentTimeMillis() - cacheTime > CACHE_EXPIRE_MS) {
                GlideApp.getGlide(context).clearMemory();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        GlideApp.getGlide(context).clearDiskCache();
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(View anchorView, String videoTitle, String videoUrl) {

        // Any previous video is stopped and its player released, and a fresh player is created for
        // the new source.
        if (player != null) {
            stopVideo();
        }
        initPlayer();

        // 保持屏幕常亮
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The cover and the loader stay until the player reaches READY, where onPlayerStateChanged
        // hides them.
        videoCover.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);

        // A previous anchor is set back to clickable and visible before the new item takes its
        // place; tapping the same item again while the overlay is shown returns early.
        if (this.anchorView != null) {
            if (this.anchorView != anchorView) {
                // 之前点击的新闻需要一些额外操作
                this.anchorView.setClickable(true);
                this.anchorView.setVisibility(View.VISIBLE);
                this.anchorView = anchorView;
            } else {
                // 当前点击的是已经被点击过的新闻，不需要做任何操作
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
            }
        } else {
            this.anchorView = anchorView;
        }

        // 记录锚定新闻的高度
        anchorHeight = this.anchorView.getHeight();

        // 记录锚定新闻的宽度
        anchorWidth = this.anchorView.getWidth();

        // The overlay must be visible before updateVideoPosition, which returns early for a hidden
        // overlay.
        videoContainer.setVisibility(View.VISIBLE);
        updateVideoPosition(true);

        ViewCompat.setTranslationY(videoContainer, 0);

        // 设置标题
        this.videoTitle.setText(videoTitle);

        // onVideoClick resets videoDisabled just before, so on that path this branch runs and
        // initPlayer has created the player.
        if (!videoDisabled) {
            this.playerView.setVisibility(View.VISIBLE);
            // Produces DataSource instances through which media data is loaded.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // The user agent is built from the app's package name.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()), bandwidthMeter);

            // Produces Extractor instances for parsing the media data.
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            // This is the MediaSource representing the media to be played.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);

            // Loop the video
            LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

            // Prepare the player with the source.
            player.prepare(loopingSource);
            // The looping source repeats the video without end, and playback starts as soon as
            // enough data is buffered.
            player.setPlayWhenReady(true);
        } else {
            this.playerView.setVisibility(View.GONE);
        }
        // Turns the sound on for the new video.
        enterFullscreen();
    }

    /**
     * 进入全屏模式
     */
    private void enterFullscreen() {

        // canRotate returns true, so no orientation is requested here; the method only unmutes.
        if (!canRotate()) {
            // Change orientation
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Unmutes only when a player exists, because with video disabled none is created.
        if (!videoDisabled) {
            // Enable sound
            player.setVolume(1.0f);
            muted = false;
        }
    }

    /**
     * 退出全屏模式
     */
    private void exitFullscreen() {

        // Requests portrait because canRotate is true, then mutes the player when video is
        // enabled.
        if (canRotate()) {
            // Restore orientation
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (!videoDisabled) {
            // Mute
            player.setVolume(0.0f);
            muted = true;
        }
    }

    /**
     * 关闭视频
     */
    private void stopVideo() {

        // With no player this block is skipped, and the method only hides the loader and the
        // overlay and clears keep-screen-on, so it can be called at any time before onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
            releasePlayer();

            // Stop updating progress
            uiHandler.removeCallbacks(progressUpdater);
        }

        // Hiding the overlay here is what makes onBackPressed and updateVideoPosition treat the
        // video as closed.
        loadingIndicator.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        // 取消屏幕常亮
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 格式化视频的播放进度
     */
    private String formatTime(long timeMs) {
        // Hours are not wrapped, and the milliseconds below a whole second are dropped.
        final Formatter mFormatter;
        final StringBuilder mFormatBuilder;
        final long MINUTE = 60;
        final long HOUR = MINUTE * MINUTE;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        String timeStr = null;
        // Example: 3,725,000 ms gives 3725 s, so seconds = 3725 % 60 = 5, minutes = 62 % 60 = 2,
        // hours = 1, which prints 01:02:05.
        long totalSeconds = timeMs / 1000;
        int seconds = (int) (totalSeconds % MINUTE);
        int minutes = (int) ((totalSeconds / MINUTE) % MINUTE);
        int hours = (int) (totalSeconds / HOUR);
        mFormatBuilder.setLength(0);
        timeStr = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        return timeStr;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * No-op before the layout exists. LOAD_REFRESH clears the spinner when the load succeeds.
     */
    @Override
    public void refresh() {
        // Scrolling to the top before the refresh shows the spinner at the start of the list.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.setRefreshing(true);
            loadNews(LOAD_REFRESH);
        }
    }

    @Override
    public void onDestroy() {
        // The cache check runs first because it needs the context, which is cleared below.
        clearExpiredCache();
        releasePlayer();
        // Removes the queued messages as well as preloadTask and progressUpdater, so no pending
        // runnable touches released views.
        uiHandler.removeCallbacksAndMessages(null);
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        if (adapter != null) {

        }
        // After this the context and the singleton are gone, so getInstance throws and
        // handleMessage ignores late results.
        HotUrlData.clearContext();
        rootView = null;
        context = null;
        instance = null;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (null != imageViewPager && imageViewPager.getVisibility() == View.VISIBLE) {
            hideImageDetail();
            result = true;
        } else if (videoContainer.getVisibility() == View.VISIBLE) {
            stopVideo();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
        // Home stops the video and consumes the key; every other key returns false.
        if (keycode == KeyEvent.KEYCODE_HOME) {
            stopVideo();
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void preloadNews() {
        // Outside intercept mode a fresh set of 10 news items is requested through refreshNews.
        if (!isInterceptMode()) {
            new InformationNet().refreshNews(context, 10, null);
        }
        // Keeps the last 10 items of the current list: with 25 items, subList(15, 25) is cached
        // after the old set is cleared; with fewer than 10, the whole list is cached.
        if (adapter != null) {
            List<NewsListBean> li = adapter.getNewsList();
            if (li != null && li.size() > 0) {
                new InformationNet().clearOldCachedNews(context);
                if (li.size() >= 10) {
                    new InformationNet().cacheOldNews(context, li.subList(li.size() - 10, li.size()));
                } else {
                    new InformationNet().cacheOldNews(context, li);
                }
            }
        }
    }

    @Override
    public void reportSessionEnd() {
        // Both session events share the name SDK_star; the end event carries the elapsed
        // milliseconds in "st", and the start event sends "0".
        long currentTimeMillis = System.currentTimeMillis();
        long l = currentTimeMillis - startTimeMillis;
        HashMap<String, String> articlesMap = new HashMap<>();
        articlesMap.put("en", context.getPackageName());
        articlesMap.put("st", String.valueOf(l));
        StatisticsApi.getInstance().onEvent("SDK_star", articlesMap);
    }

    @Override
    public void reportSessionStart() {
        // Stores the start time that reportSessionEnd subtracts.
        startTimeMillis = System.currentTimeMillis();
        HashMap<String, String> articlesMap = new HashMap<>();
        articlesMap.put("en", context.getPackageName());
        articlesMap.put("st", "0");
        StatisticsApi.getInstance().onEvent("SDK_star", articlesMap);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void setDisplayFlag(boolean flag) {
        if (adapter != null) {
            // Shows or hides the list header through the adapter.
            adapter.setHeaderVisible(flag);
        }
    }

    @Override
    public void attachDetailView(ViewGroup container) {
        // A view can have only one parent, and addView throws for a view that still has one, so
        // the detail view is detached first.
        ViewGroup parent = (ViewGroup) detailContainer.getParent();
        if (parent != null) {
            parent.removeView(detailContainer);
        }
        // A null container puts the detail view back into full_container inside the SDK's own
        // layout.
        ViewGroup target = container == null ? (ViewGroup) findView(R.id.full_container) : container;
        target.addView(detailContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Looks only inside rootView, which is null after onDestroy.
     */
    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public View getView() {
        return rootView;
    }

    // Callbacks
    @Override
    public void onGlobalLayout() {
        // Called on every layout pass of the root tree, so the adapter can recheck which items are
        // on screen.
        if (adapter != null) {
            adapter.onStateChanged();
        }
    }

    @Override
    public void onScrollChanged() {
        if (adapter != null) {
            adapter.onStateChanged();
        }
    }

    /**
     * 信息流中新闻曝光统计
     *
     * @param view 被显示的view
     *             "a"字段 1:曝光item 2:点击item
     *             "ni" 内容id
     *             "rs" 资源来源
     *             "c"  栏目id
     *             "ct"预留字段
     *             "nt" 内容种类
     */
    @Override
    public void onViewDisplay(View view) {
        // Only views tagged with a NewsListBean are reported.
        Object tag = view.getTag();
        if (tag != null && tag instanceof NewsListBean) {
            NewsListBean bean = (NewsListBean) tag;
            // The hasDisplay flag on the bean keeps each bean to one exposure report.
            if (!bean.hasDisplay) {
                Log.d("lun", adapter.getNewsList().indexOf(bean) + "");
                reportNewsDisplay(bean, "1");
                bean.hasDisplay = true;
            }
        }
    }

    /**
     * SDK入口
     */
    public int getFromType() {
        // Reads the host Activity's current intent; -1 when the extra is missing.
        return ((Activity) context).getIntent().getIntExtra(ACTIVITY_FROM_KEY, -1);
    }

    /**
     * For callers that launch the host; it returns the same intent so the call can be chained.
     */
    public static Intent putFromType(Intent intent, int fromValue) {
        intent.putExtra(ACTIVITY_FROM_KEY, fromValue);
        return intent;
    }

    /**
     * 配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations hide the mini volume button, show the controller when video is
        // enabled, reset the overlay's translation and set orientationChanged so the next scroll
        // doesn't move it.
        if (videoContainer != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            // Portrait restores the size that playVideo recorded from the anchor, leaves
            // fullscreen and lets the list scroll again.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                miniVolumeButton.setVisibility(View.GONE);

                if (!videoDisabled) {
                    videoController.setVisibility(View.VISIBLE);
                    volumeButton.setImageResource(R.drawable.ic_sound_big);
                }

                // getLayoutParams returns the same object as params, so these edits and the margin
                // below take effect at setLayoutParams.
                videoContainer.getLayoutParams().height = anchorHeight;
                videoContainer.getLayoutParams().width = anchorWidth;
                params.leftMargin = 0;
                ViewCompat.setTranslationY(videoContainer, 0);
                Log.d("HOT", "--- oritation change ---  " + 0 + "");
                orientationChanged = true;

                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                recyclerView.setEnableScroll(true);
            } else {
                // Landscape sizes the overlay to the whole screen, enters fullscreen and stops the
                // list from scrolling under it.
                miniVolumeButton.setVisibility(View.GONE);

                if (!videoDisabled) {
                    videoController.setVisibility(View.VISIBLE);
                    volumeButton.setImageResource(R.drawable.ic_sound_big);
                }

                videoContainer.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
                videoContainer.getLayoutParams().width = DisplayUtil.getScreenWidth(context);
                params.leftMargin = 0;
                ViewCompat.setTranslationY(videoContainer, 0);
                Log.d("HOT", "--- oritation change ---  " + 0 + "");
                orientationChanged = true;

                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                recyclerView.setEnableScroll(false);
            }

            // Reapplying the params makes the container lay out again, and requestLayout does the
            // same for the player view.
            videoContainer.setLayoutParams(params);
            playerView.requestLayout();
        }
    }

    /**
     * 记录通知点击事件
     */
    private void reportNotificationClick() {
        // Only launches whose type is FROM_TYPE_3 send this event.
        if (getFromType() == FROM_TYPE_3) {
            NotificationEvent.report("2", "1");
        }
    }

    /**
     * Rebuilds the pager from scratch on each call, with one inflated page per image. It opens at
     * the tapped position and shows the loader until an image has finished loading.
     */
    private void showImageDetail(List<NewsContentImagesBean> contentList, int position) {
        if (null == imageViewPager) {
            imageViewPager = (DotViewPager) findView(R.id.dot_view_pager);
        }

        if (null != imageViewPager) {
            loadingIndicator.setVisibility(View.VISIBLE);
            imageViewPager.removeAllPages();
            imageViewPager.setDotDrawables(R.drawable.ic_dot_not_selected, R.drawable.ic_dot_selected);
            imageViewPager.setDotMargin(4);
            imageViewPager.setBottomMargin(4);
            for (NewsContentImagesBean imageUrl : contentList) {
                View imageDetailPage = LayoutInflater.from(context).inflate(R.layout.layout_image_detail, null);
                final ImageView imageView = (ImageView) imageDetailPage.findViewById(R.id.image_detail);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps closer than 500 ms after the last accepted tap are ignored, so a
                        // double tap closes the pager only once.
                        if (System.currentTimeMillis() - lastImageClickTime > 500L) {
                            lastImageClickTime = System.currentTimeMillis();
                            hideImageDetail();
                        }
                    }
                });
                // Images with a url hide the loader when they are ready; an empty url goes to
                // ImageDisplay.display with no callback.
                if (!TextUtils.isEmpty(imageUrl.getUrl())) {
                    ImageDisplay.displayInto(imageView, imageUrl.getUrl(), new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                            loadingIndicator.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ImageDisplay.display(imageView, imageUrl.getUrl());
                }
                imageViewPager.addPage(imageDetailPage);
            }

            imageViewPager.setCurrentPage(position);
            // From KitKat on the pager fades in through a delayed transition; older versions just
            // show it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(imageViewPager);
                imageViewPager.setVisibility(View.VISIBLE);
            } else {
                imageViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like showImageDetail but builds its pages from the head images of the news item.
     */
    private void showHeadDetail(List<NewsHeadBean> headList, int position) {
        if (null == imageViewPager) {
            imageViewPager = (DotViewPager) findView(R.id.dot_view_pager);
        }

        if (null != imageViewPager) {
            loadingIndicator.setVisibility(View.VISIBLE);
            imageViewPager.removeAllPages();
            imageViewPager.setDotDrawables(R.drawable.ic_dot_not_selected, R.drawable.ic_dot_selected);
            imageViewPager.setDotMargin(4);
            imageViewPager.setBottomMargin(4);
            for (NewsHeadBean imageUrl : headList) {
                View imageDetailPage = LayoutInflater.from(context).inflate(R.layout.layout_image_detail, null);
                final ImageView imageView = (ImageView) imageDetailPage.findViewById(R.id.image_detail);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() - lastImageClickTime > 500L) {
                            lastImageClickTime = System.currentTimeMillis();
                            hideImageDetail();
                        }
                    }
                });
                if (!TextUtils.isEmpty(imageUrl.getUrl())) {
                    ImageDisplay.displayInto(imageView, imageUrl.getUrl(), new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                            loadingIndicator.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ImageDisplay.display(imageView, imageUrl.getUrl());
                }
                imageViewPager.addPage(imageDetailPage);
            }

            imageViewPager.setCurrentPage(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(imageViewPager);
                imageViewPager.setVisibility(View.VISIBLE);
            } else {
                imageViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the pager with a transition from KitKat on.
     */
    private void hideImageDetail() {
        if (null != imageViewPager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(imageViewPager);
                imageViewPager.setVisibility(View.GONE);
            } else {
                imageViewPager.setVisibility(View.GONE);
            }
        }
        // The loader is hidden even when the pager is missing, because showImageDetail and
        // showHeadDetail may have left it visible.
        loadingIndicator.setVisibility(View.GONE);
    }

}
