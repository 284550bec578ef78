/*
 * Static check that asks the connectivity service through App's stored context, so App.onCreate
 * must have run first; no active network counts as not connected.
 */
package com.allario.datausesmonitor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allario.datausesmonitor.App;

public class ConnectivityReceiver {

    /**
     * True while the active network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
