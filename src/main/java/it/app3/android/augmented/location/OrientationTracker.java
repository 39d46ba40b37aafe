/*
 * Turns accelerometer and magnetometer readings into smoothed azimuth, pitch and roll angles.
 * register subscribes to the sensors. Each event stores its reading, and once both required
 * readings exist, onSensorChanged builds a rotation matrix and remaps it for the device's natural
 * orientation. It then pushes each angle onto its own short history, which the getAverage methods
 * average under a lock on that history. Gyroscope readings and accuracies are only stored.
 */
package it.app3.android.augmented.location;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import it.app3.android.logging.Logger;

import java.util.Iterator;
import java.util.Stack;

public class OrientationTracker implements SensorEventListener  {

	protected static final String tag = OrientationTracker.class.getSimpleName();

	protected SensorManager sensorManager;

	protected Sensor magnetometer;

	protected Sensor accelerometer;

	protected Sensor gyroscope;

	/**
	 * Most recent value on top; at most 10 entries, oldest removed first.
	 */
	protected Stack<Float> azimuthHistory = new Stack<Float>();

	/**
	 * Holds roll already shifted by π/2; at most 8 entries.
	 */
	protected Stack<Float> rollHistory = new Stack<Float>();

	protected Stack<Float> pitchHistory = new Stack<Float>();

	protected int naturalOrientation;
	protected float[] gyroValues;
	protected float[] accelValues;
	protected float[] magnetValues;

	protected int magnetometerAccuracy;

	protected int gyroscopeAccuracy;
	
	public OrientationTracker(Context context) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.gyroscope = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		// Computed once at construction, so later rotation changes do not alter the remapping.
		this.naturalOrientation = this.getNaturalOrientation(context);

	}

	/**
	 * Returns the natural orientation of the device: ORIENTATION_LANDSCAPE if the
	 * screen is landscape at 0/180 degrees or portrait at 90/270 degrees,
	 * ORIENTATION_PORTRAIT otherwise.
	 */
	protected int getNaturalOrientation(Context context) {

		WindowManager windowManager = 
				(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Configuration config = context.getResources().getConfiguration();

		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Example: a device showing landscape at rotation 0 is naturally landscape, while one
		// showing landscape at rotation 90 is naturally portrait.
		boolean naturalLandscape =
				((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
						&& config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
						&& config.orientation == Configuration.ORIENTATION_PORTRAIT);

		return naturalLandscape ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
	}

	public void register() {
		this.sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this, magnetometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		this.sensorManager.registerListener(this, gyroscope,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unregister() {
		this.sensorManager.unregisterListener(this);
	}

	public synchronized float getAverageAzimuth() {
		synchronized (azimuthHistory) {
			float sum = 0;
			Iterator<Float> it = azimuthHistory.iterator();
			while(it.hasNext()) {
				sum += it.next();
			}
			// Float division, so an empty history returns NaN rather than throwing.
			return sum / azimuthHistory.size();
		}
	}

	public synchronized float getAverageRoll() {
		synchronized (rollHistory) {
			float sum = 0;
			Iterator<Float> it = rollHistory.iterator();
			while(it.hasNext()) {
				sum += it.next();
			}
			return sum / rollHistory.size();
		}
	}
	
	public synchronized float getAveragePitch() {
		synchronized (pitchHistory) {
			float sum = 0;
			Iterator<Float> it = pitchHistory.iterator();
			while(it.hasNext()) {
				sum += it.next();
			}
			return sum / pitchHistory.size();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Logger.debug(tag, "accuracy sensor " + sensor.getName() + ": " + accuracy);
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			magnetometerAccuracy = accuracy;
		else if (sensor.getType() == Sensor.TYPE_GYROSCOPE)
			gyroscopeAccuracy = accuracy;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float azimuth = 0;
		float roll = 0;
		switch(event.sensor.getType()) {
		// clone keeps a private copy of each reading, unaffected by later events.
		case Sensor.TYPE_ACCELEROMETER: accelValues = event.values.clone(); break;
		case Sensor.TYPE_GYROSCOPE: gyroValues = event.values.clone(); break;
		case Sensor.TYPE_MAGNETIC_FIELD: magnetValues = event.values.clone(); break;
		}
		// Nothing is computed until both an accelerometer and a magnetometer reading have arrived;
		// gyroscope values never feed the result.
		if(magnetValues == null || accelValues == null) return;

		float values[] = new float[3];
		float R[] = new float[16];
		float R2[] = new float[16];
		// A 16-element array receives the 4x4 form of the matrix. The inclination matrix is not
		// requested.
		SensorManager.getRotationMatrix(R, null, accelValues, magnetValues);

		if (this.naturalOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// The remap chosen here decides which device axis counts as forward for azimuth and
			// pitch.
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z,
					SensorManager.AXIS_MINUS_X, R2);
		} else {
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X,
					SensorManager.AXIS_Z, R2);
		}
		// Fills values with azimuth, pitch and roll, in radians.
		SensorManager.getOrientation(R2, values);
		
		synchronized (pitchHistory) {
			float last_value = 0;
			// With an empty history, last_value 0 makes the first reading count as a change only
			// if it lies more than the threshold from zero.
			if (!pitchHistory.isEmpty())
				last_value = pitchHistory.peek().floatValue();

			// fixed pitch offset
			values[1] += 0.03f;
			float delta = Math.abs(last_value - values[1]);
			// Changes within 0.005 are dropped, so a jittering but steady value leaves the history
			// alone.
			if(delta > 0.005f) {
				// reset the history when the value changes sign
				if(last_value > 0 && (values[1]+last_value < last_value) ||
						(last_value < 0 && (values[1]+last_value > last_value)))
					pitchHistory.clear();
				pitchHistory.push(values[1]);
				// Stack is a Vector, so index 0 is the oldest entry.
				if (pitchHistory.size() > 8)
					pitchHistory.remove(0);
			}
		}
		
		synchronized (azimuthHistory) {
			float last_value = 0;
			if (!azimuthHistory.isEmpty()) {
				last_value = azimuthHistory.peek().floatValue();
			}

			azimuth = values[0];
			float delta = Math.abs(last_value - azimuth);
			if(delta > 0.007f) {
				// Emptying on a sign flip keeps the average from mixing values such as +3.1 and
				// −3.1 across the ±π wrap, which would average near 0.
				if(last_value > 0 && (azimuth+last_value < last_value) ||
						(last_value < 0 && (azimuth+last_value > last_value)))
					azimuthHistory.clear();
				azimuthHistory.push(azimuth);
				if (azimuthHistory.size() > 10)
					azimuthHistory.remove(0);
			}
		}
		

		synchronized (rollHistory) {
			float last_value = 0;
			if (!rollHistory.isEmpty()) {
				last_value = rollHistory.peek().floatValue();
			}

			// shift the roll by PI/2
			roll = (float) (values[2] + Math.PI/2);
			float delta = Math.abs(last_value - roll);
			if(delta > 0.005f) {
				if(last_value > 0 && (roll+last_value < last_value) ||
						(last_value < 0 && (roll+last_value > last_value)))
					rollHistory.clear();
				rollHistory.push(roll);
				if (rollHistory.size() > 8)
					rollHistory.remove(0);
				
			}
		}
	}
}
