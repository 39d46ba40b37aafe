/*
 * Represents one level parsed from JSON: its own id, the owning guide's id and a parent id, where
 * 0 marks a top-level entry for the guide's tree building. The checked flag is in-memory selection
 * state only, changed through setChecked and never read from JSON.
 */
package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Level extends AbstractModel {
	private static final long serialVersionUID = 7994706674658273882L;
	private int id, idGuide, idParent;
	private String name, markerUrl, markerPath;
	private boolean isChecked;
	
	public int getId() {
		return id;
	}
	
	public int getIdParent() {
		return idParent;
	}

	public String getName() {
		return name;
	}

	public String getMarkerUrl() {
		return markerUrl;
	}

	@Override
	public String toString() {
		return "Level [id=" + id + ", idGuide=" + idGuide + ", idParent="
				+ idParent + ", name=" + name + ", markerUrl=" + markerUrl
				+ ", markerPath=" + markerPath + "]";
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		id = json.getInt("IDLivello");
		idGuide = json.getInt("IDPacchetto");
		idParent = json.getInt("IDPadre");
		name = json.getString("Livello");
		// Unlike JecoPoint, the marker path and URL are always built. A missing "IconaMarker"
		// gives "/m0000.png", 5 gives "/m0005.png", and ids above 9999 print in full, so 12345
		// gives "/m12345.png".
		int markerId = json.optInt("IconaMarker", 0);
		markerPath = "/m" + String.format("%04d", markerId) + ".png";
		markerUrl = "https://www.markers.example//v4/Server/Img/Marker/And"
				+ markerPath;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}
}
