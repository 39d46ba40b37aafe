/*
 * Binds SpotLevelsFragment's level list and empty-message views from the source by id and forwards
 * the position of each row click to onLevelClick; unbind nulls both fields. The empty message is
 * found under the id beacon_empty_message, the same id the beacon screen uses, in this fragment's
 * own layout.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class SpotLevelsFragment$$ViewBinder<T extends SpotLevelsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_listview, "field 'listView' and method 'onLevelClick'");
    target.listView = finder.castView(view, R.id.level_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {  
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The position is an index into the fragment's level adapter.
          target.onLevelClick(p2);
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
