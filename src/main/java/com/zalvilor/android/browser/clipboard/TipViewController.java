/*
 * Shows copied text in a full-screen overlay window and lets a tap on its content hand that text
 * on as a Uri. show() inflates the layout, points click, touch and key handling at this
 * controller, adds the view to the WindowManager and starts a two-second timer. Both dismiss paths
 * remove the view and detach those handlers. The shared dismissed flag stops the timer from
 * removing the view a second time. showChangedClip is the static entry that builds one tip from
 * the primary clip.
 */
package com.zalvilor.android.browser.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.util.SharedPreferencesUtils;

/**
 * 剪切板视窗展示内容
 */

public class TipViewController implements View.OnClickListener, View.OnTouchListener, ViewContainer.KeyEventHandler {

    private TextView textView;
    private Context context;
    private WindowManager windowManager;
    /**
     * show() sets this to false and both dismiss paths set it to true; the two-second timer checks
     * it so it never removes a view that is already gone.
     */
    private boolean dismissed;
    /**
     * Starts as the constructor's text and is replaced by setText; dismissAndOpen parses it as a
     * Uri.
     */
    private CharSequence tipText = "";
    private View contentView;
    private ViewContainer tipView;
    private ViewDismissHandler dismissHandler;

    /**
     * Only fetches the WindowManager; no view exists until show() runs.
     */
    public TipViewController(Context context, CharSequence text) {
        this.context = context;
        this.tipText = text;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Offers once the text copied while the app was away (the flag CBWatcherService sets): the tip
     * shows it, and a tap hands it to the handler.
     */
    public static void showChangedClip(Context context, ViewDismissHandler handler) {
        if (!SharedPreferencesUtils.getBoolean("clipboard_changed", false)) {
            return;
        }
        SharedPreferencesUtils.putBoolean("clipboard_changed", false);
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            TipViewController tip = new TipViewController(context, clip.getItemAt(0).coerceToText(context));
            tip.setDismissHandler(handler);
            tip.show();
        }
    }

    public void setDismissHandler(ViewDismissHandler dismissHandler) {
        this.dismissHandler = dismissHandler;
    }

    /**
     * Touches textView, which show() creates, so calling this before show() fails.
     */
    public void setText(CharSequence text) {
        this.tipText = text;
        textView.setText(tipText);
    }

    /**
     * Builds a fresh view on each call and resets dismissed. The no-argument Handler binds to the
     * calling thread's looper, so this must run on a thread that has one, normally the main
     * thread.
     */
    public void show() {
        dismissed = false;
        ViewContainer contentView = (ViewContainer) View.inflate(this.context, R.layout.layout_tip_clipboard, null);
        textView = (TextView) contentView.findViewById(R.id.pop_view_text);
        textView.setText(tipText);
        tipView = contentView;
        // onTouch measures touches against this inner view's bounds, and clicks on it open the
        // text.
        this.contentView = contentView.findViewById(R.id.pop_view_content_view);
        this.contentView.setOnClickListener(this);
        tipView.setOnTouchListener(this);
        tipView.setKeyEventHandler(this);
        int flag ;
        // The overlay window type depends on API level: toast type for 19 to 24, application
        // overlay from 26 (where phone type is refused), phone type otherwise.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
            flag = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= 26) {
            flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            flag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full-screen window with no flags, so it can take focus and receive key events such as
        // back; the translucent pixel format lets transparent parts of the layout show what lies
        // below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                flag,
                0,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.alpha = 1f;
        windowManager.addView(tipView, params);
        // Hide the tip automatically after two seconds unless it was already dismissed
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed) {
                    dismiss();
                }
            }
        },2000);
    }

    @Override
    public void onClick(View v) {
        dismissAndOpen();
    }

    /**
     * Closes without opening; the null checks let it run whatever state the fields are in, and
     * clearing the handlers leaves the view with no reference back to this controller.
     */
    private void dismiss() {
        dismissed = true;
        if (windowManager != null && tipView != null) {
            windowManager.removeView(tipView);
        }
        if (contentView != null) {
            contentView.setOnClickListener(null);
        }
        if (tipView != null) {
            tipView.setOnTouchListener(null);
            tipView.setKeyEventHandler(null);
        }
    }

    /**
     * Same teardown as dismiss, but it first hands the tip text to the handler as a Uri; text that
     * is not a URL still parses, as a Uri without a scheme.
     */
    private void dismissAndOpen() {
        dismissed = true;
        if (windowManager != null && tipView != null) {
            windowManager.removeView(tipView);
        }
        if (dismissHandler != null) {
            dismissHandler.onTipOpened(Uri.parse(tipText.toString()));
        }
        // No null checks here, because this path runs only from onClick, and that listener exists
        // only after show() has set these fields.
        contentView.setOnClickListener(null);
        tipView.setOnTouchListener(null);
        tipView.setKeyEventHandler(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch outside the content area closes the tip. Returning false leaves the event to
        // other handlers.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect frame = new Rect();
        contentView.getGlobalVisibleRect(frame);
        if (!frame.contains(x, y)) {
            dismiss();
        }
        return false;
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // Acts on key release only, so one back press closes once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
    }

    /**
     * Receives the tapped text; it is not called when the tip closes without a tap.
     */
    public interface ViewDismissHandler {
        void onTipOpened(Uri uri);
    }
}
