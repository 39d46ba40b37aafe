// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import android.content.Context;

public final class SystemChecks {

    /**
     * Analytics need the vendor's cloud, which no credentials here reach.
     */
    public static boolean isAnalyticsAllowed(Context context) {
        return SdkConfig.isAnalyticsEnabled();
    }
}
