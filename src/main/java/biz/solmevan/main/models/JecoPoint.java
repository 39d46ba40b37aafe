/*
 * Represents one map point parsed from JSON. Besides plain text and coordinates, loading derives a
 * marker icon path and URL, stroke and fill colours from a hex string (with fallbacks chosen by
 * type), optional extras and routes, and validity dates. The level and spot flag are not read from
 * JSON; the owning guide assigns them through the setters after loading.
 */
package biz.solmevan.main.models;

import android.graphics.Color;
import android.location.Location;

import biz.solmevan.main.util.DateParser;
import biz.solmevan.main.util.JsonHelper;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JecoPoint extends AbstractModel {
	private static final long serialVersionUID = 5854422586239724109L;
	private int id, idLevel, type, altitude, maxDistance, zoom, cover, reference;
	private int strokeColor, fillColor;
	/**
	 * clusterizable starts as true, but loadFromJson always reassigns it from "InCluster".
	 */
	private boolean hidden, clusterizable = true, spot;
	private double latitude, longitude;
	private String title, subtitle, tag, summary, content, markerUrl, markerPath,
		address, phone, email, url, colorStr, beacon;
	private ArrayList<Extra> extras;
	private ArrayList<Route> routes;
	private Level level;
	private Date start, end;
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getSummary() {
		return summary;
	}
	
	public String getContent() {
		return content;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getIdLevel() {
		return idLevel;
	}
	
	public int getType() {
		return type;
	}

	public int getAltitude() {
		return altitude;
	}
	
	public int getMaxDistance() {
		return maxDistance;
	}

	public ArrayList<Extra> getExtras() {
		return extras;
	}

	public ArrayList<Route> getRoutes() {
		return routes;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}
	
	public String getMarkerUrl() {
		return markerUrl;
	}

	public int getReference() {
		return reference;
	}

	public String getUrl() {
		return url;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
	
	public Level getLevel() {
		return level;
	}
	
	public void setLevel(Level level) {
		this.level = level;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public String getTag() {
		return tag;
	}
	
	public boolean isSpot() {
		return spot;
	}
	
	public void setSpot(boolean spot) {
		this.spot = spot;
	}
	
	public String getBeacon() {
		return beacon;
	}

	/**
	 * Only latitude and longitude are set. The stored altitude is not passed on, so the Location
	 * keeps its default for that value.
	 */
	public Location toLocation() {
		Location l = new Location("JecoPoint");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}
	
	@Override
	public String toString() {
		return "JecoPoint [id=" + id + ", title=" + title + ", summary="
				+ summary + ", content=" + content + ", markerUrl="
				+ markerUrl + ", markerPath=" + markerPath + ", latitude="
				+ latitude + ", longitude=" + longitude + ", idLevel="
				+ idLevel + ", type=" + type + ", altitude=" + altitude
				+ ", maxDistance=" + maxDistance + ", zoom=" + zoom
				+ ", cover=" + cover + ", colorStr=" + colorStr
				+ ", strokeColor=" + strokeColor + ", fillColor=" + fillColor
				+ ", hidden=" + hidden + ", clusterizable=" + clusterizable
				+ ", extras=" + extras + ", routes=" + routes + "]";
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		id = json.getInt("IDPunto");
		title = json.getString("Titolo");
		subtitle = JsonHelper.optString(json, "Sottotitolo");
		tag = json.getString("Tag");
		summary = json.getString("Sommario");
		content = json.getString("Contenuto");
		latitude = json.getDouble("Latitudine");
		longitude = json.getDouble("Longitudine");
		cover = json.optInt("Cover");
		// These optional numeric keys fall back to 0 when absent.
		type = json.optInt("Tipo", 0);
		idLevel = json.optInt("IDLivello", 0);
		altitude = json.optInt("Altitudine", 0);
		maxDistance = json.optInt("DistanzaMax", 0);
		zoom = json.optInt("Zoom", 0);
		hidden = json.optBoolean("Nascosto");
		// A missing "InCluster" counts as 1 and gives true. Any other value, such as 0 or 2, gives
		// false.
		clusterizable = json.optInt("InCluster", 1) == 1;
		
		// With markerId 0, markerPath and markerUrl stay null. Otherwise an id of 37 gives the
		// path "/m0037.png".
		int markerId = json.optInt("IconaMarker", 0);
		if (markerId != 0) {
			markerPath = "/m" + String.format("%04d", markerId) + ".png";
			markerUrl = "https://www.markers.example//v4/Server/Img/Marker/And"
					+ markerPath;
		}
		
		// colour is given as four hex bytes: r, g, b, alpha
		colorStr = json.optString("Colore", "");
		try {
			// Each pair of characters is read as hex. "FF000080" gives r=255, g=0, b=0, a=128, so
			// the stroke is argb(128,255,0,0) and the fill alpha is (int)(128*0.3)=38.
			int r = Integer.decode("#" + colorStr.substring(0, 2));
			int g = Integer.decode("#" + colorStr.substring(2, 4));
			int b = Integer.decode("#" + colorStr.substring(4, 6));
			int a = Integer.decode("#" + colorStr.substring(6, 8));
			strokeColor = Color.argb(a, r, g, b);
			fillColor = Color.argb((int)(a * 0.3), r, g, b);
		} catch (Exception e) {
			if (type == 2) {
				strokeColor = Color.rgb(0, 29, 161);
				fillColor = Color.argb(60, 39, 101, 201);
			}
			else if (type == 1) {
				// Only the stroke is set here, so for type 1 the fill keeps its previous value.
				strokeColor = Color.argb(0xFF, 0xFF, 0x00, 0x00);
			}
		}

		JSONArray extras = json.optJSONArray("Aggiunte");
		// extras and routes stay null when their arrays are absent. A malformed entry throws
		// JSONException and aborts the whole point.
		if (extras != null) {
			this.extras = new ArrayList<Extra>();
			for (int i = 0; i < extras.length(); i++) {
				Extra e = new Extra();
				e.loadFromJson(extras.getJSONObject(i));
				this.extras.add(e);
			}
		}
		
		JSONArray routes = json.optJSONArray("Tracciati");
		if (routes != null) {
			this.routes = new ArrayList<Route>();
			for (int i = 0; i < routes.length(); i++) {
				Route r = new Route();
				r.loadFromJson(routes.getJSONObject(i));
				this.routes.add(r);
			}
		}
		
		// optString returns an empty string for absent keys, so these contact fields are never
		// null after loading.
		address = json.optString("Indirizzo");
		phone = json.optString("Telefono");
		email = json.optString("Mail");
		url = json.optString("URL");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
				Locale.getDefault());

		// "ValidoDal" and "ValidoAl" are required, and getString throws JSONException if either is
		// missing.
		start = DateParser.parse(json.getString("ValidoDal"), df);
		end = DateParser.parse(json.getString("ValidoAl"), df);

		reference = json.optInt("Reference");
		
		beacon = json.optString("Beacon");
	}
}
