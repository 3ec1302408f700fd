package com.games.gp.sdks.ad;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

/**
 * How the game hears what its ads do. The event is the name of the channel's method that reports
 * it (OnInitlized, OnLoaded, OnStart, OnClose, OnCompletion, OnSkip, OnNoFill, OnError).
 */
public interface AdListener {
    void OnAdEvent(ChannelType channel, ShowData.PushType type, String event, String msg);
}
