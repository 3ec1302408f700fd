// Stand-in for the Mobvista ad SDK, an outside ad service that is not rebuilt: a rewarded video
// that loads once the SDK is inited and is always watched to the end. It answers on the main
// looper, and loads the next video by itself after each show.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
    private String mUnitId;
    private RewardVideoListener mListener;
    private boolean mReady = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        mUnitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobVistaSDKFactory.getMobVistaSDK().isInited()) {
                mReady = true;
                mListener.onVideoLoadSuccess(mUnitId);
            } else {
                mListener.onVideoLoadFail("sdk not inited");
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show(String rewardId) {
        boolean loaded = mReady;
        mReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                mListener.onShowFail("no video loaded");
                return;
            }
            mListener.onAdShow();
            mListener.onAdClose(true, rewardId, 1);
            load();
        });
    }
}
