/*
 * Wires a FilterAdapter.ViewHolder to its row: bind looks up the name text and checkbox by id and
 * casts them into the holder's fields. unbind clears both fields so the holder no longer
 * references the row's views.
 */
package biz.solmevan.main.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class FilterAdapter$ViewHolder$$ViewBinder<T extends FilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_name, "field 'name'");
    target.name = finder.castView(view, R.id.filter_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.filter_checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.filter_checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.checkBox = null;
  }
}
