/*
 * Fetches update versions for a package as a GET to /VersioneUpdate through LinkedRequest, so the
 * download configuration applies. parseItems turns the "VersioneUpdate" array into Version
 * objects, and notifyResult passes that list to onVersionsReceived, an empty hook that subclasses
 * override.
 */
package biz.solmevan.main.api;

import biz.solmevan.main.models.Version;

import com.obtalor.blowfish.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionsRequest extends LinkedRequest {
    protected static final String TAG = VersionsRequest.class.getSimpleName();

    @Override
    public Object parseItems(JSONObject json) throws JSONException {
        return parseVersions(json);
    }

    @Override
    public void notifyResult(Object result, boolean fromCache) {
        onVersionsReceived((List<Version>) result, fromCache);
    }

    public VersionsRequest(int packageId) {
        setPath("/VersioneUpdate");
        setMethod(Request.Method.Get);
        addParameter("IDPacchetto", Integer.toString(packageId));
    }

    public List<Version> parseVersions(JSONObject json) throws JSONException {
        List<Version> result = new ArrayList<>();
        // A missing "VersioneUpdate" key throws JSONException, which parseJson rethrows unchecked;
        // an empty array yields an empty list.
        JSONArray versions = json.getJSONArray("VersioneUpdate");
        for (int i=0; i<versions.length(); i++) {
            Version version = new Version();
            version.parseJson(versions.getJSONObject(i));
            result.add(version);
        }
        return result;
    }

    public void onVersionsReceived(List<Version> versions, boolean fromCache) { }
}
