/*
 * Holds one geographic point: its identity, position, altitude and optional maximum viewing
 * distance. It also holds the eye-relative and projected values that EagleEyeFilter writes into
 * copies of it during filtering. The copy constructor lets the filter work on private copies.
 * equals compares only the id.
 */
package it.app3.android.augmented;

public class EagleEyePoint {

    protected int id;

    protected String name;

    protected String description;

    /**
     * 0.0 means no per-point distance limit in EagleEyeFilter.
     */
    protected double maxDistanceMt=0.0;
    
    /**
     * Treated as degrees by EagleEyeFilter, which passes it through Math.toRadians.
     */
    protected double latitude;

    protected double longitude;

    protected double altitudeMt;
    
    protected double eyeAltitudeMt;
    
    /**
     * Forward offset after rotation by heading. EagleEyeFilter treats a positive value as in front
     * of the eye and sorts on its absolute value.
     */
    protected double eyeLatitude;

    protected double eyeLongitude;

    protected double eyeDistance;
    
    /**
     * Metre form of eyeDistance, compared with the filter range and maxDistanceMt.
     */
    protected double eyeDistanceMt;
    
    protected double eyePrjLatitude;

    protected double eyePrjLongitude;
    
    protected double eyePrjLatitudeMt;

    protected double eyePrjLongitudeMt;
    
    /**
     * Holds the truncated projection first, then the tilt-rotated value written by
     * projectToScreen.
     */
    protected double eyePrjAltitudeMt;
    
    /**
     * Radians from atan, so within (−π/2, π/2); it is NaN when both eye offsets are zero.
     */
    protected double eyeAngle;

    protected int color;

    /**
     * EagleEyeFilter only ever sets this to true; a copy starts with the source point's flag.
     */
    protected boolean visible;

    /**
     * All numbers are zero and all strings null, so id 0 and no distance limit.
     */
    public EagleEyePoint() {
    }

    /**
     * id stays 0, so equals treats all points built this way as equal to each other.
     */
    public EagleEyePoint(double lat, double lng, double heightMt) {
        this.latitude = lat;
        this.longitude = lng;
        this.altitudeMt = heightMt;
    }

    /**
     * radius becomes maxDistanceMt; pass 0.0 for no limit.
     */
    public EagleEyePoint(double lat, double lng, double heightMt,
    		String name, int id, String description, double radius) {
        this.latitude = lat;
        this.longitude = lng;
        this.altitudeMt = heightMt;
        this.name = name;
        this.id = id;
        this.maxDistanceMt = radius;
        this.description = description;
    }

    /**
     * Copies every field by value; the String fields are shared references.
     */
    public EagleEyePoint(EagleEyePoint p) {
    	this.id = p.id;
    	this.name = p.name;
    	this.maxDistanceMt = p.maxDistanceMt;
    	this.latitude = p.latitude;
    	this.longitude = p.longitude;
    	this.altitudeMt = p.altitudeMt;
    	this.eyeAltitudeMt = p.eyeAltitudeMt;
    	this.eyeLatitude = p.eyeLatitude;
    	this.eyeLongitude = p.eyeLongitude;
    	this.eyePrjLatitude = p.eyePrjLatitude;
    	this.eyePrjLongitude = p.eyePrjLongitude;
    	this.eyePrjLatitudeMt = p.eyePrjLatitudeMt;
    	this.eyePrjLongitudeMt = p.eyePrjLongitudeMt;
    	this.eyePrjAltitudeMt = p.eyePrjAltitudeMt;
    	this.eyeAngle = p.eyeAngle;
    	this.visible = p.visible;
    	this.color = p.color;
    	this.eyeDistanceMt = p.eyeDistanceMt;
    	this.eyeDistance = p.eyeDistance;
    	this.description = p.description;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Coordinates and names play no part in this: two points with the same id are equal
    	// wherever they are.
    	return (obj instanceof EagleEyePoint) && (((EagleEyePoint)obj).getId() == this.getId());
    }
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
    
    public double getAltitudeMt() {
		return altitudeMt;
	}

	public double getEyeAltitudeMt() {
		return eyeAltitudeMt;
	}

	public void setEyeAltitudeMt(double eyeAltitudeMt) {
		this.eyeAltitudeMt = eyeAltitudeMt;
	}

	public double getEyeLatitude() {
        return eyeLatitude;
    }

    public void setEyeLatitude(double eyeLatitude) {
        this.eyeLatitude = eyeLatitude;
    }

    public double getEyeLongitude() {
        return eyeLongitude;
    }

    public void setEyeLongitude(double eyeLongitude) {
        this.eyeLongitude = eyeLongitude;
    }

    public double getEyePrjLatitude() {
		return eyePrjLatitude;
	}

	public void setEyePrjLatitude(double eyePrjLatitude) {
		this.eyePrjLatitude = eyePrjLatitude;
	}

	public double getEyePrjLongitude() {
		return eyePrjLongitude;
	}

	public void setEyePrjLongitude(double eyePrjLongitude) {
		this.eyePrjLongitude = eyePrjLongitude;
	}

	public double getEyePrjLatitudeMt() {
		return eyePrjLatitudeMt;
	}

	public void setEyePrjLatitudeMt(double eyePrjLatitudeMt) {
		this.eyePrjLatitudeMt = eyePrjLatitudeMt;
	}

	public double getEyePrjLongitudeMt() {
		return eyePrjLongitudeMt;
	}

	public void setEyePrjLongitudeMt(double eyePrjLongitudeMt) {
		this.eyePrjLongitudeMt = eyePrjLongitudeMt;
	}

	/**
	 * Value written by computeEyePosition and then replaced by the rotated one in projectToScreen.
	 */
	public double getEyePrjAltitudeMt() {
		return eyePrjAltitudeMt;
	}

	public void setEyePrjAltitudeMt(double eyePrjAltitudeMt) {
		this.eyePrjAltitudeMt = eyePrjAltitudeMt;
	}

	public double getEyeAngle() {
        return eyeAngle;
    }

    public void setEyeAngle(double eyeAngle) {
        this.eyeAngle = eyeAngle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public double getEyeDistanceMt() {
        return eyeDistanceMt;
    }

    /**
     * Takes metres, despite the parameter name.
     */
    public void setEyeDistanceMt(double eyeDistance) {
        this.eyeDistanceMt = eyeDistance;
    }

    public double getEyeDistance() {
		return eyeDistance;
	}

	public void setEyeDistance(double eyeDistance) {
		this.eyeDistance = eyeDistance;
	}

	public double getMaxDistanceMt() {
        return maxDistanceMt;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
		return description;
	}

	@Override
    public String toString() {
        // Lists every field, including the derived eye values, for logging.
        return "EagleEyePoint [id=" + id + ", name=" + name + ", description=" + description + ", maxDistanceMt=" + maxDistanceMt +
        		", latitude=" + latitude + ", longitude=" + longitude + ", altitudeMt=" + altitudeMt + ", eyeLatitude=" + eyeLatitude +
        		", eyeLongitude=" + eyeLongitude + ", eyeAltitudeMt=" + eyeAltitudeMt + ", eyeDistance=" + eyeDistance +
        		", eyeDistanceMt=" + eyeDistanceMt + ", eyePrjLatitude=" + eyePrjLatitude + ", eyePrjLongitude=" + eyePrjLongitude +
        		", eyePrjLatitudeMt=" + eyePrjLatitudeMt + ", eyePrjLongitudeMt=" + eyePrjLongitudeMt + ", eyePrjAltitudeMt=" + eyePrjAltitudeMt +
        		", eyeAngle=" + eyeAngle + ", color=" + color + ", visible=" + visible + "]";
    }

}
