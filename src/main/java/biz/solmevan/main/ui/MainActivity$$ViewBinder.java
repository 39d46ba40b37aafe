/*
 * Binds the four views MainActivity uses into its fields by id and casts each to the field's type.
 * Each lookup is required, so a missing view fails during bind; unbind sets the fields back to
 * null. No listeners are attached here.
 */
package biz.solmevan.main.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_container_layout, "field 'menuContainer'");
    target.menuContainer = finder.castView(view, R.id.menu_container_layout, "field 'menuContainer'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.number_events_unread, "field 'eventsNumber'");
    target.eventsNumber = finder.castView(view, R.id.number_events_unread, "field 'eventsNumber'");
  }

  /**
   * Clears the fields so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.menuContainer = null;
    target.drawer = null;
    target.toolbar = null;
    target.eventsNumber = null;
  }
}
