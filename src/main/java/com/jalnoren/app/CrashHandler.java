/*
 * Records the stack trace of an uncaught exception in the log and in SharedPreferences under
 * LAST_CRASH, then passes the exception on to the handler it replaced.
 */
package com.jalnoren.app;

import android.util.Log;

import com.jalnoren.util.SpUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理器：记录崩溃信息后交给之前的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler)
    {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Log.e("CrashHandler", trace.toString());
        // Saved before forwarding, since the previous handler may end the process.
        SpUtil.putString("LAST_CRASH", trace.toString());
        // With no previous handler, nothing more happens here.
        if (previousHandler != null)
        {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
