/*
 * FrameLayout that switches between a loading indicator and a shared error/empty page. The error
 * page is inflated lazily from a ViewStub on the first showError or showEmpty call and reused
 * afterwards. Whichever of the two runs first decides which child views get retryListener. Text,
 * color and listener must therefore be set before the first show call. showLoading makes the whole
 * view visible, while hideLoading hides the whole view.
 */
package com.zalvilor.android.browser.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * 加载View
 */
public class ProgressView extends FrameLayout {
    // 加载的View
    private View loadingView;

    private FrameLayout progressLayout;// 总加载视图

    // 占位视图
    private View secondaryView;

    // 加载错误展示View
    private View errorView;

    // 空数据时的展示文案
    private String emptyText;

    // 出现异常时展示的文案
    private String errorText;
    /**
     * 加载异常时文案颜色
     */
    private int errorTextColor = 0;
    // 错误页点击监听,用于业务方重试或者执行其它操作
    private OnClickListener retryListener;

    private ViewStub emptyStub;// 空数据布局ViewStub

    private ViewStub loadErrorStub;// 加载出错布局ViewStub

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createLoadingView(context);
    }

    /**
     * 创建progress View
     *
     * @param context
     */
    private void createLoadingView(Context context) {
        // 加载 整个布局
        progressLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_progress_view, null);
        if (progressLayout == null) {
            throw new NullPointerException("the loading view is empty!");
        }

        loadErrorStub = (ViewStub) progressLayout.findViewById(R.id.view_stub_load_error);
        emptyStub = (ViewStub) progressLayout.findViewById(R.id.view_stub_load_empty);
        loadingView = progressLayout.findViewById(R.id.include_loading);
        addView(progressLayout);
    }

    public void showLoading() {
        // Only this method makes the ProgressView itself visible. After hideLoading, showError and
        // showEmpty need this call or setVisibility before their page can be seen.
        this.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        if (secondaryView != null) {
            secondaryView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public boolean isLoading() {
        // Reflects only the indicator's visibility. showError and showEmpty both set the indicator
        // GONE, so this then returns false.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    /**
     * 显示错误信息
     */
    public void showError(CharSequence msg) {
        CharSequence reason;
        // An empty message falls back to errorText. If errorText is empty too, the game_exception
        // string below is used.
        if (TextUtils.isEmpty(msg)) {
            reason = errorText;
        } else {
            reason = msg;
        }

        loadingView.setVisibility(GONE);
        if (secondaryView != null) {
            secondaryView.setVisibility(GONE);
        }

        if (errorView == null) {
            // The stub is inflated once, because a ViewStub can only be inflated once. The cached
            // errorView is shared with showEmpty.
            View errorView = loadErrorStub.inflate();
            if (errorView == null) {
                throw new NullPointerException("the load error view is null");
            }
            this.errorView = errorView;
            View errorClickView = this.errorView.findViewById(R.id.connect_fail_refresh_btn);
            if (errorClickView != null) {
                // retryListener is bound only at inflation, so setOnErrorClickListener must be
                // called before the page first appears.
                errorClickView.setOnClickListener(retryListener);
            }

            Button button = (Button) this.errorView.findViewById(R.id.bt_retry);
            if (button != null) {
                button.setOnClickListener(retryListener);
            }
        }

        TextView textView = (TextView) errorView.findViewById(R.id.connect_fail_reason_text);
        if (!TextUtils.isEmpty(reason)) {
            textView.setText(reason);
        } else {
            textView.setText(R.string.game_exception);
        }

        if (errorTextColor > 0) {
            TextView errorTV = (TextView) this.errorView.findViewById(R.id.connect_fail_reason_text);
            errorTV.setTextColor(getResources().getColor(errorTextColor));
        }
        // Compares the original msg, not the resolved reason. A null msg therefore always gets the
        // exception icon, never the network-error icon.
        if (getResources().getString(R.string.game_network_error).equals(msg)) {
            ((ImageView) this.errorView.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.ic_browser_network_error);
        } else {
            ((ImageView) this.errorView.findViewById(R.id.connect_fail_refresh_btn)).setImageResource(R.drawable.ic_browser_network_exception);
        }
        this.errorView.setVisibility(VISIBLE);
    }

    /**
     * 显示默认错误
     */
    public void showDefaultError() {
        showError(null);
    }

    /**
     * 按照id显示错误信息
     *
     * @param resId
     */
    public void showError(int resId) {
        // Ids of 0 or below count as no message and fall through to the errorText and
        // game_exception defaults.
        if (resId > 0) {
            showError(getResources().getText(resId));
        } else {
            showError(null);
        }
    }

    /**
     * 根据id的显示空页面
     *
     * @param resId
     */
    public void showEmpty(int resId) {
        // Ids of 0 or below fall back to the configured empty text, then to errorText.
        if (resId > 0) {
            showEmpty(getResources().getText(resId));
        } else {
            showEmpty(null);
        }
    }

    /**
     * 真正的展示空页面
     *
     * @param emptyText
     */
    public void showEmpty(CharSequence emptyText) {
        if (TextUtils.isEmpty(emptyText)) {
            // Empty text falls back to the configured empty text, then to errorText. If all are
            // empty, the label keeps whatever text it had before.
            emptyText = TextUtils.isEmpty(this.emptyText) ? this.errorText : this.emptyText;
        }
        loadingView.setVisibility(GONE);
        if (secondaryView != null) {
            secondaryView.setVisibility(GONE);
        }

        if (errorView == null) {
            View errorView = loadErrorStub.inflate();
            if (errorView == null) {
                throw new NullPointerException("the load error view is null");
            }
            this.errorView = errorView;
            // If showEmpty inflates the page first, only empty_desc gets the listener. The refresh
            // and retry buttons that showError later uses stay without one.
            View errorClickView = this.errorView.findViewById(R.id.empty_desc);
            if (errorClickView != null) {
                errorClickView.setOnClickListener(retryListener);
            }
        }
        // When every fallback is empty, the previous label text is kept rather than cleared.
        if (!TextUtils.isEmpty(emptyText)) {
            TextView textView = (TextView) errorView.findViewById(R.id.connect_fail_reason_text);
            textView.setText(emptyText);
        }
        if (errorTextColor > 0) {
            TextView errorTV = (TextView) this.errorView.findViewById(R.id.connect_fail_reason_text);
            errorTV.setTextColor(getResources().getColor(errorTextColor));
        }
        errorView.setVisibility(VISIBLE);
    }

    /**
     * @param emptyText the emptyText to set
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * @param errorText the errorText to set
     */
    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setErrorTextColor(int errorTextColor) {
        this.errorTextColor = errorTextColor;
    }

    /**
     * 重试操作，可用于业务自主定义
     *
     * @param retryListener
     */
    public void setOnErrorClickListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

}
