/*
 * Lets the user confirm creating a shortcut for a URL. OK passes the text in the URL view to
 * IChooseListener.onConfirm and Cancel calls onCancel; both then dismiss. The views exist only
 * after onCreate, so setUrl must come after the dialog is shown, while the listener can be set at
 * any time.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

public class CreateShortCutDialog extends Dialog implements View.OnClickListener {


	public void setChooseListener(IChooseListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks for the two buttons; onConfirm receives the URL text as displayed.
	 */
	public interface IChooseListener {
		void onConfirm(String url);

		void onCancel();
	}

	private Context context = null;
	private TextView urlView;
	private IChooseListener listener;

	public CreateShortCutDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_browser_shortcut_layout);
		initViews();
	}

	private void initViews() {
		urlView = (TextView) findViewById(R.id.tv_url);
		TextView ok = (TextView) findViewById(R.id.tv_ok);
		TextView cancel = (TextView) findViewById(R.id.tv_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * A null or empty URL keeps the layout's own text; calling this before the dialog is shown
	 * throws NullPointerException because urlView is not yet set.
	 */
	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			urlView.setText(url);
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks are told apart by view id; any other id is ignored.
		int id = view.getId();
		if (id == R.id.tv_ok) {
			if (listener != null) {
				if (urlView != null) {
					// Sends whatever the URL view shows, so it is the layout's text when setUrl
					// was never called with a non-empty value.
					String url = urlView.getText().toString();
					listener.onConfirm(url);
				}
			}
			dismiss();
		} else if (id == R.id.tv_cancel) {
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
