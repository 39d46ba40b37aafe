/*
 * Binds NewsFragment's single list field from the source by id and forwards the position of each
 * row click to onNewsClick; unbind sets the field back to null.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView' and method 'onNewsClick'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {  
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position reaches the fragment, which uses it as an adapter index.
          target.onNewsClick(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
