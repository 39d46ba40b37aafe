package biz.solmevan.main.models;

import android.location.Location;

import java.util.Comparator;

/**
 * This is a raw Comparator: both arguments are cast to JecoPoint, so other element types throw
 * ClassCastException.
 */
public class PointDistanceComparator implements Comparator
{

    private Location location;

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePoints((JecoPoint) lhs, (JecoPoint) rhs);
    }

    public PointDistanceComparator(Location location) {
        this.location = location;
    }

    // Higher type first, then nearest to the location, or by id when there is no location
    public int comparePoints(JecoPoint lhs, JecoPoint rhs) {
        // typeDiff only detects a type difference. The result is reversed so higher types come
        // first, e.g. types 2 and 1 give -1.
        int typeDiff = lhs.getType() - rhs.getType();

        return typeDiff != 0
                ? rhs.getType() - lhs.getType()
                : (location != null
                        ? Float.compare(location.distanceTo(lhs.toLocation()), location.distanceTo(rhs.toLocation()))
                        : lhs.getId() - rhs.getId()
        );
    }

}
