/*
 * Writes debug messages under the fixed tag Jalnoren.
 */
package com.jalnoren.util;

import android.util.Log;

public class Logger
{
    private static final String TAG = "Jalnoren";

    public static void d(String message)
    {
        Log.d(TAG, message);
    }
}
