/*
 * Covers the ad and analytics plugins that PluginManager registers with the app. Google Analytics
 * hits are read back from the GAv4 log tag, and the interstitial waterfall is driven through
 * INative and judged by back-end uploads. Each network plugin is also called directly with a
 * RecordingCallback, which turns every callback into a string in calls. The SDK classes used here
 * expose their listeners and committed values as fields, so tests fire events by hand and idle the
 * main looper to let posted callbacks run.
 */
package com.jalnoren.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.jalnoren.RecordingCallback;
import com.jalnoren.TestBackEnd;
import com.jalnoren.app.App;
import com.jalnoren.base.PluginManager;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.PluginInterstitial;
import com.jalnoren.plugin.ironsource.PluginIronSource;
import com.jalnoren.plugin.mobvista.PluginMobvista;
import com.jalnoren.plugin.unityads.PluginUnityAds;
import com.jalnoren.plugin.vungle.PluginVungle;
import com.jalnoren.plugins.interfaces.IGoogleAnalytics;
import com.jalnoren.plugins.interfaces.IInterstitialTest;
import com.jalnoren.plugins.interfaces.INative;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.sinyee.jalnoren.Main;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private final App app = App.getInstance();
    private final List<String> calls = new ArrayList<>();
    private final IInterstitialCallback callback = RecordingCallback.into(calls);

    /**
     * Runs everything posted to the main looper so far, which is where plugin callbacks are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message logged under the GAv4 tag, one per line, so a test can match the exact
     * hits that were sent.
     */
    private static String gaHits() {
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) hits.append(item.msg).append('\n');
        return hits.toString();
    }

    @Test
    public void pluginsStartWithTheAppAndGoogleAnalyticsSeesEachResumedActivity() throws Exception {
        TestBackEnd.mark();
        // The first INative plugin is the interstitial waterfall itself.
        assertTrue(PluginManager.get(INative.class).get(0) instanceof PluginInterstitial);
        Robolectric.buildActivity(Main.class).setup();
        assertTrue(gaHits().contains("Hit UA-10000001-1 {&t=screenview, &cd=com.sinyee.jalnoren.Main}"));
        TestBackEnd.awaitUpload("google_app_instance_id");
    }

    @Test
    public void googleAnalyticsDropsEmptyScreensAndFillsEmptyActions() {
        IGoogleAnalytics analytics = PluginManager.get(IGoogleAnalytics.class).get(0);
        // An empty screen name sends no hit at all.
        analytics.setScreenName("");
        assertEquals("", gaHits());
        analytics.sendEvent("game", "");
        analytics.sendEvent("game", "win", "level1");
        // The empty action is replaced by the fixed value 11111, while a full event passes
        // category, action and label through unchanged.
        assertEquals("Hit UA-10000001-1 {&t=event, &ec=game, &ea=11111}\n"
                + "Hit UA-10000001-1 {&t=event, &ec=game, &ea=win, &el=level1}\n", gaHits());
    }

    @Test
    public void waterfallSkipsUnconfiguredMovesOnAfterFailureAndShowsTheLoadedOne() throws Exception {
        TestBackEnd.mark();
        Robolectric.buildActivity(Main.class).setup();
        // The first launch already loads IronSource and reports that its key is empty.
        TestBackEnd.awaitUpload("{\"key\":\"interstitial_load_success\",\"value\":\"IronSource\"");
        TestBackEnd.awaitUpload("IronSource:key为空");
        // Removing A13 leaves IronSource unconfigured, and the new order lists each network as
        // name:type with ad type 2. Rerunning onCreate rebuilds the waterfall from these settings.
        app.appMetaData.remove("A13");
        app.appMetaData.putString("INTERSTITIAL_ORDER", "IronSource:2,Mobvista:2,Vungle:2");
        TestBackEnd.mark();
        PluginManager.get(PluginInterstitial.class).get(0).onCreate();
        idle();
        // showNative returns true once some network in the order has loaded.
        assertTrue(PluginManager.get(INative.class).get(0).showNative());
        String uploads = TestBackEnd.awaitUpload("{\"key\":\"interstitial_show\",\"value\":\"Vungle\"");
        // IronSource is skipped without any report, and Mobvista fails because it has no ad of
        // type 2. Vungle, next in line, is then loaded and shown.
        assertFalse(uploads.contains("IronSource"));
        assertTrue(uploads.contains("\"value\":\"Mobvista:无对应广告类型:2\""));
        assertTrue(uploads.contains("{\"key\":\"interstitial_load_success\",\"value\":\"Vungle\""));

        TestBackEnd.mark();
        ((IInterstitialTest) PluginManager.get(INative.class).get(0)).initAll();
        String preloaded = TestBackEnd.awaitUpload("Vungle:key为空");
        assertTrue(preloaded.contains("IronSource:key为空") && preloaded.contains("Mobvista:无对应广告类型"));
        // With no active network, showNative returns false even though an ad was loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PluginManager.get(INative.class).get(0).showNative());
    }

    @Test
    public void eachNetworkReportsItsKeysLoadsOnceAndShows() {
        Robolectric.buildActivity(Main.class).setup();
        // Each row holds a plugin, the name it reports and an ad type it supports: Mobvista takes
        // 4, the others take 2.
        Object[][] networks = {{new PluginIronSource(), "IronSource", "2"}, {new PluginMobvista(), "Mobvista", "4"},
                {new PluginUnityAds(), "UnityAds", "2"}, {new PluginVungle(), "Vungle", "2"}};
        for (Object[] network : networks) {
            IInterstitial plugin = (IInterstitial) network[0];
            String name = (String) network[1];
            assertTrue(plugin.check());
            // UnityAds is not tried with the unsupported type 9. The others report it first
            // through sendUmAdKey, then as a load failure.
            if (!name.equals("UnityAds")) {
                plugin.init(callback, "9", "", "");
                assertEquals(Arrays.asList("sendUmAdKey[" + name + ", 无对应广告类型:9]", "loadFailure[" + name + ", 无对应广告类型:9]"), calls);
                calls.clear();
            }
            // Empty keys are reported as key为空, yet the load still succeeds.
            plugin.init(callback, (String) network[2], "", "");
            idle();
            assertEquals(Arrays.asList("sendUmAdKey[" + name + ", key为空]", "loadSuccess[" + name + "]"), calls);
            assertTrue(plugin.isLoaded());
            // Showing consumes the ad and always ends with a close callback; UnityAds is the one
            // network that sends no show callback.
            plugin.show("");
            idle();
            assertFalse(plugin.isLoaded());
            assertEquals("sendCloseCb[" + name + ", ]", calls.get(calls.size() - 1));
            assertEquals(!name.equals("UnityAds"), calls.contains("sendShowCb[" + name + "]"));
            calls.clear();
            // Non-empty keys are reported with the status 正常.
            plugin.init(callback, (String) network[2], "key", "subKey");
            idle();
            assertEquals(Arrays.asList("sendUmAdKey[" + name + ", 正常]", "loadSuccess[" + name + "]"), calls);
            calls.clear();
        }
        // Once these four keys are gone from the meta-data, no network's check passes.
        for (String key : new String[]{"A13", "A23", "A38", "A11"}) app.appMetaData.remove(key);
        assertFalse(new PluginIronSource().check() || new PluginMobvista().check() || new PluginUnityAds().check()
                || new PluginVungle().check());
    }

    @Test
    public void failuresAreReportedOnceAndClicksReachTheCallback() {
        // Drains main-thread work left over from the app start, so only this test's callbacks land
        // in calls.
        idle();
        app.appMetaData.remove("A13");
        app.appMetaData.remove("A11");
        PluginIronSource ironSource = new PluginIronSource();
        ironSource.init(callback, "2", "", "");
        idle();
        // A ready event arriving after the load failure is not reported as a second result, while
        // the click still reaches the callback.
        IronSource.listener.onInterstitialAdReady();
        IronSource.listener.onInterstitialAdClicked();
        assertEquals(Arrays.asList("sendUmAdKey[IronSource, key为空]", "loadFailure[IronSource, errorCode:508, errorMessage:appKey is empty]",
                "sendClickCb[IronSource, ]"), calls);

        calls.clear();
        PluginVungle vungle = new PluginVungle();
        vungle.init(callback, "2", "", "");
        idle();
        assertEquals(Arrays.asList("sendUmAdKey[Vungle, key为空]", "loadFailure[Vungle, appId is empty]"), calls);
        assertFalse(vungle.isLoaded());
        calls.clear();
        vungle.init(callback, "2", "app", "placement");
        idle();
        // Showing a placement other than the loaded one reports a load failure instead of showing
        // anything.
        vungle.show("other");
        idle();
        assertEquals(Arrays.asList("sendUmAdKey[Vungle, 正常]", "loadSuccess[Vungle]", "loadFailure[Vungle, no ad loaded]"), calls);

        calls.clear();
        PluginMobvista mobvista = new PluginMobvista();
        mobvista.init(callback, "4", "", "");
        idle();
        // The reward handler is read by reflection so its listener can fire SDK events by hand.
        MTGRewardVideoHandler handler = ReflectionHelpers.getField(mobvista, "rewardHandler");
        handler.listener.onVideoAdClicked("unit");
        // Entries 0 and 1 come from init, so the click is the third entry and the show failure the
        // fourth.
        assertEquals("sendClickCb[Mobvista, ]", calls.get(2));
        handler.listener.onShowFail("playback failed");
        assertEquals("loadFailure[Mobvista, playback failed]", calls.get(3));
    }

    @Test
    public void unityAdsGivesConsentInEuropeFirstAndTimesOutOffline() {
        Robolectric.buildActivity(Main.class).setup();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Locale locale = Locale.getDefault();
        // The German default locale is set only around init, so consent is committed as true for a
        // European user; the original locale is restored right afterwards.
        Locale.setDefault(Locale.GERMANY);
        MetaData.committed.clear();
        PluginUnityAds unityAds = new PluginUnityAds();
        unityAds.init(callback, "2", "", "");
        Locale.setDefault(locale);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        idle();
        // Offline, only one callback arrives at once. The failure comes when the main looper runs
        // eight seconds ahead and the load times out.
        assertEquals(1, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("loadFailure[UnityAds, 加载超时]", calls.get(1));
    }
}
