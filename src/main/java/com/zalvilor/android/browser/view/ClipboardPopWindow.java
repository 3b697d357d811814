/*
 * Registers itself as the field's focus listener, which replaces any earlier one, and wraps one
 * TextView in a popup. When the field gains focus, the first clipboard item is read as text. If
 * that text differs from the field's contents, it is shown below the field and also kept in the
 * view's tag. A tap copies the tag into the field, and losing focus dismisses the popup.
 */
package com.zalvilor.android.browser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvilor.android.browser.R;

/**
 * When the URL field gains focus and the clipboard holds text, offers that text under the field;
 * tapping it puts it into the field.
 */
public class ClipboardPopWindow implements View.OnFocusChangeListener, View.OnClickListener {

    private final Context context;
    private final EditText editText;
    private final PopupWindow popupWindow;
    private final TextView textView;

    public ClipboardPopWindow(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        textView = (TextView) View.inflate(context, R.layout.pop_clipboard, null);
        textView.setOnClickListener(this);
        // The last argument, false, makes the popup non-focusable, so the field keeps focus and
        // the keyboard while the popup shows.
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        CharSequence clip = clipText();
        // showAsDropDown needs an attached anchor, so nothing is shown while the field has no
        // window token.
        if (hasFocus && !TextUtils.isEmpty(clip) && !clip.toString().equals(editText.getText().toString())
                && editText.getWindowToken() != null) {
            textView.setText(context.getString(R.string.clipboard_paste, clip));
            // The tag keeps the plain clip text, because the view itself shows it inside the
            // clipboard_paste wording.
            textView.setTag(clip.toString());
            popupWindow.showAsDropDown(editText);
        } else if (!hasFocus) {
            dismiss();
        }
    }

    private CharSequence clipText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        return clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(context) : null;
    }

    @Override
    public void onClick(View v) {
        editText.setText((String) textView.getTag());
        // Places the cursor after the pasted text.
        editText.setSelection(editText.length());
        dismiss();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isVisible() {
        return popupWindow.isShowing();
    }
}
