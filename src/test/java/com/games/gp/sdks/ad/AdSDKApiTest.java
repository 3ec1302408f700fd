/*
 * Each test drives MobvistaManager and OnewayManager through their public calls, or fires answers
 * straight at the listeners the SDK classes hold, then compares the events recorded. setUp wipes
 * mutable statics by reflection, so no singleton or SDK flag carries over between tests.
 * DataCenter keeps the very map given to Init, so editing config in the middle of a test changes
 * what the channels read next.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.mobvista.MobvistaManager;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

/**
 * Runs the jobs as a game does: AdSDKApi.Init with a Robolectric Activity, a config and a listener
 * that records each event as "channel type event [msg]". The stand-ins answer when the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
    private final Map<String, String> config = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Every singleton and the stand-ins' static state start anew.
        for (Class<?> c : new Class<?>[] {MobvistaManager.class, OnewayManager.class, AdController.class,
                MobVistaSDKFactory.class, OnewaySdk.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields and final statics are skipped; only mutable statics are reset.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                // A field of the class's own type is its singleton, rebuilt through the private
                // no-arg constructor, as AdController's _instance is.
                if (f.getType() == c) {
                    Constructor<?> k = c.getDeclaredConstructor();
                    k.setAccessible(true);
                    f.set(null, k.newInstance());
                } else {
                    // Field.set can't store null in a primitive field, hence false for booleans;
                    // other statics, like MobVistaSDKFactory's sSdk, become null and
                    // getMobVistaSDK makes a new one on next use.
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
        config.put("mobvistaAppId", "app");
        config.put("mobvistaAppKey", "key");
        config.put("mobvistaRewardId", "reward");
        config.put("mobvistaVideoId", "video");
        config.put("mobvistaInterstitialId", "inter");
        config.put("onewayPublishId", "publish");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // trim drops the trailing space when msg is empty, so a load reads "mobvista Video
        // OnLoaded".
        AdSDKApi.Init(activity, config, (channel, type, event, msg) ->
                events.add(String.join(" ", channel.name(), type.name(), event, msg).trim()));
    }

    private List<String> run() {
        // idle runs every posted task, including those posted while it runs, so a show's answers
        // and the reload after it arrive in one call.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>(events);
        events.clear();
        return got;
    }

    private static Object field(Object target, String name) throws Exception {
        // A Class target reads a static field, the class being an ignored receiver; any other
        // target reads an instance field of its runtime class.
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private RewardVideoListener videoListener() throws Exception {
        // Reaches the listener that MobvistaManager set on the handler in its field
        // mMvRewardVideoHandler, so a test can fire SDK answers at it directly.
        return (RewardVideoListener) field(field(MobvistaManager.getInstance(), "mMvRewardVideoHandler"), "mListener");
    }

    private InterstitialListener interstitialListener() throws Exception {
        return (InterstitialListener) field(field(MobvistaManager.getInstance(), "mInterstitialHandler"), "mListener");
    }

    @Test
    public void mobvistaVideoLoadsAndPlays() {
        MobvistaManager.getInstance().InitVideo();
        assertEquals(Arrays.asList("mobvista Video OnLoaded"), run());
        MobvistaManager.getInstance().ShowVideo(1);
        // The handler answers onAdShow, then onAdClose with a full view, then reloads: here close
        // comes before completion, and the reload gives the second OnLoaded.
        assertEquals(Arrays.asList("mobvista Video OnStart", "mobvista Video OnClose",
                "mobvista Video OnCompletion", "mobvista Video OnLoaded"), run());
    }

    @Test
    public void mobvistaInterstitialShowsAndPreloadsTheNext() {
        MobvistaManager.getInstance().InitAd();
        assertEquals(Arrays.asList("mobvista AD OnLoaded"), run());
        MobvistaManager.getInstance().ShowAd(1);
        // The interstitial handler never reloads by itself, so the final OnLoaded and IsReady show
        // that the channel preloads again after a show.
        assertEquals(Arrays.asList("mobvista AD OnStart", "mobvista AD OnCompletion", "mobvista AD OnClose",
                "mobvista AD OnLoaded"), run());
        assertTrue(MobvistaManager.getInstance().IsReady(PushType.AD));
    }

    @Test
    public void onewayVideoLoadsAndPlays() {
        OnewayManager.getInstance().InitVideo();
        assertEquals(Arrays.asList("oneway Video OnLoaded"), run());
        OnewayManager.getInstance().ShowVideo(1);
        // A COMPLETED finish gives OnCompletion then OnClose, the reverse of the Mobvista video's
        // order.
        assertEquals(Arrays.asList("oneway Video OnStart", "oneway Video OnCompletion", "oneway Video OnClose",
                "oneway Video OnLoaded"), run());
    }

    @Test
    public void missingConfigValueGivesOnInitlizedFalse() throws Exception {
        config.remove("mobvistaVideoId");
        config.remove("onewayPublishId");
        MobvistaManager.getInstance().InitVideo();
        OnewayManager.getInstance().InitVideo();
        assertEquals(Arrays.asList("mobvista Video OnInitlized false", "oneway Video OnInitlized false"), run());
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.Video));
        assertFalse(OnewayManager.getInstance().CanPlay(PushType.Video));

        config.remove("mobvistaInterstitialId");
        MobvistaManager.getInstance().InitAd();
        assertEquals(Arrays.asList("mobvista AD OnInitlized false"), run());
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.AD));

        // Without the app key the SDK is not inited, though the video id is there.
        setUp();
        events.clear();
        config.remove("mobvistaAppKey");
        MobvistaManager.getInstance().InitVideo();
        assertEquals(Arrays.asList("mobvista Video OnInitlized false"), run());
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.Video));
        // isInited stays false until init receives a configuration, so without the app key init
        // was never called.
        assertFalse(MobVistaSDKFactory.getMobVistaSDK().isInited());
        // The key comes later and InitAd inits the SDK: the video, never set up, still can't play.
        config.put("mobvistaAppKey", "key");
        MobvistaManager.getInstance().InitAd();
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.Video));
        assertFalse(MobvistaManager.getInstance().IsReady(PushType.Video));
        MobvistaManager.getInstance().ShowVideo(1);
        // No Video event follows ShowVideo, not even a later play; only the load started by InitAd
        // answers.
        assertEquals(Arrays.asList("mobvista AD OnLoaded"), run());
        // And the other way round.
        setUp();
        events.clear();
        config.remove("mobvistaAppKey");
        MobvistaManager.getInstance().InitAd();
        config.put("mobvistaAppKey", "key");
        MobvistaManager.getInstance().InitVideo();
        // Checked before any run(), so this rests only on what the calls set up at once.
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.AD));
    }

    @Test
    public void showAskedBeforeLoadPlaysOnceLoaded() {
        MobvistaManager.getInstance().InitVideo();
        // Asked before run(), while nothing has loaded; the expected list shows the show playing
        // right after the first OnLoaded.
        MobvistaManager.getInstance().ShowVideo(1);
        assertEquals(Arrays.asList("mobvista Video OnLoaded", "mobvista Video OnStart", "mobvista Video OnClose",
                "mobvista Video OnCompletion", "mobvista Video OnLoaded"), run());

        MobvistaManager.getInstance().InitAd();
        MobvistaManager.getInstance().ShowAd(2);
        assertEquals(Arrays.asList("mobvista AD OnLoaded", "mobvista AD OnStart", "mobvista AD OnCompletion",
                "mobvista AD OnClose", "mobvista AD OnLoaded"), run());

        OnewayManager.getInstance().InitVideo();
        OnewayManager.getInstance().ShowVideo(3);
        assertEquals(Arrays.asList("oneway Video OnLoaded", "oneway Video OnStart", "oneway Video OnCompletion",
                "oneway Video OnClose", "oneway Video OnLoaded"), run());
    }

    @Test
    public void channelsAnswerWhatTheyCanPlay() {
        MobvistaManager mobvista = MobvistaManager.getInstance();
        OnewayManager oneway = OnewayManager.getInstance();
        assertFalse(mobvista.CanPlay(PushType.AD));
        assertFalse(oneway.CanPlay(PushType.Video));
        mobvista.InitVideo();
        mobvista.InitAd();
        oneway.InitVideo();
        // CanPlay is already true right after InitVideo, while IsReady waits for the posted load
        // answer.
        assertTrue(mobvista.CanPlay(PushType.Video));
        assertFalse(mobvista.IsReady(PushType.Video));
        run();
        // After run(), Mobvista has Video and AD loaded and Oneway only Video; neither offers
        // Banner.
        for (PushType type : PushType.values()) {
            boolean banner = type == PushType.Banner;
            assertEquals(!banner, mobvista.HasAdType(type));
            assertEquals(!banner, mobvista.CanPlay(type));
            assertEquals(!banner, mobvista.IsReady(type));
            boolean video = type == PushType.Video;
            assertEquals(video, oneway.HasAdType(type));
            assertEquals(video, oneway.CanPlay(type));
            assertEquals(video, oneway.IsReady(type));
        }
    }

    @Test
    public void threeErrorsOfATypeStopCanPlay() throws Exception {
        MobvistaManager.getInstance().InitVideo();
        MobvistaManager.getInstance().InitAd();
        run();
        for (int i = 1; i <= 3; i++) {
            // Checked before each failure: after two failures CanPlay is still true, and the third
            // reaches MAX_ERROR_TIMES of 3.
            assertTrue(MobvistaManager.getInstance().CanPlay(PushType.Video));
            videoListener().onVideoLoadFail("fail " + i);
        }
        assertFalse(MobvistaManager.getInstance().CanPlay(PushType.Video));
        // IsReady turns false as well, though the handler still marks the video that run() loaded
        // as ready.
        assertFalse(MobvistaManager.getInstance().IsReady(PushType.Video));
        assertTrue(MobvistaManager.getInstance().CanPlay(PushType.AD));
    }

    @Test
    public void interstitialStopsPreloadingAtTheShowLimit() {
        // Put after Init yet still read, since DataCenter holds this same map; the key is channel
        // name, type name, then ShowTimes.
        config.put("mobvistaADShowTimes", "2");
        MobvistaManager.getInstance().InitAd();
        run();
        MobvistaManager.getInstance().ShowAd(1);
        // First show: OnStart raises the count to 1, and 1 < 2, so the channel preloads; index 3,
        // after OnStart, OnCompletion and OnClose, is OnLoaded.
        assertEquals("mobvista AD OnLoaded", run().get(3));
        MobvistaManager.getInstance().ShowAd(2);
        // Second show: the count is 2 and 2 < 2 fails, so no preload follows and IsReady turns
        // false.
        assertEquals(Arrays.asList("mobvista AD OnStart", "mobvista AD OnCompletion", "mobvista AD OnClose"), run());
        assertFalse(MobvistaManager.getInstance().IsReady(PushType.AD));
        // Video shows of the same channel have no limit.
        assertTrue(AdController.getInstance().IsChannelHasShowTimes(MobvistaManager.getInstance().GetChannel(), PushType.Video));
    }

    @Test
    public void mobvistaAnswersReachTheirEvents() throws Exception {
        MobvistaManager.getInstance().InitVideo();
        MobvistaManager.getInstance().InitAd();
        run();
        // The interstitial answers under AD, also after a video was shown.
        MobvistaManager.getInstance().ShowVideo(1);
        run();
        // onAdClose without a full view gives OnClose and OnSkip but no OnCompletion; onShowFail
        // passes its text on as the error message.
        videoListener().onAdClose(false, "reward", 0);
        videoListener().onShowFail("show");
        interstitialListener().onInterstitialLoadFail("load");
        interstitialListener().onInterstitialShowFail("show");
        assertEquals(Arrays.asList("mobvista Video OnClose", "mobvista Video OnSkip", "mobvista Video OnError show",
                "mobvista AD OnError load", "mobvista AD OnError show"), run());
    }

    @Test
    public void onewayAnswersReachTheirEvents() throws Exception {
        OnewayManager.getInstance().InitVideo();
        run();
        // sListener is static on OnewaySdk, so field is handed the class itself.
        OnewaySdkListener listener = (OnewaySdkListener) field(OnewaySdk.class, "sListener");
        // SKIPPED maps to OnSkip then OnClose; ERROR maps to OnError, with the finish type's name
        // as its message, then OnClose.
        listener.onAdFinish("p", OnewayVideoFinishType.SKIPPED);
        listener.onAdFinish("p", OnewayVideoFinishType.ERROR);
        listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "none");
        listener.onSdkError(OnewaySdkError.SHOW_ERROR, "bad");
        // These answers are called directly rather than posted, so they are recorded at once and
        // run() only collects them.
        assertEquals(Arrays.asList("oneway Video OnSkip", "oneway Video OnClose", "oneway Video OnError ERROR",
                "oneway Video OnClose", "oneway Video OnNoFill", "oneway Video OnError bad"), run());
        // Two errors, the no-fill not counted: a third error stops CanPlay.
        assertTrue(OnewayManager.getInstance().CanPlay(PushType.Video));
        listener.onSdkError(OnewaySdkError.SHOW_ERROR, "bad");
        assertFalse(OnewayManager.getInstance().CanPlay(PushType.Video));
    }
}
