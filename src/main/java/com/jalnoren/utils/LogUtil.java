/*
 * Debug logging under the fixed tags Plugin and Interstitial.
 */
package com.jalnoren.utils;

import android.util.Log;

public class LogUtil {

    /** 插件日志 */
    public static void t(String message) {
        Log.d("Plugin", message);
    }

    /** 插屏广告日志 */
    public static void inter(String message) {
        Log.d("Interstitial", message);
    }
}
