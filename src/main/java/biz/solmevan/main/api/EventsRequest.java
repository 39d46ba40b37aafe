/*
 * Fetches events as a GET to /Evento filtered by package and language, and optionally by point.
 * The inherited parseJson calls parseItems, which turns the "Evento" array into Event objects.
 * notifyResult then hands that list to onEventsReceived, an empty hook that a subclass overrides
 * to receive it.
 */
package biz.solmevan.main.api;

import biz.solmevan.main.models.Event;

import com.obtalor.blowfish.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw PagedRequest, so the overrides use Object and notifyResult casts the result back
 * to a list of events.
 */
public class EventsRequest extends PagedRequest {
    protected static final String TAG = EventsRequest.class.getSimpleName();

    @Override
    public void notifyResult(Object result, boolean fromCache) {
        onEventsReceived((List<Event>) result, fromCache);
    }

    @Override
    public Object parseItems(JSONObject json) throws JSONException {
        return parseEvents(json);
    }

    public EventsRequest(int packageId, String language) {
        buildRequest(packageId, language);
    }

    public EventsRequest(int packageId, String language, int pointId) {
        buildRequest(packageId, language);
        addParameter("IDPunto", Integer.toString(pointId));
    }

    private void buildRequest(int packageId, String language) {
        setMethod(Request.Method.Get);
        setPath("/Evento");
        addParameter("IDPacchetto", Integer.toString(packageId));
        addParameter("Lang", language);
    }

    public List<Event> parseEvents(JSONObject json) throws JSONException {
        List<Event> result = new ArrayList<>();
        // A response without "Evento" throws JSONException; an empty array gives an empty list,
        // and list order follows the array.
        JSONArray events = json.getJSONArray("Evento");
        for (int i=0; i<events.length(); i++) {
            Event event = new Event();
            event.loadFromJson(events.getJSONObject(i));
            result.add(event);
        }
        return result;
    }

    public void onEventsReceived(List<Event> events, boolean fromCache) { }
}
