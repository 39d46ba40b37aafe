/*
 * Wires InterestFragment's three view fields to views found by id in the given source, and sends
 * each row click on the events list to onEventClick with the row position. unbind sets the same
 * three fields back to null. Each findRequiredView call gets a text naming the field and method,
 * which ButterKnife uses in its error when the view is missing.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class InterestFragment$$ViewBinder<T extends InterestFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one lookup serves both the field cast and the click listener below.
    view = finder.findRequiredView(source, R.id.events_listview, "field 'listView' and method 'onEventClick'");
    target.listView = finder.castView(view, R.id.events_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {  
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the position is forwarded; the clicked view and the row id are dropped.
          target.onEventClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.first_element, "field 'firstElement'");
    target.firstElement = finder.castView(view, R.id.first_element, "field 'firstElement'");
    view = finder.findRequiredView(source, R.id.empty_textview, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty_textview, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.firstElement = null;
    target.empty = null;
  }
}
