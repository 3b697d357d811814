/*
 * Picks the Firebase options to use and registers this device's token with the push server, on a
 * background thread for each start call. The options come from the server's config answer, which
 * is then stored. If that fails, the copy stored by an earlier run is used; if none exists, the
 * default FirebaseApp's options. The token from those options goes to NetworkManager, which skips
 * the request when the same registration was already accepted.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ralsadex.base.thread.ThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.stat.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;

import org.json.JSONObject;

/**
 * At start: fetches the app's Firebase options from the push server and keeps them (else the
 * last kept ones, else the default app's), then registers this device's token with the server.
 */
public class SyncFirebaseOptions {

    private static final String TAG = "SyncFirebaseOptions";
    private static final SyncFirebaseOptions INSTANCE = new SyncFirebaseOptions();

    public static SyncFirebaseOptions getInstance() {
        return INSTANCE;
    }

    public void start(final Context context) {
        // All network and preference work runs off the calling thread, and every failure is only
        // logged, so start never throws to its caller.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseOptions options = fetch(context);
                    if (options != null) {
                        // Storing happens only after a successful fetch, so the stored copy is
                        // always the last one the server gave.
                        PushUtils.serializeOptions(context, options);
                    } else {
                        options = PushUtils.deserializeOptions(context);
                    }
                    if (options == null) {
                        // FirebaseApp.getInstance() throws when no default app was initialised;
                        // the catch below absorbs that.
                        options = FirebaseApp.getInstance().getOptions();
                    }
                    String token = TclPusher.token(options);
                    // Nothing is registered for a null or empty token.
                    if (!TextUtils.isEmpty(token)) {
                        NetworkManager.getInstance().fcmTokenRegister(context, new FcmRegisterEntity.Builder()
                                .token(token).appId(options.getApplicationId()).extra(context).build());
                    }
                } catch (Exception e) {
                    PLog.printStackTrace(e);
                }
            }
        });
    }

    /** The options of the answer's "data" object; null when the server gives none. */
    private FirebaseOptions fetch(Context context) {
        try {
            // A network error, a non-JSON answer or a missing field all land in the catch and
            // yield null; for example {"data":{}} fails at the first getString.
            JSONObject data = new JSONObject(NetworkManager.getInstance().fetchFirebaseConfig(context)).getJSONObject("data");
            return new FirebaseOptions.Builder().setApplicationId(data.getString("applicationId"))
                    .setGcmSenderId(data.getString("gcmSenderId")).build();
        } catch (Exception e) {
            PLog.i(TAG, "no firebase options from the server: %s", e);
            return null;
        }
    }
}
