// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal.utils;

import android.util.Log;

public final class Logger {

    public static void debug(String message) {
        Log.d("EstimoteSDK", message);
    }

    public static void error(String message) {
        Log.e("EstimoteSDK", message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e("EstimoteSDK", message, throwable);
    }
}
