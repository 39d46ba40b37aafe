/*
 * Represents one news or event item parsed from a single JSON object. loadFromJson fills every
 * content field, and the getters expose them. The read and favorite flags never come from JSON;
 * only their setters change them. copyFrom overwrites the content fields from another instance but
 * keeps this instance's id, read and favorite flags, so a refreshed item keeps its local state.
 */
package biz.solmevan.main.models;

import biz.solmevan.main.util.DateParser;
import biz.solmevan.main.util.JsonHelper;

import it.app3.android.ut.adapter.AbstractModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends AbstractModel {
	protected static final String TAG = Event.class.getSimpleName();
	private int id;
	private int idGuide;
	private int idPoint;
	private Type type;
	private String language, title, message, abstractMessage, address, webUrl,
			category, telephoneNumber, email, author, status, imageUrl;
	private double latitude, longitude;
	private Date pushDate, start, end;
	private boolean favorite, read;

	public void loadFromJson(JSONObject json) throws JSONException {
		// The keys read with getInt, getString or getDouble are required. A missing or non-numeric
		// one aborts the load with JSONException, and fields already assigned above keep their new
		// values.
		id = json.getInt("IDEvento");

		idGuide = json.getInt("IDPacchetto");
		idPoint = json.getInt("IDPunto");

		// valueOf is case-sensitive. Any "Tipo" text other than exactly NEWS or EVENT throws
		// IllegalArgumentException, which is unchecked and is not declared by this method.
		type = Type.valueOf(json.getString("Tipo"));
		language = json.getString("Lang");
		title = json.getString("Titolo");
		abstractMessage = JsonHelper.optString(json, "Abstract");
		message = JsonHelper.optString(json, "Messaggio");
		
		latitude = json.getDouble("Latitudine");
		longitude = json.getDouble("Longitudine");
		
		address = JsonHelper.optString(json, "Indirizzo");
		webUrl = JsonHelper.optString(json, "WebURL");
		telephoneNumber = JsonHelper.optString(json, "Telefono");
		email = JsonHelper.optString(json, "Mail");
		author = JsonHelper.optString(json, "Autore");
		status = JsonHelper.optString(json, "Stato");
		imageUrl = JsonHelper.optString(json, "ImmagineURL");
		category = JsonHelper.optString(json, "Categoria");

		// Unlike the guide and point loaders, this pattern has no 'T' separator and no zone. A
		// value such as "2015-06-01 18:30:00" is read as local time in the device's default time
		// zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		start = DateParser.parse(json.getString("DataInizioEvento"), df);

		end = DateParser.parse(json.getString("DataFineEvento"), df);

		pushDate = DateParser.parse(json.getString("DataPush"), df);
	}

	public enum Type {
		NEWS, EVENT;
	};

	/**
	 * Both isNews and isEvent return false only while type is still null, which is the case before
	 * loadFromJson has run.
	 */
	public boolean isNews() {
		return type == Type.NEWS;
	}

	public boolean isEvent() {
		return type == Type.EVENT;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getAbstractMessage() {
		return abstractMessage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMessage() {
		return message;
	}
	
	public String getCategory() {
		return category;
	}
	
	public Date getStart() {
		return start;
	}
	
	public Date getEnd() {
		return end;
	}
	
	public boolean isRead() {
		return read;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public int getId() {
		return id;
	}
	
	public Date getPushDate() {
		return pushDate;
	}

	public Type getType() {
		return type;
	}

	public String getLanguage() {
		return language;
	}

	public String getAuthor() {
		return author;
	}

	public String getStatus() {
		return status;
	}

	public int getIdPoint() {
		return idPoint;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Copies every loaded field except id and idGuide. It leaves read and favorite untouched, so
	 * those flags survive an update from freshly parsed data.
	 */
	public void copyFrom(Event e) {
		idPoint = e.getIdPoint();
		type = e.getType();
		language = e.getLanguage();
		title = e.getTitle();
		abstractMessage = e.getAbstractMessage();
		message = e.getMessage();
		
		latitude = e.getLatitude();
		longitude = e.getLongitude();
		
		address = e.getAddress();
		webUrl = e.getWebUrl();
		telephoneNumber = e.getTelephoneNumber();
		email = e.getEmail();
		author = e.getAuthor();
		
		start = e.getStart();
		end = e.getEnd();
		category = e.getCategory();
		pushDate = e.getPushDate();
		status = e.getStatus();
		imageUrl = e.getImageUrl();
	}
}
