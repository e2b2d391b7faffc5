/*
 * Contract for a plugin that records screen names and category-action events with an optional
 * label.
 */
package com.jalnoren.plugins.interfaces;

public interface IGoogleAnalytics {

    void setScreenName(String name);

    void sendEvent(String category, String action);

    void sendEvent(String category, String action, String label);
}
