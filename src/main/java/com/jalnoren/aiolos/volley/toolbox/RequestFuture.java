/*
 * Turns Volley's asynchronous callbacks into a blocking Future. One instance serves as both the
 * success and the error listener of a request. A caller thread blocks in get until onResponse or
 * onErrorResponse stores an outcome under the object's monitor and calls notifyAll. The request
 * must be attached with setRequest for cancel and isCancelled to reach it; without it both return
 * false. An error always wins over a stored result.
 */
package com.jalnoren.aiolos.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 一个Future，通过{@link #setRequest(Request)}关联请求后，可以同步等待该请求的响应。
 * 响应回调和错误回调都会唤醒正在等待的线程。
 *
 * @param <T> 响应结果的类型
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener, Future<T> {
    /**
     * Instances come only from create, which lets the type argument be inferred at the call site.
     */
    private RequestFuture() {
    }

    public static <E> RequestFuture<E> create() {
        return new RequestFuture<E>();
    }

    /**
     * Used only to cancel the request and to ask whether it was cancelled; null until setRequest
     * runs.
     */
    private Request<?> request;//网络请求
    /**
     * Kept apart from result because a response may be null, so a null result can't signal "not
     * yet arrived".
     */
    private boolean done = false;//判断结果是否已经返回的布尔值
    private T result;//响应结果
    private VolleyError error;//响应错误

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    /**
     * Returns true only when a request is attached and nothing has finished yet;
     * mayInterruptIfRunning has no effect here.
     */
    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            // A null timeout waits without limit, so TimeoutException cannot arise on this path;
            // it is rethrown as AssertionError only to satisfy the signature.
            return awaitResult(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is normalised to milliseconds, e.g. 2 SECONDS becomes 2000, before waiting.
        return awaitResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    /**
     * The error is checked before done, so when both are set the caller gets ExecutionException
     * rather than the result.
     */
    private synchronized T awaitResult(Long timeout) throws InterruptedException, ExecutionException, TimeoutException {
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        // A wait can end without a notify, so each one is checked again until a response or an
        // error has arrived, or the timeout has run out.
        if (timeout == null) {
            while (!done && error == null) {
                wait(0);
            }
        } else if (timeout > 0) {
            // The deadline is fixed once so early wake-ups don't stretch the wait: with a 500 ms
            // timeout and a wake after 200 ms, remaining becomes 300. A timeout of 0 or less skips
            // waiting and ends in TimeoutException unless an outcome was already present.
            long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
            long remaining = timeout;
            while (!done && error == null && remaining > 0) {
                wait(remaining);
                remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
            }
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        // Reached only when the deadline passed, or no wait was allowed, before any response came.
        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // A cancelled request also counts as done, even though no result or error was stored.
        return done || error != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        // done and result are set under the same lock that awaitResult waits on, so the woken loop
        // sees both.
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.error = error;
        notifyAll();
    }
}
