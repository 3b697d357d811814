/*
 * Modal consent dialog with a confirm and a cancel button. The body text is built from resource
 * strings with two clickable phrases, and each opens NewsWebviewActivity on the same privacy
 * address, passed under PRIVACY_URL_KEY. A single back press is consumed and outside taps are
 * ignored, so the dialog closes only through its buttons. Cancel runs cancelListener and then
 * dismisses. Confirm runs confirmListener only and does not dismiss, so the caller must dismiss.
 * Both listeners must be set before the buttons are tapped.
 */
package com.zalvilor.android.browser.news.taboola;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.news.NewsWebviewActivity;
import com.wcc.common.base.ActivityStackHelper;

public class TaboolaPrivacyDialog extends Dialog {
    /**
     * Intent extra key under which the link taps pass the address to NewsWebviewActivity.
     */
    public static final String PRIVACY_URL_KEY = "taboola_privacy_url";
    private View contentView;
    private TextView confirmView;
    private TextView cancelView;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private Context context;

    public TaboolaPrivacyDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes a back press that has no repeats, so a single tap of back leaves the
                // dialog open.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources resources = getContext().getResources();
        contentView = inflater.inflate(R.layout.dialog_taboola_privacy, null);
        TextView privacyContent = contentView.findViewById(R.id.tv_taboola_privacy_content);

        // The text reads: body, space, policy link, space, click text, space, opt-out link.
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(resources.getString(R.string.taboola_privacy_content));
        span.append(" ");

        SpannableString privacyPolicy = new SpannableString(resources.getString(R.string.taboola_privacy_policy));

        // The span covers the whole phrase; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it
        // from joining the link.
        privacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Activity activity = ActivityStackHelper.getTopActivity();
                // The page opens only when the activity on top of the stack is a BrowserActivity.
                if (activity != null && activity instanceof BrowserActivity) {
                    getContext().startActivity(new Intent(getContext(), NewsWebviewActivity.class).putExtra(PRIVACY_URL_KEY,"https://www.cyratra.com/privacy-policy"));
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        }, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.append(privacyPolicy);
        span.append(" ");


        span.append(resources.getString(R.string.taboola_click));
        span.append(" ");

        SpannableString optOut = new SpannableString(resources.getString(R.string.taboola_opt_out));
        optOut.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Activity activity = ActivityStackHelper.getTopActivity();
                if (activity != null && activity instanceof BrowserActivity) {
                    getContext().startActivity(new Intent(getContext(), NewsWebviewActivity.class).putExtra(PRIVACY_URL_KEY,"https://www.cyratra.com/privacy-policy"));
                }
            }
        }, 0, optOut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(optOut);

        privacyContent.setText(span);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());

        setContentView(contentView);
        confirmView = contentView.findViewById(R.id.tv_confirm);
        cancelView = contentView.findViewById(R.id.tv_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dialog closes itself.
                cancelListener.onClick(v);
                dismiss();
            }
        });

        // Together with the back-key handler, this leaves the two buttons as the only way to close
        // the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setAttributes(window.getAttributes());
        }
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        // The confirm click is wired here rather than in initView, so it calls the confirmListener
        // that is set when the dialog is shown.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onClick(v);
            }
        });
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
