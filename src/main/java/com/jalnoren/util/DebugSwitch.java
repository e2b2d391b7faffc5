/*
 * Reads the DEBUG_SWITCH flag from SpUtil's preferences; it is off by default.
 */
package com.jalnoren.util;

/**
 * 内部用户的调试开关
 */
public class DebugSwitch
{
    public static boolean isOn()
    {
        return SpUtil.getBoolean("DEBUG_SWITCH", false);
    }
}
