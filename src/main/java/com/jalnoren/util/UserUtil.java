/*
 * Reads the INTERNAL_USER flag from SpUtil's preferences; it is false when unset.
 */
package com.jalnoren.util;

public class UserUtil
{
    /** 是否为内部用户 */
    public static boolean isInternalUser()
    {
        return SpUtil.getBoolean("INTERNAL_USER", false);
    }
}
