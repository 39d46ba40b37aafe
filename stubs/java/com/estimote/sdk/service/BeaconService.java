// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.estimote.sdk.service.internal.ScanStrategy;

/**
 * Holds the running scan; its alarm moves the scan's cycle on when a period ends.
 */
public class BeaconService {

    /**
     * The running scan, set by BeaconManager.
     */
    public static ScanStrategy strategy;

    /**
     * BeaconService is a plain class here, not the Android Service the SDK has apps declare in
     * their manifest; scheduleAlarm ignores its context and only posts to a main-thread Handler.
     */
    public static class ScanAlarmBroadcastReceiver {

        private static final Handler handler = new Handler(Looper.getMainLooper());
        private static final Runnable alarm = new Runnable() {
            @Override
            public void run() {
                if (strategy != null) strategy.scheduleCycle();
            }
        };

        public static void scheduleAlarm(Context context, long delayMillis) {
            handler.removeCallbacks(alarm);
            handler.postDelayed(alarm, delayMillis);
        }

        public static void cancelAlarm(Context context) {
            handler.removeCallbacks(alarm);
        }
    }
}
