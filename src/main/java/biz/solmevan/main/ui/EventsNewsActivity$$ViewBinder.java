/*
 * Fills the events-and-news screen's toolbar, view pager and tab layout fields from the inflated
 * layout, and nulls them again on unbind.
 */
package biz.solmevan.main.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class EventsNewsActivity$$ViewBinder<T extends EventsNewsActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // All three must resolve to views in activity_events_news or binding fails.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.tabs_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabs_layout, "field 'tabLayout'");
    }

    /**
     * Unbind clears only the three view fields; the adapter and other activity state are left as
     * they are.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.pager = null;
        target.tabLayout = null;
    }
}
