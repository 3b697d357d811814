/*
 * Stand-in for the maker's unpublished wcc framework (com.wcc.framework.network.NetworkHelper): the
 * connectivity state, followed through ConnectivityManager's broadcasts.
 */
package com.wcc.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public final class NetworkHelper {

    public enum NetworkStatus {
        NetworkNotReachable, NetworkReachableViaWiFi, NetworkReachableViaWWAN
    }

    public interface NetworkInductor {
        void onNetworkStatusChanged(NetworkStatus status);
    }

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private final List<NetworkInductor> inductors = new ArrayList<>();
    private Context context;

    public static NetworkHelper a() {
        return INSTANCE;
    }

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    /** Starts following connectivity changes. */
    public synchronized void a(Context ctx) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkStatus status = status();
                List<NetworkInductor> copy;
                synchronized (NetworkHelper.this) {
                    copy = new ArrayList<>(inductors);
                }
                for (NetworkInductor inductor : copy) {
                    inductor.onNetworkStatusChanged(status);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void registerInductor(NetworkInductor inductor) {
        if (!inductors.contains(inductor)) {
            inductors.add(inductor);
        }
    }

    private NetworkStatus status() {
        NetworkInfo info = context == null ? null
                : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NetworkNotReachable;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? NetworkStatus.NetworkReachableViaWiFi : NetworkStatus.NetworkReachableViaWWAN;
    }

    /** True on Wi-Fi. */
    public boolean c() {
        return status() == NetworkStatus.NetworkReachableViaWiFi;
    }

    /** True when any network is connected. */
    public boolean d() {
        return status() != NetworkStatus.NetworkNotReachable;
    }

    public boolean isNetworkAvailable() {
        return d();
    }
}
