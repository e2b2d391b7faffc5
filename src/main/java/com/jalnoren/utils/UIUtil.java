/*
 * Main-thread helpers built on App.mainHandler, plus a color lookup through the application
 * context.
 */
package com.jalnoren.utils;

import android.os.Looper;

import com.jalnoren.app.App;

public class UIUtil {

    /** 放到主线程执行 */
    public static void postTaskSafely(Runnable task) {
        App.mainHandler.post(task);
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        App.mainHandler.postDelayed(task, delayMillis);
    }

    /** 在主线程时立即执行，否则放到主线程执行 */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this call returns; on any other thread it runs
        // later, in order with other posted tasks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postTaskSafely(task);
        }
    }

    public static int getColor(int colorId) {
        return App.getInstance().getColor(colorId);
    }
}
