/*
 * Creates plugins by reflection from the PLUGINS meta-data and keeps them in one static list,
 * which onResume and get walk in creation order.
 */
package com.jalnoren.base;

import android.app.Activity;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理：按AndroidManifest中PLUGINS（逗号分隔的类名）的顺序创建插件，
 * 把每个onResume的Activity交给它们，并按接口查找插件。
 */
public class PluginManager {
    private static final List<BasePlugin> plugins = new ArrayList<>();

    /** 先创建全部插件，再依次调用onCreate，插件在onCreate中可以找到其他插件 */
    public static void onCreate() {
        // Cleared first so that a second call does not keep duplicates.
        plugins.clear();
        // A missing value becomes "", whose split yields one empty name that is skipped; "a.B,
        // c.D" gives two trimmed names.
        for (String name : App.getInstance().appMetaData.getString("PLUGINS", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                // Each class needs an accessible no-argument constructor and must extend
                // BasePlugin, otherwise the cast fails.
                plugins.add((BasePlugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + name, e);
            }
        }
        for (BasePlugin plugin : plugins) {
            plugin.onCreate();
        }
    }

    public static void onResume(Activity activity) {
        for (BasePlugin plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    /** 实现了该接口的插件，按创建顺序 */
    public static <T> List<T> get(Class<T> type) {
        // Returns a new list on each call, empty when no plugin implements the type.
        List<T> found = new ArrayList<>();
        for (BasePlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                found.add(type.cast(plugin));
            }
        }
        return found;
    }
}
