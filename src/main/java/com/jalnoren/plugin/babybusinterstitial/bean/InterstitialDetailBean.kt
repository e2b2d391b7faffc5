/*
 * Holds one house ad's app key, name and local image paths, plus a shown flag that only showOnce
 * can set and that is never cleared.
 */
package com.jalnoren.plugin.babybusinterstitial.bean

/**
 * @desc 自有插屏广告的详情，图片和图标已保存为本地文件
 */
class InterstitialDetailBean(val appKey: String, val appName: String, val localImagePath: String, val localIconPath: String) {

    /** 是否已展示过 */
    var shown = false
        private set

    /** 记录广告已展示 */
    fun showOnce() {
        shown = true
    }
}
