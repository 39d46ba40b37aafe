/*
 * Shows one event passed in the intent: header image, title, category, contacts, share actions,
 * linked message text and a gallery preview. It marks the event read and lets the user add it to
 * or remove it from the favourites list. View binding, toolbar setup and gallery setup all read
 * the event field, so it must be assigned before them.
 */
package biz.solmevan.main.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.util.FavoriteNotifier;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.TextFormatter;
import biz.solmevan.main.util.ToolbarScroll;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.ui.widget.ContactsView;
import biz.solmevan.main.ui.widget.GalleryPreviewLayout;
import biz.solmevan.main.ui.widget.ShareView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventDetailActivity extends BaseActivity
{
    protected final String tag = EventDetailActivity.class.getSimpleName();

    @Bind(R.id.contacts_view)
    ContactsView contactsView;
    @Bind(R.id.event_image)
    ImageView imageBg;
    @Bind(R.id.share_view)
    ShareView shareView;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.subtitle)
    TextView subtitle;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.scrollView)
    ScrollView scrollview;
    @Bind(R.id.first_element)
    LinearLayout firstElement;
    @Bind(R.id.gallery_preview)
    GalleryPreviewLayout galleryPreview;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.interest_toggle)
    ToggleButton interestToggle;

    private Event event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // Without the event extra there is nothing to show, so the screen closes before binding
        // any views.
        if (!getIntent().getExtras().containsKey("EXTRA_EVENT")) {
            finish();
            return;
        }

        event = (Event) (getIntent().getExtras().getSerializable("EXTRA_EVENT"));
        ButterKnife.bind(this);
        setupToolbar();
        // With no image URL no Picasso load is started for the header image.
        if (event.getImageUrl() != null)
            Picasso.with(this)
                    .load(ImageUrls.getImageUrl(event))
                    .into(imageBg);
        title.setText(event.getTitle());
        subtitle.setText(event.getCategory());
        contactsView.setupFromEvent(this, event);
        shareView.shareFromEvent(this, event);
        content.setText(event.getMessage());
        TextFormatter.linkify(this, content);
        setupGallery();
        ImageUrls.markRead(event);
        // setChecked does not fire the click listener, so restoring the saved state does not call
        // addToInterest or show a toast.
        interestToggle.setChecked(event.isFavorite());
    }

    @OnClick(R.id.interest_toggle)
    void addToInterest(View view) {
        // The toggle has already flipped when the click arrives, so isChecked gives the new state:
        // checked adds the favourite, unchecked removes it.
        if (((ToggleButton) view).isChecked()) {
            ImageUrls.setFavorite(event, true);
            // When the events-message preference is on, the notifier replaces the plain toast as
            // the confirmation.
            if (new AppPreferences(this)
                    .isEventsMessage())
                FavoriteNotifier.show(this);
            else
                Toast.makeText(EventDetailActivity.this, "Aggiunto alla lista \"Mi interessa\"", Toast.LENGTH_SHORT)
                        .show();
        }
        else {
            ImageUrls.setFavorite(event, false);
            Toast.makeText(EventDetailActivity.this, "Rimosso dalla lista \"Mi interessa\"", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void setupToolbar() {
        applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // ToolbarScroll gets the toolbar with the first content element and the scroll view, which
        // ties toolbar padding and fading to the scrolled content.
        ToolbarScroll.applyToolbarPadding(toolbar, firstElement);
        ToolbarScroll.bindScrollFade(toolbar, scrollview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, and the item still goes to the base handler.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void setupGallery() {
        ArrayList<Extra> extras = new ArrayList<>();
        String imageUrl = event.getImageUrl();
        // A usable URL must be non-null, non-empty and not the literal text "null". For example, a
        // URL of "null" leaves the list empty, so the preview is set up with no images.
        if (imageUrl != null && imageUrl.length() != 0 && !imageUrl.equals("null")) {
            Extra extra = new Extra();

            extra.setVisible(true);
            extra.setType("image/jpeg");
            extra.setName(event.getTitle());
            // Inside this branch the URL is already known to be non-null, so the "-" fallback is
            // never taken.
            extra.setImageUrl(event.getImageUrl() != null ? ImageUrls.getImageUrl(event) : "-");

            extras.add(extra);

            galleryPreview.setup(extras);
        }
        else
            galleryPreview.setup(extras);
    }

}
