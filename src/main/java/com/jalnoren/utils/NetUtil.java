/*
 * Checks the default network through ConnectivityManager.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

public class NetUtil {

    /** 是否有可用的网络连接 */
    public static boolean isNetActive() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no default network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
