/*
 * Holds one attachment entry of a point, loaded from JSON. Its visible flag accepts either a
 * boolean or a number, and hasHttpType tests the prefix of the type string.
 */
package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Extra extends AbstractModel {
	private static final long serialVersionUID = -6910947155857187070L;
	private int id, size, order;
	private String name, type, ext, link, imageUrl;
	private boolean visible;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExt() {
		return ext;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getLink() {
		return link;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		return "Extra [id=" + id + ", name=" + name + ", type=" + type
				+ ", ext=" + ext + ", size=" + size + ", order=" + order
				+ ", visible=" + visible + "]";
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		id = json.getInt("IDAggiunta");
		name = json.getString("Nome");
		type = json.getString("Tipo");
		// optString without a fallback returns an empty string when the key is absent, so ext and
		// link are never null after loading.
		ext = json.optString("Ext");
		size = json.getInt("Size");
		order = json.getInt("Ordine");
		link = json.optString("Link", "");
		// "Pubblica" may come as a boolean or as 0/1; defaults to visible
		try { visible = json.getBoolean("Pubblica"); }
		catch (Exception e1) { 
			// Any non-zero number counts as visible, so 2 also gives true. A string "true" or
			// "false" is already handled by getBoolean above.
			try { visible = (json.getInt("Pubblica") == 0) ? false : true; } 
			catch (Exception e) { visible = true; }
		}
	}
	
	/**
	 * Needs loadFromJson to have set type first. Any type starting with "http", including "https",
	 * matches.
	 */
	public boolean hasHttpType() {
		return type.startsWith("http");
	}
}
