// Stand-in for Google Play services tasks: holds a ready result; does no background work.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
