// Stand-in for the Mobvista ad SDK, an outside ad service that is not rebuilt: how an interstitial
// answers.
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String msg);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String msg);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
