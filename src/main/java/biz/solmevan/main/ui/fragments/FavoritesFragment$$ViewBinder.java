/*
 * Connects FavoritesFragment to its layout: bind finds the list, empty-text and first-element
 * views, casts them into the fragment's fields and forwards item clicks on the list to onPoiClick
 * with the tapped position; unbind sets all three fields back to null.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poi_listview, "field 'listView' and method 'onPoiClick'");
    target.listView = finder.castView(view, R.id.poi_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onPoiClick(position);
      }
    });
    view = finder.findRequiredView(source, R.id.empty_textview, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty_textview, "field 'empty'");
    view = finder.findRequiredView(source, R.id.first_element, "field 'firstElement'");
    target.firstElement = finder.castView(view, R.id.first_element, "field 'firstElement'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.empty = null;
    target.firstElement = null;
  }
}
