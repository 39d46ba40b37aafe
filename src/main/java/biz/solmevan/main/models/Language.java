/*
 * Parses a language descriptor with a key, a display name and two icon paths. All four JSON keys
 * are required, and a missing one throws JSONException.
 */
package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Language extends AbstractModel {
	private static final long serialVersionUID = -619125655778573070L;
	private String key, name, iconPath, icon2xPath;
	private boolean isGlobal;

	@Override
	public String toString() {
		return "Language [key=" + key + ", name=" + name + ", iconPath="
				+ iconPath + ", icon2xPath=" + icon2xPath + "]";
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		key = json.getString("Key");
		name = json.getString("Name");
		iconPath = json.getString("Icon");
		icon2xPath = json.getString("Icon2x");
	}
}
