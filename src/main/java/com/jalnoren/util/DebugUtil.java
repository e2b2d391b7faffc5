/*
 * Debug flags read from SpUtil's preferences file. isDebugToolOn takes a context while the others
 * use the application, and only sync defaults to on.
 */
package com.jalnoren.util;

import android.content.Context;

/**
 * 调试工具的开关，保存在应用的SharedPreferences中
 */
public class DebugUtil
{
    public static boolean isDebugToolOn(Context context)
    {
        return SpUtil.get(context).getBoolean("DEBUG_TOOL", false);
    }

    /** 是否使用测试环境 */
    public static boolean isTestEnvironment()
    {
        return SpUtil.getBoolean("TEST_ENVIRONMENT", false);
    }

    public static boolean isSyncEnabled()
    {
        return SpUtil.getBoolean("SYNC_ENABLED", true);
    }
}
