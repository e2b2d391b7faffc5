/*
 * Keeps a launch counter in SharedPreferences and reports it, along with background durations, as
 * Aiolos events.
 */
package com.jalnoren.analytics;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.util.SpUtil;

/**
 * 启动次数与后台时长统计
 */
public class StatsManager
{
    private static final StatsManager instance = new StatsManager();

    public static StatsManager getInstance()
    {
        return instance;
    }

    /** 启动次数加一并发送 */
    public void init()
    {
        // The count is stored as a string: a stored "4" becomes "5", and a missing value starts
        // from "0", so the first launch reports "1".
        String launchCount = String.valueOf(Integer.parseInt(SpUtil.getString("LAUNCH_COUNT", "0")) + 1);
        SpUtil.putString("LAUNCH_COUNT", launchCount);
        Aiolos.getInstance().onEvent("launch_count", launchCount);
    }

    public void addBackgroundDuration(long duration)
    {
        Aiolos.getInstance().onEvent("background_duration", String.valueOf(duration));
    }
}
