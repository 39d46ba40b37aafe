/*
 * Sends collected telemetry to the cloud, strongest signal first, and tracks a set of pending key
 * strings. uploadTelemetry takes the telemetry packets from the collector and sorts that list in
 * place by descending RSSI. When the list is non-empty and the client is logged in, it converts
 * each packet to a cloud record and sends them in one call. It returns the sorted list either way.
 */
package com.estimote.sdk.telemetry.internal;

import com.estimote.sdk.cloud.api.CloudClient;
import com.estimote.sdk.cloud.model.TelemetryRecord;
import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.service.internal.ScanService;
import com.estimote.sdk.telemetry.EstimoteTelemetry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TelemetryUploader {

  /**
   * Puts higher RSSI first; e.g. -50 sorts before -70, and equal values keep their order because
   * Collections.sort is stable.
   */
  private static final Comparator<EstimoteTelemetry> rssiComparator = new Comparator<EstimoteTelemetry>() {
    @Override
    public int compare(EstimoteTelemetry telemetry1, EstimoteTelemetry telemetry2) {
      if (telemetry2.rssi < telemetry1.rssi) {
        return -1;
      } else if (telemetry2.rssi == telemetry1.rssi) {
        return 0;
      } else {
        return 1;
      }
    }
  };

  /**
   * A set, so adding the same key twice keeps one entry and a single remove clears it.
   */
  private final Set<String> pendingKeys = new HashSet<>();
  private final Map<String, EstimoteTelemetry> telemetryByKey = new HashMap<>();

  public void addPendingKey(String macAddress) {
    pendingKeys.add(macAddress);
  }

  public void removePendingKey(String macAddress) {
    pendingKeys.remove(macAddress);
  }

  public boolean hasPendingKeys() {
    return !pendingKeys.isEmpty();
  }

  public boolean hasAnyPendingKeys() {
    return !pendingKeys.isEmpty();
  }

  public List<EstimoteTelemetry> uploadTelemetry(ScanService.PacketCollector collector) {
    List<EstimoteTelemetry> packets = collector.getPackets(PacketType.TELEMETRY);
    Collections.sort(packets, rssiComparator);

    if (!packets.isEmpty() && CloudClient.isLoggedIn()) {
      List<TelemetryRecord> cloudModels = new ArrayList<>();
      for (EstimoteTelemetry telemetry : packets) {
        cloudModels.add(toCloudModel(telemetry));
      }
      CloudClient.getInstance().sendTelemetry(cloudModels);
    }

    return packets;
  }

  /**
   * Copies the fields one by one, unboxing the numeric ones to float and turning each Duration
   * into milliseconds through its TimeUnit; e.g. 5 minutes becomes 300000. Each duration and
   * numeric field is dereferenced here, so each must be non-null.
   */
  private TelemetryRecord toCloudModel(EstimoteTelemetry telemetry) {
    TelemetryRecord cloudModel = new TelemetryRecord();
    cloudModel.deviceId = telemetry.deviceId;
    cloudModel.acceleration = telemetry.acceleration;
    cloudModel.ambientLight = telemetry.ambientLight.floatValue();
    cloudModel.batteryVoltage = telemetry.batteryVoltage.floatValue();
    cloudModel.magnetometer = telemetry.magnetometer;
    cloudModel.temperature = telemetry.temperature.floatValue();
    cloudModel.motion = new TelemetryRecord.Motion();
    cloudModel.motion.moving = telemetry.moving;
    cloudModel.motion.currentStateDurationMillis =
        telemetry.currentMotionStateDuration.unit.toMillis(telemetry.currentMotionStateDuration.value);
    cloudModel.motion.previousStateDurationMillis =
        telemetry.previousMotionStateDuration.unit.toMillis(telemetry.previousMotionStateDuration.value);
    cloudModel.uptimeMillis = telemetry.uptime.unit.toMillis(telemetry.uptime.value);
    cloudModel.errors = new TelemetryRecord.Errors();
    cloudModel.errors.firmwareError = telemetry.firmwareError;
    cloudModel.errors.clockError = telemetry.clockError;
    return cloudModel;
  }
}
