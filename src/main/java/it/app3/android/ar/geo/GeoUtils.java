/*
 * Static geometry helpers that rotate 2D points and latitude/longitude pairs about the origin,
 * shift a point relative to an eye point, and turn a latitude into a signed north-south distance
 * in metres.
 */
package it.app3.android.ar.geo;

import android.location.Location;

import it.app3.android.augmented.EagleEyePoint;
import it.app3.android.augmented.LatLng2;
import it.app3.android.augmented.Point2D;

public class GeoUtils {

    /**
     * Counter-clockwise rotation by theta radians about the origin; for example, (1, 0) rotated by
     * PI/2 gives about (0, 1).
     */
    public static Point2D rotate(Point2D p, double theta) {
        double xp = p.x * Math.cos(theta) - p.y * Math.sin(theta);
        double yp = p.x * Math.sin(theta) + p.y * Math.cos(theta);
        return new Point2D(xp, yp);
    }

    public static LatLng2 rotate(LatLng2 p, double theta) {
        // Longitude plays the part of x and latitude the part of y in the same rotation formula.
        double longitude = p.longitude * Math.cos(theta) - p.latitude * Math.sin(theta);
        double latitude = p.longitude * Math.sin(theta) + p.latitude * Math.cos(theta);
        return new LatLng2(latitude, longitude);
    }

    public static LatLng2 applyOffset(EagleEyePoint eyepoint, LatLng2 point) {
        double latitude;
        double longitude;
        // When the eye coordinate is positive and the point's is not, the point's value is negated
        // before the eye's is subtracted: eye latitude 45 with point latitude -10 gives 10 - 45 =
        // -35, the same as point latitude 10.
        if (eyepoint.getLatitude() > 0.0) {
            if (point.latitude > 0.0)
                latitude = point.latitude - eyepoint.getLatitude();
            else
                latitude = -1.0 * point.latitude - eyepoint.getLatitude();
        } else
            latitude = point.latitude - eyepoint.getLatitude();
        if (eyepoint.getLongitude() > 0.0) {
            if (point.longitude > 0.0)
                longitude = point.longitude - eyepoint.getLongitude();
            else
                longitude = -1.0 * point.longitude - eyepoint.getLongitude();
        } else
            longitude = point.longitude - eyepoint.getLongitude();
        return new LatLng2(latitude, longitude);
    }

    public static double latitudeToMeters(double latitude) {
        float[] distance = new float[3];
        // Measures along the meridian from the given latitude to the equator at longitude 0;
        // distance[0] holds the metres, and the sign is taken back from the latitude below.
        Location.distanceBetween(latitude, 0.0, 0.0, 0.0, distance);
        if (latitude < 0.0)
            return -1.0 * distance[0];
        return distance[0];
    }
}
