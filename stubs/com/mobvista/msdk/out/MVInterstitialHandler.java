// Stand-in for the Mobvista ad SDK, an outside ad service that is not rebuilt: an interstitial that
// loads when its properties name a unit_id and the SDK is inited. It answers on the main looper and
// loads nothing by itself.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MVInterstitialHandler {
    private Map<String, Object> mProperties;
    private InterstitialListener mListener;
    private boolean mLoaded = false;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        mProperties = properties;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mProperties.get("unit_id") == null || !MobVistaSDKFactory.getMobVistaSDK().isInited()) {
                mListener.onInterstitialLoadFail("no unit_id or sdk not inited");
            } else {
                mLoaded = true;
                mListener.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        boolean loaded = mLoaded;
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                mListener.onInterstitialShowFail("no ad loaded");
                return;
            }
            mListener.onInterstitialShowSuccess();
            mListener.onInterstitialClosed();
        });
    }
}
