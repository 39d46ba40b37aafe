// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The padding is ignored here, unlike Google Maps, which keeps that many pixels clear
        // around the bounds.
        return new CameraUpdate(bounds, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(null, new CameraPosition(latLng, zoom));
    }
}
