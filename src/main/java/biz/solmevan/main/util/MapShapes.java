/*
 * Turns a JecoPoint into a map overlay: type 1 becomes an open polyline and type 2 a filled
 * polygon, each built from the point's routes in list order with a stroke width of 4 in the
 * point's colours. Any other type, a null or empty route list, or a null map or point draws
 * nothing.
 */
package biz.solmevan.main.util;

import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.Route;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapShapes {

    /**
     * Draw a shape on the map.
     *
     * @param map where to draw the shape
     * @param p the point to be drawn as shape
     */
    public static void drawShape(GoogleMap map, JecoPoint p) {
        if (map == null || p == null) {
            return;
        }

        switch (p.getType()) {
            case 1: //polyline
                if (p.getRoutes() != null && !p.getRoutes().isEmpty()) {
                    PolylineOptions options = new PolylineOptions();
                    for (Route r : p.getRoutes()) {
                        options.add(new LatLng(r.getLatitude(), r.getLongitude()));
                    }

                    options.color(p.getStrokeColor());
                    options.width(4);
                    map.addPolyline(options);
                }
                break;
            case 2: //polygon
                if (p.getRoutes() != null && !p.getRoutes().isEmpty()) {
                    PolygonOptions options = new PolygonOptions();

                    //more than 1600 points: keep only the even ones
                    boolean mustReduce = p.getRoutes().size() > 1600;
                    // Above 1600 routes only even indices are used, e.g. 2001 routes give indices
                    // 0, 2, ..., 2000, that is 1001 vertices; exactly 1600 routes are all kept.
                    for (int i=0; i<p.getRoutes().size(); i++) {
                        if (mustReduce) {
                            if (i%2 == 0) { //even points
                                options.add(new LatLng(p.getRoutes().get(i).getLatitude(), p.getRoutes().get(i).getLongitude()));
                            }
                        } else {
                            options.add(new LatLng(p.getRoutes().get(i).getLatitude(), p.getRoutes().get(i).getLongitude()));
                        }
                    }

                    // The polygon is closed by the map, so the last route need not repeat the
                    // first.
                    options.fillColor(p.getFillColor());
                    options.strokeColor(p.getStrokeColor());
                    options.strokeWidth(4);
                    map.addPolygon(options);
                }

                break;
            default:
                break;
        }
    }

}
