/*
 * Builds client details for cloud requests: a private preferences file and a User-Agent naming the
 * app, device, Android release and SDK.
 */
package com.estimote.sdk.cloud.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class ClientInfo {

  public static SharedPreferences getPreferences(Context context) {
    // Always the same private preferences file, whatever the caller.
    return context.getSharedPreferences("estimote", Context.MODE_PRIVATE);
  }


  public static String getUserAgent(Context context) {
    // Produces text such as "MyApp (Abc X5; Android 9) EstimoteAndroidSDK/...".
    return String.format("%s (%s; Android %s) EstimoteAndroidSDK/%s like EstimoteSDK/4.0.0",
        getAppName(context),
        getDeviceName(),
        Build.VERSION.RELEASE,
        "0.10.4");
  }

  private static String getAppName(Context context) {
    // Uses the localized app label if the manifest sets one, otherwise the package name.
    return (context.getApplicationInfo().labelRes != 0) ?
        context.getString(context.getApplicationInfo().labelRes) :
        context.getPackageName();
  }

  private static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // Avoids doubling the maker, case-sensitively: "Abc" with model "Abc X5" gives "Abc X5", but
    // model "X5" gives "Abc X5" too.
    if (model.startsWith(manufacturer)) {
      return model;
    }
    return manufacturer + " " + model;
  }
}
