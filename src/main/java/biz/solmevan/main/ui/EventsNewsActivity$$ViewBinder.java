package biz.solmevan.main.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class EventsNewsActivity$$ViewBinder<T extends EventsNewsActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The toolbar id comes from com.google.android.gms.R, while pager and tabs come from the
        // app's R. All three must resolve to views in activity_events_news or binding fails.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, com.solmevan.unionevalnurevalchero.R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, com.solmevan.unionevalnurevalchero.R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, com.solmevan.unionevalnurevalchero.R.id.tabs_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, com.solmevan.unionevalnurevalchero.R.id.tabs_layout, "field 'tabLayout'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.pager = null;
        target.tabLayout = null;
    }
}
