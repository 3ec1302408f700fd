// Stand-in for the Oneway ad SDK, an outside ad service that is not rebuilt: init loads an ad by
// itself, and each show plays it to the end and loads the next. It answers on the main looper.
package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OnewaySdk {
    private static String sPublishId;
    private static OnewaySdkListener sListener;
    private static boolean sReady = false;

    public static void init(Activity activity, String publishId, OnewaySdkListener listener) {
        sPublishId = publishId;
        sListener = listener;
        Load();
    }

    public static boolean isInited() {
        return sPublishId != null;
    }

    public static boolean isPlacementAdPlayable() {
        return sReady;
    }

    public static void showAdVideo(Activity activity) {
        boolean loaded = sReady;
        sReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                sListener.onSdkError(OnewaySdkError.SHOW_ERROR, "no ad loaded");
                return;
            }
            sListener.onAdStart(sPublishId);
            sListener.onAdFinish(sPublishId, OnewayVideoFinishType.COMPLETED);
            Load();
        });
    }

    private static void Load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            sReady = true;
            sListener.onAdReady(sPublishId);
        });
    }
}
