/*
 * Wires a POIAdapter.ViewHolder to a point row. bind finds the image, name, level, distance and
 * favorite views by id and casts each into its holder field, failing if a required id is absent.
 * unbind sets all five fields to null so the holder drops the row's views.
 */
package biz.solmevan.main.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class POIAdapter$ViewHolder$$ViewBinder<T extends POIAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poi_image, "field 'image'");
    target.image = finder.castView(view, R.id.poi_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.poi_name, "field 'name'");
    target.name = finder.castView(view, R.id.poi_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.poi_layer, "field 'layer'");
    target.layer = finder.castView(view, R.id.poi_layer, "field 'layer'");
    view = finder.findRequiredView(source, R.id.poi_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.poi_distance, "field 'distance'");
    // The favorite marker comes from the id favorites and is stored in the field favorite.
    view = finder.findRequiredView(source, R.id.favorites, "field 'favorite'");
    target.favorite = finder.castView(view, R.id.favorites, "field 'favorite'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.layer = null;
    target.distance = null;
    target.favorite = null;
  }
}
