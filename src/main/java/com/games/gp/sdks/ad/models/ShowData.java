package com.games.gp.sdks.ad.models;

public class ShowData {
    /**
     * The kinds of ad a channel can offer: rewarded video, interstitial and banner.
     */
    public enum PushType {
        Video, AD, Banner
    }
}
