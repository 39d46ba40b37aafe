/*
 * Binds the toolbar, view pager and tab layout fields of SpotsActivity from its layout, failing if
 * any id is missing. unbind sets all three fields back to null.
 */
package biz.solmevan.main.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

/**
 * All three are required views.
 */
public class SpotsActivity$$ViewBinder<T extends SpotsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabs_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs_layout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pager = null;
    target.tabLayout = null;
  }
}
