package biz.solmevan.main.models;

import android.location.Location;

import java.util.Comparator;

public class PointDistanceComparator implements Comparator<JecoPoint>
{

    private Location location;

    public PointDistanceComparator(Location location) {
        this.location = location;
    }

    // Higher type first, then nearest to the location, or by id when there is no location
    @Override
    public int compare(JecoPoint lhs, JecoPoint rhs) {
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
