package biz.solmevan.main.util;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.models.JecoPoint;

import it.app3.android.ut.store.AndroidStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the favourite points and of the favourite spots, kept in the AndroidStore.
 */
public class FavoriteChecker {

    public static boolean isFavorite(JecoPoint point) {
        return ids(point.isSpot()).contains(point.getId());
    }

    public static synchronized void addFavorite(JecoPoint point) {
        List<Integer> ids = ids(point.isSpot());
        if (!ids.contains(point.getId())) {
            ids.add(point.getId());
            JecoApplication.getStore().put(key(point.isSpot()), ids, AndroidStore.StoreType.Persistent);
        }
    }

    public static synchronized void removeFavorite(JecoPoint point) {
        List<Integer> ids = ids(point.isSpot());
        if (ids.remove(Integer.valueOf(point.getId()))) {
            JecoApplication.getStore().put(key(point.isSpot()), ids, AndroidStore.StoreType.Persistent);
        }
    }

    public static List<Integer> getFavoritePoiIds() {
        return ids(false);
    }

    public static List<Integer> getFavoriteSpotIds() {
        return ids(true);
    }

    private static String key(boolean spot) {
        return spot ? "favorite_spots" : "favorite_points";
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(boolean spot) {
        Object stored = JecoApplication.getStore().get(key(spot), AndroidStore.StoreType.Persistent);
        return stored != null ? (ArrayList<Integer>) stored : new ArrayList<Integer>();
    }
}
