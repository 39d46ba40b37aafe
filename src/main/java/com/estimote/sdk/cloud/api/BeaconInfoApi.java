/*
 * Asynchronous Retrofit interface that fetches one beacon's info, with the MAC address substituted
 * into the request path.
 */
package com.estimote.sdk.cloud.api;

import com.estimote.sdk.cloud.model.BeaconInfo;
import retrofit.Callback;
import retrofit.http.Path;

public interface BeaconInfoApi {

  void getBeaconInfo(@Path("MAC") String beaconMac,
                     Callback<BeaconInfo> beaconInfoCallback);
}
