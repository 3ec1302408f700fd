/*
 * Connects the Mobvista ad SDK as a channel that offers rewarded video and interstitial ads, and
 * turns the SDK's callbacks into BaseChannel events. InitVideo and InitAd each read their unit id
 * from DataCenter config, start the SDK once through TryInitSDK, build the SDK handler, attach a
 * listener and post a load request to a handler on the main looper. ShowVideo and ShowAd play the
 * cached ad when it is ready, and otherwise pass the request to WaitFor. CanPlay and IsReady
 * decide availability from the configured ids, whether the handlers exist and IsErrorMax. For
 * interstitials, a flag tracks readiness, and after each close another preload is posted while
 * AdController still allows shows on this channel.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MobvistaManager extends BaseChannel
{
    /**
     * Message codes switched on in the dispatchMessage override built by GetHandler.
     */
    private static final int MSG_INIT_SDK = 1;
    private static final int MSG_REQUARE_VIDEO = 2;
    private static final int MSG_REQUARE_AD = 3;

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static MobvistaManager _instance = new MobvistaManager();

    public static MobvistaManager getInstance() { return _instance; }

    /**
     * A non-empty mAppKey is the marker TryInitSDK uses to know the SDK has already been
     * initialised.
     */
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * Read from config together with the app id and key, and passed to show() when a rewarded
     * video plays.
     */
    private String mRewardId = "";

    /**
     * Stays empty until InitVideo finds a configured id, so InitVideo re-reads config on every
     * call until one is present and does nothing after that.
     */
    private String mVideoId = "";
    private String mInterstitialId = "";

    /**
     * Set by ShowVideo and ShowAd to the type last requested; ShowAd passes it to WaitFor.
     */
    private ShowData.PushType _curAdType = ShowData.PushType.AD;

    private MobvistaManager()
    {

    }

    /**
     * Returns true at once if the app key is already set, so the SDK is initialised at most once
     * per successful run. Otherwise it reads the app id, then the key, and returns false as soon
     * as either is empty. For example, with an id but no key, mAppId stays filled but mAppKey
     * stays empty, so the next call reads config again.
     */
    private boolean TryInitSDK()
    {
        if(TextUtils.isEmpty(mAppKey))
        {
            mAppId = DataCenter.GetStringFromConfig("mobvistaAppId", "");
            if(TextUtils.isEmpty(mAppId)) return false;
            mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey", "");
            if(TextUtils.isEmpty(mAppKey)) return false;
            mRewardId = DataCenter.GetStringFromConfig("mobvistaRewardId", "");
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
            // The SDK is initialised with the Activity held by AdSDKApi.
            Activity act = AdSDKApi.GetContext();
            Logger.d("act = " + act);
            sdk.init(map, act);
        }
        return true;
    }

    /**
     * Built in InitVideo only when both a video id and SDK config exist; null until then.
     */
    private MVRewardVideoHandler mMvRewardVideoHandler;

    /**
     * Set true by onInterstitialLoadSuccess and back to false by onInterstitialShowSuccess, so a
     * shown interstitial is not reported ready again until the next load completes.
     */
    private boolean isInterstitialReady = false;
    private MVInterstitialHandler mInterstitialHandler;

    private Handler mHandler = null;
    /**
     * Creates the handler lazily on first use and binds it to the main looper, so every load and
     * preload posted through it runs on the main thread.
     */
    private Handler GetHandler()
    {
        if(mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    // The work happens in dispatchMessage itself, before super.dispatchMessage, so
                    // each posted code is handled here without a handleMessage override.
                    switch(msg.what)
                    {
                        case MSG_INIT_SDK:
                            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                            Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
                            Activity act = AdSDKApi.GetContext();
                            Logger.d("act = " + act);
                            sdk.init(map, act);
                            break;

                        case MSG_REQUARE_VIDEO:
                            //加载视频的缓存
                            mMvRewardVideoHandler.load();
                            break;

                        case MSG_REQUARE_AD:
                            // Loads the next interstitial; the result comes back through the
                            // listener set in InitAd as onInterstitialLoadSuccess or
                            // onInterstitialLoadFail.
                            mInterstitialHandler.preload();
                            break;
                    }

                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }

    @Override
    public void InitVideo()
    {
        super.InitVideo();
        if("".equals(mVideoId))
        {
            mVideoId = DataCenter.GetStringFromConfig("mobvistaVideoId", "");
            // The SDK is only initialised once a video id is present, because the empty check
            // short-circuits before TryInitSDK; either failure reports OnInitlized(Video, false).
            if("".equals(mVideoId) || !TryInitSDK())
            {
                Logger.d("[InitAd]Mobvista 视频没有配置cha.chg");
                OnInitlized(ShowData.PushType.Video, false);
            }
            else
            {
                Logger.d("Mobvista 视频开始初始化 :" + mVideoId);
                // The handler and its listener are set up before the load is posted, so load
                // callbacks reach OnLoaded or OnError.
                mMvRewardVideoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(), mVideoId);
                mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener()
                {
                    @Override
                    public void onVideoLoadSuccess(String s)
                    {
                        Logger.e("Mobvista Video onVideoLoadSuccess : " + s);
                        OnLoaded(ShowData.PushType.Video);
                    }

                    @Override
                    public void onVideoLoadFail(String s)
                    {
                        Logger.e("Mobvista Video onVideoLoadFail:" + s);
                        OnError(ShowData.PushType.Video, s);
                    }

                    @Override
                    public void onShowFail(String s)
                    {
                        Logger.e("Mobvista Video onShowFail:" + s);
                        OnError(ShowData.PushType.Video, s);
                    }

                    @Override
                    public void onAdShow()
                    {
                        Logger.e("Mobvista Video onAdShow");
                        OnStart(ShowData.PushType.Video);
                    }

                    @Override
                    public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout)
                    {
                        // OnClose fires first, then isCompleteView chooses the outcome. A video
                        // watched to the end gives OnClose then OnCompletion; one closed early
                        // gives OnClose then OnSkip.
                        Logger.e("Mobvista Video reward info : isCompleteView ：" + isCompleteView + "RewardName:" + RewardName + "RewardAmout:" + RewardAmout);
                        OnClose(ShowData.PushType.Video);
                        if(isCompleteView)
                        {
                            OnCompletion(ShowData.PushType.Video);
                        }
                        else
                        {
                            OnSkip();
                        }
                    }

                    @Override
                    public void onVideoAdClicked(String s)
                    {
                        Logger.e("Mobvista Video onVideoAdClicked");
                    }
                });

                // Posts the first load through the main-looper handler instead of calling load()
                // on the caller's thread.
                GetHandler().sendEmptyMessage(MSG_REQUARE_VIDEO);
            }
        }
    }

    @Override
    public void InitAd()
    {
        super.InitAd();
        // Same one-time guard as InitVideo: config is re-read only while no interstitial id has
        // been stored.
        if("".equals(mInterstitialId))
        {
            mInterstitialId = DataCenter.GetStringFromConfig("mobvistaInterstitialId", "");
            if("".equals(mInterstitialId) || !TryInitSDK())
            {
                Logger.d("[InitAd]Mobvista 插屏没有配置cha.chg");
                OnInitlized(ShowData.PushType.AD, false);
            }
            else
            {
                // The SDK takes the unit id as a property map under the "unit_id" key.
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("unit_id", mInterstitialId);
                mInterstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), properties);
                mInterstitialHandler.setInterstitialListener(new InterstitialListener()
                {
                    @Override
                    public void onInterstitialShowSuccess()
                    {
                        Logger.e("Mobvista AD onInterstitialShowSuccess");
                        isInterstitialReady = false;
                        OnStart(ShowData.PushType.AD);
                    }

                    @Override
                    public void onInterstitialShowFail(String s)
                    {
                        Logger.e("Mobvista AD onInterstitialShowFail errorMsg:" + s);
                        OnError(ShowData.PushType.AD, s);
                    }

                    @Override
                    public void onInterstitialLoadSuccess()
                    {
                        Logger.e("Mobvista AD onInterstitialLoadSuccess");
                        isInterstitialReady = true;
                        OnLoaded(ShowData.PushType.AD);
                    }

                    @Override
                    public void onInterstitialLoadFail(String s)
                    {
                        Logger.e("Mobvista AD onInterstitialLoadFail errorMsg:" + s);
                        OnError(ShowData.PushType.AD, s);
                    }

                    @Override
                    public void onInterstitialClosed()
                    {
                        Logger.e("Mobvista AD onInterstitialClosed");
                        // Unlike the video close path, the interstitial reports OnCompletion
                        // before OnClose.
                        OnCompletion(ShowData.PushType.AD);
                        OnClose(ShowData.PushType.AD);

                        // A new preload is posted only while AdController reports that this
                        // channel has interstitial shows left, so no ad is cached when no more can
                        // be shown.
                        if(AdController.getInstance().IsChannelHasShowTimes(GetChannel(), ShowData.PushType.AD))
                        {
                            GetHandler().sendEmptyMessage(MSG_REQUARE_AD);
                        }
                    }

                    @Override
                    public void onInterstitialAdClick()
                    {
                        Logger.e("Mobvista AD onInterstitialAdClick");
                    }
                });

                GetHandler().sendEmptyMessage(MSG_REQUARE_AD);
            }
        }
    }

    @Override
    public void ShowVideo(int position)
    {
        super.ShowVideo(position);
        _curAdType = ShowData.PushType.Video;
        // Needs the handler created by InitVideo. If there is none or it is not ready, the request
        // is queued through WaitFor.
        if(mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady())
        {
            mMvRewardVideoHandler.show(mRewardId);
        }
        else
        {
            WaitFor(ShowData.PushType.Video);
            Logger.d("mobvista 视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position)
    {
        super.ShowAd(position);
        _curAdType = ShowData.PushType.AD;
        // The flag only becomes true after a load callback, and that requires InitAd to have built
        // mInterstitialHandler.
        if(isInterstitialReady)
        {
            mInterstitialHandler.show();
        }
        else
        {
            WaitFor(_curAdType);
            Logger.d("mobvista 插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel()
    {
        return ChannelType.mobvista;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type)
    {
        boolean result = false;
        // Both app id and key must be set, which only happens after TryInitSDK has read them. For
        // example, a video id with a null handler returns false. Banner always returns false.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey))
        {
            switch (_type)
            {
                case Video:
                    if("".equals(mVideoId) || mMvRewardVideoHandler == null || IsErrorMax(_type)) return false;
                    result = true;
                    break;
                case AD:
                    if("".equals(mInterstitialId) || mInterstitialHandler == null || IsErrorMax(_type)) return false;
                    result = true;
                    break;

                case Banner:
                    return false;
            }
        }
        return result;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type)
    {
        boolean result = false;
        // CanPlay runs first, so readiness is only queried once the ids and app key are configured,
        // the handler exists and the error limit is not reached.
        if(CanPlay(_type))
        {
            switch (_type)
            {
                case Banner:
                    break;

                case Video:
                    result = mMvRewardVideoHandler.isReady();
                    break;

                case AD:
                    result = isInterstitialReady;
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type)
    {
        // Only Video and AD are offered; Banner and any other type give false.
        switch (type)
        {
            case Video: case AD:
                return true;

            case Banner:
            default:
                return false;
        }
    }

}
