/*
 * Shows a consent dialog over an otherwise empty activity and closes the activity once the dialog
 * goes away. The dialog cannot be cancelled and the back key is swallowed, so it ends only through
 * Agree, Not now or the appended learn-more link. Each of these paths dismisses the dialog, and
 * the dismiss listener then calls finish. Agreeing or refusing records the choice through FAExt
 * and logs an event.
 */
package com.ralsadex.faext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.mibc.library.R;
import com.ralsadex.mibc.library.utils.PLog;

public class TransprentDialogActivity extends Activity{

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is swallowed so the consent dialog has to be answered
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		showConsentDialog(this);
		super.onCreate(savedInstanceState);
	}

	private void showConsentDialog(final Context context) {
		// Devices newer than KitKat get the Material light dialog theme; older ones get the device
		// default light dialog theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog));
		builder.setTitle(R.string.experience_improvement);
		SpannableStringBuilder spannableStringBuilder = FAExt.getConsentMessage(context);
		// A separate copy of the consent message is kept so the learn-more link can be appended to
		// it later without changing the builder passed to setMessage.
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
		stringBuilder.append(spannableStringBuilder);
		builder.setMessage(spannableStringBuilder);
		builder.setPositiveButton(context.getResources().getString(R.string.str_agree).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FAExt.setConsent(context, true);
				// Agreeing resets the stored refusal count to 0; refusing leaves that count
				// untouched here.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("KEY_REFUSE_TIMES", 0).apply();
				FAExt.logEvent("consent_page_accepted");
			}
		});

		builder.setNegativeButton(context.getResources().getString(R.string.str_not_now).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FAExt.setConsent(context, false);
				FAExt.logEvent("consent_page_refused");
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every way the dialog closes ends the activity, so no empty screen is left
				// behind.
				finish();
			}
		});
		try {
			Dialog dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			FAExt.logEvent("consent_page_open");

			// The message view exists only after show(), which is why the link is added here
			// rather than through the builder. Any exception in this block is logged, and the
			// dialog keeps its plain message.
			TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
			// The leading space separates the link from the message text; the whole string,
			// including that space, is clickable.
			String learnMore = " " + context.getString(R.string.dialog_consent_message_lean_more);
			SpannableString learnMoreLinkSpan = new SpannableString(learnMore);
			learnMoreLinkSpan.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					FAExt.openLearnMore(context);
					dialog.dismiss();
				}

				@Override
				public void updateDrawState(TextPaint textPaint) {
					super.updateDrawState(textPaint);
					textPaint.setUnderlineText(false);
				}
			}, 0, learnMoreLinkSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(learnMoreLinkSpan);
			messageTextView.setTextColor(context.getResources().getColor(R.color.dialog_message_color));
			messageTextView.setText(stringBuilder);
			// Without LinkMovementMethod the appended span would not receive taps.
			messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

		} catch (Exception e) {
			PLog.printStackTrace(e);
		}
	}
}
