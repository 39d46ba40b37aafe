// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        title = options.title;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        // This only sets a flag: nothing is drawn, and nothing here clears it.
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
