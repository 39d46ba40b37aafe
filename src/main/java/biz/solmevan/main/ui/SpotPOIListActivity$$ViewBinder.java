/*
 * Fills the view fields of SpotPOIListActivity from its layout and wires two events. Search text
 * changes forward only the new text to onTextChanged, and list item clicks forward only the
 * position to onPoiClick. unbind clears the three fields.
 */
package biz.solmevan.main.ui;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class SpotPOIListActivity$$ViewBinder<T extends SpotPOIListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails binding if the id is missing. The string names the field and method
    // for that error message.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'editText' and method 'onTextChanged'");
    target.editText = finder.castView(view, R.id.search_edittext, "field 'editText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only the new text is passed on. The start, before and count arguments are dropped, and the
      // other two watcher callbacks do nothing.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.poi_listview, "field 'listView' and method 'onPoiClick'");
    target.listView = finder.castView(view, R.id.poi_listview, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes only the clicked position, which the activity uses as an index into its adapter.
        target.onPoiClick(p2);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.toolbar = null;
    target.listView = null;
  }
}
