/*
 * Test helper around the local back end. It starts the back end on port 8765 if needed, reads
 * every upload it holds, and records how many existed at mark() so later checks see only newer
 * ones. It treats the upload array as growing in arrival order and reads new entries from index
 * seen onward. awaitUpload polls newUploads, which runs the main looper so that posted upload
 * tasks get sent.
 */
package com.jalnoren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackEnd;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The back-end stand-in on the manifest's port, started here unless it is up already. */
public class TestBackEnd {
    public static final String URL = "http://127.0.0.1:8765/";

    public static void ensureStarted() throws IOException {
        try {
            // The port matches URL; a BindException means the port is already taken.
            new BackEnd().start(8765);
        } catch (BindException alreadyUp) {
            // started by an earlier test or by hand
        }
    }

    /** Every upload the back end holds, as a JSON array. */
    public static String uploads() throws IOException {
        try (InputStream in = new URL(URL + "aiolos/upload").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Count of uploads at the last mark, shared by every caller in the test process.
     */
    private static int seen;

    /** From now on, awaitUpload and newUploads only look at uploads that arrive later. */
    public static void mark() throws Exception {
        ensureStarted();
        // Example: if a count of 3 becomes 4 during the 100 ms pause, the loop reads again until
        // two reads agree.
        do { // uploads still on their way land first
            seen = new JSONArray(uploads()).length();
            Thread.sleep(100);
        } while (seen != new JSONArray(uploads()).length());
    }

    /** The uploads since mark(), after running the main looper and waiting the given time. */
    public static String newUploads(long waitMillis) throws Exception {
        long deadline = System.currentTimeMillis() + waitMillis;
        // This is a do-while, so even a waitMillis of 0 idles the looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < deadline);
        JSONArray all = new JSONArray(uploads());
        StringBuilder later = new StringBuilder();
        for (int i = seen; i < all.length(); i++) later.append(all.get(i)).append('\n');
        return later.toString();
    }

    /** Runs the main looper until an upload since mark() contains the text; gives those uploads. */
    public static String awaitUpload(String text) throws Exception {
        // Up to 200 rounds of about 50 ms each, roughly ten seconds plus request time.
        for (int i = 0; i < 200; i++) {
            String uploads = newUploads(50);
            if (uploads.contains(text)) return uploads;
        }
        throw new AssertionError("no upload with " + text + " in " + newUploads(0));
    }
}
