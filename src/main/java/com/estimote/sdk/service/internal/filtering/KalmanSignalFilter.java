package com.estimote.sdk.service.internal.filtering;

/**
 * Linear Kalman filter smoothing the RSSI readings of a single device.
 */
public class KalmanSignalFilter implements SignalFilter {

  private final static double defaultMinRSSI = -128.0;
  private final static double defaultSampleIntervalSec = 5.0;
  private final static double defaultProcessNoiseRssi = 0.04;
  private final static double defaultMeasurementNoiseRssi = 81.0;
  /**
   * So large that the first sample after a reset almost replaces the estimate. residualVar is then
   * about 5e7, so the 40.5 / residualVar weight on the prediction is under 1e-6.
   */
  private final static double defaultInitialVariance = 100000000.0;

  private double sampleIntervalSec = defaultSampleIntervalSec;
  private double sampleRssi = defaultMinRSSI;
  private double sampleRate = 0.0;
  private double rssiEstimateVar = defaultInitialVariance;
  private double sampleRateVar = defaultInitialVariance;
  private double corrParamUnmeasured = 0.0;
  private double corrParamMeasured = 0.0;
  private double rssiFiltered;
  private Long lastTimestamp;

  /**
   * Constructor.
   *
   * @param sampleIntervalMillis interval after which the filter resets
   *                             the state.
   */
  public KalmanSignalFilter(long sampleIntervalMillis) {
    // Milliseconds to seconds, e.g. 5000 -> 5.0. A longer gap between samples restarts the filter.
    this.sampleIntervalSec = sampleIntervalMillis / 1000.0;
    reset();
  }

  /**
   * Filters the input RSSI signal using a linear Kalman filter.
   *
   * @param rssi            the raw RSSI signal.
   * @param timestampMillis the timestamp of when the signal was received.
   * @return the filtered value of RSSI, or the raw value when it is above 20.
   */
  @Override
  public int filter(int rssi, long timestampMillis) {
    // Readings above 20 are returned as they are and leave the filter state and timestamp
    // unchanged.
    if (rssi <= 20) {
      double measuredRssi = rssi;
      double elapsedSec = 0.0;
      if (!(measuredRssi > 20.0)) {
        // The first sample has no previous time, so elapsedSec stays 0 and there is no trend
        // prediction.
        if (lastTimestamp != null) {
          elapsedSec = (timestampMillis - lastTimestamp) / 1000.0;
          // After a reset elapsedSec keeps the long gap, but the huge reset variances make the new
          // sample dominate anyway.
          if (elapsedSec > sampleIntervalSec) {
            // it's been a long time, reinitialize filter if sample is not recent
            reset();
            lastTimestamp = timestampMillis;
          }
        }

        lastTimestamp = timestampMillis;
        double samplePred = sampleRssi;
        double sampleTrendPred = sampleRate;
        double rssiEstimateVarPred = rssiEstimateVar;
        double corrParamMeasuredPred = corrParamMeasured;
        double corrParamUnmeasuredPred = corrParamUnmeasured;
        double sampleRateVarPred = sampleRateVar;

        double residual = -measuredRssi + elapsedSec * sampleTrendPred + samplePred;
        double residualVar = ((elapsedSec * sampleRateVarPred + corrParamUnmeasuredPred + corrParamMeasuredPred)
            * elapsedSec + rssiEstimateVarPred + defaultMeasurementNoiseRssi) * 0.5 + 2.0 * elapsedSec;

        sampleRate = sampleTrendPred - (elapsedSec * sampleRateVarPred + corrParamUnmeasuredPred) * 0.5 * residual
            / residualVar;
        sampleRssi = measuredRssi + (samplePred + (sampleTrendPred * elapsedSec + -measuredRssi)) * 40.5 / residualVar;
        sampleRateVar = defaultProcessNoiseRssi * elapsedSec / 0.5 + sampleRateVarPred
            - (elapsedSec * sampleRateVarPred + corrParamUnmeasuredPred)
            * (elapsedSec * sampleRateVarPred + corrParamMeasuredPred) * 0.5 / residualVar;
        corrParamUnmeasured = (elapsedSec * sampleRateVarPred + corrParamUnmeasuredPred)
            * defaultMeasurementNoiseRssi * 0.5 / residualVar;
        corrParamMeasured = corrParamUnmeasured;
        rssiEstimateVar = defaultMeasurementNoiseRssi - 3280.5 / residualVar;

        rssiFiltered = sampleRssi;
        // Floor rounds toward negative, e.g. -70.3 -> -71.
        rssi = (int) Math.floor(rssiFiltered);
      }
    }

    return rssi;
  }

  /**
   * Restores the estimate and variances to their starting values. lastTimestamp is left for the
   * caller.
   */
  private void reset() {
    sampleRssi = defaultMinRSSI;
    sampleRate = 0;
    rssiFiltered = sampleRssi;
    rssiEstimateVar = defaultInitialVariance;
    sampleRateVar = defaultInitialVariance;
    corrParamUnmeasured = 0.0;
    corrParamMeasured = 0.0;
  }

}
