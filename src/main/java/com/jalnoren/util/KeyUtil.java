/*
 * Supplies the identifiers sent with every Aiolos upload.
 */
package com.jalnoren.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识（安装后保持不变）与会话标识（每次启动新建）
 */
public class KeyUtil
{
    /**
     * Generated when the class loads, so it stays the same for the whole process.
     */
    private static final String SESSION_KEY = UUID.randomUUID().toString();

    public static String getDeviceKey()
    {
        String deviceKey = SpUtil.getString("DEVICE_KEY", "");
        // The first call creates and stores the device key, and later calls read it back.
        if (TextUtils.isEmpty(deviceKey))
        {
            deviceKey = UUID.randomUUID().toString();
            SpUtil.putString("DEVICE_KEY", deviceKey);
        }
        return deviceKey;
    }

    public static String getSessionKey()
    {
        return SESSION_KEY;
    }
}
