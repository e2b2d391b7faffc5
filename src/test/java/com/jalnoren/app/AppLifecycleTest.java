/*
 * Drives activities through Robolectric to check the App singleton's activity tracking. Background
 * and foreground switches must be uploaded to the test back end, and the splash view must cover
 * Main until it is removed. exitApp must finish every tracked activity before exiting, and stored
 * preference switches must turn uploads off or mark the test environment. Each upload check calls
 * TestBackEnd.mark() just before the step whose upload it then awaits.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.TestBackEnd;
import com.jalnoren.util.SpUtil;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {
    private final App app = App.getInstance();

    @Test
    public void backgroundAndForegroundAreReportedAndPagesSkipMain() throws Exception {
        TestBackEnd.mark();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // The most recently set-up activity is the current one, even though Main was created
        // first.
        assertSame(other.get(), app.getCurrentActivity());
        other.pause().stop();
        main.pause().stop();
        // The background report is expected only once both activities are stopped; it is picked
        // out of the uploads by a fixed marker string.
        String background = TestBackEnd.awaitUpload("2EE576B9EFBE04CE6C951F814659D87C");
        assertTrue(background.contains("\"page_time\",\"value\":\"android.app.Activity:"));
        // Page time is recorded for the plain Activity but never for Main.
        assertFalse(background.contains("\"value\":\"com.sinyee.jalnoren.Main:"));
        assertTrue(background.contains("{\"key\":\"app_foreground\",\"value\":\"false\""));

        TestBackEnd.mark();
        // The short sleep keeps the time spent in the background above zero before Main comes
        // back, so background_duration has something to measure.
        Thread.sleep(5);
        main.start().resume();
        String foreground = TestBackEnd.awaitUpload("E4717A039C3842C673AA3765421E0414");
        assertTrue(foreground.contains("\"background_duration\""));
        assertTrue(foreground.contains("{\"key\":\"app_foreground\",\"value\":\"true\""));
    }

    @Test
    public void u3dSplashCoversMainUntilRemoved() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The splash container is the last child added to the decor view, and it holds the
        // ImageView as its first child.
        ViewGroup splashParent = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(splashParent.getChildAt(0) instanceof ImageView);
        app.removeSplash();
        assertEquals(0, splashParent.getChildCount());

        // With isU3d off, setting up another Main must leave the decor's child count where it was.
        app.isU3d = false;
        int children = decor.getChildCount();
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void exitFinishesTrackedActivitiesAndTellsAiolos() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // No previous activity exists until two are tracked; with two tracked, the earlier one is
        // returned.
        assertNull(app.getPreviousActivity());
        app.addActivity(first);
        app.addActivity(second);
        assertSame(first, app.getPreviousActivity());

        TestBackEnd.mark();
        // This security manager allows every permission but turns System.exit into a
        // SecurityException. That keeps the test JVM alive and lets the exit status be read from
        // the message; the finally block removes the manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.exitApp();
            fail("exitApp returned");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Both tracked activities must already be finishing even though the exit itself was cut
        // short.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        TestBackEnd.awaitUpload("\"use_time\"");
        // Removing the second activity leaves only one tracked, so again there is no previous
        // activity.
        app.removeActivity(second);
        assertNull(app.getPreviousActivity());
    }

    @Test
    public void uploadSwitchClosedSendsNothingAndTestEnvironmentIsMarked() throws Exception {
        SpUtil.get(app).edit().putBoolean("UPLOAD_CLOSED", true).commit();
        app.onCreate();
        TestBackEnd.mark();
        Robolectric.buildActivity(Main.class).setup();
        // newUploads(500) returning an empty string means nothing arrived in that window while
        // UPLOAD_CLOSED was set.
        assertEquals("", TestBackEnd.newUploads(500));

        SpUtil.get(app).edit().putBoolean("UPLOAD_CLOSED", false).putBoolean("TEST_ENVIRONMENT", true).commit();
        app.onCreate();
        Robolectric.buildActivity(Main.class).setup();
        // With TEST_ENVIRONMENT set, the launch event carries env 3.
        assertTrue(TestBackEnd.awaitUpload("kjtj_0010").contains("\"env\":\"3\""));
    }
}
