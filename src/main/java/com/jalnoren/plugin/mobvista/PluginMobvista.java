/*
 * Adapts the Mintegral SDK's rewarded-video handler to the IInterstitial contract. init accepts
 * only ad type "4". It takes the app ID and key from its arguments, or takes both from the
 * manifest if either is empty. It then uses UIUtil.postTaskSafely to run a task that initializes
 * the SDK and creates, wires and loads the reward handler. Listener events become
 * IInterstitialCallback calls tagged with the network name, and loadNotified lets only the first
 * load result after each init through. isLoaded stays false until that posted task has created the
 * handler.
 */
package com.jalnoren.plugin.mobvista;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.CountryUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Map;

public class PluginMobvista extends BasePlugin implements IInterstitial {

    private static final String logTag = "Test_Mobvista";
    private IInterstitialCallback callback;
    /**
     * Reset at the start of every init, even for rejected ad types, and set by whichever of the
     * three load callbacks fires first.
     */
    private boolean loadNotified = false;
    /**
     * Null until the posted init task runs, and each later init replaces it with a new handler.
     */
    private MTGRewardVideoHandler rewardHandler;
    private static final String networkName = "Mobvista";

    @Override
    public boolean check() {
        // Both the manifest ID and the manifest key must be present, and either one missing makes
        // the plugin unusable.
        return !(TextUtils.isEmpty(getAppKey())) && !(TextUtils.isEmpty(getAppId()));
    }

    @Override
    public void init(IInterstitialCallback callback, String adType, final String id, final String apiKey) {
        this.callback = callback;
        loadNotified = false;
        LogUtil.inter(networkName + ":init");
        // Only ad type "4" is handled; any other type fails at once and nothing is initialized.
        if (!TextUtils.equals("4", adType)) {
            callback.sendUmAdKey(networkName, "无对应广告类型:" + adType);
            callback.loadFailure(networkName, "无对应广告类型:" + adType);
            return;
        }

        String appId = id;
        String appKey = apiKey;
        // If either argument is empty, both values come from the manifest and are never mixed. For
        // example, a present id with an empty apiKey still uses the manifest ID.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(apiKey)) {
            appId = getAppId();
            appKey = getAppKey();
            callback.sendUmAdKey(networkName, "key为空");
        } else {
            callback.sendUmAdKey(networkName, "正常");
        }
        final String finalAppId = appId;
        final String finalAppKey = appKey;
        // SDK setup and handler creation happen inside the posted task, so the handler need not
        // exist yet when init returns.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                initSdk(finalAppId);
                initRewardVideo(finalAppKey);
            }
        });

    }


    @Override
    public void show(final String placementId) {
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                rewardHandler.show(placementId);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // The null check covers calls made before the posted init task has created the handler.
        return (rewardHandler != null) && rewardHandler.isReady();
    }


    private void initSdk(String id) {
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        // The configuration map uses only the app ID, and the key chosen in init goes to the
        // reward handler below instead.
        Map<String, String> maps = mIntegralSDK.getMTGConfigurationMap(id, "YOUR_MINTEGRAL_API_KEY");

        // The user-private-info setting is applied only when CountryUtil reports Europe or the US,
        // and it is set before the SDK init call.
        if (CountryUtil.isEuropeOrUS()){
            mIntegralSDK.setUserPrivateInfoType(App.getInstance(),"authority_all_info",0);
        }

        mIntegralSDK.init(maps, App.getInstance());
    }

    private void initRewardVideo(String key) {
        Log.e(logTag, "initMvRewardVideoHanlder:");
        // The handler is bound to the app's current activity at the time the task runs and to the
        // key chosen in init.
        rewardHandler = new MTGRewardVideoHandler(App.getInstance().currentActivity, key);
        rewardHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                Log.e(logTag, "onVideoLoadSuccess:" + Thread.currentThread());
                // onVideoLoadSuccess and onLoadSuccess share this guard, so if both fire,
                // loadSuccess is sent only once.
                if (callback != null && !loadNotified) {
                    callback.loadSuccess(networkName);
                    loadNotified = true;
                }
            }

            @Override
            public void onLoadSuccess(String s) {
                Log.e(logTag, "onLoadSuccess:" + Thread.currentThread());
                if (callback != null && !loadNotified) {
                    callback.loadSuccess(networkName);
                    loadNotified = true;
                }
            }

            @Override
            public void onVideoLoadFail(final String s) {
                Log.e(logTag, "onVideoLoadFail errorMsg:" + s);
                // A load failure is reported only if no load result has been reported yet, and
                // once it is, later successes are not passed on.
                if (callback != null && !loadNotified) {
                    callback.loadFailure(networkName, s);
                    loadNotified = true;
                }
            }

            @Override
            public void onVideoAdClicked(String s) {
                Log.e(logTag, "onVideoAdClicked");
                if (callback != null) {
                    callback.sendClickCb(networkName, "");
                }
            }

            // Video completion and end-card display are not forwarded to the callback.
            @Override
            public void onVideoComplete(String s) {

            }

            @Override
            public void onEndcardShow(String s) {

            }

            // Show failures go to loadFailure and are not gated by loadNotified.
            @Override
            public void onShowFail(String s) {
                Log.e(logTag, "onShowFail=" + s);
                if (callback != null) {
                    callback.loadFailure(networkName, s);
                }
            }

            @Override
            public void onAdShow() {
                Log.e(logTag, "onAdShow");
                if (callback != null) {
                    callback.sendShowCb(networkName);
                }
            }

            @Override
            public void onAdClose(boolean completeView, String s, float rewardAmount) {
                // The reward name, reward amount and completion flag are only logged, and the
                // callback receives just a close notice with an empty detail string.
                Log.e(logTag, "onAdClose rewardinfo :RewardName:" + s + "RewardAmout:" + rewardAmount + " isCompleteView：" + completeView);
                if (callback != null) {
                    callback.sendCloseCb(networkName, "");
                }
            }
        });
        // The listener is attached before load is called, so the load callbacks reach it.
        rewardHandler.load();
    }

    private String getAppId() {
        return ManifestUtil.getValueWithSubString("A22");
    }

    private String getAppKey() {
        return ManifestUtil.getValueWithSubString("A23");
    }


}
