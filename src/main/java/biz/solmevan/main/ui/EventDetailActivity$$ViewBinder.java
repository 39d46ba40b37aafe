/*
 * Looks up each view of the event detail layout by id and stores it in the matching activity
 * field, and sends the interest toggle's clicks to addToInterest. Unbind clears the same eleven
 * fields.
 */
package biz.solmevan.main.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class EventDetailActivity$$ViewBinder<T extends EventDetailActivity> implements ButterKnife.ViewBinder<T>
{
    /**
     * Each lookup is required: a missing id fails binding, and the quoted description names the
     * field in the error. castView then assigns the view as the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.event_image, "field 'imageBg'");
        target.imageBg = finder.castView(view, R.id.event_image, "field 'imageBg'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.first_element, "field 'firstElement'");
        target.firstElement = finder.castView(view, R.id.first_element, "field 'firstElement'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollview'");
        target.scrollview = finder.castView(view, R.id.scrollView, "field 'scrollview'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.subtitle, "field 'subtitle'");
        target.subtitle = finder.castView(view, R.id.subtitle, "field 'subtitle'");
        view = finder.findRequiredView(source, R.id.contacts_view, "field 'contactsView'");
        target.contactsView = finder.castView(view, R.id.contacts_view, "field 'contactsView'");
        view = finder.findRequiredView(source, R.id.share_view, "field 'shareView'");
        target.shareView = finder.castView(view, R.id.share_view, "field 'shareView'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.gallery_preview, "field 'galleryPreview'");
        target.galleryPreview = finder.castView(view, R.id.gallery_preview, "field 'galleryPreview'");
        // The description names both the field and the method because this one view serves both
        // bindings.
        view = finder.findRequiredView(source, R.id.interest_toggle, "field 'interestToggle' and method 'addToInterest'");
        target.interestToggle = finder.castView(view, R.id.interest_toggle, "field 'interestToggle'");
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap calls addToInterest once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.addToInterest(view);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listener set in bind stays on the toggle view.
     */
    @Override public void unbind(T target) {
        target.imageBg = null;
        target.toolbar = null;
        target.firstElement = null;
        target.scrollview = null;
        target.title = null;
        target.subtitle = null;
        target.contactsView = null;
        target.shareView = null;
        target.content = null;
        target.galleryPreview = null;
        target.interestToggle = null;
    }
}
