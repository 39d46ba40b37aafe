/*
 * Gson serializers and deserializers that map SDK value types to the strings or numbers used in
 * cloud JSON. Each nested class handles one type in both directions. Enumerations with wire names
 * keep a pair of unmodifiable maps, from name to constant and its inverse, built once in a static
 * initializer. On read these fall back to a default constant for unknown names. Dates share one
 * formatter guarded by its own lock.
 */
package com.estimote.sdk.cloud.api;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.MacAddress;
import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.estimote.sdk.cloud.model.BroadcastingScheme;
import com.estimote.sdk.cloud.model.Color;
import com.estimote.sdk.cloud.model.ConditionalBroadcasting;
import com.estimote.sdk.cloud.model.NearableType;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.cloud.model.google.GoogleType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class TypeAdapters {

  /**
   * Writes uppercase and reads either case. "ab..." and "AB..." give equal UUIDs, which are
   * written back as "AB...".
   */
  public static class UuidAdapter implements JsonDeserializer<UUID>, JsonSerializer<UUID> {
    @Override
    public UUID deserialize(JsonElement json, Type type, JsonDeserializationContext jdc)
      {
        // A malformed string makes UUID.fromString throw IllegalArgumentException, which is not
        // wrapped in JsonParseException.
        return UUID.fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(UUID src, Type type, JsonSerializationContext jdc) {
      return new JsonPrimitive(src.toString().toUpperCase());
    }
  }

  /**
   * Delegates to EventType's fromString and toString, so round-trips depend on the two agreeing.
   */
  public static class EventTypeAdapter implements JsonDeserializer<EventType>, JsonSerializer<EventType> {
    @Override
    public EventType deserialize(JsonElement json, Type type, JsonDeserializationContext jdc)
    {
      return EventType.fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(EventType src, Type type, JsonSerializationContext jdc) {
      return new JsonPrimitive(src.toString());
    }
  }

  /**
   * Same delegation pattern as EventTypeAdapter, applied to GoogleType.
   */
  public static class GoogleTypeAdapter implements JsonDeserializer<GoogleType>, JsonSerializer<GoogleType> {
    @Override
    public GoogleType deserialize(JsonElement json, Type type, JsonDeserializationContext jdc)
    {
      return GoogleType.fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(GoogleType src, Type type, JsonSerializationContext jdc) {
      return new JsonPrimitive(src.toString());
    }
  }

  public static class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * The 'Z' is a literal, so no zone is read from the string: parsing and formatting both use
     * UTC, which the trailing 'Z' names. The format is shared, so each use holds its lock.
     */
    private static final DateFormat DATE_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    static {
      // The static initializer runs before any adapter method, so the zone is set once, before the
      // first parse or format.
      DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) {
      try {
        synchronized (DATE_FORMAT) {
          return DATE_FORMAT.parse(json.getAsString());
        }
      } catch (ParseException e) {
        // Wraps the checked exception so Gson reports it as a JSON parse failure.
        throw new JsonParseException(e);
      }
    }

    @Override
    public JsonElement serialize(Date src, Type type, JsonSerializationContext jdc) {
      synchronized (DATE_FORMAT) {
        // Example: the epoch instant formats as "1970-01-01T00:00:00.000Z", whatever the device
        // zone.
        return new JsonPrimitive(DATE_FORMAT.format(src));
      }
    }
  }

  public static class DeviceIdAdapter implements JsonDeserializer<DeviceId>, JsonSerializer<DeviceId> {
    @Override
    public DeviceId deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) {
      // DeviceId's own parsing and asString define the wire form.
      return DeviceId.fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(DeviceId src, Type type, JsonSerializationContext jdc) {
      return new JsonPrimitive(src.asString());
    }
  }

  public static class MacAddressAdapter implements JsonDeserializer<MacAddress>, JsonSerializer<MacAddress> {
    @Override
    public MacAddress deserialize(JsonElement json, Type type, JsonDeserializationContext jdc) {
      // MacAddress's own parsing and asString define the wire form.
      return MacAddress.fromString(json.getAsString());
    }

    @Override
    public JsonElement serialize(MacAddress src, Type type, JsonSerializationContext jdc) {
      return new JsonPrimitive(src.asString());
    }
  }

  public static class BroadcastingSchemeAdapter
      implements JsonDeserializer<BroadcastingScheme>, JsonSerializer<BroadcastingScheme> {

    static final Map<String, BroadcastingScheme> schemeByName;
    static final Map<BroadcastingScheme, String> nameByScheme;

    static {
      // Only these three names are recognized on the wire.
      HashMap<String, BroadcastingScheme> map = new HashMap<>();
      map.put("estimote", BroadcastingScheme.ESTIMOTE_DEFAULT);
      map.put("eddystone_uid", BroadcastingScheme.EDDYSTONE_UID);
      map.put("eddystone_url", BroadcastingScheme.EDDYSTONE_URL);

      HashMap<BroadcastingScheme, String> inverse = new HashMap<>();
      // Each constant appears under one name, so the inverse map is one-to-one. Had two names
      // shared a constant, HashMap iteration order would decide which name it kept.
      for (String key : map.keySet()) {
        inverse.put(map.get(key), key);
      }

      schemeByName = Collections.unmodifiableMap(map);
      nameByScheme = Collections.unmodifiableMap(inverse);
    }

    @Override
    public JsonElement serialize(BroadcastingScheme src, Type type,
                                 JsonSerializationContext jsonSerializationContext) {
      // Writes the wire name registered for the constant.
      return new JsonPrimitive(nameByScheme.get(src));
    }

    @Override
    public BroadcastingScheme deserialize(JsonElement json, Type type,
                                          JsonDeserializationContext jsonDeserializationContext) {
      // Exact, case-sensitive match. "Eddystone_uid" or any unknown name yields ESTIMOTE_DEFAULT.
      if (schemeByName.containsKey(json.getAsString())) {
        return schemeByName.get(json.getAsString());
      }
      return BroadcastingScheme.ESTIMOTE_DEFAULT;
    }
  }

  public static class NearableTypeAdapter
      implements JsonDeserializer<NearableType>, JsonSerializer<NearableType> {

    static final Map<String, NearableType> nearableTypeByName;
    static final Map<NearableType, String> nameByNearableType;

    static {
      // "unknown" is registered too, so NearableType.UNKNOWN round-trips as a name.
      HashMap<String, NearableType> map = new HashMap<>();
      map.put("all", NearableType.ALL);
      map.put("dog", NearableType.DOG);
      map.put("car", NearableType.CAR);
      map.put("fridge", NearableType.FRIDGE);
      map.put("bag", NearableType.BAG);
      map.put("bike", NearableType.BIKE);
      map.put("chair", NearableType.CHAIR);
      map.put("bed", NearableType.BED);
      map.put("door", NearableType.DOOR);
      map.put("shoe", NearableType.SHOE);
      map.put("generic", NearableType.GENERIC);
      map.put("unknown", NearableType.UNKNOWN);

      HashMap<NearableType, String> inverse = new HashMap<>();
      for (String key : map.keySet()) {
        inverse.put(map.get(key), key);
      }

      nearableTypeByName = Collections.unmodifiableMap(map);
      nameByNearableType = Collections.unmodifiableMap(inverse);
    }

    @Override
    public JsonElement serialize(NearableType src, Type type,
                                 JsonSerializationContext jsonSerializationContext) {
      return new JsonPrimitive(nameByNearableType.get(src));
    }

    @Override
    public NearableType deserialize(JsonElement json, Type type,
                                    JsonDeserializationContext jsonDeserializationContext) {
      // Case-sensitive, unlike colors: "Dog" yields UNKNOWN.
      if (nearableTypeByName.containsKey(json.getAsString())) {
        return nearableTypeByName.get(json.getAsString());
      }
      return NearableType.UNKNOWN;
    }
  }

  public static class ColorAdapter implements JsonDeserializer<Color>, JsonSerializer<Color> {

    static final Map<String, Color> colorByName;
    static final Map<Color, String> nameByColor;

    static {
      // Wire names are short forms of the constants. For example, "ice" maps to ICY_MARSHMALLOW,
      // and it is written back as "ice".
      HashMap<String, Color> map = new HashMap<>();
      map.put("mint", Color.MINT_COCKTAIL);
      map.put("blueberry", Color.BLUEBERRY_PIE);
      map.put("ice", Color.ICY_MARSHMALLOW);

      map.put("beetroot", Color.SWEET_BEETROOT);
      map.put("lemon", Color.LEMON_TART);
      map.put("candy", Color.CANDY_FLOSS);
      map.put("vanilla", Color.VANILLA_JELLO);
      map.put("liquorice", Color.LIQUORICE_SWIRL);

      map.put("white", Color.WHITE);
      map.put("transparent", Color.TRANSPARENT);

      map.put("unknown", Color.UNKNOWN);

      HashMap<Color, String> inverse = new HashMap<>();
      for (String key : map.keySet()) {
        inverse.put(map.get(key), key);
      }

      colorByName = Collections.unmodifiableMap(map);
      nameByColor = Collections.unmodifiableMap(inverse);
    }

    @Override
    public JsonElement serialize(Color src, Type type,
                                 JsonSerializationContext jsonSerializationContext) {
      // Always writes the lowercase short name from the inverse map.
      return new JsonPrimitive(nameByColor.get(src));
    }

    @Override
    public Color deserialize(JsonElement json, Type type,
                                    JsonDeserializationContext jsonDeserializationContext) {
      // Lowercased with the default locale before lookup, so "MINT" yields MINT_COCKTAIL.
      // Unrecognized names yield UNKNOWN.
      if (colorByName.containsKey(json.getAsString().toLowerCase())) {
        return colorByName.get(json.getAsString().toLowerCase());
      }
      return Color.UNKNOWN;
    }
  }

  public static class BroadcastingPowerAdapter
      implements JsonDeserializer<BroadcastingPower>, JsonSerializer<BroadcastingPower> {

    @Override
    public BroadcastingPower deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) {
      // The JSON value is an integer dBm, which BroadcastingPower.fromDbm turns into a constant.
      return BroadcastingPower.fromDbm(json.getAsInt());
    }

    @Override
    public JsonElement serialize(BroadcastingPower src, Type typeOfSrc,
                                 JsonSerializationContext context) {
      // Written back as the plain dBm number held by the constant.
      return new JsonPrimitive(src.powerInDbm);
    }
  }

  public static class ConditionalBroadcastingAdapter
      implements JsonDeserializer<ConditionalBroadcasting>, JsonSerializer<ConditionalBroadcasting> {
    @Override
    public ConditionalBroadcasting deserialize(JsonElement json, Type type,
                                          JsonDeserializationContext jsonDeserializationContext) {
      // Only "flip to stop", in any case, gives FLIP_TO_SLEEP. Every other string, including
      // "off", gives OFF.
      return "flip to stop".equalsIgnoreCase(json.getAsString())
          ? ConditionalBroadcasting.FLIP_TO_SLEEP
          : ConditionalBroadcasting.OFF;
    }

    @Override
    public JsonElement serialize(ConditionalBroadcasting src, Type type,
                                 JsonSerializationContext jsonSerializationContext) {
      // Every constant other than OFF is written as "flip to stop", so both constants survive a
      // write and a read.
      return src == ConditionalBroadcasting.OFF
          ? new JsonPrimitive("off")
          : new JsonPrimitive("flip to stop");
    }
  }
}
