/*
 * Drives the interstitial held by InterstitialManager. On create it initializes the manager and
 * starts a load, initAll preloads, and showNative shows the ad only while the network is active.
 * It returns true as soon as show is requested, without knowing whether an ad appeared.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IInterstitialTest;
import com.jalnoren.plugins.interfaces.INative;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;

public class PluginInterstitial extends BasePlugin implements IInterstitialTest, INative {

    @Override
    public void onCreate() {
        LogUtil.t("PluginInterstitial");
        InterstitialManager.init();
        InterstitialManager.getInterstitial().load();
    }

    /** IInterstitialTest */
    @Override
    public void initAll() {
        InterstitialManager.getInterstitial().preload();
    }

    /** INative */
    @Override
    public boolean showNative() {
        if (NetUtil.isNetActive()) {
            LogUtil.t("Interstitial showNative");
            InterstitialManager.getInterstitial().show();
            return true;
        }
        return false;
    }
}
