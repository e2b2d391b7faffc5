/*
 * Builds a dynamic proxy for IInterstitialCallback that appends each call to the given list and
 * returns null, which suits its void methods.
 */
package com.jalnoren;

import com.jalnoren.interfaces.IInterstitialCallback;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** An IInterstitialCallback that writes each call, as name[arguments], into a list. */
public class RecordingCallback {
    public static IInterstitialCallback into(List<String> calls) {
        return (IInterstitialCallback) Proxy.newProxyInstance(RecordingCallback.class.getClassLoader(),
                new Class<?>[]{IInterstitialCallback.class}, (proxy, method, args) -> {
                    // Example: loadFailure("A", "timeout") is recorded as "loadFailure[A,
                    // timeout]".
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }
}
