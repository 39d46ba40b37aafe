// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk;

import android.content.Context;

/**
 * The SDK's settings. The cloud needs the vendor's sign-in, and no credentials are held here, so
 * the cloud calls stop where their code checks for them.
 */
public final class SdkConfig {

    public static Context getApplicationContext() {
        return null;
    }

    public static String getAppId() {
        return null;
    }

    public static String getAppToken() {
        return null;
    }

    public static boolean hasCredentials() {
        return false;
    }

    public static boolean isAnalyticsEnabled() {
        return false;
    }

    public static boolean isAnalyticsLocationEnabled() {
        return false;
    }
}
