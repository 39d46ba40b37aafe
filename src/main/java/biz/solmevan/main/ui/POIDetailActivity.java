/*
 * Shows one point of interest passed in the launching intent: header image, title and subtitle,
 * contacts, sharing, HTML summary and content, gallery, extras, favorite state and a find link.
 * onCreate reads the point into the poi field, binds the views, sets up the toolbar and then fills
 * each widget from that point. Spots and other points differ: a spot shows its level name and its
 * find link opens the point it refers to, while other points open the guide and also fetch related
 * events asynchronously. The click handlers and loadEvents all read the same poi field.
 */
package biz.solmevan.main.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.FavoriteChecker;
import biz.solmevan.main.util.FavoriteNotifier;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.TextFormatter;
import biz.solmevan.main.util.ToolbarScroll;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.ui.widget.ContactsView;
import biz.solmevan.main.ui.widget.ExtraLayout;
import biz.solmevan.main.ui.widget.GalleryPreviewLayout;
import biz.solmevan.main.ui.widget.ShareView;
import biz.solmevan.main.ui.widget.SpotExtraLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class POIDetailActivity extends BaseActivity {

    protected final String               tag         = POIDetailActivity.class.getSimpleName();
    @Bind(R.id.poi_image) ImageView        imageBg;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.first_element) LinearLayout firstElement;
    @Bind(R.id.scrollView) ScrollView      scrollview;
    @Bind(R.id.title) TextView             title;
    @Bind(R.id.subtitle) TextView          subtitle;
    @Bind(R.id.contacts_view) ContactsView contactsView;
    @Bind(R.id.share_view) ShareView       shareView;
    @Bind(R.id.events) LinearLayout eventsLayout;
    @Bind(R.id.events_container) LinearLayout eventsContainer;
    @Bind(R.id.summary) TextView           summary;
    @Bind(R.id.content) TextView           content;
    @Bind(R.id.gallery_preview) GalleryPreviewLayout galleryPreview;
    @Bind(R.id.extra_layout) ExtraLayout               extrasLayout;
    @Bind(R.id.spot_extra_layout) SpotExtraLayout spotExtrasLayout;
    @Bind(R.id.favorites_toggle) ToggleButton     favoriteToggle;
    @Bind(R.id.find) TextView                     find;
    /**
     * Set once in onCreate and read by addToFavorites, find and loadEvents; when onCreate finishes
     * early it stays null, but views are never bound on that path.
     */
    private JecoPoint poi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_poi_detail);
        // Without the extra the screen closes at once; the return skips everything below, which
        // would otherwise use a null poi.
        if (!getIntent().getExtras().containsKey("EXTRA_POI")) {
            finish();
            return;
        }

        poi = (JecoPoint) getIntent().getExtras().getSerializable("EXTRA_POI");

        // Every @Bind field is null until this runs, so it must come before setupToolbar and
        // any use of a view.
        ButterKnife.bind(this);
        setupToolbar();

        // Asks the guide manager for a local image of this point in the current language.
        File image = JecoApplication.getGuideManager(this)
                .getPointImage(576, ExtraNavigation.getLanguage(this), poi);
        // The bundled default image is used both when no file is returned and when the returned
        // file is not on disk.
        if (image != null && image.exists()) {
            imageBg.setImageURI(Uri.fromFile(image));
        } else {
            imageBg.setImageResource(R.drawable.default_image);
        }

        title.setText(poi.getTitle());
        // A spot shows the name of its level; any other point shows its own subtitle.
        subtitle.setText(poi.isSpot() ? poi.getLevel().getName() : poi.getSubtitle());
        contactsView.setupFromPoint(this, poi);
        shareView.shareFromPoint(this, poi, false);
        // The summary is rendered from HTML first and TextFormatter is applied to the TextView
        // afterwards, so it works on the rendered text.
        summary.setText(Html.fromHtml(poi.getSummary()));
        TextFormatter.format(this, summary);
        galleryPreview.setup(poi.getExtras());
        content.setText(Html.fromHtml(poi.getContent()));
        TextFormatter.format(this, content);
        extrasLayout.setup(poi.getExtras());
        spotExtrasLayout.setup(poi.getId());
        favoriteToggle.setChecked(FavoriteChecker.isFavorite(poi));
        find.setText(poi.isSpot()
                ? getString(R.string.find_venue)
                : getString(R.string.find_in_map));
        // Any non-spot point always shows the link; a spot shows it only with a non-zero
        // reference, because find() looks the target point up by that reference. A spot with
        // reference 0 gets GONE.
        find.setVisibility(!poi.isSpot() || poi.getReference() != 0 ? View.VISIBLE : View.GONE);
        if (!poi.isSpot()) {
            // Events are requested only for non-spot points; onLoaded fills the list, and onFailed
            // does nothing, so the events section keeps whatever visibility the layout gives it.
            ImageUrls.loadEvents(this, poi.getId(), new ImageUrls.LoadCallback() {
                @Override
                public void onLoaded() {
                    loadEvents();
                }

                @Override
                public void onFailed() {

                }
            });
        }

    }

    @OnClick(R.id.favorites_toggle)
    void addToFavorites(View v) {
        // ToggleButton flips its checked state before the click listener runs, so isChecked() is
        // the state the user just chose: checked means add.
        ToggleButton toggleButton = (ToggleButton) v;
        if (toggleButton.isChecked()) {
            FavoriteChecker.addFavorite(poi);
            AppPreferences appPreferences = new AppPreferences(this);
            // The preference decides between the FavoriteNotifier message and a short toast.
            if (appPreferences.isPlacesMessage()) {
                FavoriteNotifier.showMessage(this);
            } else {
                Toast.makeText(this,
                        "Aggiunto alla lista \"Preferiti\"",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            FavoriteChecker.removeFavorite(poi);
            Toast.makeText(this,
                    "Rimosso dalla lista \"Preferiti\"",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @OnClick(R.id.find)
    void find() {
        // A spot opens the point it refers to, any other point opens the guide
        if (poi.isSpot()) {
            Intent i = new Intent(this, POIDetailActivity.class);
            // The referenced point is loaded from the default guide and passed under the same key
            // this activity reads in onCreate, so it opens another copy of this screen.
            i.putExtra("EXTRA_POI",
                    JecoApplication.loadDefaultGuide(this)
                            .findPoint(poi.getReference()));
            startActivity(i);
        } else {
            Intent i = new Intent(this, GuideDetailActivity.class);
            // GuideDetailActivity receives the point under a different key than this screen uses.
            i.putExtra("EXTRA_POI_RESULT", poi);
            startActivity(i);
        }
    }

    /**
     * Uses the toolbar, firstElement and scrollview fields, so it must run after ButterKnife.bind.
     * The title is hidden and ToolbarScroll links the toolbar to the first element and the scroll
     * view.
     */
    private void setupToolbar() {
        applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ToolbarScroll.applyToolbarPadding(toolbar, firstElement);
        ToolbarScroll.bindScrollFade(toolbar, scrollview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the load callback; reads the events ImageUrls holds for this point's id.
     */
    private void loadEvents() {
        List<Event> events = ImageUrls.getEvents(poi.getId());
        // Sorts by start, earliest first, and events without a start after them; Collections.sort
        // is stable, so those keep their list order.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                // When either start is null, Boolean.compare(false, true) gives -1, so an event
                // with a start sorts before one without, and two without starts compare equal.
                return o1.getStart() != null && o2.getStart() != null
                        ? o1.getStart().compareTo(o2.getStart())
                        : Boolean.compare(o1.getStart() == null, o2.getStart() == null);
            }
        });
        // The section is shown only when at least one event exists.
        eventsLayout.setVisibility(events.size() > 0 ? View.VISIBLE : View.GONE);
        Picasso picasso = Picasso.with(this);
        // Show at most the first three events
        for (int i = 0; i < events.size() && i < 3; i++) {
            Event event = events.get(i);
            // Inflated with attachToRoot false so the container's layout params apply; the row is
            // added explicitly with addView below.
            View eventLayout = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.event, eventsContainer, false);
            // With no image URL a dummy path is loaded instead; placeholder and error are both the
            // default image, so that row shows it.
            picasso.load(event.getImageUrl() != null ? ImageUrls.getImageUrl(event) : "-")
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into((ImageView)eventLayout.findViewById(R.id.event_image));
            ((TextView)eventLayout.findViewById(R.id.event_title)).setText(event.getTitle());
            // A real event shows its start–end range; any other entry shows its push date.
            String date = event.isEvent() ? DateFormatter.formatRange(event.getStart(), event.getEnd()) : DateFormatter.formatDate(event.getPushDate());
            ((TextView)eventLayout.findViewById(R.id.event_date)).setText(date);
            ((TextView)eventLayout.findViewById(R.id.event_address)).setText(event.getAddress());
            // The separator is hidden only when the row is last in the whole list; with five
            // events the third shown row keeps it, since 3 is not 5.
            eventLayout.findViewById(R.id.extra_bottom_line)
                    .setVisibility(i + 1 == events.size() ? View.GONE : View.VISIBLE);
            eventLayout.setOnClickListener(eventClickListener(event));
            eventsContainer.addView(eventLayout);
        }
    }

    /**
     * Each row gets its own listener holding its event, which opens the event detail screen with
     * that event.
     */
    private View.OnClickListener eventClickListener(final Event event) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(POIDetailActivity.this, EventDetailActivity.class);
                i.putExtra("EXTRA_EVENT", event);
                startActivity(i);
            }
        };
    }
}
