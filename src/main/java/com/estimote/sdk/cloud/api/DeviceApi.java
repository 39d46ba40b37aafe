/*
 * Asynchronous Retrofit interface for account-level calls: the owned-beacon list used for
 * analytics filtering, plus two JSON uploads, each reporting back through a callback.
 */
package com.estimote.sdk.cloud.api;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.google.gson.JsonElement;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;

import java.util.List;

public interface DeviceApi {

  void getOwnedBeacons(Callback<List<BeaconInfo>> beaconInfo);

  /**
   * The body is sent as prebuilt JSON with an explicit UTF-8 content type. Success carries no
   * payload.
   */
  @Headers({"Content-type: application/json; charset=utf-8"})
  void postAnalytics(@Body JsonElement jsonData, Callback<Void> analyticsSent);

  @Headers({"Content-type: application/json; charset=utf-8"})
  void postDeviceSettings(@Body JsonElement jsonSettings, Callback<Void> postSettingsSent);
}
