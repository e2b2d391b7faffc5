// Stand-in for Google Play services tasks: holds a ready result; does no background work.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final T result;

    /**
     * Built already complete, which the library's abstract Task does not allow.
     */
    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        HANDLER.post(() -> l.onSuccess(result));
        return this;
    }
}
