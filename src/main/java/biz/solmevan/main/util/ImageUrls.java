package biz.solmevan.main.util;

import android.content.Context;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.api.EventsRequest;
import biz.solmevan.main.models.Event;

import com.obtalor.blowfish.ErrorListener;
import com.obtalor.blowfish.RequestFacade;
import com.obtalor.blowfish.ResponseListener;
import com.obtalor.blowfish.exception.BlowFishError;

import it.app3.android.ut.store.AndroidStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The events store: the events and news of guide 576 in the current language, kept in the
 * AndroidStore with the client's read and favourite flags, and the URLs of their images.
 */
public class ImageUrls {

    private static final String KEY = "events";

    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }

    /**
     * Asks the backend for the guide's events, or for one point's when pointId is given, and
     * stores them. An event that comes again keeps its read and favourite flags. A guide load
     * replaces the stored events; a point load adds to them. The callback runs on the caller's
     * thread.
     */
    public static void loadEvents(Context context, final Integer pointId, final LoadCallback callback) {
        String language = ExtraNavigation.getLanguage(context);
        EventsRequest request = pointId == null ? new EventsRequest(576, language) : new EventsRequest(576, language, pointId);
        request.setOnFinishListener(new ResponseListener<List<Event>>() {
            @Override
            public void onResponse(List<Event> events, boolean fromCache) {
                storeEvents(events, pointId == null);
                if (callback != null) callback.onLoaded();
            }
        });
        request.setOnErrorListener(new ErrorListener() {
            @Override
            public void onError(BlowFishError error) {
                if (callback != null) callback.onFailed();
            }
        });
        RequestFacade.addRequest(request);
    }

    private static synchronized void storeEvents(List<Event> received, boolean replace) {
        List<Event> stored = load();
        List<Event> result = replace ? new ArrayList<Event>() : stored;
        for (Event event : received) {
            Event known = find(stored, event.getId());
            if (known != null) {
                known.copyFrom(event);
                event = known;
            }
            if (!result.contains(event)) result.add(event);
        }
        save(result);
    }

    /**
     * The stored events of a type, or all when type is null, newest push date first.
     */
    public static List<Event> getEvents(Event.Type type) {
        List<Event> result = new ArrayList<Event>();
        for (Event event : load()) {
            if (type == null || event.getType() == type) result.add(event);
        }
        Collections.sort(result, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                if (lhs.getPushDate() == null || rhs.getPushDate() == null) return 0;
                return rhs.getPushDate().compareTo(lhs.getPushDate());
            }
        });
        return result;
    }

    public static List<Event> getEvents(int pointId) {
        List<Event> result = new ArrayList<Event>();
        for (Event event : getEvents((Event.Type) null)) {
            if (event.getIdPoint() == pointId) result.add(event);
        }
        return result;
    }

    public static Event getEvent(int id) {
        return find(load(), id);
    }

    public static List<Event> getFavorites() {
        List<Event> result = new ArrayList<Event>();
        for (Event event : getEvents((Event.Type) null)) {
            if (event.isFavorite()) result.add(event);
        }
        return result;
    }

    /**
     * Sets the flag on the given event and on its stored copy.
     */
    public static synchronized void setFavorite(Event event, boolean favorite) {
        event.setFavorite(favorite);
        List<Event> events = load();
        Event stored = find(events, event.getId());
        if (stored != null) {
            stored.setFavorite(favorite);
            save(events);
        }
    }

    public static synchronized void markRead(Event event) {
        event.setRead(true);
        List<Event> events = load();
        Event stored = find(events, event.getId());
        if (stored != null) {
            stored.setRead(true);
            save(events);
        }
    }

    public static synchronized void markAllRead() {
        List<Event> events = load();
        for (Event event : events) event.setRead(true);
        save(events);
    }

    public static int countUnreadEvents() {
        int count = 0;
        for (Event event : load()) {
            if (!event.isRead()) count++;
        }
        return count;
    }

    /**
     * True while the event has not ended before today.
     */
    public static boolean isUpcoming(Event event) {
        return event.getEnd() != null && DateParser.isUpcomingDay(event.getEnd());
    }

    /**
     * Drops every stored event, as when the language changes.
     */
    public static synchronized void clearCache() {
        save(new ArrayList<Event>());
    }

    public static String getImageUrl(Event event) {
        return JecoApplication.getDownloadBaseUrl() + event.getImageUrl();
    }

    private static Event find(List<Event> events, int id) {
        for (Event event : events) {
            if (event.getId() == id) return event;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Event> load() {
        Object stored = JecoApplication.getStore().get(KEY, AndroidStore.StoreType.Persistent);
        return stored != null ? (List<Event>) stored : new ArrayList<Event>();
    }

    private static void save(List<Event> events) {
        JecoApplication.getStore().put(KEY, new ArrayList<Event>(events), AndroidStore.StoreType.Persistent);
    }
}
