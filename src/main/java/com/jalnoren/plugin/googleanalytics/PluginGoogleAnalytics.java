/*
 * Reports app usage to Google Analytics. Each resumed activity's class name is sent as a screen
 * view, and callers send category, action and label events through the same tracker. At startup it
 * also fetches the Firebase app-instance ID asynchronously and passes it to AiolosAnalytics once
 * that task succeeds. The tracker field is shared by every send path and is created on first use
 * from a manifest value, so nothing needs to be called before setScreenName or sendEvent.
 */
package com.jalnoren.plugin.googleanalytics;

import android.app.Activity;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.interfaces.IGoogleAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ManifestUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 主要功能:Google Analytics
 */
public class PluginGoogleAnalytics extends BasePlugin implements IGoogleAnalytics {
    /**
     * Created lazily by getTracker and then reused; it stays null until the first screen view or
     * event.
     */
    private Tracker tracker;

    /** 获取 Firebase Analytics 的 AppInstanceId 并关联到 AiolosAnalytics */
    @Override
    public void onCreate() {
        //获取 Firebase
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        // Only a success listener is registered, so if the ID lookup fails, AiolosAnalytics never
        // receives an ID.
        firebaseAnalytics.getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
            public void onSuccess(String appInstanceId) {
                setAppInstanceId(appInstanceId);
            }

            /** 关联 ID 到 AiolosAnalytics */
            private void setAppInstanceId(String appInstanceId) {
                AiolosAnalytics.get().setGoogleAppInstanceId(appInstanceId);
            }
        });
    }

    /** 首次调用时创建 Tracker，之后复用已保存的实例 */
    private Tracker getTracker() {
        if (tracker == null) tracker = GoogleAnalytics.getInstance(App.getInstance()).newTracker(ManifestUtil.getValueWithSubString("A8"));
        return tracker;
    }

    /** BasePlugin override ，用于将所有的 Activity 类名作为页面名记录到 GA */
    @Override
    public void onResume(Activity activity) {
        setScreenName(activity.getClass().getName());
    }

    /** 设置页面名并发送页面浏览事件 */
    @Override
    public void setScreenName(String name) {
        // A null or empty name is dropped, so no screen view is sent without a name.
        if (TextUtils.isEmpty(name)) return;
        LogUtil.t("setScreenName:" + name);
        getTracker().setScreenName(name);
        // The name set on the tracker above stays on the tracker, so it is attached to this hit
        // and to later hits from it.
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /** 发送事件；IGoogleAnalytics */
    @Override
    public void sendEvent(String category, String action) {
        // Passes a null label, so the two-argument form sends an event with no label.
        sendEvent(category, action, null);
    }

    /** 发送事件，并进一步定义事件；IGoogleAnalytics */
    @Override
    public void sendEvent(String category, String action, String label) {
        // A null or empty action is replaced with a fixed default string, while category and label
        // are passed through as given, even when null.
        if (TextUtils.isEmpty(action)) action = "11111";
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
