// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal.util;

import android.util.Log;

public final class Logger {

    public static void d(String message) {
        Log.d("EstimoteSDK", message);
    }
}
