/*
 * Selects, from a set of geographic points, those that fall inside a viewing frustum around an
 * origin, and gives each selected point eye-relative and screen coordinates. setRange, or
 * setOrigin which calls it, first builds a latitude/longitude box, the eye box and the vertical
 * and lateral limits from the range and the fields of view. filterPoints then copies the points
 * inside the box, rotates them by heading, sorts them by forward offset, and tests each one
 * against the range, its own maximum distance and the limits. Points that pass are rotated by
 * tilt. Both result lists are rebuilt on every filterPoints call.
 */
package it.app3.android.augmented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import it.app3.android.ar.geo.GeoUtils;

public class EagleEyeFilter {

    protected static final String tag = EagleEyeFilter.class.getSimpleName();

    protected double heading;

    protected double tilt;

    /**
     * Used as a half angle in Math.tan, so it is in radians: 1.1 is about 63 degrees.
     */
    protected double horizontalFov = 1.1;

    protected double verticalFov = 1.1;
    
    /**
     * setRange caps this at 200000; the constructor's 100000 is overwritten at once.
     */
    protected double range;
    
    /**
     * Upper bound on visible points kept. 0 turns off both the sort and the cut; a negative value
     * sorts without cutting.
     */
    protected int limit;

    /**
     * As filterPoints tests them, topLeft holds the lower latitude and higher longitude bound, and
     * bottomRight the upper latitude and lower longitude bound.
     */
    protected LatLng2 topLeft;

    protected LatLng2 bottomRight;
    
    protected EagleEyePoint origin;

    /**
     * tan(verticalFov/2)·range: with the default 1.1 and range 10000 this is about 6131 m. It is
     * recomputed only in setRange.
     */
    protected double verticalLimit;
    
    protected double lateralLimit;
    
    protected LatLng2 eyeBox;
    
    /**
     * Read only by computeSignedDistance, where 0.0 selects its shortcut paths.
     */
    protected double bearing;
    
    protected List<EagleEyePoint> allPoints;

    protected List<EagleEyePoint> visiblePoints;

    protected List<EagleEyePoint> inBoundsPoints;

    /**
     * origin may be null; then no bounds are computed and filterPoints does nothing until
     * setOrigin is called.
     */
    public EagleEyeFilter(EagleEyePoint origin, double rangeMt) {
    	this.allPoints = new ArrayList<EagleEyePoint>();
        this.visiblePoints = new ArrayList<EagleEyePoint>();
        this.inBoundsPoints = new ArrayList<EagleEyePoint>();
        this.heading = 0.0;
        this.tilt = 0.0;
        this.bearing = 0.0;
        this.range = 100000;
        this.limit = 40;
        this.origin = origin;
        setRange(rangeMt);
    }
    
    public void setRange(double rangeMt) {
    	// limit to 200km
    	if(rangeMt > 200000) this.range = 200000;
    	else this.range = rangeMt;
    	if(this.origin != null) {
	    	computeBounds(origin, this.range);
	        this.computeEyeBox(origin, this.range);
	        // Math.abs keeps the limits non-negative, since the range or the field of view could
	        // be negative.
	        this.verticalLimit = Math.abs(Math.tan(verticalFov/2) * this.range);
	        this.lateralLimit = Math.abs(Math.tan(horizontalFov/2) * this.range);
    	}
    }
    
    public void setLimit(int limit) {
    	this.limit = limit;
    }
    
    /**
     * Re-running setRange with the stored range recomputes the box, the eye box and the limits
     * around the new origin.
     */
    public void setOrigin(EagleEyePoint origin) {
    	this.origin = origin;
    	setRange(this.range);
    }
    
    public double getRange() {
		return range;
	}

	/**
	 * Needs an origin to have been set, since eyeBox stays null until setRange runs with a
	 * non-null origin.
	 */
	public double getEyeBoxLatitude() {
		return eyeBox.latitude;
	}
    
    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setTilt(double tilt) {
        this.tilt = tilt;
    }
    
    public void setBearing(double bearing) {
    	this.bearing = bearing;
    }

    public void addPoint(EagleEyePoint point) {
        this.allPoints.add(point);
    }

    /**
     * visiblePoints is left alone and keeps the last result until the next filterPoints.
     */
    public void clear() {
        this.allPoints.clear();
        this.inBoundsPoints.clear();
    }
    
    public List<EagleEyePoint> getInBoundsPoints() {
        return this.inBoundsPoints;
    }

    /**
     * filterPoints may replace this list with a new one when it truncates, so fetch it again after
     * each call.
     */
    public List<EagleEyePoint> getVisiblePoints() {
        return this.visiblePoints;
    }

    public double getHorizontalFov() {
		return horizontalFov;
	}

	/**
	 * The lateral limit and the angle test only see the new value after the next setRange or
	 * setOrigin.
	 */
	public void setHorizontalFov(double horizontalFov) {
		this.horizontalFov = horizontalFov;
	}

	public double getVerticalFov() {
		return verticalFov;
	}

	public void setVerticalFov(double verticalFov) {
		this.verticalFov = verticalFov;
	}

	public synchronized void filterPoints() {
        if(this.origin != null) {
	    	this.inBoundsPoints.clear();
	        for(EagleEyePoint p : allPoints) {
	            // Strict comparisons, so a point exactly on the box edge is excluded.
	            if(p.getLatitude() > topLeft.latitude &&
	                    p.getLatitude() < bottomRight.latitude &&
	                    p.getLongitude() < topLeft.longitude &&
	                    p.getLongitude() > bottomRight.longitude) {
	                // Eye fields are written on copies; the points held in allPoints are never
	                // changed.
	                inBoundsPoints.add(new EagleEyePoint(p));
	            }
	        }
	        
	        this.projectPoints(inBoundsPoints);
	        // Sorting before the visibility pass means a truncated visiblePoints keeps the points
	        // with the smallest absolute forward offset.
	        if(this.limit != 0)
	        	Collections.sort(inBoundsPoints, new DistanceComparator());
	        this.visiblePoints.clear();
	        for(EagleEyePoint p : this.inBoundsPoints) {
	        	p.setEyeDistanceMt(GeoUtils.latitudeToMeters(p.getEyeDistance()));
	        	// At the 200000 cap the distance test is skipped, so every in-bounds point goes on
	        	// to the next checks.
	        	if(p.getEyeDistanceMt() < this.range || this.range == 200000) {
	        		// A maximum distance of 0.0 means the point has no limit of its own.
	        		if(p.getMaxDistanceMt() == 0.0 || p.getEyeDistanceMt() < p.getMaxDistanceMt()) {
			        	computeEyePosition(p);
			        	// eyeLatitude > 0 keeps only points in front of the eye. The limits are
			        	// compared with values that have not yet been rotated by tilt, and the
			        	// angle gets 0.1 rad of slack past the half field of view.
			        	if(p.getEyeLatitude() > 0 && 
			        			p.getEyeLatitude()<eyeBox.latitude && 
			        			Math.abs(p.getEyePrjAltitudeMt()) < verticalLimit &&
			        			Math.abs(p.getEyePrjLongitudeMt()) < lateralLimit &&
			        			Math.abs(p.getEyeAngle()) < horizontalFov/2+0.1) {
			        		this.projectToScreen(p);
			        		p.setVisible(true);
			        		this.visiblePoints.add(p);
			        	}
	        		}
	        	}
	        }
	        if(this.limit > 0 && visiblePoints.size() > this.limit) {
	        	// A new list is built from a copy of the first limit entries, rather than by
	        	// trimming the current list.
	        	visiblePoints = new ArrayList<EagleEyePoint>(visiblePoints.subList(0, this.limit));
	        }
        }
    }
    
    protected void computeBounds(EagleEyePoint refPoint, double rangeMt) {
        // rangeMt/6378000 is the arc in radians on a sphere of that radius, and 57.29 turns it
        // into degrees: 10000 m gives about 0.0898°. The longitude span is widened by
        // 1/cos(latitude).
        double lat = refPoint.getLatitude() - ((rangeMt/(6378000)) * 57.29) + 0.0001;
        double lng = refPoint.getLongitude() + 57.29 * rangeMt / (Math.cos(Math.toRadians(refPoint.getLatitude())) * 6378000);

        topLeft = new LatLng2(lat,lng);
    }

    protected void computeEyeBox(EagleEyePoint refPoint, double rangeMt) {
        double lat = refPoint.getLatitude() + ((rangeMt/(6378000)) * 57.29);
        // the lower longitude bound: as far west of the origin as topLeft is east of it
        bottomRight = new LatLng2(lat, refPoint.getLongitude() - 57.29 * rangeMt / (Math.cos(Math.toRadians(refPoint.getLatitude())) * 6378000));
        // eye box relative to the origin
        eyeBox = GeoUtils.applyOffset(origin, bottomRight);
        // Only the latitude of the applyOffset result is kept. It is widened by 0.001, and its
        // negation is stored as the longitude.
        eyeBox = new LatLng2(eyeBox.latitude+0.001, -eyeBox.latitude-0.001);
    }

    protected void projectPoints(List<EagleEyePoint> points) {
        for(EagleEyePoint p : points) {
            LatLng2 start = GeoUtils.applyOffset(origin, new LatLng2(p.getLatitude(), p.getLongitude()));
            LatLng2 end = GeoUtils.rotate(start, heading);
            p.setEyeLatitude(end.latitude);
            p.setEyeLongitude(end.longitude);
            // Straight-line size of the rotated offset, in the same units as the GeoUtils results;
            // filterPoints turns it into metres.
            p.setEyeDistance(Math.sqrt(Math.pow(end.latitude, 2) + Math.pow(end.longitude, 2 )));
        }
    }
    
    protected void computeEyePosition(EagleEyePoint p) {
    	// Compute angle of line pointE-refPoint with forward direction
        double pAngle = Math.atan((p.getEyeLongitude()) / (p.getEyeLatitude()));
        p.setEyeAngle(pAngle);
        
        // compute the projected latitude on left vertical bound - eye box
        double lat = (0.7*eyeBox.latitude + 0.3*p.getEyeLatitude());
        p.setEyePrjLatitude(lat);
        p.setEyePrjLatitudeMt(GeoUtils.latitudeToMeters(lat));
        
        // compute the projected longitude on vertical bound (from the eye)
        // using the eye angle
        double lng = Math.tan(pAngle) * eyeBox.latitude;
        p.setEyePrjLongitude(lng);
        p.setEyePrjLongitudeMt(GeoUtils.latitudeToMeters(lng));
        
        // compute the projected altitude on left vertical bound (from the eye)
        double alt = computeSignedDistance(p);
        p.setEyeAltitudeMt(alt);
        
        pAngle = Math.atan((alt)/GeoUtils.latitudeToMeters(lat));
        // tan(atan(x)) is x, so this is alt divided by the projected latitude in metres, times
        // range, truncated toward zero by the int cast.
        p.setEyePrjAltitudeMt((int) (Math.tan(pAngle)* this.range)); 
    }
    
    /**
     * Overwrites the projected longitude and altitude, which the visibility test has already used.
     */
    protected void projectToScreen(EagleEyePoint p) {
    	//rotate the point around the rotation point, by the tilt angle
    	Point2D altLng = GeoUtils.rotate(new Point2D(
    			p.getEyePrjLongitudeMt(), p.getEyePrjAltitudeMt()), tilt);
    	p.setEyePrjAltitudeMt(altLng.y);
    	p.setEyePrjLongitudeMt(altLng.x);
    }
    
    /**
     * The result is the distance times the sine of an angle built from bearing. When the two
     * altitudes are equal, the distance is eyePrjLatitudeMt and the angle is bearing itself.
     */
    protected double computeSignedDistance(EagleEyePoint p) {
    	// if the point is at the same altitude as the origin, the altitude is straightforward
    	double result;
    	double distanceAlt;
    	double angleAlt;
    	double cAngle;
    	// Exact double comparison: any non-zero difference, however small, takes the other branch.
    	if((p.getAltitudeMt() - this.origin.getAltitudeMt()) == 0.0) {
    		// altitude of proj point is second leg of right triangle
			distanceAlt = p.getEyePrjLatitudeMt();
    		angleAlt = this.bearing;
    	}
    	else {
    		// altitude is hypothenuse of right triangle
    		double altDifference = p.getAltitudeMt() - this.origin.getAltitudeMt();
    		if(this.bearing == 0.0) {
    			// With no bearing, the raw altitude difference is returned, keeping its sign.
    			return altDifference;
    		}
    		distanceAlt = Math.sqrt(Math.pow(altDifference,2) + Math.pow(p.getEyePrjLatitudeMt(),2));
    		// cAngle lies in [0, π/2]. Every branch below evaluates π/2 − cAngle + bearing.
    		cAngle = Math.acos(Math.abs(altDifference)/distanceAlt);
    		// if is higher, we want the angle opposite to the bearing
    		if(altDifference > 0) {
    			if(this.bearing > 0) {
    				angleAlt = (Math.PI/2) + (this.bearing) - Math.abs(cAngle);
    			}
    			else {
    				angleAlt = (Math.PI/2) - Math.abs(cAngle) + (this.bearing);
    			}
    		}
    		// if is lower, we want the angle opposite to the angle that is (90°-bearing)
    		else {
    			angleAlt =  (Math.PI/2) - Math.abs(cAngle) + (this.bearing);
    		}
    	}
        // Example: difference 300 and eyePrjLatitudeMt 400 give a hypotenuse of 500 and cAngle ≈
        // 0.9273. With bearing 0.1 the angle is ≈ 0.7435, so the result is 500·0.6767 ≈ 338.4.
        result = (distanceAlt * Math.sin(angleAlt));
		return result;
    }
    
    /**
     * Orders points by absolute forward offset, nearest first.
     */
    public class DistanceComparator implements Comparator<EagleEyePoint> {

        /**
         * Inner, non-static class: each comparator holds a reference to its filter, and
         * filterPoints creates a new one on every call.
         */
        @Override
        public int compare(EagleEyePoint e1, EagleEyePoint e2){
            // Double.compare orders NaN after every number, so points with a NaN offset sort
            // last.
            return Double.compare(Math.abs(e1.getEyeLatitude()), Math.abs(e2.getEyeLatitude()));
        }

    }

}
