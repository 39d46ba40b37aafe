/*
 * Runs Bluetooth scanning in alternating scan and wait phases, and uses a broadcast alarm to end
 * each phase. startScan arms an alarm for the scan period and starts the driver. Each
 * scheduleCycle call posts work to the task queue that does one of two things: it ends a scan
 * phase (stop, report the completed cycle, enter WAITING, arm the wait alarm), or, when waiting,
 * it starts the next scan. Every method reads the shared state field, and in INITIALIZED
 * scheduleCycle does nothing.
 */
package com.estimote.sdk.service.internal;

import android.content.Context;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.estimote.sdk.service.BeaconService;

public class CycleBluetoothScanner implements ScanStrategy {
  private final TaskQueue handler;
  private final Context context;
  private final ScanCallback callback;
  private final ScanDriver scanDriver;
  private State state;
  private ScanPeriodData scanPeriods;

  public CycleBluetoothScanner(Context context, TaskQueue handler, ScanPeriodData scanPeriods,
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
    // Only a change to either period re-arms the alarm, and the new length follows the current
    // phase; e.g. a new waitPeriod of 2000 while WAITING re-arms it for 2000. In INITIALIZED the
    // alarm is only cancelled.
    if (this.scanPeriods.scanPeriod != scanPeriods.scanPeriod || this.scanPeriods.waitPeriod != scanPeriods.waitPeriod) {
      BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

      if (state == State.SCANNING) {
        BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.scanPeriod);
      } else if (state == State.WAITING) {
        BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.waitPeriod);
      }
    }

    this.scanPeriods = scanPeriods;
  }

  @Override
  public boolean startScan() {
    boolean result = true;

    if (state != State.SCANNING) {
      // The alarm is armed before the driver starts; if the start fails, the state is left as it
      // was and false is returned.
      BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.scanPeriod);

      if (!scanDriver.start()) {
        Logger.error("Could not start Bluetooth scanning");
        result = false;
      } else {
        state = State.SCANNING;
      }
    }

    return result;
  }

  @Override
  public void stopScan() {
    if (state != State.INITIALIZED) {
      BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
      state = State.INITIALIZED;
      scanDriver.stop();
    }
  }

  @Override
  public void resetScan() {
    BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
    state = State.INITIALIZED;
    scanDriver.reset();
  }

  @Override
  public void scheduleCycle() {
    if (state != State.INITIALIZED) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (state == State.SCANNING) {
            stopScan();
            callback.onScanCycleCompleted();
            // Set after stopScan, which resets state to INITIALIZED, so that the next cycle sees
            // WAITING and calls startScan.
            state = State.WAITING;

            // A zero wait skips the alarm: posting another cycle at once starts the next scan
            // phase.
            if (scanPeriods.waitPeriod == 0) {
              scheduleCycle();
            } else {
              BeaconService.ScanAlarmBroadcastReceiver.scheduleAlarm(context, scanPeriods.waitPeriod);
            }
          } else if (state == State.WAITING) {
            startScan();
          }
        }
      });
    }
  }

  private enum State {
    INITIALIZED,
    SCANNING,
    WAITING
  }
}
