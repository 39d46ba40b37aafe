/*
 * Wires an InterestAdapter.ViewHolder to an event row. bind finds the image, name, date, place and
 * favorite views by id and casts each into the matching holder field, failing if a required id is
 * missing from the row. unbind sets all five fields back to null so the holder no longer keeps the
 * row's views.
 */
package biz.solmevan.main.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class InterestAdapter$ViewHolder$$ViewBinder<T extends InterestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_image, "field 'image'");
    target.image = finder.castView(view, R.id.event_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.event_name, "field 'name'");
    target.name = finder.castView(view, R.id.event_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.event_date, "field 'date'");
    target.date = finder.castView(view, R.id.event_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.event_place, "field 'place'");
    target.place = finder.castView(view, R.id.event_place, "field 'place'");
    // The favorite marker view is stored in the field named interest.
    view = finder.findRequiredView(source, R.id.event_favorite, "field 'interest'");
    target.interest = finder.castView(view, R.id.event_favorite, "field 'interest'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.date = null;
    target.place = null;
    target.interest = null;
  }
}
