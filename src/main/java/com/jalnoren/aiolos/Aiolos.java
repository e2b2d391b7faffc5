/*
 * Buffers analytics events in memory and posts them as one JSON batch to the server named by the
 * AIOLOS_SERVER meta-data. init must run first, because before that the request queue is null and
 * events only pile up. Two pieces of lifecycle state control sending: resumed makes onEvent send
 * at once, and startedCount schedules a send on the next main-thread turn when it drops to zero.
 * onEvent and upload lock the same instance, so no event can slip in between building a batch body
 * and swapping in an empty buffer.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnoren.aiolos.volley.toolbox.StringRequest;
import com.jalnoren.aiolos.volley.toolbox.Volley;
import com.jalnoren.app.App;
import com.jalnoren.util.KeyUtil;
import com.jalnoren.util.Logger;
import com.jalnoren.utils.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Aiolos数据统计：收集应用的事件，允许上传时发送到后台。
 * 应用在前台(resumed)时事件即时发送，其余时间攒起来，在回到前台或切到后台时发送。
 */
public class Aiolos
{
    /**
     * Created eagerly, so every caller shares one buffer and one set of settings.
     */
    private static final Aiolos instance = new Aiolos();

    private RequestQueue requestQueue;
    private String uploadUrl;
    private String appKey;
    private String channel;
    private String environment;
    private boolean debug;
    /**
     * While false, upload returns early and events keep accumulating until it is turned back on
     * and something triggers a send.
     */
    private boolean uploadEnabled = true;
    private boolean resumed;
    /**
     * Count of started activities: onStart raises it and onStop lowers it, so it is zero only when
     * none is started.
     */
    private int startedCount;
    /**
     * upload replaces this array rather than clearing it, so the array already captured in a
     * request body is not touched again.
     */
    private JSONArray events = new JSONArray();

    public static Aiolos getInstance()
    {
        return instance;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setUploadEnabled(boolean uploadEnabled)
    {
        this.uploadEnabled = uploadEnabled;
    }

    /** "3"为测试环境 */
    public void setEnvironment(String environment)
    {
        this.environment = environment;
    }

    public void init(Context context, String appKey, String channel)
    {
        this.appKey = appKey;
        this.channel = channel;
        // 新的一次运行：还没有Activity处于started或resumed状态
        startedCount = 0;
        resumed = false;
        // The path is appended directly, so the AIOLOS_SERVER value must end with a slash.
        uploadUrl = App.getInstance().appMetaData.getString("AIOLOS_SERVER") + "aiolos/upload";
        requestQueue = Volley.newRequestQueue(context);
    }

    /** 记录一个事件 */
    public synchronized void onEvent(String key, String value)
    {
        // Android's JSONObject.put drops a key whose value is null, so an event recorded with a
        // null value has no value field.
        events.put(json("key", key, "value", value, "time", System.currentTimeMillis()));
        if (resumed)
        {
            upload();
        }
    }

    public void onStart()
    {
        startedCount++;
    }

    /** 切到后台时发送；放到下一轮主线程消息，让应用在这次onStop里记录的事件一起发送 */
    public void onStop()
    {
        // Example: going from activity A to B starts B (count 2) before stopping A (count 1), so
        // only leaving the last started activity reaches zero.
        if (--startedCount == 0)
        {
            UIUtil.postTaskSafely(new Runnable()
            {
                @Override
                public void run()
                {
                    upload();
                }
            });
        }
    }

    public void onResume()
    {
        resumed = true;
        upload();
    }

    public void onPause()
    {
        resumed = false;
    }

    public void exit()
    {
        upload();
    }

    /** 把攒下的事件发送到后台；上传关闭时事件留着 */
    private synchronized void upload()
    {
        // An empty buffer sends nothing, and before init the null queue also leaves events
        // buffered.
        if (!uploadEnabled || requestQueue == null || events.length() == 0)
        {
            return;
        }
        final byte[] body = json("appKey", appKey, "channel", channel, "deviceKey", KeyUtil.getDeviceKey(),
                "sessionKey", KeyUtil.getSessionKey(), "env", environment, "debug", debug, "events", events)
                .toString().getBytes(StandardCharsets.UTF_8);
        // The fresh array collects events recorded while this request is in flight; the captured
        // body no longer changes.
        events = new JSONArray();
        requestQueue.add(new StringRequest(Request.Method.POST, uploadUrl, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Logger.d("Aiolos upload: " + response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Aiolos", "upload failed: " + error);
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                return body;
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json; charset=utf-8";
            }
        });
    }

    /**
     * Takes alternating keys and values, and each key must be a String. A JSONException from put,
     * for example for a non-finite number, is rethrown as IllegalArgumentException.
     */
    private static JSONObject json(Object... keysAndValues)
    {
        JSONObject object = new JSONObject();
        try
        {
            for (int i = 0; i < keysAndValues.length; i += 2)
            {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
