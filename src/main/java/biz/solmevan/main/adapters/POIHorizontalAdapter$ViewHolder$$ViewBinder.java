/*
 * Wires a POIHorizontalAdapter.ViewHolder to a horizontal point cell. bind finds the image, name
 * and level views by id and casts them into the holder, failing if an id is absent, and unbind
 * nulls all three so the holder drops the cell's views.
 */
package biz.solmevan.main.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class POIHorizontalAdapter$ViewHolder$$ViewBinder<T extends POIHorizontalAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poi_image, "field 'image'");
    target.image = finder.castView(view, R.id.poi_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.poi_name, "field 'name'");
    target.name = finder.castView(view, R.id.poi_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.poi_layer, "field 'layer'");
    target.layer = finder.castView(view, R.id.poi_layer, "field 'layer'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.layer = null;
  }
}
