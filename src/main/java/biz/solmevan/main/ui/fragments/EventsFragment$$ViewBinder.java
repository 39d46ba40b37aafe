/*
 * Connects EventsFragment to its inflated layout: bind looks up the required filter and container
 * views, casts them into the fragment's fields and routes taps on filter to onFilterClick, while
 * unbind sets both fields back to null.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class EventsFragment$$ViewBinder<T extends EventsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter, "field 'filter' and method 'onFilterClick'");
    target.filter = finder.castView(view, R.id.filter, "field 'filter'");
    // ButterKnife's debouncing listener drops a tap that comes right after another, so a burst of
    // taps opens the filter dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override
  public void unbind(T target) {
    // Once unbind has run, container is null, which is what EventsFragment.reloadEvents checks
    // before it touches any view.
    target.filter = null;
    target.container = null;
  }
}
