package com.estimote.sdk.cloud.api;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.http.Body;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.http.Headers;

import java.util.List;

/**
 * Cloud endpoints for owned beacons, analytics uploads and device settings. Each call reports its
 * result through the callback.
 */
public interface DeviceApi {

  void getOwnedBeacons(Callback<List<BeaconInfo>> beaconInfo);

  /**
   * The body is already a JSON tree, and the header declares it as UTF-8 JSON.
   */
  @Headers({"Content-type: application/json; charset=utf-8"})
  void postAnalytics(@Body JsonElement jsonData, Callback<Void> analyticsSent);

  @Headers({"Content-type: application/json; charset=utf-8"})
  void postDeviceSettings(@Body JsonElement jsonSettings, Callback<Void> postSettingsSent);
}
