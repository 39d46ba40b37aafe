// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, shapes, map type, padding and camera it is given; a camera move tells the
 * camera listener, and the visible region is the span the camera's zoom shows around its target.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener cameraListener;
    private OnInfoWindowClickListener infoWindowListener;

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int[] getPadding() {
        return padding.clone();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * This returns nothing, where Google Maps returns a Polyline.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<PolylineOptions> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<PolygonOptions> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /**
     * The camera jumps at once and the listener runs before this returns, unlike Google Maps,
     * which animates over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.target();
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        // The region is a square of 180/2^zoom degrees either side of the target, so zoom 2 gives
        // 45. It ignores the view's size and padding, unlike Google Maps.
        double half = 180 / Math.pow(2, camera.zoom);
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(camera.target.latitude - half, camera.target.longitude - half),
                new LatLng(camera.target.latitude + half, camera.target.longitude + half));
        return new Projection(new VisibleRegion(bounds));
    }
}
