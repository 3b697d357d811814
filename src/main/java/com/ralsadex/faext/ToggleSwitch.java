package com.ralsadex.faext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A Switch whose checked changes can be vetoed by a listener before they happen.
 */
public class ToggleSwitch extends Switch {

	public interface OnBeforeCheckedChangeListener {
		/**
		 * Called when the checked state of a compound button is about to change.
		 *
		 * @param buttonView The compound button view whose state is about to change.
		 * @param isChecked  The new checked state of buttonView.
		 * @return if true, the subsequent checked state change will be ignored, otherwise the change goes on.
		 */
		boolean onBeforeCheckedChanged(ToggleSwitch buttonView, boolean isChecked);
	}

	private OnBeforeCheckedChangeListener beforeCheckedChangeListener;

	public ToggleSwitch(Context context) {
		super(context);
	}

	public ToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ToggleSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
		beforeCheckedChangeListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		// A true return vetoes the change. The field is still null while the superclass
		// constructor runs, so any setChecked call made there passes through.
		if (beforeCheckedChangeListener == null || !beforeCheckedChangeListener.onBeforeCheckedChanged(this, checked))
			super.setChecked(checked);
	}

	/**
	 * Bypasses the veto listener and always changes the state.
	 */
	public void setCheckedInternal(boolean checked) {
		super.setChecked(checked);
	}
}
