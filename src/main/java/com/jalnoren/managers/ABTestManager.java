/*
 * Sends AB test events to Aiolos as keys without a value.
 */
package com.jalnoren.managers;

import com.jalnoren.aiolos.Aiolos;

/**
 * AB测试事件，交给Aiolos
 */
public class ABTestManager {
    private static final ABTestManager instance = new ABTestManager();

    public static ABTestManager getInstance() {
        return instance;
    }

    public void sendEvent(String eventKey) {
        Aiolos.getInstance().onEvent(eventKey, null);
    }

    /**
     * Each constant's value equals its name, so the uploaded key is exactly this text.
     */
    public interface EventKey {
        /** 插屏广告展示 */
        String AIOLOSKEY_INTERSTITIAL_EXPOSURE = "AIOLOSKEY_INTERSTITIAL_EXPOSURE";
        /** 插屏广告点击 */
        String AIOLOSKEY_INTERSTITIAL_CLICK = "AIOLOSKEY_INTERSTITIAL_CLICK";
    }
}
