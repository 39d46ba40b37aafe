// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps;

public final class Projection {

    private final VisibleRegion region;

    Projection(VisibleRegion region) {
        this.region = region;
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }
}
