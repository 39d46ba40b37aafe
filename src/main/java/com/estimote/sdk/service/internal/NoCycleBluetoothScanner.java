/*
 * Keeps Bluetooth scanning running without pauses and uses the scan-period alarm only as a
 * reporting tick. Each scheduleCycle call posts work to the task queue. That work restarts the
 * driver if it has run more than 5000 ms since its last start, then reports a completed cycle and
 * re-arms the alarm for the scan period. startScan and the posted work share lastScanTime, which
 * is set from the elapsed-realtime clock on each start or restart.
 */
package com.estimote.sdk.service.internal;

import android.content.Context;
import android.os.SystemClock;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.estimote.sdk.service.BeaconService;

public class NoCycleBluetoothScanner implements ScanStrategy {
  private final TaskQueue handler;
  private final Context context;
  private final ScanCallback callback;
  private final ScanDriver scanDriver;
  private State state;
  private ScanPeriodData scanPeriods;
  private long lastScanTime;

  public NoCycleBluetoothScanner(Context context, TaskQueue handler, ScanPeriodData scanPeriods,
                                 ScanDriver scanDriver, ScanCallback callback) {
    this.handler = Preconditions.checkNotNull(handler, "handler == null");
    this.context = Preconditions.checkNotNull(context, "context == null");
    this.scanPeriods = Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
    this.callback = Preconditions.checkNotNull(callback, "callback == null");
    this.scanDriver = scanDriver;
    state = State.INITIALIZED;
  }

  @Override
  public void setScanPeriods(ScanPeriodData scanPeriods) {
    // The wait period plays no part here; the alarm is re-armed only when the scan period changes
    // while scanning.
    if (this.scanPeriods.scanPeriod != scanPeriods.scanPeriod && state == State.SCANNING) {
      BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
      BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.scanPeriod);
    }

    this.scanPeriods = scanPeriods;
  }

  @Override
  public synchronized boolean startScan() {
    boolean result = true;

    if (state != State.SCANNING) {
      BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.scanPeriod);
      if (!scanDriver.start()) {
        Logger.error("Could not start Bluetooth scanning");
        result = false;
      } else {
        lastScanTime = SystemClock.elapsedRealtime();
        state = State.SCANNING;
      }
    }

    return result;
  }

  @Override
  public synchronized void stopScan() {
    // Leaves any armed alarm in place; of the three stop methods, only resetScan cancels it.
    if (state != State.INITIALIZED) {
      state = State.INITIALIZED;
      scanDriver.stop();
    }
  }

  @Override
  public synchronized void resetScan() {
    state = State.INITIALIZED;
    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
    scanDriver.reset();
  }

  @Override
  public void scheduleCycle() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        long timeSinceLastScan = SystemClock.elapsedRealtime() - lastScanTime;

        // E.g. a start at 10000 ms and a cycle at 16000 ms gives 6000 > 5000, so the driver is
        // restarted; at 14000 ms it is not.
        if (state == State.SCANNING && timeSinceLastScan > 5000) {
          scanDriver.stop();
          scanDriver.start();
          lastScanTime = SystemClock.elapsedRealtime();
        }

        // Runs in every state, so the alarm is re-armed for the scan period even after stopScan.
        callback.onScanCycleCompleted();
        BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.scanPeriod);
      }
    });
  }

  private enum State {
    INITIALIZED,
    SCANNING,
    WAITING
  }
}
