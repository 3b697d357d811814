/*
 * Checks the consent dialog: agreeing grants consent, refusing withdraws it and counts refusals in
 * the default shared preferences, and each date change opens the dialog again until three refusals
 * are stored. Every answer creates the dialog activity, presses a button on the latest alert
 * dialog and runs the main looper so the choice is stored.
 */
package com.ralsadex.faext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralsadex.mibc.library.receiver.SupportOReceiver;
import com.zalvilor.android.browser.util.GprdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void answer(int button) {
        // Creating the activity shows its dialog, which getLatestDialog then picks up.
        Robolectric.buildActivity(TransprentDialogActivity.class).create();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeGivesTheAppConsentAndRefuseWithdrawsIt() {
        // Nothing is allowed before any answer has been given.
        assertFalse(GprdUtil.isAllowed());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(GprdUtil.isPrivacyAgreed());
        assertTrue(GprdUtil.isAllowed());

        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(GprdUtil.isAllowed());
        // Only the refusal is counted; the earlier agreement leaves the count at one.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_REFUSE_TIMES", 0));
    }

    @Test
    public void dateChangeAsksAgainUntilThreeRefusals() {
        Intent dateChanged = new Intent(Intent.ACTION_DATE_CHANGED);
        for (int i = 0; i < 3; i++) {
            new SupportOReceiver().onReceive(app, dateChanged);
            // While fewer than three refusals are stored, each date change starts the dialog
            // activity again.
            Intent asked = shadowOf(app).getNextStartedActivity();
            assertEquals(TransprentDialogActivity.class.getName(), asked.getComponent().getClassName());
            answer(DialogInterface.BUTTON_NEGATIVE);
        }
        new SupportOReceiver().onReceive(app, dateChanged);
        // Once three refusals are stored, a date change starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
