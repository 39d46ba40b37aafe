/*
 * Holds one process-wide handle to the device camera, hands it to a CameraPreview and records the
 * camera's horizontal and vertical view angles. Callers get the single instance and call open with
 * a preview before they read the angles or set the orientation. Calling close releases the camera
 * and detaches it from the preview.
 */
package it.app3.android.ar.camera;

import android.hardware.Camera;

import it.app3.android.logging.Logger;

import java.io.IOException;

public class CameraManager {
	private Camera camera;
	private float horizontalAngle;
	private float verticalAngle;
	private static CameraManager instance;
	private CameraPreview preview;

	public float getHorizontalAngle() {
		return horizontalAngle;
	}

	public float getVerticalAngle() {
		return verticalAngle;
	}
	
	/**
	 * Creates the instance lazily; being synchronized, two concurrent first calls cannot create
	 * two instances.
	 */
	public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }
	
	private CameraManager() {
	}

	public void open(CameraPreview preview) throws IOException {
		// An already open camera is reused, so a repeated open only rebinds the preview and reads
		// the angles again.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				Logger.debug("CameraManager", "cannot open camera");
				throw new IOException();
			}
		}
		this.preview = preview;
		preview.setCamera(camera);

		readViewAngles(camera);
	}

	private void readViewAngles(Camera camera) {
		Camera.Parameters param = camera.getParameters();
		try {
			Logger.debug("CameraManager",
					"Angle View: Horizontal: " + param.getHorizontalViewAngle() + " - Vertical: " + param.getVerticalViewAngle());

			horizontalAngle = param.getHorizontalViewAngle();
			verticalAngle = param.getVerticalViewAngle();
		} catch (Exception e) {
			Logger.error("CameraManager",
					"cannot get camera viewing angles. using default values: 50 degrees");
			// If the parameters cannot supply the angles, both axes fall back to 50 degrees.
			horizontalAngle = 50;
			verticalAngle = 50;
		}
	}

	public void setPortraitOrientation() {
		if (camera != null)
			camera.setDisplayOrientation(90);
	}

	public void close() {
		if (camera != null) {
			Logger.debug("CameraManager", "close driver");

			camera.release();
			camera = null;

			// Clears the preview's camera so it no longer holds the released handle.
			preview.setCamera(null);
		}
	}
}
