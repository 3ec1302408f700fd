/*
 * Subclasses report their SDK's answers through the protected On methods, which Tell forwards to
 * the listener that AdSDKApi.Init stored. OnStart also counts the show in AdController, and
 * OnError feeds IsErrorMax. A type put in the wait set by WaitFor is shown at the saved position
 * when that type next loads.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The base of every ad channel. Each event of a channel goes through it to the game's AdListener,
 * with the method's own name as the event. It counts errors per type, and keeps a show asked for
 * before its ad loaded, to play it once the next OnLoaded of that type arrives.
 */
public abstract class BaseChannel {
    /**
     * IsErrorMax turns true at the third error of a type; the private count is only ever raised,
     * so it stays true.
     */
    private static final int MAX_ERROR_TIMES = 3;

    private Map<ShowData.PushType, Integer> mErrorTimes = new HashMap<>();
    private Set<ShowData.PushType> mWaitTypes = new HashSet<>();
    /**
     * One position serves both types: the latest ShowVideo or ShowAd overwrites it, and a waiting
     * show replays with that value.
     */
    private int mPosition = 0;

    public abstract ChannelType GetChannel();

    public abstract boolean CanPlay(ShowData.PushType type);

    public abstract boolean IsReady(ShowData.PushType type);

    public abstract boolean HasAdType(ShowData.PushType type);

    public void InitVideo() {
        Logger.d(GetChannel() + " InitVideo");
    }

    public void InitAd() {
        Logger.d(GetChannel() + " InitAd");
    }

    public void ShowVideo(int position) {
        mPosition = position;
    }

    public void ShowAd(int position) {
        mPosition = position;
    }

    protected void OnInitlized(ShowData.PushType type, boolean success) {
        Tell(type, "OnInitlized", String.valueOf(success));
    }

    protected void OnLoaded(ShowData.PushType type) {
        Tell(type, "OnLoaded", "");
        // remove is true only if the type was waiting, so each wait replays one show; being a set,
        // a second WaitFor before the load adds nothing.
        if (mWaitTypes.remove(type)) {
            if (type == ShowData.PushType.Video) {
                ShowVideo(mPosition);
            } else {
                ShowAd(mPosition);
            }
        }
    }

    protected void OnStart(ShowData.PushType type) {
        // Counted before the listener hears OnStart, so a limit check made from the listener
        // already includes this show.
        AdController.getInstance().AddShowTimes(GetChannel(), type);
        Tell(type, "OnStart", "");
    }

    protected void OnClose(ShowData.PushType type) {
        Tell(type, "OnClose", "");
    }

    protected void OnCompletion(ShowData.PushType type) {
        Tell(type, "OnCompletion", "");
    }

    protected void OnSkip() {
        Tell(ShowData.PushType.Video, "OnSkip", "");
    }

    protected void OnNoFill(ShowData.PushType type) {
        Tell(type, "OnNoFill", "");
    }

    protected void OnError(ShowData.PushType type, String msg) {
        mErrorTimes.put(type, mErrorTimes.getOrDefault(type, 0) + 1);
        Tell(type, "OnError", msg);
    }

    protected boolean IsErrorMax(ShowData.PushType type) {
        return mErrorTimes.getOrDefault(type, 0) >= MAX_ERROR_TIMES;
    }

    protected void WaitFor(ShowData.PushType type) {
        mWaitTypes.add(type);
    }

    /**
     * Needs AdSDKApi.Init first: before it, GetListener returns null and this call throws
     * NullPointerException.
     */
    private void Tell(ShowData.PushType type, String event, String msg) {
        AdSDKApi.GetListener().OnAdEvent(GetChannel(), type, event, msg);
    }
}
