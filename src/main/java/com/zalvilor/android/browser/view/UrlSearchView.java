/*
 * Provides the browser's address-and-search panel: an edit field whose text drives an
 * asynchronously filtered suggestion list, a clear/scan button, a search-engine picker and a
 * history/info page. Typing goes through the TextWatcher callbacks, which switch panels, reset the
 * clear button and post a debounced filter run to the activity's worker looper. Enter, the search
 * button or a header row all go through performSearch, which either loads a query URL straight
 * into the current tab or hands the text to the OnSearchUrl listener. onFocusSearch arms a
 * one-shot flag that changes how the next text change lays out the panel.
 */
package com.zalvilor.android.browser.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvilor.android.browser.BaseUi;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.UrlUtils;
import com.zalvilor.android.browser.ViewPageController;
import com.zalvilor.android.browser.activity.QRCodeActivity;
import com.zalvilor.android.browser.adapter.UrlSortAdapter;
import com.zalvilor.android.browser.analytics.BrowserAnalytics;
import com.zalvilor.android.browser.bean.UrlInfo;
import com.zalvilor.android.browser.search.SearchEngine;
import com.zalvilor.android.browser.util.ActivityUtils;
import com.zalvilor.android.browser.util.PlfUtils;
import com.zalvilor.android.browser.util.SearchEngineIconUtils;

public class UrlSearchView extends FrameLayout implements
        TextWatcher, View.OnClickListener, BaseUi.SelectSearchEngineListener {

    /**
     * Callback for the two outcomes of the panel: a chosen URL or a submitted search; originSearch
     * carries the raw typed text.
     */
    public interface OnSearchUrl {
        public void onUrlSelected(String url, boolean isNewTab);

        public void onSearchSubmit(String search, boolean isNewTab, String originSearch);
    }

    /**
     * Debounce delay before the suggestion list is refiltered after an edit.
     */
    private static final int SEARCH_DELAY_MS = 10;
    private static final int LONG_PRESS_MS = 500;
    /**
     * The two clear-button states are also stored as the button's tag, which clearClickListener
     * reads back.
     */
    private static final int CLEAR_STATE_HIDDEN = 0;
    private static final int CLEAR_STATE_VISIBLE = 1;
    private static final int NO_VALUE = -1;

    private EditText searchEdit;
    private ListView urlListView;
    private OnSearchUrl searchListener;
    private ImageView clearButton;
    private UrlSortAdapter sortAdapter;
    private Handler handler;
    private BrowserInfoPage browserInfoPage;
    private FrameLayout candidateLayout;
    private ImageView selectEngineIcon;
    private ImageView performSearchButton;
    private LinearLayout browserInfoLayout;
    private RelativeLayout searchEngineLayout;
    private LinearLayout cancelLayout;
    private FrameLayout browserRecordLayout;
    private ImageView backHomeCancelButton;

    private SelectEnginePopWindow selectEnginePopWindow;
    private ClipboardPopWindow clipboardPopWindow;

    private boolean incognito = false;
    /**
     * Set by onFocusSearch and cleared by the first onTextChanged that sees it while the
     * controller reports URL searching.
     */
    private boolean pendingShowOnTextChange = false;
    private long touchDownTime;

    private BaseUi.SelectSearchEngineListener engineListener;
    private ViewPageController viewPageController;
    public UrlSearchView(Context context) {
        super(context);
        initView();
    }

    /**
     * Only this constructor sets the engine listener and page controller, which performSearch,
     * onTextChanged and the back-home button rely on.
     */
    public UrlSearchView(Context context, BaseUi.SelectSearchEngineListener engineListener, ViewPageController controller) {
        super(context);
        this.engineListener = engineListener;
        this.viewPageController = controller;
        initView();
    }

    public void clearInput() {
        searchEdit.setText("");
    }

    private void initView() {
        // Inflating with this view as root attaches the layout, so the later findViewById calls
        // resolve against it.
        View rootView = View.inflate(getContext(), R.layout.view_url_search, this);

        searchEdit = (EditText) findViewById(R.id.et_view_url_search);
        searchEdit.setInputType(192);
        urlListView = (ListView) findViewById(R.id.view_url_list);
        clearButton = (ImageView) findViewById(R.id.iv_view_url_txt_clear);

        browserInfoLayout = (LinearLayout) rootView.findViewById(R.id.browser_info);
        searchEngineLayout = (RelativeLayout)rootView.findViewById(R.id.rl_search_engine);
        browserRecordLayout = (FrameLayout) rootView.findViewById(R.id.browser_record);
        candidateLayout = (FrameLayout) rootView.findViewById(R.id.url_search_candidate);

        backHomeCancelButton = (ImageView)rootView.findViewById(R.id.back_home_cancel);
        backHomeCancelButton.setOnClickListener(this);
        // incognito is still false when the constructor calls this method, so every instance
        // creates and attaches the info page.
        if (!incognito) {
            browserInfoPage = new BrowserInfoPage(getContext());
            browserRecordLayout.addView(browserInfoPage.getView());
        }

        selectEngineIcon = (ImageView) rootView.findViewById(R.id.select_search_engine_icon);
        performSearchButton = (ImageView) rootView.findViewById(R.id.perform_search_url);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.ll_view_url_cancel);
        cancelLayout.setOnClickListener(this);

        browserInfoLayout.setVisibility(View.GONE);
        performSearchButton.setVisibility(View.GONE);
        setClearButtonState(CLEAR_STATE_HIDDEN);

        // The adapter gets this view as its click listener, so row buttons with ids url_select and
        // url_search_input_prompt_delete arrive in onClick.
        sortAdapter = new UrlSortAdapter(getContext(), null, this);
        urlListView.setAdapter(sortAdapter);

        setListeners();
        Context context = getContext();
        // The filter runnable is posted to the activity's worker looper, so construction fails
        // outright with any context other than BrowserActivity.
        if (context instanceof BrowserActivity) {
            BrowserActivity activity = (BrowserActivity) context;
            handler = new Handler(activity.getWorkerThread().getLooper());
        } else {
            throw new RuntimeException("Context is not MainActivity!");
        }
        SearchEngineIconUtils.setSearchEngineIcon(context, selectEngineIcon);
        clipboardPopWindow = new ClipboardPopWindow(getContext(), searchEdit);
    }

    public EditText getSearchEditText() {
        return searchEdit;
    }

    /**set view监听*/
    private void setListeners() {
        urlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Rows carry a UrlSortAdapter.ViewHolder tag; disabled rows and a missing listener
                // make the click a no-op.
                UrlSortAdapter.ViewHolder holder = (UrlSortAdapter.ViewHolder) view
                        .getTag();
                if (!holder.clickDisabled) {
                    if (searchListener != null) {
                        final String url = holder.urlInfo.getDisplayname();
                        // A header row with text runs that text as a search; any other row opens
                        // its display name as a URL in the current tab (isNewTab false).
                        if (holder.urlInfo.isHeader() && !TextUtils.isEmpty(url)) {
                            performSearch(url);
                        } else {
                            searchListener.onUrlSelected(url, false);
                        }
                    }
                }
            }

        });
        clearButton.setOnClickListener(clearClickListener);
        selectEngineIcon.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter is handled; it is consumed even when the field is
                // empty or no listener is set, so the key never reaches other handlers.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (searchListener != null) {
                                String input = searchEdit.getText().toString();
                                if (!TextUtils.isEmpty(input)) {
                                    performSearch(input);
                                    return true;
                                }
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }

        });
    }

    /**快捷操作实现*/
    private OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is set by setClearButtonState; while hidden the button starts the QR code
            // scanner, while visible it empties the field.
            Integer stateTag = (Integer) clearButton.getTag();
            switch (stateTag) {
                case CLEAR_STATE_HIDDEN:
                    //激活某个启动类
                    ActivityUtils.startActivity((Activity) getContext(),
                            QRCodeActivity.class);
                    break;
                case CLEAR_STATE_VISIBLE:
                    searchEdit.setText("");
                    // Clearing the text also triggers afterTextChanged, which sets the same hidden
                    // state again.
                    setClearButtonState(CLEAR_STATE_HIDDEN);
                    break;
            }
        }
    };

    private void performSearch(String input) {
        BrowserAnalytics.trackEvent("Search_events", "content", input);
        if (input.startsWith("market://") && viewPageController.getController() != null && viewPageController.getController().handleUrl(input)) {
            return;
        }

        String urlForQuery = null;
        // urlForQuery stays null for input UrlUtils does not treat as a query, which forces the
        // listener route below.
        if (UrlUtils.isQueryInput(input)) {
            urlForQuery = UrlUtils.buildQueryUrl(getContext(), input);
        }
        SearchEngine searchEngine = BrowserSettings.getInstance().getSearchEngine();
        if (searchEngine != null && "google".equals(searchEngine.getName()) && urlForQuery != null) {
            viewPageController.getController().loadUrl(viewPageController.getCurrentTab(), urlForQuery);
        } else {
            // A new tab is requested only outside incognito; the same input is passed as both the
            // search and the original search.
            searchListener.onSearchSubmit(input, !incognito, input);
        }
    }

    /**导航监听*/
    public void setSearchListener(OnSearchUrl listener) {
        searchListener = listener;
        // The info page receives the same listener so its entries report selections through it
        // too.
        browserInfoPage.setSearchListener(searchListener);
    }


    /**
     * Shows or hides the clear button and stores the state in its tag.
     * @param state
     */
    private void setClearButtonState(int state) {
        // States other than the two constants change neither visibility nor tag.
        switch (state) {
            case CLEAR_STATE_HIDDEN:
                clearButton.setVisibility(View.INVISIBLE);
                clearButton.setTag(CLEAR_STATE_HIDDEN);
                break;
            case CLEAR_STATE_VISIBLE:
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setTag(CLEAR_STATE_VISIBLE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Installs a fresh click listener on the search button for every text change; it searches
        // with the current text and ignores empty input.
        performSearchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String input = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    performSearch(input);
                }
            }

        });
        // First change after onFocusSearch while URL searching: the candidate area is hidden, the
        // engine picker closed and search and clear buttons shown, then the flag is dropped so
        // later changes take the else branch.
        if (pendingShowOnTextChange && viewPageController.isUrlSearching()) {
            candidateLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            performSearchButton.setVisibility(View.VISIBLE);
            backHomeCancelButton.setVisibility(View.GONE);
            hideSelectEngine();
            pendingShowOnTextChange = false;
        } else {
            clipboardPopWindow.dismiss();
            candidateLayout.setVisibility(View.VISIBLE);
            // Whitespace-only text counts as empty here and shows the history page and back-home
            // button instead of the info layout.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                browserInfoLayout.setVisibility(View.GONE);
                browserRecordLayout.setVisibility(incognito ? View.GONE : View.VISIBLE);
                clearButton.setVisibility(View.GONE);
                backHomeCancelButton.setVisibility(View.VISIBLE);
                performSearchButton.setVisibility(View.GONE);
            } else {
                browserInfoLayout.setVisibility(incognito ? View.GONE : View.VISIBLE);
                browserRecordLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                performSearchButton.setVisibility(View.VISIBLE);
                backHomeCancelButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the pending runnable first means a burst of edits filters once, 10 ms after the
        // last one.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
        // Runs after onTextChanged, so this tag-and-visibility setting decides the final
        // clear-button state; an empty field ends INVISIBLE rather than GONE.
        setClearButtonState(TextUtils.isEmpty(searchEdit.getText().toString()) ? CLEAR_STATE_HIDDEN
                        : CLEAR_STATE_VISIBLE);
    }

    /**用当前输入过滤列表*/
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String text = searchEdit.getText().toString();
            sortAdapter.filter(text);
        }
    };

    /**点击响应*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.url_select:
                // The row's tag holds its UrlInfo, whose id tells the adapter which entry was
                // chosen.
                UrlInfo urlInfo = (UrlInfo) v.getTag();
                sortAdapter.selectUrl(urlInfo.getId());
                break;
            case R.id.url_search_input_prompt_delete: {
                sortAdapter.deletePrompt();
                break;
            }
            case R.id.select_search_engine_icon:
                // The engine picker opens only when the platform flag is true; it is created on
                // first use and the clipboard popup is closed first.
                if(PlfUtils.getBoolean(getContext(),"def_browser_searchEngine_display")){
                    if (selectEnginePopWindow == null) {
                        selectEnginePopWindow = new SelectEnginePopWindow(getContext(), engineListener);
                    }
                    if (clipboardPopWindow != null && clipboardPopWindow.isVisible()) {
                        clipboardPopWindow.dismiss();
                    }
                    selectEnginePopWindow.show(searchEngineLayout, false);
                }
                break;
            case R.id.back_home_cancel:{
                viewPageController.onBackHomeCancel();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSearchEngineChanged() {
        SearchEngineIconUtils.setSearchEngineIcon(getContext(), selectEngineIcon);
    }

    public void updateEngineIcon() {
        SearchEngineIconUtils.setSearchEngineIcon(getContext(), selectEngineIcon);
    }

    /**
     * Resets the info page to no selected page and arms the one-shot layout for the next text
     * change.
     */
    public void onFocusSearch(){
        if (!incognito) {
            browserInfoPage.setCurrentPage(NO_VALUE);
        }
        pendingShowOnTextChange = true;
        updateEngineIcon();
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    /**
     * Either popup may be null, as the engine picker is created lazily.
     */
    public void dismissPopups() {
        if (selectEnginePopWindow != null) {
            selectEnginePopWindow.hide();
        }
        if (clipboardPopWindow != null) {
            clipboardPopWindow.dismiss();
        }
    }

    private void setTouchListener() {
        searchEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = event.getEventTime();
                        break;
                    case MotionEvent.ACTION_UP:
                        long touchUpTime = event.getEventTime();
                        long longPress = touchUpTime - touchDownTime;
                        // A press held over 500 ms selects the trimmed text from the start and is
                        // consumed, so the field does not handle that release itself.
                        if (longPress > LONG_PRESS_MS) {
                            searchEdit.setSelection(0, searchEdit.getText().toString().trim().length());
                            if (clipboardPopWindow != null) {
                                hideSelectEngine();
                            }
                            return true;
                        }
                }
                return false;
            }
        });
    }

    /**
     * Hides the engine picker only when it exists and is showing.
     */
    private void hideSelectEngine() {
        if (selectEnginePopWindow != null && selectEnginePopWindow.isVisible()) {
            selectEnginePopWindow.hide();
        }
    }
}
