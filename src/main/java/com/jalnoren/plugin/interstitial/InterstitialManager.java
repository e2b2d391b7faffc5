/*
 * Aggregates the interstitial networks found among the plugins. init parses INTERSTITIAL_ORDER
 * into name and ad type pairs; load then tries them one at a time, while preload starts them all
 * at once. In both modes the first network to report success is kept in loaded, and show uses only
 * that one. As the callback for every network, this class also reports each event to Analytics.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.analytics.Analytics;
import com.jalnoren.app.App;
import com.jalnoren.base.PluginManager;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏广告聚合。AndroidManifest中INTERSTITIAL_ORDER按顺序列出广告网络及其广告类型（如"IronSource:2,Mobvista:4"），
 * 网络名对应插件类名"Plugin"+网络名。
 */
public class InterstitialManager implements IInterstitialCallback {
    /**
     * Null until init runs; each call to init builds a new instance.
     */
    private static InterstitialManager instance;

    /** 按顺序：{网络名, 广告类型} */
    private final List<String[]> order = new ArrayList<>();
    /**
     * Index of the next entry loadNext will try; after a start, next - 1 is the network currently
     * loading.
     */
    private int next;
    private boolean waterfall;
    private IInterstitial loaded;

    public static void init() {
        instance = new InterstitialManager();
        for (String entry : App.getInstance().appMetaData.getString("INTERSTITIAL_ORDER", "").split(",")) {
            if (entry.contains(":")) {
                // Example: " Foo:3" is trimmed and split into {"Foo", "3"}, and entries without a
                // colon are skipped.
                instance.order.add(entry.trim().split(":"));
            }
        }
    }

    public static InterstitialManager getInterstitial() {
        return instance;
    }

    /** 按顺序加载：跳过未配置的网络，一个网络加载失败后加载下一个，直到有一个成功 */
    public void load() {
        waterfall = true;
        next = 0;
        loaded = null;
        loadNext();
    }

    /** 同时初始化所有网络，先加载成功的用于展示 */
    public void preload() {
        waterfall = false;
        loaded = null;
        for (String[] network : order) {
            IInterstitial plugin = find(network[0]);
            if (plugin != null) {
                // Unlike loadNext, this does not consult check().
                plugin.init(this, network[1], "", "");
            }
        }
    }

    public void show() {
        if (loaded != null && loaded.isLoaded()) {
            loaded.show("");
        }
    }

    private void loadNext() {
        while (next < order.size()) {
            String[] network = order.get(next++);
            IInterstitial plugin = find(network[0]);
            // A network that is not found or not configured is skipped by advancing next, without
            // waiting for a callback.
            if (plugin != null && plugin.check()) {
                plugin.init(this, network[1], "", "");
                return;
            }
        }
        LogUtil.inter("no interstitial loaded");
    }

    private IInterstitial find(String network) {
        for (IInterstitial plugin : PluginManager.get(IInterstitial.class)) {
            // A network named X matches a plugin class whose simple name is PluginX.
            if (plugin.getClass().getSimpleName().equals("Plugin" + network)) {
                return plugin;
            }
        }
        return null;
    }

    private void report(String event, String value) {
        Analytics.getInstance().sendEventValue(event, value);
    }

    @Override
    public void sendUmAdKey(String network, String state) {
        report("interstitial_ad_key", network + ":" + state);
    }

    @Override
    public void loadSuccess(String network) {
        report("interstitial_load_success", network);
        // Only the first success counts, so in preload the fastest network wins.
        if (loaded == null) {
            loaded = find(network);
        }
    }

    @Override
    public void loadFailure(String network, String message) {
        report("interstitial_load_failure", network + ":" + message);
        // 只有当前加载的网络失败时才加载下一个
        if (waterfall && loaded == null && next > 0 && order.get(next - 1)[0].equals(network)) {
            // Example: with order A, B, C and A unconfigured, B is started and next is 2. If B
            // fails, it matches entry 1 and loading moves on to C, while a late failure from
            // another network changes nothing.
            loadNext();
        }
    }

    @Override
    public void sendShowCb(String network) {
        report("interstitial_show", network);
    }

    @Override
    public void sendClickCb(String network, String extra) {
        report("interstitial_click", network);
    }

    @Override
    public void sendCloseCb(String network, String extra) {
        report("interstitial_close", network);
    }
}
