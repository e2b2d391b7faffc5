/*
 * Joins manufacturer, model, numeric SDK level and app version name with "|" into one launch
 * string.
 */
package com.jalnoren.util;

import android.os.Build;

import com.jalnoren.app.App;

public class DeviceUtil
{
    /** 启动信息：厂商|型号|系统版本|应用版本 */
    public static String getLaunchInfo()
    {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + App.getInstance().versionName;
    }
}
