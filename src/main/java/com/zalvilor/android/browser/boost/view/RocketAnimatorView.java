/*
 * Hosts the rocket cleanup screen. It inflates a layout holding the cloud, rocket, background
 * streaks, prompt and buttons, then drives them when a launch is requested. launchFull slides the
 * rocket layout into place, starts cloud spawning after 100 ms, and after 2000 ms (plus 1500 in
 * static mode) notifies the up callback, hides the launch button, and starts the streaks and the
 * rocket layout. showProcess passes each name and icon to the rocket layout. The layout's
 * callbacks update the prompt text and finally report to the close callback. stopRocket, cancel
 * and reset wind the sequence down.
 */
package com.zalvilor.android.browser.boost.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RocketAnimatorView extends FrameLayout implements ProcessKillAnim {
    public static final int TYPE_ABNORMAL = 1;

    private static final String TAG = "RocketAnimatorView";
    CloudViewV2 cloudView;
    RocketLayout rocketLayout;
    RocketBackgroundView backgroundView;
    TextView progressPrompt;

    Button rocketButton;
    Button stopButton;

    private RocketCloseCallback closeCallback;
    private boolean stopped = false;
    private int processCount;
    private int type = 0;

    private boolean hideButtons = false;

    private boolean isStatic = false;

    public void setType(int type) {
        this.type = type;
    }

    public void setIsStatic(boolean i) {
        isStatic = i;
    }

    private WeakReference<RocketUpCallback> upCallbackRef = null;

    public RocketAnimatorView(Context context) {
        this(context, null);
        // onFinishInflate runs on its own only when this view comes from XML, so it is called here
        // to look up the children that the two-argument constructor inflated.
        onFinishInflate();
    }

    public RocketAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.boostengine_lay_rocket_animator_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rocketLayout = (RocketLayout) findViewById(R.id.rocket_layout);
        backgroundView = (RocketBackgroundView) findViewById(R.id.layer_1);
        cloudView = (CloudViewV2) findViewById(R.id.cloud_view);
        stopButton = (Button) findViewById(R.id.stop_rocket_btn);
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRocket();
            }
        });

        rocketButton = (Button) findViewById(R.id.rocket_button);
        progressPrompt = (TextView) findViewById(R.id.progress_prompt);
    }

    public void stopRocket() {
        // This sets stopped without the lock that cancel uses. Afterwards cancel returns early and
        // showProcess ignores new icons.
        stopped = true;
        rocketLayout.finish(true);
    }

    public void setRocketUpCallback(RocketUpCallback callback) {
        // The callback is held weakly so this view does not keep it alive. If it has been
        // collected, onRocketUp is simply not called.
        upCallbackRef = new WeakReference<>(callback);
    }

    @Override
    public void showProcesses(List<String> processNames) {

    }

    @Override
    public void update(Object arg) {

    }

    @Override
    public void launch(boolean isFullScreen, RocketCloseCallback callback) {

    }

    Runnable rocketRunnable = null;
    private Runnable cloudRunnable = null;
    private Runnable promptRunnable = null;

    @Override
    public void launchFull(final boolean isFullScreen, RocketCloseCallback callback, int amount, boolean isNone, int animTime) {
        // Static mode pushes the rocket and prompt back by 1500 ms and stretches cloud spawning to
        // match.
        final int startDelayTime = isStatic ? 1500 : 0;

        // Removing pending tasks from an earlier launch keeps two sequences from running at once.
        removeCallbacks(rocketRunnable);
        removeCallbacks(cloudRunnable);
        removeCallbacks(promptRunnable);

        closeCallback = callback;
        processCount = amount;
        hideButtons = isFullScreen;
        if (isFullScreen) {
            setBackgroundColor(ResUtil.getColor(getContext(), R.color.boostengine_main_top_color));

        } else {
            setBackgroundColor(ResUtil.getColor(getContext(), R.color.boostengine_rocket_bg_90));
        }

        // Slides the rocket layout up from dp200 below its resting place over 300 ms.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rocketLayout,
                "translationY",
                ResUtil.getDimensionOffset(getContext(), R.dimen.dp200),
                0);

        translationAnimator.setDuration(300);
        translationAnimator.start();

        // 稍后启动云朵小球的发射动画
        postDelayed(cloudRunnable = new Runnable() {
            @Override
            public void run() {
                // Spawning lasts as long as the rocket delay. With no static delay, balls spawn
                // from about 100 ms to 2100 ms, overlapping the rocket start at 2000 ms.
                cloudView.startSpawning(startDelayTime + 2000);
            }
        }, 100);

        // 设置火箭动画延迟
        rocketRunnable = new Runnable() {
            @Override
            public void run() {
                if (upCallbackRef != null) {
                    RocketUpCallback cb = upCallbackRef.get();
                    if (cb != null) {
                        cb.onRocketUp();
                    }
                }
                // 隐藏启动按钮
                rocketButton.setVisibility(GONE);
                startBackground();
                rocketLayout.start(isFullScreen, animCallback);
            }
        };
        // Kept in a field so reset() can remove it. A second launch cancels and replaces the
        // earlier one.
        postDelayed(rocketRunnable, startDelayTime + 2000);

        if (isFullScreen) {
            postDelayed(promptRunnable = new Runnable() {
                @Override
                public void run() {
                    // This shows 200 ms after the rocket starts, and only for full-screen
                    // launches.
                    progressPrompt.setVisibility(VISIBLE);
                }
            }, startDelayTime + 2200);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void launchCount(boolean isFullScreen, RocketCloseCallback callback, int amount) {
        launchFull(isFullScreen, callback, amount, true, 2000);
    }

    private void startBackground() {
        backgroundView.startAnimation();
    }

    @Override
    public void showProcess(String processName, String iconUrl) {
        if (stopped) {
            return;
        }
        rocketLayout.enqueueIcon(processName, iconUrl);
    }

    @Override
    public void cancel() {
        // Locking on the class makes the check and the set atomic, so only the first cancel
        // reaches finish(false).
        synchronized (RocketAnimatorView.class) {
            if (stopped) return;
            stopped = true;
        }
        rocketLayout.finish(false);
    }

    RocketLayout.RocketAnimCallback animCallback = new RocketLayout.RocketAnimCallback() {
        @Override
        public void onComplete() {
            // hideButtons holds the isFullScreen value of the most recent launch.
            if (hideButtons) {
                progressPrompt.setVisibility(INVISIBLE);
                stopButton.setVisibility(GONE);
            }

            if (closeCallback != null) {
                closeCallback.onRocketClosed(true, null);
            }
        }

        @Override
        public void onIconShown(String iconUrl, String processName, int amount) {
            // Clamps the count to the total. With processCount 5, an amount of 7 shows as 5 of 5.
            if (amount >= processCount) {
                amount = processCount;
            }

            String content = "";

            // The format arguments are always, in order, the current count, the total, and the
            // process name; TYPE_ABNORMAL only picks a different string.
            if (type == TYPE_ABNORMAL) {
                content = ResUtil.getFormattedString(getContext(), R.string.boostengine_abnormal_app_stopping_which, amount, processCount, processName);
            } else {
                content = ResUtil.getFormattedString(getContext(), R.string.boostengine_stopping_which, amount, processCount, processName);
            }

            progressPrompt.setText(content);
        }
    };

    public void setRocketButton(String text, OnClickListener listener) {
        // The button changes only when text, listener and button are all non-null; otherwise it is
        // left as it was.
        if (text != null && listener != null
                && rocketButton != null) {
            rocketButton.setText(text);
            rocketButton.setOnClickListener(listener);
            rocketButton.setVisibility(VISIBLE);
        }
    }

    public void hideRocketButton() {
        if (rocketButton != null) {
            rocketButton.setVisibility(GONE);
        }
    }

    /**
     * Description: 取消火箭的延迟任务并停止云朵动画
     */
    public void reset() {
        // reset does not touch stopped, visibility or the background streaks. After stopRocket or
        // cancel, showProcess keeps ignoring icons.
        removeCallbacks(rocketRunnable);
        removeCallbacks(cloudRunnable);
        removeCallbacks(promptRunnable);
        if (cloudView != null) {
            cloudView.clearAnimations();
        }
    }
}
