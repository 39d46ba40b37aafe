/*
 * Connects GuideLevelsFragment to its layout: bind finds the level list, stores it in listView and
 * sends the position of each item click to onLevelClick, and unbind sets listView back to null.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class GuideLevelsFragment$$ViewBinder<T extends GuideLevelsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_listview, "field 'listView' and method 'onLevelClick'");
    target.listView = finder.castView(view, R.id.level_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onLevelClick(position);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
