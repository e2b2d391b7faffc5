/*
 * Forwards an app instance identifier to Aiolos as an ordinary event under the key
 * google_app_instance_id, so it goes out with the next upload.
 */
package com.jalnoren.analytics;

import com.jalnoren.aiolos.Aiolos;

/**
 * 与Aiolos关联的其他统计标识
 */
public class AiolosAnalytics
{
    private static final AiolosAnalytics instance = new AiolosAnalytics();

    public static AiolosAnalytics get()
    {
        return instance;
    }

    public void setGoogleAppInstanceId(String appInstanceId)
    {
        Aiolos.getInstance().onEvent("google_app_instance_id", appInstanceId);
    }
}
