/*
 * Singleton that answers connectivity questions from ConnectivityManager's active network info.
 * Both checks go through activeNetwork, which gives null when the service or an active network is
 * missing, and null counts as not connected.
 */
package com.peldazo.eshowmedia.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldazo.eshowmedia.service.MediaService;

/**
 * Reads the state of the active network: whether there is one, and whether it is Wi-Fi.
 */
public class NetworkTool {
    private static NetworkTool instance;

    private NetworkTool() {
    }

    public static synchronized NetworkTool instance() {
        if (instance == null) {
            instance = new NetworkTool();
        }
        return instance;
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isNetworkConnected() {
        // Unlike isWifiConnected, this check takes its context from MediaService rather than from
        // the caller.
        NetworkInfo info = activeNetwork(MediaService.getAppContext());
        return info != null && info.isConnected();
    }
}
