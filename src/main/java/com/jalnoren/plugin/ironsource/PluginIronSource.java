/*
 * Adapts the IronSource mediation SDK to the IInterstitial contract. init validates the ad type,
 * picks the app key, initializes the SDK for interstitials, and registers a listener that starts a
 * load. SDK events become IInterstitialCallback calls tagged with the network name, and the loaded
 * flag lets at most one load outcome through after each init. isLoaded asks the SDK directly
 * instead of using that flag. The callback and loaded fields are shared between init and the
 * listener, so init must run before any callback can fire.
 */
package com.jalnoren.plugin.ironsource;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class PluginIronSource extends BasePlugin implements IInterstitial {
    /**
     * Set by init and read by every listener method, each of which null-checks it before calling.
     */
    private IInterstitialCallback callback;
    /**
     * Whichever of the ready or load-failed events comes first sets this flag, and later load
     * results after the same init are then only logged.
     */
    private boolean loaded = false;
    private static final String networkName = "IronSource";


    //region Public Methods
    @Override
    public boolean check() {
        try {
            // If the manifest key is missing, or its lookup throws, the plugin reports itself
            // unusable.
            return !(TextUtils.isEmpty(getAppKey()));
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public void init(IInterstitialCallback callback, String adType, String adKey, String adSubKey) {
        this.callback = callback;
        // Only ad type "2" is served here; any other type is reported as a failure through the
        // callback and the SDK is left untouched.
        if (!TextUtils.equals("2", adType)) {
            callback.sendUmAdKey(networkName, "无对应广告类型:" + adType);
            callback.loadFailure(networkName, "无对应广告类型:" + adType);
            return;
        }
        // The flag is cleared only after the type check, so a rejected init leaves the previous
        // load state unchanged.
        loaded = false;
        String appKey = adKey;
        // An empty adKey falls back to the manifest key; the reported status records which source
        // was used.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getAppKey();
            callback.sendUmAdKey(networkName, "key为空");
        } else {
            callback.sendUmAdKey(networkName, "正常");
        }
        LogUtil.inter(networkName + " init:" + appKey + "==" + adSubKey);
        // The SDK is initialized first, and setupListener both registers the listener and starts
        // the load, so the listener is in place before loading begins.
        initSdk(appKey);
        setupListener();
    }


    @Override
    public void show(String placementId) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // This reflects the SDK's own readiness, which can differ from loaded, because loaded only
        // records that a load result was reported.
        return IronSource.isInterstitialReady();
    }
    //endregion

    //region Private Methods

    private void initSdk(String appKey) {
        // Binds the SDK to the app's current activity at init time and initializes only the
        // interstitial ad unit.
        IronSource.init(App.getInstance().currentActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
    }

    private String getAppKey() {
        return ManifestUtil.getValueWithSubString("A13");
    }

    private void setupListener() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                LogUtil.inter("IronSource onInterstitialAdReady");
                // A repeated ready event is ignored here, so callers get loadSuccess at most once
                // per init.
                if (loaded) {
                    return;
                }
                loaded = true;
                if (callback != null) {
                    callback.loadSuccess(networkName);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                LogUtil.inter("IronSource onInterstitialAdLoadFailed");
                if (loaded) {
                    return;
                }
                // Sets the same flag as the success path, so a failure reported here also blocks
                // any later loadSuccess for this init.
                loaded = true;
                if (callback != null) {
                    callback.loadFailure(networkName, ironSourceError.toString());
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                LogUtil.inter("IronSource onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdClosed() {
                LogUtil.inter("IronSource onInterstitialAdClosed");
                if (callback != null) {
                    callback.sendCloseCb(networkName, "");
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                LogUtil.inter("IronSource onInterstitialAdShowSucceeded");
                if (callback != null) {
                    callback.sendShowCb(networkName);
                }
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                LogUtil.inter("IronSource onInterstitialAdShowFailed");
                if (callback != null) {
                    // Show failures go through loadFailure and are not gated by loaded, so one can
                    // follow an earlier loadSuccess.
                    callback.loadFailure(networkName, ironSourceError.toString());
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                LogUtil.inter("IronSource onInterstitialAdClicked");
                if (callback != null) {
                    callback.sendClickCb(networkName, "");
                }
            }
        });

        // The load starts right after the listener is registered, so its result reaches that
        // listener.
        IronSource.loadInterstitial();
    }


    //endregion

}
