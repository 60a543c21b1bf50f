/*
 * Decides from the active network's state whether the device lacks a connection.
 */
package com.tordera.common.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    /**
     * True when there is no connected network.
     */
    public static boolean isNetworkNotWork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as not working. A network that is still
        // connecting counts too.
        return networkInfo == null || !networkInfo.isConnected();
    }
}
