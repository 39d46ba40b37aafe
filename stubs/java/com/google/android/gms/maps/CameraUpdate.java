// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Where a camera move ends: a centre and zoom, or bounds to frame.
 */
public final class CameraUpdate {

    final LatLngBounds bounds;
    final CameraPosition position;

    CameraUpdate(LatLngBounds bounds, CameraPosition position) {
        this.bounds = bounds;
        this.position = position;
    }

    /**
     * The camera after the move: the bounds' centre, at the zoom that shows them whole.
     */
    CameraPosition target() {
        if (position != null) return position;
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        // Zoom comes from the bounds' span in degrees alone, so two degrees gives zoom log2(180),
        // about 7.5, whatever the view's size. Google Maps fits the bounds to the map's size in
        // pixels.
        float zoom = (float) (Math.log(360 / Math.max(span, 1e-6)) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), zoom);
    }
}
