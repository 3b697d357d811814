/*
 * Shows a rating dialog with three buttons, each of which calls one method of an IScoreLister.
 * Every button gets its own instance of the inner clickListener, which reads the dialog's listener
 * field when tapped and picks the callback by view id. The dialog leaves dismissal to the
 * listener.
 */
package com.zalvilor.android.browser.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;

import com.zalvilor.android.browser.R;

public class ScoreDialog extends Dialog{

    /**
     * Must be set with setScoreListener before the user can tap a button, because the click
     * handler calls it directly.
     */
    private IScoreLister listener;

    public void setScoreListener(IScoreLister listener) {
        this.listener = listener;
    }

    public interface IScoreLister {
        void onGooglePlay();

        void onFeedback();

        void onClose();
    }

    public ScoreDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        initViews();
    }

    private void initViews() {
        Button bt_googlePlay = findViewById(R.id.btn_go_gp);
        Button bt_feedback = findViewById(R.id.btn_go_feedback);
        Button bt_close = findViewById(R.id.btn_close);
        bt_googlePlay.setOnClickListener(new clickListener());
        bt_feedback.setOnClickListener(new clickListener());
        bt_close.setOnClickListener(new clickListener());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * As an inner class, each instance reads the enclosing dialog's current listener at tap time;
     * any id not in the switch does nothing.
     */
    private class clickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_go_gp:
                    listener.onGooglePlay();
                    break;
                case R.id.btn_go_feedback:
                    listener.onFeedback();
                    break;
                case R.id.btn_close:
                    listener.onClose();
                    break;
            }
        }
    }
}
