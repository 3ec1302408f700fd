package com.games.gp.sdks.ad.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config that the game hands to AdSDKApi.Init.
 */
public class DataCenter {
    private static Map<String, String> mConfig = new HashMap<>();

    public static void SetConfig(Map<String, String> config) {
        mConfig = config;
    }

    public static String GetStringFromConfig(String key, String def) {
        return mConfig.getOrDefault(key, def);
    }
}
