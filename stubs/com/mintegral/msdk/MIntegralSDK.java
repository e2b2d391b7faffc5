// Stand-in for the Mintegral SDK: computes its answers from its input; shows no real ad.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static volatile String initializedAppId;

    public final Map<String, Integer> privateInfo = new HashMap<>();

    public Map<String, String> getMTGConfigurationMap(String appId, String apiKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("apiKey", apiKey);
        return map;
    }

    public void setUserPrivateInfoType(Context ctx, String key, int status) {
        privateInfo.put(key, status);
    }

    public void init(Map<String, String> config, Context ctx) {
        // Only records the appId; the SDK's init also starts its services.
        initializedAppId = config == null ? null : config.get("appId");
    }

    public static String getInitializedAppId() {
        return initializedAppId;
    }
}
