/*
 * Tests the house-ad interstitial. The plugin loads an ad detail from the test back end into
 * InterstitialManager.INSTANCE, show starts JalnorenInterstitialActivity, and that screen draws
 * the ad, counts down, reacts to clicks and uploads exposure, click and jump events. The countdown
 * runs on RxJava's computation scheduler, which openScreen swaps for a TestScheduler so advance
 * can move time in 50 ms steps, idling the main looper after each. tearDown resets the hooks. A
 * screen must be opened only after loadFromBackEnd has stored the detail, except in the test that
 * clears it on purpose.
 */
package com.jalnoren.plugin.babybusinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.RecordingCallback;
import com.jalnoren.TestBackEnd;
import com.jalnoren.app.App;
import com.jalnoren.base.PluginManager;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity;
import com.jalnoren.plugin.babybusinterstitial.manager.InterstitialManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    private final App app = App.getInstance();
    private final List<String> calls = new ArrayList<>();
    private final IInterstitialCallback callback = RecordingCallback.into(calls);
    private final TestScheduler clock = new TestScheduler();

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    /**
     * Starts the back end, inits with ad type 2 and polls up to 250 times 20 ms until a callback
     * arrives. A successful house-ad load records only loadSuccess, with no key report before it.
     */
    private void loadFromBackEnd(PluginJalnorenInterstitial plugin) throws Exception {
        TestBackEnd.ensureStarted();
        plugin.init(callback, "2", "", "");
        for (int i = 0; i < 250 && calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("loadSuccess[JalnorenInterstitial]"), calls);
    }

    private ActivityController<JalnorenInterstitialActivity> openScreen() throws Exception {
        // The hook is installed before setup so the countdown subscribes on the test clock and
        // moves only when advance is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        TestBackEnd.mark();
        return Robolectric.buildActivity(JalnorenInterstitialActivity.class).setup();
    }

    /** One 50 ms step of the countdown at a time, each drawn on the main thread before the next. */
    private void advance(int seconds) {
        // Twenty 50 ms steps make one second, so advance(2) runs 40 steps.
        for (int step = 0; step < seconds * 20; step++) {
            clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pluginLoadsTheHouseAdFromTheBackEndAndOpensItsScreen() throws Exception {
        PluginJalnorenInterstitial plugin = PluginManager.get(PluginJalnorenInterstitial.class).get(0);
        assertTrue(plugin.check());
        plugin.init(callback, "4", "", "");
        // Type 4 is refused, and the failure is the second entry, after the key report.
        assertEquals("loadFailure[JalnorenInterstitial, 无对应广告类型:4]", calls.get(1));
        calls.clear();
        loadFromBackEnd(plugin);
        assertTrue(plugin.isLoaded());
        // The loaded detail is kept in the manager singleton, which the screen reads later.
        assertEquals("demo_game", InterstitialManager.INSTANCE.getDetailBean().getAppKey());
        // show only starts the interstitial screen; it draws nothing itself.
        plugin.show("");
        assertEquals(JalnorenInterstitialActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        calls.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        plugin.init(callback, "2", "", "");
        // Offline, init reports 无网络 both as the key status and as the load failure.
        assertEquals(Arrays.asList("sendUmAdKey[JalnorenInterstitial, 无网络]", "loadFailure[JalnorenInterstitial, 无网络]"), calls);
    }

    @Test
    public void screenShowsTheAdCountsDownPausesAndJumpsAtTheEnd() throws Exception {
        loadFromBackEnd(new PluginJalnorenInterstitial());
        ActivityController<JalnorenInterstitialActivity> screen = openScreen();
        JalnorenInterstitialActivity activity = screen.get();
        assertEquals("Demo Game", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_publicity_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable());
        // Opening the screen consumes the loaded ad, so a fresh plugin sees nothing loaded.
        assertFalse(new PluginJalnorenInterstitial().isLoaded());
        TestBackEnd.awaitUpload("AIOLOSKEY_INTERSTITIAL_EXPOSURE");

        TextView timer = activity.findViewById(R.id.tv_timer_num);
        advance(1);
        // After one second the timer reads 6s, so the countdown starts at 7 seconds.
        assertEquals("6s", timer.getText().toString());
        advance(2);
        assertEquals("4s", timer.getText().toString());
        // After three seconds the arc covers 59 of 140 parts of a full turn; 140 is seven seconds
        // of 50 ms steps.
        assertEquals(360f / 140 * 59, (float) ReflectionHelpers.getField(activity.findViewById(R.id.tcbv_timer), "mSweepAngle"), 1e-3);
        // While paused, the countdown holds at 4s and a back press does not close the screen.
        screen.pause();
        advance(5);
        assertEquals("4s", timer.getText().toString());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        screen.resume();
        advance(5);
        // Once resumed, the remaining four seconds run out within the five advanced. The screen
        // then finishes and the jump is uploaded as automatic.
        assertEquals("0s", timer.getText().toString());
        assertTrue(activity.isFinishing());
        TestBackEnd.awaitUpload("{\"key\":\"house_ad_jump\",\"value\":\"自动跳转\"");
    }

    @Test
    public void clicksReportWhereAndClose() throws Exception {
        loadFromBackEnd(new PluginJalnorenInterstitial());
        // Each row names a view id and the upload text its click must produce. The two bottom
        // areas report a click with the app key, and the timer reports a jump by click.
        String[][] clicks = {{"rl_bottom", "house_ad_click\",\"value\":\"demo_game:左下角区域点击"},
                {"rl_install_btn", "house_ad_click\",\"value\":\"demo_game:右下角按钮点击"},
                {"tcbv_timer", "house_ad_jump\",\"value\":\"点击跳转"}};
        for (String[] click : clicks) {
            JalnorenInterstitialActivity activity = openScreen().get();
            // The view id is looked up in R.id by its field name.
            activity.findViewById(ReflectionHelpers.getStaticField(R.id.class, click[0])).performClick();
            assertTrue(activity.isFinishing());
            assertTrue(TestBackEnd.awaitUpload(click[1]).contains("AIOLOSKEY_INTERSTITIAL_CLICK"));
        }
    }

    @Test
    public void withoutADetailTheScreenStillCountsDown() throws Exception {
        // Clearing the manager's static bean leaves no ad detail, yet the screen must still count
        // down and close on a timer click.
        ReflectionHelpers.setStaticField(InterstitialManager.class, "bean", null);
        JalnorenInterstitialActivity activity = openScreen().get();
        advance(1);
        assertEquals("6s", ((TextView) activity.findViewById(R.id.tv_timer_num)).getText().toString());
        activity.findViewById(R.id.tcbv_timer).performClick();
        assertTrue(activity.isFinishing());
    }
}
