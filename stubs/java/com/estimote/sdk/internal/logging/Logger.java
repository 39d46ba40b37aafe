// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal.logging;

import android.util.Log;

/**
 * The SDK's log lines, under the tag "EstimoteSDK".
 */
public final class Logger {

    private static final String TAG = "EstimoteSDK";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
