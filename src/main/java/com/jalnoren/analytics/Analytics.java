/*
 * Sends events, page durations and total foreground time through Aiolos. Times come from
 * SystemClock.elapsedRealtime, which wall-clock changes do not affect, and page starts are kept
 * per page name so several pages can be timed at once.
 */
package com.jalnoren.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.jalnoren.aiolos.Aiolos;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据统计：事件、页面时长与使用时长，都交给Aiolos
 */
public class Analytics
{
    private static final Analytics instance = new Analytics();

    private final Map<String, Long> pageStartTimes = new HashMap<>();
    private long resumeTime;
    private long useTime;

    public static Analytics getInstance()
    {
        return instance;
    }

    public void sendEvent(String key)
    {
        sendEventValue(key, null);
    }

    public void sendEventValue(String key, String value)
    {
        Aiolos.getInstance().onEvent(key, value);
    }

    public void onPageStart(String page)
    {
        pageStartTimes.put(page, SystemClock.elapsedRealtime());
    }

    /** 发送页面停留时长（毫秒） */
    public void onPageEnd(String page)
    {
        Long startTime = pageStartTimes.remove(page);
        if (startTime != null)
        {
            // Example: a page "home" started at 10000 and ended at 13500 sends "home:3500".
            sendEventValue("page_time", page + ":" + (SystemClock.elapsedRealtime() - startTime));
        }
    }

    public void onResume(Activity activity)
    {
        resumeTime = SystemClock.elapsedRealtime();
    }

    /** 累计使用时长 */
    public void onPause(Activity activity)
    {
        // Adds the time since the matching onResume, so the total grows over every resume-pause
        // pair until onExit reports it.
        useTime += SystemClock.elapsedRealtime() - resumeTime;
    }

    /** 退出时发送本次的使用时长（毫秒） */
    public void onExit(Context context)
    {
        sendEventValue("use_time", String.valueOf(useTime));
    }
}
