/*
 * Shows one confirmation dialog over an otherwise empty activity, for the url in the "url" extra.
 * Continuing launches a VIEW intent for it. Any dismissal, by either button or by back, finishes
 * the activity.
 */
package com.ralsadex.mibc.library.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralsadex.mibc.library.R;

/**
 * Asks before a push link is opened on a metered network: continue opens extra "url" in the
 * browser, cancel drops it.
 */
public class DataConsumptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        new AlertDialog.Builder(this)
                .setMessage(R.string.push_data_consumption_message)
                .setPositiveButton(R.string.push_data_consumption_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri.getScheme() == null ? Uri.parse("http://" + url) : uri));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal covers both buttons and back, so the activity never stays open
                        // behind a closed dialog.
                        finish();
                    }
                })
                .show();
    }
}
