/*
 * Connects the interstitial plugin interface to InterstitialManager. init checks the network and
 * the ad format before asking the manager to load. show and isLoaded forward to the manager and
 * ignore the ad unit id. On either failure the callback gets a key event and a load failure with
 * the same text, and init returns without loading.
 */
package com.jalnoren.plugin.babybusinterstitial

import android.text.TextUtils
import com.jalnoren.base.BasePlugin
import com.jalnoren.interfaces.IInterstitial
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.manager.InterstitialManager
import com.jalnoren.utils.NetUtil

/**
 * @desc 插屏广告（自有广告）
 */
class PluginJalnorenInterstitial : BasePlugin(), IInterstitial {

    override fun init(callback: IInterstitialCallback?, adFormat: String?, appId: String?, adUnitId: String?) {
        if (!NetUtil.isNetActive()) {
            callback?.run {
                sendUmAdKey("JalnorenInterstitial", "无网络")
                loadFailure("JalnorenInterstitial", "无网络")
            }
            return
        }
        // Only format "2" is accepted; a null format also fails here because TextUtils.equals
        // treats null and "2" as unequal.
        if (!TextUtils.equals("2", adFormat)) {
            callback?.run {
                sendUmAdKey("JalnorenInterstitial", "无对应广告类型:$adFormat")
                loadFailure("JalnorenInterstitial", "无对应广告类型:$adFormat")
            }
            return
        }
        InterstitialManager.load(callback)
    }

    override fun show(adUnitId: String?) {
        InterstitialManager.show()
    }

    override fun isLoaded(): Boolean {
        return InterstitialManager.isLoaded()
    }

    override fun check(): Boolean {
        return true
    }

}
