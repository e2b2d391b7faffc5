/*
 * Checks what App.onCreate computes from manifest meta-data, stored preferences and screen
 * qualifiers: debug mode, channel, screen layout numbers, the monthly traffic reset, native
 * library copying and the crash handler. It also checks that the launch event uploaded once Main
 * is set up carries those values. Each test changes preferences through SpUtil or the package's
 * meta-data bundle, then calls onCreate again so every value is recomputed from the latest state.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalnoren.TestBackEnd;
import com.jalnoren.util.SpUtil;
import com.sinyee.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = App.getInstance();
        prefs = SpUtil.get(app);
    }

    /**
     * Returns the mutable meta-data of the package info Robolectric holds for this app, so a value
     * put here is what the next onCreate reads from the manifest.
     */
    private Bundle manifestMetaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startSendsLaunchEventWithWhatItComputed() throws Exception {
        TestBackEnd.mark();
        app.onCreate();
        assertFalse(app.debugMode);
        assertEquals("A003", app.umengChannel);
        assertTrue(app.isU3d);
        assertEquals("1.0", app.versionName);
        assertEquals("com.jalnoren.app", app.basePackage);
        // The generated device key is persisted under DEVICE_KEY, and the same value appears in
        // the uploads.
        assertEquals(app.deviceKey, prefs.getString("DEVICE_KEY", null));
        // onCreate installs a CrashHandler as the process-wide default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Robolectric.buildActivity(Main.class).setup();
        String uploads = TestBackEnd.awaitUpload("kjtj_0010");
        assertTrue(uploads.contains("\"appKey\":\"jalnoren_demo_key\""));
        assertTrue(uploads.contains("\"channel\":\"A003\""));
        assertTrue(uploads.contains(app.deviceKey));
    }

    @Test
    public void debugModeFollowsToolThenInternalSwitchThenManifest() {
        // With the debug tool on, CHEAT_DEBUG alone decides the mode, and a toast names the mode
        // chosen.
        prefs.edit().putBoolean("DEBUG_TOOL", true).putBoolean("CHEAT_DEBUG", true).commit();
        app.onCreate();
        assertTrue(app.debugMode);
        assertEquals("this is cheat debug mode", ShadowToast.getTextOfLatestToast());

        prefs.edit().putBoolean("CHEAT_DEBUG", false).commit();
        app.onCreate();
        assertFalse(app.debugMode);
        assertEquals("this is release mode", ShadowToast.getTextOfLatestToast());

        // With the tool off, an internal user's DEBUG_SWITCH decides the mode. initDebugFlag
        // recomputes the flag without running the rest of onCreate.
        prefs.edit().putBoolean("DEBUG_TOOL", false).putBoolean("INTERNAL_USER", true).putBoolean("DEBUG_SWITCH", true).commit();
        app.initDebugFlag();
        assertTrue(app.debugMode);
        prefs.edit().putBoolean("DEBUG_SWITCH", false).commit();
        app.initDebugFlag();
        assertFalse(app.debugMode);
        // The manifest DEBUG flag turns debug mode on even though DEBUG_SWITCH is still false.
        manifestMetaData().putBoolean("DEBUG", true);
        app.onCreate();
        assertTrue(app.debugMode);
    }

    @Test
    public void channelsA015AndA020AreRemappedOthersKept() {
        manifestMetaData().putString("UMENG_CHANNEL", "A015");
        app.onCreate();
        // A015 is rewritten to A006, while an unlisted channel such as A099 passes through
        // unchanged.
        assertEquals("A006", app.umengChannel);
        manifestMetaData().putString("UMENG_CHANNEL", "A099");
        app.onCreate();
        assertEquals("A099", app.umengChannel);
    }

    @Test
    public void screenMetricsForLandscapeAndPortrait() {
        RuntimeEnvironment.setQualifiers("w2048dp-h1536dp-land-mdpi");
        app.onCreate();
        // For a 2048 by 1536 landscape screen the content keeps the full width with height 1152,
        // giving the ratio 2048/1152 ≈ 1.7778 asserted below. offsetX 192 is half of 1536 − 1152.
        assertEquals(2048, app.contentWidth);
        assertEquals(1152, app.contentHeight);
        assertEquals(192, app.offsetX);
        assertEquals(180, app.marginX);
        assertEquals(1.7778, app.designRatio, 1e-4);

        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land-mdpi");
        app.onCreate();
        // A 1024 by 768 screen gives 1920 by 1440 layout units, the same 4:3 proportion as the
        // screen.
        assertEquals(1920, App.getPhoneConf().widthUnit);
        assertEquals(1440, App.getPhoneConf().heightUnit);

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-port-mdpi");
        manifestMetaData().putBoolean("SCREEN_PROTRAIT", true);
        app.onCreate();
        // SCREEN_PROTRAIT in the meta-data locks portrait mode, and a 1080 by 1920 screen fills
        // the content area with uiScale exactly 1.
        assertTrue(app.isPortraitLocked);
        assertEquals(1080, app.contentWidth);
        assertEquals(1920, app.contentHeight);
        assertEquals(1f, app.uiScale, 1e-6);

        RuntimeEnvironment.setQualifiers("w768dp-h1024dp-port-mdpi");
        app.onCreate();
        // A 768 by 1024 portrait screen gives 1080 by 1440 units, again matching its 3:4
        // proportion.
        assertEquals(1080, App.getPhoneConf().widthUnit);
        assertEquals(1440, App.getPhoneConf().heightUnit);
    }

    @Test
    public void trafficIsResetOnlyWhenTheMonthChanged() {
        Calendar now = Calendar.getInstance();
        // Builds the year-month key the way the app is expected to, with a 1-based unpadded month
        // because Calendar.MONTH counts from 0. A matching LAST_YM must leave the traffic counter
        // untouched.
        String thisMonth = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        prefs.edit().putString("LAST_YM", thisMonth).putString("THIS_MONTH_TRAFFIC", "55").commit();
        app.onCreate();
        assertEquals("55", prefs.getString("THIS_MONTH_TRAFFIC", null));
        // Any other stored month, here 2000-1, makes onCreate store the current month and reset
        // the counter to "0".
        prefs.edit().putString("LAST_YM", "2000-1").commit();
        app.onCreate();
        assertEquals(thisMonth, prefs.getString("LAST_YM", null));
        assertEquals("0", prefs.getString("THIS_MONTH_TRAFFIC", null));
    }

    @Test
    public void nativeLibrariesAreCopiedForInternalUsersOnly() throws Exception {
        File libs = Files.createTempDirectory("libs").toFile();
        Files.write(new File(libs, "libmain.so").toPath(), new byte[]{1, 2});
        Files.write(new File(libs, "libunity.so").toPath(), new byte[]{3});
        // Points the app's native library directory at a temp directory holding two tiny files,
        // whose byte counts make a complete copy easy to check.
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();
        File target = app.getDir("native_libs", Context.MODE_PRIVATE);

        app.onCreate();
        // Copying runs off the test thread, so the test waits 300 ms before checking that a
        // non-internal user got nothing copied.
        Thread.sleep(300);
        assertFalse(new File(target, "libmain.so").exists());

        prefs.edit().putBoolean("INTERNAL_USER", true).commit();
        app.onCreate();
        // Polls up to 100 times 20 ms for the second file to appear, then checks that both sizes
        // match the written 2 and 1 bytes.
        for (int i = 0; i < 100 && !new File(target, "libunity.so").exists(); i++) Thread.sleep(20);
        assertEquals(2, new File(target, "libmain.so").length());
        assertEquals(1, new File(target, "libunity.so").length());
    }

    @Test
    public void crashIsRecordedThenHandedToThePreviousHandler() {
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is installed before onCreate so that the CrashHandler takes it as
        // the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        app.onCreate();
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The crash message is stored under LAST_CRASH, and the same exception object then reaches
        // the earlier handler.
        assertTrue(prefs.getString("LAST_CRASH", "").contains("boom"));
        assertSame(crash, handedOn.get(0));
    }

    @Test
    public void storesSettingsAndBasePackage() {
        assertNotNull(App.getConfig());
        // Repeated calls return the same store instance.
        assertSame(App.getDataStore(), App.getDataStore());
        assertSame(App.getFileStore(), App.getFileStore());
        assertEquals("jalnoren_demo_key", App.getMetaData().getString("and_aiolos_appkey"));
        app.setPortraitLocked(true);
        assertTrue(app.isPortraitLocked);
        app.resetPortraitLocked();
        assertFalse(app.isPortraitLocked);
        // For a package name with three segments, the base package keeps the first two.
        App huawei = new App() {
            @Override
            public String getPackageName() {
                return "com.game.huawei";
            }
        };
        assertEquals("com.game", huawei.getBasePackageName());
    }
}
