package it.app3.android.augmented;

/**
 * Immutable coordinate pair; both fields are final, so changing either value needs a new instance.
 */
public final class LatLng2 {

    public final double latitude;
    public final double longitude;
    
    /**
     * Constructs a new {@code LatLng2} with the given latitude and longitude
     * coordinates.
     *
     * @param latitude degrees latitude coordinate
     * @param longitude degrees longitude coordinate
     */
    public LatLng2(double latitude, double longitude) {
    	this.latitude = latitude;
    	this.longitude = longitude;
    }
    
    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
