/*
 * Wraps the Vungle SDK as an interstitial provider, and only for ad type "2". init resolves the
 * app id and placement, either both from its arguments or both from the manifest, then hands SDK
 * initialization to UIUtil.postTaskSafely. A successful init starts loading that placement. Load
 * results go through notifyLoadSuccess and notifyLoadFailure, which use loadNotified to report at
 * most one outcome per init and deliver it on the UI thread. show plays a placement and forwards
 * its start and end as show and close callbacks, while isLoaded asks the SDK about the placement
 * last sent to loadAd.
 */
package com.jalnoren.plugin.vungle;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.jalnoren.utils.UIUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class PluginVungle extends BasePlugin implements IInterstitial {

    private static final String providerName = "Vungle";

    private IInterstitialCallback callback;
    /**
     * Set synchronously inside the notify methods before the UI runnable is posted, so a second
     * outcome is blocked even before the first one is delivered.
     */
    private boolean loadNotified = false;
    /**
     * Lazily filled by getAppId from the manifest and then cached.
     */
    private String appId;
    /**
     * Lazily filled by getPlacementId from the manifest and then cached.
     */
    private String placementId;
    /**
     * The placement most recently passed to loadAd. It stays null until init success reaches
     * loadPlacement, and isLoaded queries it.
     */
    private String loadedPlacement;

    @Override
    public boolean check() {
        try {
            // Any exception while reading the manifest is treated as not configured.
            return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getPlacementId());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init(IInterstitialCallback callback, String adType, String adKey, String adSubKey) {
        LogUtil.t("init vungle 6.3.12");
        this.callback = callback;
        loadNotified = false;
        // Any other type fails at once without touching the SDK; for example, adType "1" sends
        // both the key report and the load failure with that type in the message.
        if (!TextUtils.equals("2", adType)) {
            callback.sendUmAdKey(providerName, "无对应广告类型:" + adType);
            callback.loadFailure(providerName, "无对应广告类型:" + adType);
            return;
        }
        final String finalAppId;
        final String finalPlacementId;
        // Both keys must be present to be used. If either is empty, both come from the manifest,
        // so an app id and a placement are never mixed from different sources.
        if (TextUtils.isEmpty(adKey) || TextUtils.isEmpty(adSubKey)) {
            finalAppId = getAppId();
            finalPlacementId = getPlacementId();
            callback.sendUmAdKey(providerName, "key为空");
        } else {
            finalAppId = adKey;
            finalPlacementId = adSubKey;
            callback.sendUmAdKey(providerName, "正常");
        }
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                initVungle(finalAppId, finalPlacementId);
            }
        });
    }

    @Override
    public void show(String adPlacementName) {
        // An empty name falls back to the manifest placement, which can differ from the placement
        // loaded with keys passed to init.
        final String placement = TextUtils.isEmpty(adPlacementName) ? getPlacementId() : adPlacementName;
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                Vungle.playAd(placement, null, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String id) {
                        LogUtil.t("vungle onAdStart");
                        if (callback != null) {
                            callback.sendShowCb(providerName);
                        }
                    }

                    @Override
                    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                        LogUtil.t("vungle onAdEnd");
                        if (callback != null) {
                            callback.sendCloseCb(providerName, "");
                        }
                    }

                    @Override
                    public void onError(String id, Throwable cause) {
                        LogUtil.t("vungle onError");
                        // A playback failure is not a load outcome, so the load-outcome guard
                        // does not hold it back.
                        if (callback != null) {
                            callback.loadFailure(providerName, cause.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Asks about loadedPlacement, not the placement that show will play.
        return Vungle.canPlayAd(loadedPlacement);
    }

    private void initVungle(final String appId, final String placement) {
        Vungle.init(appId, App.getInstance(), new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.t("vungle init onSuccess");
                // Loading starts only from the init success callback, so a failed init never
                // requests an ad.
                loadPlacement(placement);
            }

            @Override
            public void onError(final Throwable throwable) {
                LogUtil.t("vungle init onError");
                // An init error counts as a load failure for this init, subject to the same
                // single-outcome guard.
                notifyLoadFailure(throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
                // Auto-cache availability is only logged and is not treated as a load outcome.
                LogUtil.t("vungle init onAutoCacheAdAvailable");
            }
        });
    }

    private void loadPlacement(final String placement) {
        // Recorded before loadAd is called, so isLoaded checks this placement while the load is
        // still in progress.
        loadedPlacement = placement;
        Vungle.loadAd(placement, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                LogUtil.t("vungle load onAdLoad");
                notifyLoadSuccess();
            }

            @Override
            public void onError(String id, Throwable cause) {
                LogUtil.t("vungle load onError");
                notifyLoadFailure(id);
            }
        });
    }

    private void notifyLoadSuccess() {
        if (callback != null && !loadNotified) {
            loadNotified = true;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.loadSuccess(providerName);
                }
            });
        }
    }

    private void notifyLoadFailure(final String message) {
        if (callback != null && !loadNotified) {
            loadNotified = true;
            UIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.loadFailure(providerName, message);
                }
            });
        }
    }

    private String getPlacementId() {
        // Only a non-empty value is cached, so an empty manifest value is read again on each call.
        if (TextUtils.isEmpty(placementId)) {
            placementId = ManifestUtil.getValueWithSubString("A12");
        }
        return placementId;
    }

    private String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtil.getValueWithSubString("A11");
        }
        return appId;
    }
}
