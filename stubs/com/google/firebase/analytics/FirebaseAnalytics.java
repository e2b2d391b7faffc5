// Stand-in for Firebase Analytics: computes its answers from its input; sends nothing over the network.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAnalytics {
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context ctx) {
        // A new instance is made on each call, where the library returns one shared instance.
        return new FirebaseAnalytics(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id;
        synchronized (FirebaseAnalytics.class) {
            id = prefs.getString("app_instance_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("app_instance_id", id).commit();
            }
        }
        return new Task<>(id);
    }
}
