/*
 * Robolectric test that starts the host Main activity and prints the screen and version values App
 * worked out. It then waits until an upload holding kjtj_0010 reaches the local back end.
 */
package com.jalnoren;

import com.jalnoren.app.App;
import com.sinyee.jalnoren.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command: Robolectric creates App from the manifest and launches the host game's Main. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Marked before launch, so only uploads caused by this start are searched.
        TestBackEnd.mark();
        // setup takes the activity through create, start and resume.
        Robolectric.buildActivity(Main.class).setup();
        App app = App.getInstance();
        System.out.println("debug mode: " + app.debugMode + ", channel: " + app.umengChannel
                + ", U3D: " + app.isU3d + ", portrait: " + app.isPortrait);
        System.out.println("screen: " + app.screenLong + "x" + app.screenShort + ", content: "
                + app.contentWidth + "x" + app.contentHeight + ", uiScale: " + app.uiScale
                + ", margins: " + app.marginX + "," + app.marginY);
        System.out.println("version: " + app.versionName + " (" + app.versionCode + ")");
        System.out.println("reached the back end: " + TestBackEnd.awaitUpload("kjtj_0010"));
    }
}
