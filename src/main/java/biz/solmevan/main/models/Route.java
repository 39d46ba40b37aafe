/*
 * Represents one track point of a point's route. All four JSON keys are required, and a missing
 * one throws JSONException. Only the coordinates are exposed through getters.
 */
package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Route extends AbstractModel {
	private static final long serialVersionUID = -3252370788704276517L;
	private int id, altitude;
	private double latitude, longitude;
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public String toString() {
		return "Route [id=" + id + ", latitude=" + latitude + ", longitude="
				+ longitude + ", altitude=" + altitude + "]";
	}
	
	public void loadFromJson(JSONObject json) throws JSONException {
		id = json.getInt("IDTracciato");
		latitude = json.getDouble("Latitudine");
		longitude = json.getDouble("Longitudine");
		// Here altitude is required through getInt, whereas JecoPoint reads its altitude as
		// optional.
		altitude = json.getInt("Altitudine");
	}
}
