/*
 * Checks the settings screen under Robolectric. Each preference row opens a single-choice dialog,
 * and the chosen item is stored in AppPreferences only when the positive button closes the dialog.
 * The activity's result code tells the caller whether to reload: here only the font size and
 * language choices set RESULT_OK. The language test also loads events from the test backend and
 * checks that switching reloads the guide, subscribes a messaging topic and empties the event
 * cache.
 */
package biz.solmevan.main.ui;

import static biz.solmevan.main.ui.EventsScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.util.ImageUrls;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solmevan.unionevalnurevalchero.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A second AppPreferences over the same application, which reads back what the dialogs stored.
     */
    private final AppPreferences preferences = new AppPreferences(app);
    private SettingsActivity settings;

    /**
     * The English guide is set before the settings activity is built, so every test starts from
     * English and the default preferences.
     */
    @Before
    public void open() throws Exception {
        TestDevice.englishGuide(app);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Opens the row's dialog and picks the item with that text (or index), then done or cancel.
     */
    private void choose(int row, String item, int button) {
        // Scans the dialog's adapter from position 0 until an item's text equals the given one; an
        // item that is not there runs the scan past the end of the adapter. The click only marks
        // the choice, and the button tapped afterwards decides whether it is stored (positive) or
        // dropped (negative).
        tap(settings.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        int position = 0;
        while (!list.getAdapter().getItem(position).toString().equals(item)) position++;
        shadowOf(list).performItemClick(position);
        tap(dialog.getButton(button));
    }

    @Test
    public void eachChoiceStoresItsValue() {
        // The version text is checked by its prefix only.
        assertTrue(((TextView) settings.findViewById(R.id.version)).getText().toString().startsWith("Version 1.0"));
        choose(R.id.settings_uom, app.getString(R.string.distance_in_miles), DialogInterface.BUTTON_POSITIVE);
        // Miles are stored as 1; cancelStoresNothing shows that the unchanged value is 0.
        assertEquals(1, preferences.getUom());
        choose(R.id.settings_map, app.getString(R.string.terrain), DialogInterface.BUTTON_POSITIVE);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, preferences.getMapType());
        // opened again, the dialog checks the stored map type
        tap(settings.findViewById(R.id.settings_map));
        // Row 3 of the map dialog is Terrain, so reopening shows the stored MAP_TYPE_TERRAIN
        // checked on that row.
        assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        choose(R.id.settings_poi_number, app.getString(R.string._50_punti), DialogInterface.BUTTON_POSITIVE);
        // Picking the _50_punti item stores 2.
        assertEquals(2, preferences.getPoiNumber());
        // none of those asks the caller to reload
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        choose(R.id.settings_fontsize, "Large", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, preferences.getFontSize());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void theLanguageSwitchesTheGuideTheTopicAndTheEvents() throws Exception {
        TestBackend.start();
        // The one-element array lets the anonymous callback set a flag that the await lambda can
        // read; success and failure both end the wait.
        final boolean[] loaded = {false};
        ImageUrls.loadEvents(app, null, new ImageUrls.LoadCallback() {
            @Override public void onLoaded() { loaded[0] = true; }
            @Override public void onFailed() { loaded[0] = true; }
        });
        TestBackend.await(() -> loaded[0]);
        // The cast picks the getEvents overload that takes an Event.Type rather than a point id;
        // five events are cached before the language switch.
        assertEquals(5, ImageUrls.getEvents((Event.Type) null).size());

        choose(R.id.settings_lang, "IT", DialogInterface.BUTTON_POSITIVE);
        assertEquals("IT", preferences.getLanguage());
        assertEquals("IT", JecoApplication.loadDefaultGuide(app).getLanguageString());
        // The topic name carries the new language code.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("P576_IT"));
        assertTrue(ImageUrls.getEvents((Event.Type) null).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void cancelStoresNothing() {
        choose(R.id.settings_uom, app.getString(R.string.distance_in_miles), DialogInterface.BUTTON_NEGATIVE);
        choose(R.id.settings_lang, "IT", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, preferences.getUom());
        assertEquals("EN", preferences.getLanguage());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void creditsAndTicketsOpenWhenStarted() {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        assertTrue(credits.getSupportActionBar() != null);
        // Home on the action bar finishes the credits screen.
        credits.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(credits.isFinishing());

        // The tickets fragment is hosted in the settings activity only because a fragment needs an
        // activity; its first element must be shown once the commit has run.
        settings.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new biz.solmevan.main.ui.fragments.TicketsFragment()).commitNow();
        assertTrue(settings.findViewById(R.id.first_element).isShown());
    }
}
