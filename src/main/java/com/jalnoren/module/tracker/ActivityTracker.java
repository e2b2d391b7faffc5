/*
 * Records activity resume and pause, and changes of app foreground state, as Aiolos events.
 * Activity events carry the fully qualified class name, and the foreground event carries "true" or
 * "false".
 */
package com.jalnoren.module.tracker;

import android.app.Activity;

import com.jalnoren.aiolos.Aiolos;

/**
 * 记录Activity的前后台切换
 */
public class ActivityTracker
{
    public static void onResume(Activity activity)
    {
        Aiolos.getInstance().onEvent("activity_resume", activity.getClass().getName());
    }

    public static void onPause(Activity activity)
    {
        Aiolos.getInstance().onEvent("activity_pause", activity.getClass().getName());
    }

    public static void setForeground(boolean foreground)
    {
        Aiolos.getInstance().onEvent("app_foreground", String.valueOf(foreground));
    }
}
