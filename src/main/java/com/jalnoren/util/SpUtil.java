/*
 * Central access to the private preferences file jalnoren. The static helpers go through the
 * application context, so callers need none.
 */
package com.jalnoren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 应用的SharedPreferences读写
 */
public class SpUtil
{
    private static final String NAME = "jalnoren";

    public static SharedPreferences get(Context context)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue)
    {
        return get(App.getInstance()).getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue)
    {
        return get(App.getInstance()).getString(key, defValue);
    }

    /**
     * Writes synchronously, so callers such as KeyUtil and StatsManager also block until the value
     * is stored.
     */
    public static void putString(String key, String value)
    {
        // commit: the crash handler writes here right before the process ends
        get(App.getInstance()).edit().putString(key, value).commit();
    }
}
