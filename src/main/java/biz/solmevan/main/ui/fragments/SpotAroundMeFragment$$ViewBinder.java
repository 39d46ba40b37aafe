/*
 * Binds SpotAroundMeFragment's beacon list and empty-message views from the source by id and sends
 * the position of each row click to onPoiClick; unbind nulls both fields. Both lookups use
 * findRequiredView, so binding fails if the layout lacks either id.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class SpotAroundMeFragment$$ViewBinder<T extends SpotAroundMeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.beacon_listview, "field 'listView' and method 'onPoiClick'");
    target.listView = finder.castView(view, R.id.beacon_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {  
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The position is an index into the fragment's POI adapter.
          target.onPoiClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.beacon_empty_message, "field 'emptyMessage'");
    target.emptyMessage = finder.castView(view, R.id.beacon_empty_message, "field 'emptyMessage'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.emptyMessage = null;
  }
}
