/*
 * Immutable pair of double coordinates, with public final fields and no behaviour.
 */
package it.app3.android.augmented;

/**
 * A point of the plane, for the rotations of GeoUtils.
 */
public final class Point2D {

    public final double x;
    public final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
