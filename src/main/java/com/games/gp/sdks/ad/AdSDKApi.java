package com.games.gp.sdks.ad;

import android.app.Activity;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.Map;

/**
 * The game's entry: Init keeps the game's Activity and listener and hands the config (the ad ids)
 * to DataCenter before any channel is inited.
 */
public class AdSDKApi {
    private static Activity mActivity;
    private static AdListener mListener;

    public static void Init(Activity act, Map<String, String> config, AdListener listener) {
        mActivity = act;
        mListener = listener;
        DataCenter.SetConfig(config);
    }

    public static Activity GetContext() {
        return mActivity;
    }

    public static AdListener GetListener() {
        return mListener;
    }
}
