package biz.solmevan.main.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.models.JecoPoint;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ar.camera.CameraManager;
import it.app3.android.ar.camera.CameraPreview;
import it.app3.android.ar.ui.widgets.EagleEyeView;
import it.app3.android.ar.ui.widgets.RadarView;
import it.app3.android.augmented.EagleEyeFilter;
import it.app3.android.augmented.EagleEyePoint;
import it.app3.android.augmented.location.LocationTracker;
import it.app3.android.augmented.location.OrientationTracker;
import it.app3.android.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The map's points ("EXTRA_POINTS") over the camera: the filter keeps those ahead of the viewer,
 * the balloons and the radar show them, and a tapped balloon ends the activity with its point
 * ("EXTRA_POI_RESULT").
 */
public class GuideARActivity extends BaseActivity implements LocationTracker.LocationCallback, EagleEyeView.EventListener {

    private static final String TAG = GuideARActivity.class.getSimpleName();
    /**
     * Points farther than this are not shown.
     */
    public static final double RANGE_MT = 10000;
    private static final int[] LIMITS = {20, 35, 50};
    private static final long FRAME_MS = 200;

    private final List<JecoPoint> points = new ArrayList<>();
    private final EagleEyeFilter filter = new EagleEyeFilter(null, RANGE_MT);
    private final Handler handler = new Handler();
    private OrientationTracker orientationTracker;
    private CameraPreview preview;
    private EagleEyeView eagleEyeView;
    private RadarView radarView;
    private Location location;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_ar);
        preview = (CameraPreview) findViewById(R.id.camera_preview);
        eagleEyeView = (EagleEyeView) findViewById(R.id.eagle_eye_view);
        radarView = (RadarView) findViewById(R.id.radar_view);
        eagleEyeView.enableHeightDensity();
        radarView.enableHeightDensity();
        orientationTracker = new OrientationTracker(this);

        List<JecoPoint> extra = (List<JecoPoint>) getIntent().getSerializableExtra("EXTRA_POINTS");
        if (extra != null) points.addAll(extra);
        for (JecoPoint point : points) {
            filter.addPoint(new EagleEyePoint(point.getLatitude(), point.getLongitude(), point.getAltitude(),
                    point.getTitle(), point.getId(), point.getSummary(), point.getMaxDistance()));
        }
        int poiNumber = new AppPreferences(this).getPoiNumber();
        filter.setLimit(LIMITS[poiNumber]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CameraManager camera = CameraManager.getInstance();
            camera.open(preview);
            // a camera that reports no angle keeps the filter's field of view
            if (camera.getHorizontalAngle() > 0 && camera.getVerticalAngle() > 0) {
                filter.setHorizontalFov(Math.toRadians(camera.getHorizontalAngle()));
                filter.setVerticalFov(Math.toRadians(camera.getVerticalAngle()));
            }
        } catch (IOException e) {
            Logger.error(TAG, "no camera: " + e);
        }
        eagleEyeView.setHorizontalFocal(filter.getHorizontalFov());
        eagleEyeView.setVerticalFocal(filter.getVerticalFov());
        orientationTracker.register();
        LocationTracker.getInstance().setCallback(this);
        // Without GPS the tracker refuses (and says so), and there is nothing to place.
        if (!LocationTracker.getInstance().start(this)) {
            finish();
            return;
        }
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
        LocationTracker.getInstance().setCallback(null);
        LocationTracker.getInstance().stop();
        orientationTracker.unregister();
        CameraManager.getInstance().close();
    }

    @Override
    public void onLocation(Location location) {
        this.location = location;
        filter.setOrigin(new EagleEyePoint(location.getLatitude(), location.getLongitude(), location.getAltitude()));
    }

    /**
     * One frame: the orientation into the filter, the filtered points into the views.
     */
    private void update() {
        if (location == null) return;
        double azimuth = orZero(orientationTracker.getAverageAzimuth());
        double roll = orZero(orientationTracker.getAverageRoll());
        double pitch = orZero(orientationTracker.getAveragePitch());
        filter.setHeading(azimuth);
        filter.setTilt(roll);
        filter.setBearing(pitch);
        filter.filterPoints();

        eagleEyeView.setAzimuthAngle(azimuth);
        eagleEyeView.setRollAngle(roll);
        eagleEyeView.setPitchAngle(pitch);
        eagleEyeView.setRange(filter.getRange(), azimuth);
        eagleEyeView.updatePoints(new ArrayList<>(filter.getVisiblePoints()), this);
        eagleEyeView.invalidate();
        radarView.setRange(filter.getRange());
        radarView.setRollAngle(roll);
        radarView.setPoints(filter.getInBoundsPoints());
        radarView.invalidate();
    }

    /**
     * Before the first sensor value the averages are NaN.
     */
    private static double orZero(float value) {
        return Float.isNaN(value) ? 0 : value;
    }

    @Override
    public void onNoItemTouched() {
    }

    @Override
    public void onItemSelected(EagleEyePoint item) {
        for (JecoPoint point : points) {
            if (point.getId() == item.getId()) {
                setResult(RESULT_OK, new Intent().putExtra("EXTRA_POI_RESULT", point));
                finish();
                return;
            }
        }
    }
}
