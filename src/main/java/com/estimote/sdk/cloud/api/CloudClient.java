/*
 * Talks to the cloud REST service through Retrofit, sharing one lazily built client across the
 * app. The constructor builds two adapters over the same DeviceApi interface. Both use one Gson
 * with the SDK's custom type adapters. Both use one request interceptor that adds JSON, user-agent
 * and auth headers, and one error handler that turns JSON error bodies into
 * EstimoteServerException. Public calls pass an SDK Callback through createCallback, which unwraps
 * that exception so callers get either the parsed server message or a wrapped Retrofit error.
 */
package com.estimote.sdk.cloud.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.MacAddress;
import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.cloud.Callback;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.estimote.sdk.cloud.model.BroadcastingScheme;
import com.estimote.sdk.cloud.model.Color;
import com.estimote.sdk.cloud.model.ConditionalBroadcasting;
import com.estimote.sdk.cloud.model.NearableType;
import com.estimote.sdk.cloud.model.TelemetryRecord;
import com.estimote.sdk.cloud.model.analytics.AnalyticsEvent;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.exception.EstimoteServerException;
import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import okio.ByteString;
import okio.Okio;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * API client for communicating with the cloud.
 */
public class CloudClient {

    private final DeviceApi api;
    private final DeviceApi asyncApi;

    private final Context context;

    /**
     * Written once under the class lock and read without it; volatile lets the double-checked
     * locking in getInstance publish a fully built client.
     */
    private static volatile CloudClient instance;

    public static CloudClient getInstance() {
        // Runs on every call, even once an instance exists, so using the client before SDK
        // initialization fails here with this message rather than inside the constructor.
        Preconditions.checkNotNull(SdkConfig.getApplicationContext(), "You need to initialize SDK first. EstimoteSDK.initialize(applicationContext, appId, appToken)");
        if (instance == null) {
            synchronized (CloudClient.class) {
                if (instance == null) {
                    // The second null check stops two threads that both passed the first check
                    // from each building a client.
                    instance = new CloudClient(SdkConfig.getApplicationContext(), "https://api.vendor.example");
                }
            }
        }
        return instance;
    }

    private CloudClient(Context context, String baseUri) {
        this.context = context;
        Gson gson = createGson();
        String userAgent = ClientInfo.getUserAgent(context);
        SharedPreferences prefs = ClientInfo.getPreferences(context);
        api = createRestAdapter(baseUri, gson, userAgent, prefs).create(DeviceApi.class);
        // Both adapters share gson, user agent and preferences; this one differs only in running
        // HTTP calls on its own fixed pool of five threads.
        asyncApi = createAsyncRestAdapter(baseUri, gson, userAgent, prefs).create(DeviceApi.class);
    }

    public void fetchBeacons(Callback<List<BeaconInfo>> callback) {
        api.getOwnedBeacons(this.<List<BeaconInfo>>createCallback(callback));
    }

    public static boolean hasAuthCookie(Context context) {
        // Only the key's presence counts; the stored value is not looked at.
        return ClientInfo.getPreferences(context).contains("auth_cookie");
    }

    public static boolean isLoggedIn() {
        // True with either a stored auth cookie or a non-empty app id, the same two sources
        // createRequestInterceptor uses to authenticate requests.
        return (SdkConfig.getApplicationContext() != null && hasAuthCookie(SdkConfig.getApplicationContext()))
                || !TextUtils.isEmpty(SdkConfig.getAppId());
    }

    /**
     * Sends telemetry records.
     */
    public void sendTelemetry(List<TelemetryRecord> records) {
        Gson gson = createGson();
        // Success is ignored and failures are only logged at debug level, so the caller never
        // learns the outcome.
        api.postAnalytics(gson.toJsonTree(records), createCallback(new Callback<Void>() {
            @Override
            public void success(Void data) {
            }

            @Override
            public void failure(EstimoteServerException exception) {
                Logger.debug("Unable to send telemetry data " + exception.getMessage());
            }
        }));
    }

    /**
     * Uploads analytics events.
     */
    public void sendAnalyticsEvents(List<AnalyticsEvent> analyticsEvents, final Callback<Void> callback) {
        Gson gson = createGson();
        api.postAnalytics(gson.toJsonTree(analyticsEvents), createCallback(callback));
    }

    private RestAdapter createRestAdapter(String baseUri, Gson gson, String userAgent, SharedPreferences prefs) {
        return new RestAdapter.Builder()
                .setLogLevel(getLogLevel())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(createRequestInterceptor(userAgent, prefs))
                .setErrorHandler(createErrorHandler())
                .setEndpoint(baseUri)
                .build();
    }

    private RestAdapter createAsyncRestAdapter(String baseUri, Gson gson, String userAgent, SharedPreferences prefs) {
        return new RestAdapter.Builder()
                .setLogLevel(getLogLevel())
                .setExecutors(Executors.newFixedThreadPool(5),null)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(createRequestInterceptor(userAgent, prefs))
                .setErrorHandler(createErrorHandler())
                .setEndpoint(baseUri)
                .build();
    }

    private retrofit.ErrorHandler createErrorHandler() {
        return new retrofit.ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError retrofitError) {
                // Stays the result when the body cannot be read or parsed or has no message key,
                // so Retrofit keeps the original error.
                Throwable error = retrofitError;
                //parse error message
                try {
                    // A missing response or body, or a body that is not a flat JSON object of
                    // strings, throws here and is swallowed by the catch below.
                    String bodyString = Okio.buffer(Okio.source(retrofitError.getResponse().getBody().in())).readUtf8();
                    Type type = new TypeToken<Map<String, String>>(){}.getType();
                    Map<String, String> info = new Gson().fromJson(bodyString, type);
                    int statusCode = 0;
                    if (retrofitError.getResponse() != null) {
                        statusCode = retrofitError.getResponse().getStatus();
                    }
                    // For example a 404 response with body {"message":"Not found"} becomes
                    // EstimoteServerException(404, "Not found").
                    if (info.containsKey("message")) {
                        error = new EstimoteServerException(statusCode, info.get("message"));
                    }
                } catch (Exception ignored) {
                }
                // Retrofit attaches a replacement throwable as the cause of the RetrofitError it
                // hands to callbacks, which is what createCallback checks for.
                return error;
            }
        };
    }

    /**
     * Builds a new Gson on each call; the registered adapters decide the JSON form of SDK types
     * such as MAC addresses, device ids, dates and UUIDs.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(MacAddress.class, new TypeAdapters.MacAddressAdapter())
                .registerTypeAdapter(DeviceId.class, new TypeAdapters.DeviceIdAdapter())
                .registerTypeAdapter(BroadcastingScheme.class, new TypeAdapters.BroadcastingSchemeAdapter())
                .registerTypeAdapter(Color.class, new TypeAdapters.ColorAdapter())
                .registerTypeAdapter(BroadcastingPower.class, new TypeAdapters.BroadcastingPowerAdapter())
                .registerTypeAdapter(ConditionalBroadcasting.class, new TypeAdapters.ConditionalBroadcastingAdapter())
                .registerTypeAdapter(NearableType.class, new TypeAdapters.NearableTypeAdapter())
                .registerTypeAdapter(Date.class, new TypeAdapters.DateAdapter())
                .registerTypeAdapter(EventType.class, new TypeAdapters.EventTypeAdapter())
                .registerTypeAdapter(UUID.class, new TypeAdapters.UuidAdapter())
                .create();
    }

    public static RequestInterceptor createRequestInterceptor(final String userAgent, final SharedPreferences prefs) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // Runs for each request, so a cookie stored later takes effect on the next call
                // without rebuilding the adapters.
                request.addHeader("Accept", "application/json");
                request.addHeader("User-Agent", userAgent);

                // A stored cookie wins over app credentials; at most one of Cookie or
                // Authorization is sent, and neither when both are absent.
                if (prefs.contains("auth_cookie")){//send previous auth cookie
                    request.addHeader(
                            "Cookie",
                            prefs.getString("auth_cookie", "-")
                            );
                } else if (!TextUtils.isEmpty(SdkConfig.getAppId())) {
                    // HTTP Basic auth over app id and token joined by a colon, e.g. id a and token
                    // b encode a:b and send Basic YTpi.
                    request.addHeader(
                            "Authorization",
                            "Basic " + ByteString.encodeUtf8(SdkConfig.getAppId() + ":" + SdkConfig.getAppToken()).base64()
                    );
                }
            }
        };
    }

    public static RestAdapter.LogLevel getLogLevel() {
        // Fixed at NONE, so neither adapter logs requests or responses.
        return RestAdapter.LogLevel.NONE;
    }

    /**
     * Adapts a Retrofit callback to the SDK Callback, dropping the raw Response on success.
     */
    public static <T> retrofit.Callback<T> createCallback(final Callback<T> callback) {
        return new retrofit.Callback<T>() {
            @Override
            public void success(T o, Response response) {
                callback.success(o);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A message parsed by the error handler arrives as the cause; any other failure
                // (network, conversion, or an HTTP error without a message) is wrapped whole.
                if (retrofitError.getCause() instanceof EstimoteServerException) {
                    callback.failure((EstimoteServerException) retrofitError.getCause());
                } else {
                    callback.failure(new EstimoteServerException(retrofitError));
                }
            }
        };
    }
}
