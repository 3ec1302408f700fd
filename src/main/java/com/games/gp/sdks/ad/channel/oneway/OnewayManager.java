/*
 * Connects the Oneway SDK as a channel that only offers video. InitVideo reads the publish id from
 * config and initialises the SDK once, guarded by OnewaySdk.isInited. The listener it registers
 * turns SDK events into BaseChannel events. ShowVideo plays when the placement is playable and
 * otherwise passes the request to WaitFor. CanPlay and IsReady decide availability from the
 * publish id, the error limit and the SDK's playable state.
 */
package com.games.gp.sdks.ad.channel.oneway;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayManager extends BaseChannel {
    /**
     * Eagerly created singleton handed out by getInstance.
     */
    private static OnewayManager Instance = new OnewayManager();

    public static OnewayManager getInstance() {
        return Instance;
    }

    /**
     * Filled from config by InitVideo; CanPlay treats an empty value as not playable.
     */
    private String onewayPublishId = "";
    @Override
    public void InitVideo() {
        super.InitVideo();
        // The isInited check stops repeated InitVideo calls from re-initialising the SDK.
        if (OnewaySdk.isInited() == false) {
            onewayPublishId = DataCenter.GetStringFromConfig("onewayPublishId","");
            Logger.d("开始初始化Oneway广告=>"+onewayPublishId);
            // Without a publish id the SDK is not started and OnInitlized(Video, false) is
            // reported.
            if ("".equals(onewayPublishId)) {
                OnInitlized(ShowData.PushType.Video, false);
            } else {
                OnewaySdk.init(AdSDKApi.GetContext(), onewayPublishId, new OnewaySdkListener() {
                    @Override
                    public void onAdStart(String s) {
                        OnStart(ShowData.PushType.Video);
                    }

                    @Override
                    public void onAdReady(String s) {
                        OnLoaded(ShowData.PushType.Video);
                    }

                    @Override
                    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                        Logger.e("onewaySdk error:" + s);
                        // A no-fill error is reported through OnNoFill; every other SDK error goes
                        // to OnError with its message.
                        if (OnewaySdkError.CAMPAIGN_NO_FILL == onewaySdkError) {
                            OnNoFill(ShowData.PushType.Video);
                        } else {
                            OnError(ShowData.PushType.Video,s);
                        }
                    }

                    @Override
                    public void onAdFinish(String s, OnewayVideoFinishType onewayVideoFinishType) {
                        Logger.e("onewaySdk onAdFinish:" + s);
                        if (onewayVideoFinishType == OnewayVideoFinishType.SKIPPED) {
                            OnSkip();
                        } else if (onewayVideoFinishType == OnewayVideoFinishType.COMPLETED) {
                            OnCompletion(ShowData.PushType.Video);
                        } else if (onewayVideoFinishType == OnewayVideoFinishType.ERROR) {
                            Logger.e(onewayVideoFinishType.name() + "==>" + s);
                            OnError(ShowData.PushType.Video, onewayVideoFinishType.name());
                        }
                        OnClose(ShowData.PushType.Video);
                    }
                });
            }
        }
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // Plays only when the SDK reports the placement playable; otherwise the request goes to
        // WaitFor.
        if (OnewaySdk.isPlacementAdPlayable()) {
            OnewaySdk.showAdVideo(AdSDKApi.GetContext());
        }else{
            Logger.d("Oneway广告还没有准备好");
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public void ShowAd(int position) {
        // Only the base behaviour runs, and HasAdType reports false for AD.
        super.ShowAd(position);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.oneway;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        switch (type)
        {
            case Video:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean result = false;
        // Only Video can return true; every other type falls through with false.
        switch (_type)
        {
            case Video:
                if("".equals(onewayPublishId) || IsErrorMax(_type)) return false;
                result = true;
                break;
        }
        return result;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type)
    {
        boolean result = false;
        // CanPlay is checked first, so a missing publish id or a reached error limit makes the
        // type not ready whatever the SDK reports.
        if(CanPlay(_type))
        {
            switch (_type)
            {
                case Video:
                    result = OnewaySdk.isPlacementAdPlayable();
                    break;

                case Banner:
                    result = true;
                    break;
            }
        }
        return result;
    }
}
