/*
 * Shows a short toast through the application context, so no activity reference is needed.
 */
package com.jalnoren.util;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * 调试提示
 */
public class DebugToast
{
    public static void show(String text)
    {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
