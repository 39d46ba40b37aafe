package com.estimote.sdk.cloud.api;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.c.m;

/**
 * Looks up one beacon's cloud info by its MAC. The result arrives asynchronously through the
 * callback.
 */
public interface BeaconInfoApi {

  void getBeaconInfo(@m(a = "MAC") String beaconMac,
                     Callback<BeaconInfo> beaconInfoCallback);
}
