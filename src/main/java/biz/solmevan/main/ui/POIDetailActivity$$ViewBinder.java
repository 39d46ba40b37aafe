/*
 * Connects a POIDetailActivity's view fields to the views in its layout and routes two of those
 * views' clicks to its handlers. bind looks up each view by id through the Finder, casts it to the
 * field's declared type and stores it on the target. For the favorites toggle and the find view it
 * also installs a debouncing click listener that calls addToFavorites or find. unbind sets the
 * same seventeen fields back to null, so bind must run before the activity reads any of them.
 */
package biz.solmevan.main.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import biz.solmevan.main.ui.widget.ContactsView;
import biz.solmevan.main.ui.widget.ExtraLayout;
import biz.solmevan.main.ui.widget.GalleryPreviewLayout;
import biz.solmevan.main.ui.widget.ShareView;
import biz.solmevan.main.ui.widget.SpotExtraLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

/**
 * Works on any subclass of POIDetailActivity, because the type parameter is bounded by it and the
 * fields are assigned through the target.
 */
public class POIDetailActivity$$ViewBinder<T extends POIDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; after each cast it still refers to the same view,
        // which is what the listeners below attach to.
        View view;
        // findRequiredView fails rather than returning null when the id is absent, so every field
        // assigned here is non-null once bind returns.
        view = finder.findRequiredView(source,
                R.id.poi_image,
                "field \'imageBg\'");
        // castView converts to the field's type, here ImageView; a view of another type under this
        // id makes binding fail.
        target.imageBg = finder.castView(view, R.id.poi_image, "field \'imageBg\'");
        view = finder.findRequiredView(source,
                R.id.toolbar,
                "field \'toolbar\'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = finder.findRequiredView(source,
                R.id.first_element,
                "field \'firstElement\'");
        target.firstElement = finder.castView(view, R.id.first_element, "field \'firstElement\'");
        view = finder.findRequiredView(source,
                R.id.scrollView,
                "field \'scrollview\'");
        target.scrollview = finder.castView(view, R.id.scrollView, "field \'scrollview\'");
        view = finder.findRequiredView(source,
                R.id.title,
                "field \'title\'");
        target.title = finder.castView(view, R.id.title, "field \'title\'");
        view = finder.findRequiredView(source,
                R.id.subtitle,
                "field \'subtitle\'");
        target.subtitle = finder.castView(view, R.id.subtitle, "field \'subtitle\'");
        view = finder.findRequiredView(source,
                R.id.contacts_view,
                "field \'contactsView\'");
        target.contactsView = finder.castView(view, R.id.contacts_view, "field \'contactsView\'");
        view = finder.findRequiredView(source,
                R.id.share_view,
                "field \'shareView\'");
        target.shareView = finder.castView(view, R.id.share_view, "field \'shareView\'");
        view = finder.findRequiredView(source,
                R.id.events,
                "field \'eventsLayout\'");
        target.eventsLayout = finder.castView(view, R.id.events, "field \'eventsLayout\'");
        view = finder.findRequiredView(source,
                R.id.events_container,
                "field \'eventsContainer\'");
        target.eventsContainer = finder.castView(view,
                R.id.events_container,
                "field \'eventsContainer\'");
        view = finder.findRequiredView(source,
                R.id.summary,
                "field \'summary\'");
        target.summary = finder.castView(view, R.id.summary, "field \'summary\'");
        view = finder.findRequiredView(source,
                R.id.content,
                "field \'content\'");
        target.content = finder.castView(view, R.id.content, "field \'content\'");
        view = finder.findRequiredView(source,
                R.id.gallery_preview,
                "field \'galleryPreview\'");
        target.galleryPreview = finder.castView(view, R.id.gallery_preview, "field \'galleryPreview\'");
        view = finder.findRequiredView(source,
                R.id.extra_layout,
                "field \'extrasLayout\'");
        target.extrasLayout = finder.castView(view, R.id.extra_layout, "field \'extrasLayout\'");
        view = finder.findRequiredView(source,
                R.id.spot_extra_layout,
                "field \'spotExtrasLayout\'");
        target.spotExtrasLayout = finder.castView(view, R.id.spot_extra_layout, "field \'spotExtrasLayout\'");
        // This one view feeds both a field and a click method, so the description names both.
        view = finder.findRequiredView(source,
                R.id.favorites_toggle,
                "field \'favoriteToggle\' and method \'addToFavorites\'");
        target.favoriteToggle = finder.castView(view, R.id.favorites_toggle, "field \'favoriteToggle\'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, then passes the clicked view on; addToFavorites casts that view to
        // ToggleButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addToFavorites(p0);
            }
        });
        view = finder.findRequiredView(source,
                R.id.find,
                "field \'find\' and method \'find\'");
        target.find = finder.castView(view, R.id.find, "field \'find\'");
        // find() takes no argument, so the clicked view p0 is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.find();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imageBg = null;
        target.toolbar = null;
        target.firstElement = null;
        target.scrollview = null;
        target.title = null;
        target.subtitle = null;
        target.contactsView = null;
        target.shareView = null;
        target.eventsLayout = null;
        target.eventsContainer = null;
        target.summary = null;
        target.content = null;
        target.galleryPreview = null;
        target.extrasLayout = null;
        target.spotExtrasLayout = null;
        target.favoriteToggle = null;
        target.find = null;
    }
}
