/*
 * Connects GuideMapFragment to its layout through ButterKnife. bind finds the horizontal list and
 * the locate icon in the source and stores the list in the fragment's listView field. It sends
 * list item clicks to onPoiHorizontalClick with the clicked position, and locate-icon clicks to
 * locateMe. unbind clears only listView, because the locate icon is never kept in a field.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class GuideMapFragment$$ViewBinder<T extends GuideMapFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field and method for the error findRequiredView raises when the id is
    // absent from the source view.
    view = finder.findRequiredView(source, R.id.horizontal_listview, "field 'listView' and method 'onPoiHorizontalClick'");
    target.listView = finder.castView(view, R.id.horizontal_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onPoiHorizontalClick(position);
        }
      });
    // The locate icon gets only a click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.locate_imageview, "method 'locateMe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.locateMe(clickedView);
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
