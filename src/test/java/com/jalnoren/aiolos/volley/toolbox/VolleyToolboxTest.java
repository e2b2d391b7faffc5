/*
 * Exercises the Volley helper layer, partly against the running local test back end and partly on
 * plain objects. Every newRequestQueue overload must return a queue that already serves requests,
 * StringRequest must pick its charset from the Content-Type header, and RequestFuture must end
 * with a result, an error or a timeout. Only the first test needs the back end started before
 * requests are queued.
 */
package com.jalnoren.aiolos.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.jalnoren.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class VolleyToolboxTest {

    @Test
    public void everyFormOfNewRequestQueueGivesAStartedQueue() throws Exception {
        TestBackEnd.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        // The four overloads cover the default, an int argument, an explicit HurlStack, and null
        // with zero. No start() is called on any of them, so each construction path must hand back
        // a queue that is already running.
        RequestQueue[] queues = {Volley.newRequestQueue(context), Volley.newRequestQueue(context, 1 << 20),
                Volley.newRequestQueue(context, new HurlStack()), Volley.newRequestQueue(context, null, 0)};
        for (RequestQueue queue : queues) {
            RequestFuture<String> future = RequestFuture.create();
            StringRequest request = new StringRequest(TestBackEnd.URL + "aiolos/upload", future, future);
            future.setRequest(request);
            queue.add(request);
            // Polls at most 250 times 20 ms, about five seconds. The main looper is idled on every
            // pass because Volley delivers responses through it, and the future stays undone until
            // that delivery runs.
            for (int i = 0; i < 250 && !future.isDone(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The 1 ms timeout only guards the read: a future still pending after the poll throws
            // TimeoutException instead of blocking the test.
            assertTrue(future.get(1, TimeUnit.MILLISECONDS).startsWith("["));
            // Stopping each queue ends its dispatcher threads before the next queue is tried.
            queue.stop();
        }
    }

    @Test
    public void stringRequestDecodesByTheResponseCharset() {
        StringRequest request = new StringRequest("http://127.0.0.1/", null, null);
        // Encoding with UTF_16 writes a byte-order mark, and decoding with the charset named in
        // the header must still give back the same two characters.
        byte[] utf16 = "插屏".getBytes(StandardCharsets.UTF_16);
        NetworkResponse named = new NetworkResponse(utf16, Collections.singletonMap("Content-Type", "text/plain; charset=UTF-16"));
        assertEquals("插屏", request.parseNetworkResponse(named).result);
        // An unknown charset name must not throw; the bytes fall back to a default decoding, and
        // "abc" reads the same in any ASCII-compatible charset.
        NetworkResponse unknown = new NetworkResponse("abc".getBytes(), Collections.singletonMap("Content-Type", "text/plain; charset=no-such"));
        assertEquals("abc", request.parseNetworkResponse(unknown).result);
    }

    @Test
    public void requestFutureGivesResponseErrorOrTimeout() throws Exception {
        RequestFuture<String> answered = RequestFuture.create();
        answered.onResponse("ok");
        assertEquals("ok", answered.get());

        // The helper thread calls notifyAll on the future at 100 ms without any result, then
        // delivers one at 200 ms. get must treat the bare wake-up as no answer and keep waiting
        // for "late".
        RequestFuture<String> woken = RequestFuture.create();
        new Thread(() -> {
            try {
                Thread.sleep(100);
                synchronized (woken) {
                    woken.notifyAll();
                }
                Thread.sleep(100);
                woken.onResponse("late");
            } catch (InterruptedException ignored) {
            }
        }).start();
        assertEquals("late", woken.get());

        RequestFuture<String> failed = RequestFuture.create();
        VolleyError error = new VolleyError("down");
        failed.onErrorResponse(error);
        try {
            failed.get(1, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
            // The ExecutionException wraps the very VolleyError object passed to onErrorResponse.
            assertSame(error, expected.getCause());
        }

        try {
            // A future that nobody completes must give up after its 20 ms wait with
            // TimeoutException.
            RequestFuture.<String>create().get(20, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
    }
}
