// Stand-in for the Mobvista ad SDK, an outside ad service that is not rebuilt: it holds only what
// the SDK's MobvistaManager calls, and keeps the configuration that init hands it.
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> mConfig;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        mConfig = map;
    }

    public boolean isInited() {
        return mConfig != null;
    }
}
