/*
 * Robolectric tests for the events and news list, the event detail, the gallery and sharing.
 * Before each one, TestBackend is started and then TestDevice.englishGuide runs. openEventsAndNews
 * opens the list and waits until the backend's five events are stored and rows are drawn. The
 * tests then drive the screens through tap, which idles the main looper around each click, and
 * through the latest dialogs Robolectric's shadows record. storeEvent writes extra events straight
 * into the persistent store, which the list shows after refreshAll. sharedPicture taps share
 * repeatedly until the started chooser carries a picture. Stored events and their read and
 * favourite state carry over between the steps of one test, so the order of steps matters.
 */
package biz.solmevan.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.TestBackend;
import biz.solmevan.main.TestDevice;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.DateParser;
import biz.solmevan.main.util.ImageUrls;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ut.store.AndroidStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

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
public class EventsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void guideAndBackend() throws Exception {
        // Started before each test so the activities' requests have a server to reach.
        TestBackend.start();
        TestDevice.englishGuide(app);
    }

    private EventsNewsActivity openEventsAndNews() throws Exception {
        EventsNewsActivity activity = Robolectric.buildActivity(EventsNewsActivity.class).setup().get();
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
        // The cast picks the Event.Type overload, and null asks for events of every type, which
        // must number five. The container must also have rows before settle gives the UI another
        // 100 ms.
        TestBackend.await(() -> ImageUrls.getEvents((Event.Type) null).size() == 5 && container.getChildCount() > 0);
        TestBackend.settle(100);
        return activity;
    }

    /**
     * Taps as a user does: butterknife lets one tap through per turn of the main looper.
     */
    static void tap(View view) {
        // Idling before the click lets work posted by an earlier tap finish, so this click is not
        // dropped. Idling after it runs what the click posted, so callers can assert straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upcomingEventsByDayAndPastEventsAfterTheFilter() throws Exception {
        EventsNewsActivity activity = openEventsAndNews();
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
        // the festival spans 10-12 July 2035, the night at the museum is on 5 September 2035
        assertEquals(4, container.getChildCount());
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, hence the JULY constant. Row index 1 is the festival's
        // second day, 11 July.
        day.set(2035, Calendar.JULY, 11);
        TextView second = (TextView) container.getChildAt(1).findViewById(R.id.section);
        // The expected header is built with the app's own DateFormatter and DateParser, so the
        // test does not depend on the date format.
        assertEquals(DateFormatter.formatDay(DateParser.addDays(day.getTime(), 0)), second.getText().toString());
        TextView title = (TextView) container.getChildAt(1).findViewById(R.id.event_title);
        assertEquals("Summer Festival", title.getText().toString());

        // In the filter dialog, choosing item 1 and pressing OK switches to past events, leaving
        // only the Spring Fair.
        tap(activity.findViewById(R.id.filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, container.getChildCount());
        assertEquals("Spring Fair", ((TextView) container.getChildAt(0).findViewById(R.id.event_title)).getText().toString());

        // The news list fills from the same backend data and has two entries.
        ListView news = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, news.getAdapter().getCount());

        // a row opens the detail of its event
        tap(container.getChildAt(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, ((Event) detail.getSerializableExtra("EXTRA_EVENT")).getId());
    }

    /**
     * Adds an event of the guide to the stored ones; empty dates are none.
     */
    @SuppressWarnings("unchecked")
    static void storeEvent(int id, int point, String type, String start, String end, String push) throws Exception {
        // Builds the event from JSON using the backend's field names, guide 576, English and a
        // fixed position. The title is "Item" plus the id so tests can find the row. An empty date
        // string stands for no date.
        Event event = new Event();
        event.loadFromJson(new JSONObject().put("IDEvento", id).put("IDPacchetto", 576).put("IDPunto", point)
                .put("Tipo", type).put("Lang", "EN").put("Titolo", "Item " + id).put("Latitudine", 45.07).put("Longitudine", 7.68)
                .put("DataInizioEvento", start).put("DataFineEvento", end).put("DataPush", push));
        // The stored list is copied into a new ArrayList before appending, so the object held by
        // the store is not changed in place. A new list is started when nothing is stored yet.
        Object stored = JecoApplication.getStore().get("events", AndroidStore.StoreType.Persistent);
        List<Event> events = stored != null ? new ArrayList<>((List<Event>) stored) : new ArrayList<Event>();
        events.add(event);
        // Putting the list back under the same key replaces the stored events. The screen shows
        // them only after refreshAll.
        JecoApplication.getStore().put("events", events, AndroidStore.StoreType.Persistent);
    }

    @Test
    public void pastEventsListTheLatestEndFirstAndUndatedOnesLast() throws Exception {
        EventsNewsActivity activity = openEventsAndNews();
        // besides the Spring Fair (ended 21 April 2016): one without an end, one ended in June 2016
        storeEvent(901, 103, "EVENT", "", "", "2016-03-01 09:00:00");
        storeEvent(902, 103, "EVENT", "2016-05-30 09:00:00", "2016-06-01 18:00:00", "2016-02-01 09:00:00");
        activity.refreshAll();
        tap(activity.findViewById(R.id.filter));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
        // The expected order puts the latest end first: 902 before the fair, and the undated 901
        // last.
        String[] titles = {"Item 902", "Spring Fair", "Item 901"};
        assertEquals(titles.length, container.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) container.getChildAt(i).findViewById(R.id.event_title)).getText().toString());
        }
    }

    @Test
    public void readAllZeroesTheUnreadCount() throws Exception {
        EventsNewsActivity activity = openEventsAndNews();
        // This is a precondition: some fetched events start out unread. Read all asks for
        // confirmation, and the positive button clears the count.
        assertTrue(ImageUrls.countUnreadEvents() > 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_read_all));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, ImageUrls.countUnreadEvents());
    }

    @Test
    public void theInterestToggleFillsAndEmptiesTheInterestList() throws Exception {
        openEventsAndNews();
        // Event 1 is the festival. Opening its detail marks the stored event as read, which the
        // next line checks.
        Event festival = ImageUrls.getEvent(1);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("EXTRA_EVENT", festival)).setup().get();
        assertTrue(ImageUrls.getEvent(1).isRead());
        ToggleButton toggle = (ToggleButton) detail.findViewById(R.id.interest_toggle);
        // One tap adds the event to the favourites. The notifier dialog that follows is dismissed
        // with its negative button, "don't show again".
        tap(toggle);
        assertEquals(1, ImageUrls.getFavorites().size());
        // the notifier tells where it went; "don't show again" turns it off
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        // A new main screen, switched to its interest section, lists the one event.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.menu_interested));
        ListView interest = (ListView) main.findViewById(R.id.events_listview);
        assertEquals(1, interest.getAdapter().getCount());

        // The same toggle, still attached to the detail, removes the event again.
        tap(toggle);
        assertTrue(ImageUrls.getFavorites().isEmpty());
    }

    @Test
    public void theDetailWithoutAnEventCloses() {
        // Only create() runs. With no EXTRA_EVENT in the intent, the activity is already finishing
        // after it.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("OTHER", 1)).create().get();
        assertTrue(detail.isFinishing());
    }

    private static ArrayList<Extra> images() {
        // The two image extras share one loopback URL and differ only in name, so the captions
        // tell the pages apart.
        ArrayList<Extra> images = new ArrayList<>();
        for (String name : new String[] {"First", "Second"}) {
            Extra extra = new Extra();
            extra.setName(name);
            extra.setType("image/png");
            extra.setImageUrl("http://127.0.0.1/v4/Server/Download/Public/fair.png");
            images.add(extra);
        }
        return images;
    }

    @Test
    public void theGalleryOpensAtItsIndex() {
        // Index 1 opens on the second page, whose caption is "Second". The close button then
        // finishes the activity.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("EXTRA_IMAGES_EXTRA", images()).putExtra("EXTRA_INDEX_IMAGE", 1))
                .setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.gallery_view_pager)).getCurrentItem());
        assertEquals("Second", ((TextView) gallery.findViewById(R.id.description)).getText().toString());
        tap(gallery.findViewById(R.id.close_button));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void theGalleryShowsTheCaptionOfThePageItOpensOn() {
        // Without an index the gallery opens on page 0 and must show that page's caption straight
        // away.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("EXTRA_IMAGES_EXTRA", images())).setup().get();
        TextView description = (TextView) gallery.findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("First", description.getText().toString());
    }

    /**
     * Taps share on the event's detail until the share carries the event's picture.
     */
    private Uri sharedPicture(Event event) throws Exception {
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("EXTRA_EVENT", event)).setup().get();
        // A one-element array lets the lambda below store the Uri it finds.
        final Uri[] picture = {null};
        // Each poll taps share again and checks whether a chooser was started. The chooser wraps
        // the send intent under EXTRA_INTENT, and that intent's EXTRA_STREAM is the picture's Uri.
        // Polling repeats until a Uri appears.
        TestBackend.await(() -> {
            tap(detail.findViewById(R.id.share_view));
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            if (chooser != null) {
                picture[0] = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            }
            return picture[0] != null;
        });
        return picture[0];
    }

    @Test
    public void eachSharedEventCarriesItsOwnPicture() throws Exception {
        openEventsAndNews();
        Uri festival = sharedPicture(ImageUrls.getEvent(1));
        Uri fair = sharedPicture(ImageUrls.getEvent(3));
        // Different Uris show that each share carries its own event's picture and not a single
        // shared file.
        assertNotEquals(festival, fair);
    }

    @Test
    public void theContactsShowOnlyWhatTheEventHas() throws Exception {
        openEventsAndNews();
        EventDetailActivity withContacts = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("EXTRA_EVENT", ImageUrls.getEvent(1))).setup().get();
        TextView contacts = (TextView) withContacts.findViewById(R.id.contacts);
        // Website, e-mail address and phone appear each on its own line, in that order.
        assertEquals("https://festival.example\nfestival@valley.example\n+390110000010", contacts.getText().toString());

        EventDetailActivity without = Robolectric.buildActivity(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("EXTRA_EVENT", ImageUrls.getEvent(2))).setup().get();
        // Event 2 has no contacts, so both the contacts text and the view with id line are GONE.
        assertEquals(View.GONE, without.findViewById(R.id.contacts).getVisibility());
        assertEquals(View.GONE, without.findViewById(R.id.line).getVisibility());
    }
}
