package com.games.gp.sdks;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "GpAdSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
