/*
 * Drives the guide's place screens under Robolectric: the level list, the point list and its
 * search, a point's detail with its events, spots and files, the map fragment with its level
 * filter, favourites and the AR hand-off. Every test starts the test backend and the English guide
 * first. Screens are chained by taking the intent a click started and building the next activity
 * from it. Asynchronous content is awaited with TestBackend.await, and the map is read from the
 * fragment's private field until its markers exist.
 */
package biz.solmevan.main.ui;

import static biz.solmevan.main.ui.EventsScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.adapters.POIAdapter;
import biz.solmevan.main.adapters.POIHorizontalAdapter;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.LevelParent;
import biz.solmevan.main.ui.fragments.GuideMapFragment;
import biz.solmevan.main.util.FavoriteChecker;
import biz.solmevan.main.util.ImageUrls;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.LocationTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacesScreensTest {

    /**
     * The Robolectric application of the running test; the location manager, the intents and the
     * string lookups all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test in this order: the backend that the event and map waits depend on,
     * then the English guide whose names (Museums, City Museum, North Park) the assertions compare
     * against.
     */
    @Before
    public void guideAndBackend() throws Exception {
        TestBackend.start();
        TestDevice.englishGuide(app);
    }

    /**
     * Returns whatever findPoint gives for the id in the default guide; the ids used here (101,
     * 102, 103, 105) are points of the English guide set up before each test.
     */
    private static JecoPoint point(int id) {
        return JecoApplication.loadDefaultGuide(RuntimeEnvironment.getApplication()).findPoint(id);
    }

    /**
     * A fix beside the Art Gallery (102), through the app's location tracker.
     */
    private void fixNearTheGallery() {
        // GPS is enabled on the shadow manager and the tracker is started before the fix is
        // simulated, so the tracker is already listening when it arrives; the fix is stamped with
        // the current time.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationTracker.getInstance().start(app);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.0690);
        location.setLongitude(7.6899);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void aLevelListsItsPointsNearestFirstAndAPointOpensItsDetail() throws Exception {
        // The fix comes first so the point list built below can sort by distance from it, which
        // puts the gallery (102) ahead of the museum (101).
        fixNearTheGallery();
        GuideDetailActivity guide = Robolectric.buildActivity(GuideDetailActivity.class).setup().get();
        ListView levels = (ListView) guide.findViewById(R.id.level_listview);
        // Three levels; the first row is Museums, and its click starts the point list with the
        // level in the EXTRA_LEVEL extra.
        assertEquals(3, levels.getAdapter().getCount());
        shadowOf(levels).performItemClick(0);
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals("Museums", ((LevelParent) list.getSerializableExtra("EXTRA_LEVEL")).getName());

        // Robolectric only records the started intent, so the next screen is built from that
        // intent by hand.
        GuidePOIListActivity points = Robolectric.buildActivity(GuidePOIListActivity.class, list).setup().get();
        ListView rows = (ListView) points.findViewById(R.id.poi_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(102, ((JecoPoint) rows.getAdapter().getItem(0)).getId());
        assertEquals(101, ((JecoPoint) rows.getAdapter().getItem(1)).getId());
        // the search filters from the third letter on
        EditText search = (EditText) points.findViewById(R.id.search_edittext);
        search.setText("mu");
        assertEquals(2, rows.getAdapter().getCount());
        // With three letters only the City Museum (101) is left, so it moves to row 0, which is
        // the row clicked below.
        search.setText("mus");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(101, ((JecoPoint) rows.getAdapter().getItem(0)).getId());

        shadowOf(rows).performItemClick(0);
        Intent detailIntent = shadowOf(points).getNextStartedActivity();
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class, detailIntent).setup().get();
        assertEquals("City Museum", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        LinearLayout events = (LinearLayout) detail.findViewById(R.id.events_container);
        // Events come in asynchronously, so the count is taken only after the container has at
        // least one child.
        TestBackend.await(() -> events.getChildCount() > 0);
        // three events of the stand-in are at the museum; at most three are shown
        assertEquals(3, events.getChildCount());
        // ImageUrls also holds exactly three events for point 101, so the three rows are all of
        // them and not a cut-down list.
        assertEquals(3, ImageUrls.getEvents(101).size());
        // the spots that refer to the museum
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.spot_extra_layout)).getChildCount());
    }

    @Test
    public void aPointsEventsListTheEarliestStartFirstAndUndatedOnesLast() throws Exception {
        // a push item of the museum without a start, between the festival and the night in push order
        EventsScreensTest.storeEvent(900, 101, "NEWS", "", "", "2026-05-25 09:00:00");
        // The detail is opened directly with the point in EXTRA_POI, the same extra that a list
        // click passes.
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class,
                new Intent(app, POIDetailActivity.class).putExtra("EXTRA_POI", point(101))).setup().get();
        LinearLayout events = (LinearLayout) detail.findViewById(R.id.events_container);
        TestBackend.await(() -> events.getChildCount() > 0);
        // The rows must appear in exactly this order; the loop compares each child's event_title
        // by index.
        String[] titles = {"Museum reopens", "Summer Festival", "Night at the Museum"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) events.getChildAt(i).findViewById(R.id.event_title)).getText().toString());
        }
    }

    @Test
    public void aRecycledRowOfAPointWithoutALevelShowsNoLevel() {
        // The guide screen is built only to provide a Context for the adapters and the parent
        // ListView.
        GuideDetailActivity guide = Robolectric.buildActivity(GuideDetailActivity.class).setup().get();
        // setLevel(null) changes the point object that findPoint returned; the adapters then get
        // that object.
        JecoPoint noLevel = point(103);
        noLevel.setLevel(null);
        ListView parent = new ListView(guide);
        POIAdapter rows = new POIAdapter(guide);
        rows.add(point(101));
        rows.add(noLevel);
        // Row 0 is built for a point that has a level and is then passed back as the convertView
        // for the levelless point, so any level text left from the earlier row would show up.
        View row = rows.getView(0, null, parent);
        assertEquals("", ((TextView) rows.getView(1, row, parent).findViewById(R.id.poi_layer)).getText().toString());
        // The horizontal adapter gets the same recycling check, with its own cell layout.
        POIHorizontalAdapter cells = new POIHorizontalAdapter(guide);
        cells.add(point(101));
        cells.add(noLevel);
        View cell = cells.getView(0, null, parent);
        assertEquals("", ((TextView) cells.getView(1, cell, parent).findViewById(R.id.poi_layer)).getText().toString());
    }

    @Test
    public void screensOpenedWithoutTheirExtraStayEmptyOrClose() {
        // The intents carry only an unrelated extra, so the screens have no level: typing in the
        // search must leave the list without an adapter, and the gallery must finish itself.
        GuidePOIListActivity points = Robolectric.buildActivity(GuidePOIListActivity.class,
                new Intent(app, GuidePOIListActivity.class).putExtra("OTHER", 1)).setup().get();
        ((EditText) points.findViewById(R.id.search_edittext)).setText("museum");
        assertEquals(null, ((ListView) points.findViewById(R.id.poi_listview)).getAdapter());
        SpotPOIListActivity spots = Robolectric.buildActivity(SpotPOIListActivity.class,
                new Intent(app, SpotPOIListActivity.class).putExtra("OTHER", 1)).setup().get();
        ((EditText) spots.findViewById(R.id.search_edittext)).setText("room");
        assertEquals(null, ((ListView) spots.findViewById(R.id.poi_listview)).getAdapter());
        assertTrue(Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("OTHER", 1)).setup().get().isFinishing());
    }

    @Test
    public void theLocateButtonWaitsForTheMap() throws Exception {
        // The map fragment is added to the screen's content and committed at once, so its view and
        // locate button exist before the map has been set.
        GuideDetailActivity guide = Robolectric.buildActivity(GuideDetailActivity.class).setup().get();
        GuideMapFragment fragment = new GuideMapFragment();
        guide.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // tapped before the map is ready
        fragment.getView().findViewById(R.id.locate_imageview).performClick();
        // The wait passes only once the private map field is non-null and five titled markers are
        // on it, which shows the early tap left the map to load normally.
        TestBackend.await(() -> map(fragment) != null && titles(map(fragment)).size() == 5);
    }

    /**
     * Reads the fragment's private map field by reflection; the await loops poll it until it is
     * non-null.
     */
    @SuppressWarnings("unchecked")
    private static GoogleMap map(GuideMapFragment fragment) throws Exception {
        Field field = GuideMapFragment.class.getDeclaredField("map");
        field.setAccessible(true);
        return (GoogleMap) field.get(fragment);
    }

    /**
     * Collects marker titles and skips markers without a title, so the counts 5 and 3 below count
     * titled markers only.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) if (marker.getTitle() != null) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void theMapHoldsTheGuideAndTheFilterRemovesALevel() throws Exception {
        GuideDetailActivity guide = Robolectric.buildActivity(GuideDetailActivity.class).setup().get();
        // The map fragment is taken as the second fragment of the guide screen, so these tests
        // depend on that fragment order.
        GuideMapFragment fragment = (GuideMapFragment) guide.getSupportFragmentManager().getFragments().get(1);
        TestBackend.await(() -> map(fragment) != null && titles(map(fragment)).size() == 5);
        GoogleMap map = map(fragment);
        // Besides the markers, the guide draws one red polyline of three points and one filled
        // polygon with a translucent fill.
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(android.graphics.Color.RED, map.getPolylines().get(0).getColor());
        assertEquals(1, map.getPolygons().size());
        assertEquals(android.graphics.Color.argb(60, 39, 101, 201), map.getPolygons().get(0).getFillColor());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The filter menu item opens an AlertDialog whose list has a check box for each level.
        guide.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView levels = filter.getListView();
        // the first row is Museums, which also holds the Galleries child level
        CheckBox museums = (CheckBox) levels.getAdapter().getView(0, null, levels).findViewById(R.id.filter_checkbox);
        // Unchecking the first row removes City Museum and Art Gallery, leaving 3 of the 5
        // markers; level 11 then reports disabled while level 20 stays enabled.
        tap(museums);
        TestBackend.await(() -> titles(map(fragment)).size() == 3);
        assertFalse(titles(map(fragment)).contains("City Museum"));
        assertFalse(titles(map(fragment)).contains("Art Gallery"));
        assertFalse(guide.isLevelEnabled(11));
        assertTrue(guide.isLevelEnabled(20));
    }

    @Test
    public void aFavouritePointShowsInTheFavourites() throws Exception {
        // Point 103 (North Park) is opened directly; toggling it marks it as a favourite at once,
        // before the dialog that opens is confirmed with its positive button.
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class,
                new Intent(app, POIDetailActivity.class).putExtra("EXTRA_POI", point(103))).setup().get();
        tap(detail.findViewById(R.id.favorites_toggle));
        assertTrue(FavoriteChecker.isFavorite(point(103)));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        // A fresh main screen reads the stored favourites, and its favourites menu must list that
        // single point.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.menu_favorites));
        ListView favourites = (ListView) main.findViewById(R.id.poi_listview);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("North Park", ((JecoPoint) favourites.getAdapter().getItem(0)).getTitle());
    }

    /**
     * The row of the point's detail that shows the text.
     */
    private static View row(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given text; its parent
        // is returned, since that is the row tapped below. Returns null when no TextView matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (View) view.getParent();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aGuideFileOfAPointOpensInAViewerForItsType() throws Exception {
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class,
                new Intent(app, POIDetailActivity.class).putExtra("EXTRA_POI", point(101))).setup().get();
        // Visitor map is a file row in point 101's extra layout.
        View map = row(detail.findViewById(R.id.extra_layout), "Visitor map");
        tap(map);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Only the file name of the data URI is compared, not its directory.
        assertTrue(new java.io.File(viewer.getData().getPath()).getName().equals("A503.pdf"));
        // a device with no viewer for it: an alert says so
        shadowOf(app).checkActivities(true);
        tap(map);
        assertEquals(app.getString(R.string.cannot_open_browser), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void findFromASpotOpensItsPoint() throws Exception {
        // The first spot of the application; its detail shows its top level's name, and its find
        // button opens point 101.
        JecoPoint spot = JecoApplication.getInstance(app).getSpots().get(0);
        POIDetailActivity detail = Robolectric.buildActivity(POIDetailActivity.class,
                new Intent(app, POIDetailActivity.class).putExtra("EXTRA_POI", spot)).setup().get();
        // a spot shows its top level's name
        assertEquals("Museum rooms", ((TextView) detail.findViewById(R.id.subtitle)).getText().toString());
        tap(detail.findViewById(R.id.find));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(101, ((JecoPoint) next.getSerializableExtra("EXTRA_POI")).getId());
    }

    @Test
    public void thePointChosenInTheArViewOpens() throws Exception {
        GuideDetailActivity guide = Robolectric.buildActivity(GuideDetailActivity.class).setup().get();
        GuideMapFragment fragment = (GuideMapFragment) guide.getSupportFragmentManager().getFragments().get(1);
        // Waits for the five markers before the AR menu item is selected.
        TestBackend.await(() -> map(fragment) != null && titles(map(fragment)).size() == 5);
        // The AR menu starts GuideARActivity for a result, with all five points in EXTRA_POINTS.
        guide.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ar));
        Intent ar = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(GuideARActivity.class.getName(), ar.getComponent().getClassName());
        assertEquals(5, ((List<?>) ar.getSerializableExtra("EXTRA_POINTS")).size());

        // A RESULT_OK reply with point 105 in EXTRA_POI_RESULT makes the guide start that point's
        // detail.
        shadowOf(guide).receiveResult(ar, Activity.RESULT_OK, new Intent().putExtra("EXTRA_POI_RESULT", point(105)));
        Intent detail = shadowOf(guide).getNextStartedActivity();
        assertEquals(POIDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, ((JecoPoint) detail.getSerializableExtra("EXTRA_POI")).getId());
    }
}
