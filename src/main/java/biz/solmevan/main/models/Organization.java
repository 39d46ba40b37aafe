package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guide's publisher, read from the manifest's "Ente" object.
 */
public class Organization extends AbstractModel {
	private static final long serialVersionUID = 2317849506473219857L;
	private String name;

	public String getName() {
		return name;
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		name = json.getString("Nome");
	}
}
