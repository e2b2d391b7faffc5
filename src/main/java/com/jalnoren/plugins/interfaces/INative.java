/*
 * Contract for a plugin that shows a native ad on request.
 */
package com.jalnoren.plugins.interfaces;

public interface INative {

    /** 展示广告，返回是否请求了展示 */
    boolean showNative();
}
