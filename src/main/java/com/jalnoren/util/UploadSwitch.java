/*
 * Reads the UPLOAD_CLOSED flag from SpUtil's preferences; it is false when unset.
 */
package com.jalnoren.util;

/**
 * 数据上传开关
 */
public class UploadSwitch
{
    public static boolean isClosed()
    {
        return SpUtil.getBoolean("UPLOAD_CLOSED", false);
    }
}
