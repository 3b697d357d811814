/*
 * Drives the privacy consent dialog on a real browser activity and checks that it can be left only
 * through its two buttons. One test shows the dialog and sends a full Back press. It then clicks
 * the first clickable span in the content text and reads the activity start that Robolectric
 * recorded. Last, it clicks confirm and then cancel, and each listener appends its answer to a
 * list the test reads.
 */
package com.zalvilor.android.browser.news.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.news.NewsWebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaboolaPrivacyDialogTest {

    /** Back does not close the consent; the policy link opens the policy page; the buttons answer. */
    @Test
    public void consentIsLeftOnlyThroughItsButtons() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        TaboolaPrivacyDialog dialog = new TaboolaPrivacyDialog(activity);
        // The listeners only append, so the final list shows both which buttons fired and in what
        // order.
        dialog.setConfirmListener(v -> answers.add("confirm"));
        dialog.setCancelListener(v -> answers.add("cancel"));
        dialog.show();

        // Both the down and the up event are sent because a Back press is commonly acted on at
        // key-up, so sending only one would not show that Back is ignored.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_taboola_privacy_content);
        Spanned text = (Spanned) content.getText();
        // The span array is indexed at 0, so the content text must hold at least one clickable
        // span or this line throws.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        // Robolectric records started activities instead of launching them, and the next one
        // recorded must be the web page activity carrying the policy address under its extra key.
        Intent policy = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NewsWebviewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://www.cyratra.com/privacy-policy", policy.getStringExtra("taboola_privacy_url"));

        dialog.findViewById(R.id.tv_confirm).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Both listeners must fire once, in click order, and the dialog must be hidden after the
        // clicks.
        assertEquals("[confirm, cancel]", answers.toString());
        assertFalse(dialog.isShowing());
    }
}
