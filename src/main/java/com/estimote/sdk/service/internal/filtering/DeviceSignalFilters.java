/*
 * Smooths RSSI readings per Bluetooth device, with one Kalman filter per device in a concurrent
 * map. filterRssi creates a device's filter the first time it sees the device and records when it
 * was seen. At most once per 30 seconds of packet time, it prunes devices unseen for over 30
 * seconds.
 */
package com.estimote.sdk.service.internal.filtering;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.internal.Flags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceSignalFilters {

  private Map<BluetoothDevice, DeviceFilterState> devices = new ConcurrentHashMap<>();
  private Context context;
  private Long lastCleanupTime;

  public DeviceSignalFilters(Context context) {
    this.context = context;
  }

  public int filterRssi(BluetoothDevice device, int rssi, long timestampMillis, PacketType packetType) {
    // With the flag set, the raw RSSI is returned and no device state is created or updated.
    if (!Flags.DISABLE_SIGNAL_FILTERING.isSet(context)) {
      DeviceFilterState deviceFilterState = devices.get(device);
      if (deviceFilterState == null) {
        deviceFilterState = new DeviceFilterState();
        // The argument is the gap in milliseconds after which the filter resets itself.
        deviceFilterState.filter = new KalmanSignalFilter(packetType == PacketType.NEARABLE ? 10000 : 5000);
        devices.put(device, deviceFilterState);
      }

      deviceFilterState.lastSeen = timestampMillis;

      if (lastCleanupTime == null || timestampMillis - lastCleanupTime > 30 * 1000) {
        // Runs after lastSeen is updated, so the current device is never pruned; e.g. a device
        // last seen at 0 is removed by a packet at 30001.
        removeStaleDevices(timestampMillis);
        lastCleanupTime = timestampMillis;
      }

      return deviceFilterState.filter.filter(rssi, timestampMillis);
    } else {
      return rssi;
    }
  }

  private void removeStaleDevices(long now) {
    Set<BluetoothDevice> toDelete = new HashSet<>();
    for (Map.Entry<BluetoothDevice, DeviceFilterState> entry : devices.entrySet()) {
      if (now - entry.getValue().lastSeen > 30 * 1000) {
        toDelete.add(entry.getKey());
      }
    }

    for (BluetoothDevice bluetoothDevice : toDelete) {
      devices.remove(bluetoothDevice);
    }
  }

  private static class DeviceFilterState {

    long lastSeen;
    SignalFilter filter;

  }

}
