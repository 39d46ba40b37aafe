/*
 * Builds a guide from a JSON object with a nested "Pacchetto" object. It creates two trees, each
 * with two tiers (normal levels and spot levels), then loads points and attaches each one to the
 * top-level entry that owns its level id. Levels must be built before points, because findLevel
 * and findSpotLevel read those lists. The central point is stored separately and left out of the
 * points list. findPoint searches only the points list.
 */
package biz.solmevan.main.models;

import biz.solmevan.main.util.DateParser;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guide extends AbstractModel {
	private static final long serialVersionUID = 1072227609240712861L;

	private int id, idVersion, idOrganization, pointsNumber, cover, centralPointId, priceId;
	private int dimension;
	private Date publicationDate, modifyDate, creationDate;
	private JecoPoint centralPoint;
	private String webUrl, languageString, title, summary, contents, changelog, defaultLanguage;
	private List<LevelParent> levels, spotLevels;
	private List<JecoPoint> points, spotPoints;
	private Language language;
	private Organization organization;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdVersion(int idVersion) {
		this.idVersion = idVersion;
	}

	public int getIdVersion() {
		return idVersion;
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public JecoPoint getCentralPoint() {
		return centralPoint;
	}

	public List<LevelParent> getLevels() {
		return levels;
	}
	
	public List<LevelParent> getSpotLevels() {
		return spotLevels;
	}

	public String getLanguageString() {
		return languageString;
	}

	public void setLanguageString(String languageString) {
		this.languageString = languageString;
	}

	public List<JecoPoint> getPoints() {
		return points;
	}
	
	public List<JecoPoint> getSpotPoints() {
		return spotPoints;
	}

	public String getSummary() {
		return summary;
	}

	public String getContents() {
		return contents;
	}

	public Organization getOrganization() {
		return organization;
	}
	
	public int getDimension() {
		return dimension;
	}
	
	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public void loadFromJson(JSONObject json) throws JSONException {
		// The 'T' literal and the Z zone pattern expect values like "2015-06-01T18:30:00+0100",
		// unlike the event date format.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
				Locale.getDefault());

		// isNull is true both for a JSON null and for a missing key, so organization and language
		// stay null in either case.
		if (!json.isNull("Ente")) {
			organization = new Organization();
			organization.loadFromJson(json.getJSONObject("Ente"));
		}
		pointsNumber = json.getInt("NumPunti");
		changelog = json.getString("ChangeLog");
		creationDate = DateParser.parse(json.getString("DataCreazione"), df);
		title = json.getString("Titolo");
		summary = json.getString("Sommario");
		contents = json.getString("Contenuto");
		cover = json.getInt("Cover");

		// "PuntoCentrale" is required. Its level is resolved only at the end, once the level tree
		// exists.
		centralPoint = new JecoPoint();
		centralPoint.loadFromJson(json.getJSONObject("PuntoCentrale"));

		if (!json.isNull("Language")) {
			language = new Language();
			language.loadFromJson(json.getJSONObject("Language"));
		}
		idVersion = json.getInt("IDVersione");
		
		// optInt yields 0 when "DimTotale" is absent or not numeric.
		dimension = json.optInt("DimTotale");
		
		JSONObject pack = json.getJSONObject("Pacchetto");
		
		id = pack.getInt("IDPacchetto");
		idOrganization = pack.getInt("IDEnte");
		centralPointId = pack.getInt("IDPuntoCentrale");
		priceId = pack.getInt("IDPrezzo");
		languageString = pack.getString("Lingua");
		defaultLanguage = pack.getString("LinguaDefault");
		webUrl = pack.optString("WebURL");
		publicationDate = DateParser.parse(
				pack.getString("DataPubblicazione"), df);
		modifyDate = DateParser.parse(pack.getString("DataModifica"),
				df);

		
		
		// If "Livelli" is absent, levels stays null rather than empty. getLevels then returns
		// null, and findLevel returns null for every point.
		JSONArray levels = pack.optJSONArray("Livelli");
		
		if (levels != null) {				
			this.levels = new ArrayList<LevelParent>();
			
			// top-level entries first, so children can be attached to them
			for (int i = 0; i < levels.length(); i++) {
				// An IDPadre of 0 marks a top-level entry. This first pass must finish so that the
				// second pass can find every parent.
				if (levels.getJSONObject(i).getInt("IDPadre") == 0) {
					LevelParent lv = new LevelParent();
					lv.loadFromJson(levels.getJSONObject(i));
					this.levels.add(lv);
				}
			}
			
			// A child whose IDPadre matches no top-level id is dropped. Nesting deeper than one
			// tier is dropped as well: with A (id 5, parent 0), B (id 7, parent 5) and C (id 9,
			// parent 7), B joins A and C is discarded.
			for (int i = 0; i < levels.length(); i++) {
				if (levels.getJSONObject(i).getInt("IDPadre") != 0) {
					Level lv = new Level();
					lv.loadFromJson(levels.getJSONObject(i));
					addLevel(lv);
				}
			}
		}
		
		JSONArray points = pack.optJSONArray("Punti");
		
		if (points != null) {
			this.points = new ArrayList<JecoPoint>();
			
			for (int i = 0; i < points.length(); i++) {
				JecoPoint jp = new JecoPoint();
				jp.loadFromJson(points.getJSONObject(i));
				// A point gets its top-level owner, not the matching child. IDLivello 7 in the
				// example above resolves to A (id 5). A point whose level is unknown gets null.
				jp.setLevel(findLevel(jp.getIdLevel()));
				
				// The central point is skipped here. Its object comes from "PuntoCentrale", so
				// findPoint never returns it.
				if (jp.getId() != centralPointId)
					this.points.add(jp);
			}
		}
		
		JSONArray spotLevels = pack.optJSONArray("LivelliSpot");
		
		if (spotLevels != null) {				
			this.spotLevels = new ArrayList<LevelParent>();
			
			for (int i = 0; i < spotLevels.length(); i++) {				
				if (spotLevels.getJSONObject(i).getInt("IDPadre") == 0) {
					LevelParent lv = new LevelParent();
					lv.loadFromJson(spotLevels.getJSONObject(i));
					this.spotLevels.add(lv);
				}
			}
			
			for (int i = 0; i < spotLevels.length(); i++) {
				if (spotLevels.getJSONObject(i).getInt("IDPadre") != 0) {
					Level lv = new Level();
					lv.loadFromJson(spotLevels.getJSONObject(i));
					addSpotLevel(lv);
				}
			}
		}
		
		// Unlike points and levels, spotPoints is always a list, and it is empty when "Spot" is
		// absent.
		this.spotPoints = new ArrayList<JecoPoint>();
		
		JSONArray spotPoints = pack.optJSONArray("Spot");
		if (spotPoints != null) {
			for (int i = 0; i < spotPoints.length(); i++) {
				JecoPoint jp = new JecoPoint();
				jp.loadFromJson(spotPoints.getJSONObject(i));
				jp.setLevel(findSpotLevel(jp.getIdLevel()));
				jp.setSpot(true);
				this.spotPoints.add(jp);
			}
		}
		
		// Kept last so the central point's level is looked up only after the level tree is
		// complete.
		centralPoint.setLevel(findLevel(centralPoint.getIdLevel()));
	}
	
	@Override
	public String toString() {
		return "Guide [id=" + id + ", idVersion=" + idVersion
				+ ", idOrganization=" + idOrganization + ", publicationDate="
				+ publicationDate + ", modifyDate=" + modifyDate
				+ ", centralPoint=" + centralPoint + ", webUrl=" + webUrl
				+ ", languageString=" + languageString + ", levels=" + levels
				+ ", points=" + points + ", creationDate=" + creationDate
				+ ", title=" + title + ", summary=" + summary + ", contents="
				+ contents + ", cover=" + cover + ", pointsNumber="
				+ pointsNumber + ", changelog=" + changelog + ", language="
				+ language + ", organization=" + organization
				+ ", centralPointId=" + centralPointId + ", priceId=" + priceId
				+ ", defaultLanguage=" + defaultLanguage + "]";
	}

	// returns the top-level parent owning the given level id
	private Level findLevel(int id) {
		// Returns the parent entry when the id matches either the parent itself or one of its
		// children. It returns null when there are no levels or no match.
		if (levels != null && levels.size() > 0) {
			for (LevelParent lp : levels) {
				if (lp.getId() == id) return lp;
				
				for (Level l : lp.getChildren())
					if (l.getId() == id) return lp;
			}
		} else return null;
		
		return null;
	}
	
	private void addLevel(Level l) {
		// Called only after the first pass has created levels. The first matching parent receives
		// the child.
		for (LevelParent lp : levels) {
			if (lp.getId() == l.getIdParent()) {
				lp.addChild(l);
				break;
			}
		}
	}
	
	private void addSpotLevel(Level l) {
		for (LevelParent lp : spotLevels) {
			if (lp.getId() == l.getIdParent()) {
				lp.addChild(l);
				break;
			}
		}
	}
	
	/**
	 * Same lookup as findLevel, run over the spot-level tree.
	 */
	private Level findSpotLevel(int id) {
		if (spotLevels != null && spotLevels.size() > 0) {
			for (LevelParent lp : spotLevels) {
				if (lp.getId() == id) return lp;
				
				for (Level l : lp.getChildren())
					if (l.getId() == id) return lp;
			}
		} else return null;
		
		return null;
	}
	
	public JecoPoint findPoint(int id) {
		// Throws NullPointerException if "Punti" was absent, because points is then null. Spot
		// points are not searched.
		for (JecoPoint jp : points)
			if (jp.getId() == id) return jp;
		return null;
	}
}
