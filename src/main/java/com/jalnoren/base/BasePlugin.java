package com.jalnoren.base;

import android.app.Activity;

/**
 * 插件基类：由PluginManager在应用启动时创建
 */
public abstract class BasePlugin {

    /** 应用启动时调用 */
    public void onCreate() {
    }

    /** 每个Activity onResume时调用 */
    public void onResume(Activity activity) {
    }
}
