/*
 * Models one guide version, filled either by the three-argument constructor or from a JSON object
 * through parseJson. The getters expose the id, guide id, language and total size. The creation
 * date and change log are read only by toString.
 */
package biz.solmevan.main.models;

import it.app3.android.ut.adapter.AbstractModel;

import biz.solmevan.main.util.DateParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Version extends AbstractModel
{

    private static final long serialVersionUID = -1361842687221624982L;

    private int id;
    private int idGuide;
    private Date createdAt;
    private String language;

    private String changeLog;
    private int dimension;

    public int getId() {
        return id;
    }

    public int getIdGuide() {
        return idGuide;
    }

    public String getLanguage() {
        return language;
    }

    public int getDimension() {
        return dimension;
    }

    @Override
    public String toString() {
        return "Version [id=" + id + ", idGuide=" + idGuide + ", createdAt="
                + createdAt + ", language=" + language + ", changeLog="
                + changeLog + "]";
    }

    public Version() {
    }

    /**
     * Sets only id, guide id and language; createdAt and changeLog stay null and dimension stays
     * 0.
     */
    public Version(int id, int id_guida, String language) {
        this.id = id;
        idGuide = id_guida;
        this.language = language;
    }

    public void parseJson(JSONObject jecoPoint) throws JSONException {
        // These keys are read with getInt/getString, which throw JSONException when a key is
        // absent, leaving the object partly filled.
        id = jecoPoint.getInt("IDVersione");
        idGuide = jecoPoint.getInt("IDPacchetto");

        // The creation timestamp must be year-month-day hour:minute:second, parsed with the
        // device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        createdAt = DateParser.parse(jecoPoint.getString("DataCreazione"), dateFormat);

        language = jecoPoint.getString("Lingua");
        changeLog = jecoPoint.getString("ChangeLog");
        // optInt returns 0 when the size key is missing or not numeric, so a version without a
        // size reports dimension 0.
        dimension = jecoPoint.optInt("DimTotale");
    }

}
