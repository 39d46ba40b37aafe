/*
 * Assembles Estimote telemetry from BLE service data that arrives in three frame kinds: an
 * identity frame with the full device id, a motion frame and an environment frame. parse reads the
 * type and version nibbles and keys partial state on an 8-byte device hash. It fills that state's
 * telemetry object as each frame arrives. completeTelemetry returns the object only once all three
 * frames have been seen, then drops the state so the next set starts empty. Until then, and for
 * any short or unknown record, parse returns null.
 */
package com.estimote.sdk.telemetry.internal;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.internal.Preconditions;
import android.bluetooth.le.ScanRecord;
import com.estimote.sdk.telemetry.Duration;
import com.estimote.sdk.telemetry.EstimoteTelemetry;
import com.estimote.sdk.telemetry.Vector;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TelemetryParser {

  // for extracting telemetry data from BLE packets
  private static final ParcelUuid serviceUuid = new ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"));
  // for tracking state of telemetry packets in progress (ie one or two frames may have been
  // received, but not yet the complete telemetry event)
  private HashMap<DeviceId, PartialTelemetry> statesById = new HashMap<>();

  public EstimoteTelemetry parse(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestampMillis) {
    if (scanRecord == null || scanRecord.getServiceData() == null || scanRecord.getServiceData().size() == 0) {
      return null;
    }

    byte[] record = scanRecord.getServiceData(serviceUuid);

    if (record == null || record.length < 1) {
      return null;
    }

    ByteBuffer buffer = ByteBuffer.wrap(record);

    byte typeVersionField = buffer.get();
    // The low nibble is the frame type and the high nibble the protocol version; e.g. a first byte
    // of 0x21 gives type 1, version 2.
    int type = typeVersionField & 0x0F;
    int version = (typeVersionField & 0xF0) >> 4;

    if (type == 0 || (type == 1 && version > 0)) {
      if (buffer.remaining() < 16) {
        return null;
      }
      byte[] frameBytes = new byte[16];
      buffer.get(frameBytes);

      // Only the first 8 of the 16 id bytes key the state, matching the 8-byte hash that motion
      // and environment frames carry.
      DeviceId deviceHash = DeviceId.fromBytes(frameBytes, 0, 8);
      PartialTelemetry state = getOrCreateState(deviceHash);
      state.telemetry.deviceId = DeviceId.fromBytes(frameBytes);
      state.hasFrameOne = true;

      return completeTelemetry(deviceHash, state);
    }

    if (type != 2 || buffer.remaining() < 9) {
      return null;
    }

    byte[] deviceHashBytes = new byte[8];
    buffer.get(deviceHashBytes);

    DeviceId deviceHash = DeviceId.fromBytes(deviceHashBytes);

    int frameSubtype = buffer.get() & 0x03;

    // Motion needs 3 acceleration bytes, 2 duration bytes and a flags byte, plus a state byte from
    // version 1 on; environment needs 10 bytes.
    if ((frameSubtype == 0 && buffer.remaining() < (version > 0 ? 7 : 6))
        || (frameSubtype == 1 && buffer.remaining() < 10)) {
      return null;
    }

    PartialTelemetry state = getOrCreateState(deviceHash);

    EstimoteTelemetry telemetry = state.telemetry;
    telemetry.protocolVersion = version;
    telemetry.rssi = rssi;
    // Moves the scan timestamp from the elapsed-realtime clock to wall-clock time; e.g. now
    // 1000000, elapsed 500 and timestamp 400 give 999900.
    telemetry.timestamp = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + timestampMillis);

    if (frameSubtype == 0) {
      // motion fields
      readMotionFields(telemetry, buffer);
      state.hasFrameTwo = true;
      return completeTelemetry(deviceHash, state);
    }

    if (frameSubtype == 1) {
      // env fields
      readEnvironmentFields(telemetry, buffer);
      state.hasFrameThree = true;
      return completeTelemetry(deviceHash, state);
    }

    return null;
  }

  public EstimoteTelemetry completeTelemetry(DeviceId deviceHash, PartialTelemetry state) {
    // Only the identity frame sets deviceId, so the check below holds whenever all three flags are
    // set.
    if (state.hasFrameOne && state.hasFrameTwo && state.hasFrameThree) {
      statesById.remove(deviceHash);
      Preconditions.checkNotNull(state.telemetry.deviceId);
      return state.telemetry;
    } else {
      return null;
    }
  }

  /**
   * Reads 6 bytes, or 7 from version 1 on; each signed acceleration byte is scaled so that 127
   * maps to 2.0 and -64 to about -1.01.
   */
  private void readMotionFields(EstimoteTelemetry telemetry, ByteBuffer buffer) {
    // motion state telemetry
    telemetry.acceleration = new Vector(
        buffer.get() * 2.0 / Byte.MAX_VALUE,
        buffer.get() * 2.0 / Byte.MAX_VALUE,
        buffer.get() * 2.0 / Byte.MAX_VALUE
    );
    telemetry.previousMotionStateDuration = decodeDuration(buffer.get());
    telemetry.currentMotionStateDuration = decodeDuration(buffer.get());
    byte motionFlags = buffer.get();
    // Either of the two low bits means moving; bits 4 to 7 are the four GPIO states.
    telemetry.moving = (motionFlags & 0x03) > 0;
    telemetry.gpio = new boolean[]{
        (motionFlags & 0x10) > 0,
        (motionFlags & 0x20) > 0,
        (motionFlags & 0x40) > 0,
        (motionFlags & 0x80) > 0,
    };

    if (telemetry.protocolVersion > 0) {
      byte stateFlags = buffer.get();
      telemetry.firmwareError = (stateFlags & 0x01) > 0;
      telemetry.clockError = (stateFlags & 0x02) > 0;
    }
  }

  private void readEnvironmentFields(EstimoteTelemetry telemetry, ByteBuffer buffer) {
    // environment telemetry
    telemetry.magnetometer = new Vector(
        buffer.get() / 128.0,
        buffer.get() / 128.0,
        buffer.get() / 128.0
    );

    byte lightBits = buffer.get();
    int mantissa = lightBits & 0x0F;
    int exponent = (lightBits & 0xF0) >>> 4;
    // E.g. a light byte of 0x35 gives mantissa 5 and exponent 3, so 0.72 * 5 * 8 = 28.8.
    telemetry.ambientLight = 0.72d * mantissa * Math.pow(2.0d, exponent);

    short durationField = buffer.getShort();
    int duration = durationField & 0x3FFF;
    // Of the 14 kept bits, the top two pick the unit and the low 12 give the value; e.g. 0x1064
    // gives unit 1 (minutes) and value 100.
    telemetry.uptime = createDuration((byte) (duration >> 12), duration & 0x0FFF);

    byte temperatureBits = buffer.get();
    byte temperatureAndVoltageBits = buffer.get();
    // 12-bit value: 2 low bits from the uptime field, 8 bits from the next byte, 2 high bits from the one after
    int temperatureRaw = (((temperatureAndVoltageBits & 0x03) << 10) | ((temperatureBits & 0xFF) << 2) | ((durationField & 0xC000) >>> 14));
    // two's complement: from 0x800 on the value is below zero
    if (temperatureRaw >= 0x800) {
      temperatureRaw -= 0x1000;
    }
    // Sixteenths, e.g. raw 400 -> 25.0 and raw 0xFB0 -> -5.0.
    telemetry.temperature = temperatureRaw / 16.0d;

    // The next byte shifted left by six is combined with the top two bits of the shared byte as
    // bits 0 and 1, read as millivolts; e.g. 50 with top bits 01 gives 3201, so 3.201.
    telemetry.batteryVoltage = (short) (buffer.get() << 6 | (temperatureAndVoltageBits & 0xC0) >> 6) / 1000d;

    if (telemetry.protocolVersion > 0) {
      byte level = buffer.get();
      // 0xFF marks an unknown level, which is stored as null.
      if (level != (byte) 0xFF) {
        telemetry.batteryLevel = (int) level;
      } else {
        telemetry.batteryLevel = null;
      }
    } else {
      // Version 0 carries the error flags here instead of in the motion frame.
      byte stateFlags = buffer.get();
      telemetry.firmwareError = (stateFlags & 0x01) > 0;
      telemetry.clockError = (stateFlags & 0x02) > 0;
    }
  }

  /**
   * E.g. 0x45 splits into unit index 1 and value 5, giving 5 minutes.
   */
  public Duration decodeDuration(byte duration) {
    // the unit index is in the 2 most significant bits
    byte unitIndex = (byte) ((duration & 0xC0) >> 6);
    // the value is in the 6 least significant bits
    int value = (duration & 0x3F);

    return createDuration(unitIndex, value);
  }

  public Duration createDuration(byte unitIndex, int value) {
    Duration d = null;
    switch (unitIndex) {
      case 0:
        // seconds
        d = new Duration(TimeUnit.SECONDS, value);
        break;

      case 1:
        // minutes
        d = new Duration(TimeUnit.MINUTES, value);
        break;

      case 2:
        // hours
        d = new Duration(TimeUnit.HOURS, value);
        break;

      case 3:
        // Values of 32 and up count weeks, stored as days; e.g. 40 gives 280 days. A unit index
        // outside 0 to 3 leaves the result null.
        if (value < 32) {
          // days
          d = new Duration(TimeUnit.DAYS, value);
        } else {
          // weeks
          d = new Duration(TimeUnit.DAYS, value * 7);
        }
        break;

      default:
        break;
    }
    return d;
  }

  private PartialTelemetry getOrCreateState(DeviceId deviceHash) {
    PartialTelemetry state = statesById.get(deviceHash);
    if (state == null) {
      state = new PartialTelemetry();
      statesById.put(deviceHash, state);
    }
    return state;
  }

  private static class PartialTelemetry {
    public EstimoteTelemetry telemetry = new EstimoteTelemetry();
    public boolean hasFrameOne;
    public boolean hasFrameTwo;
    public boolean hasFrameThree;
  }
}
