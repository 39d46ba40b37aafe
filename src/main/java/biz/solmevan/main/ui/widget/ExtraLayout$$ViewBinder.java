/*
 * Binds an ExtraLayout's extras container and title from the inflated layout into its
 * package-visible fields through ButterKnife, with no click handlers; unbind clears both fields.
 */
package biz.solmevan.main.ui.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class ExtraLayout$$ViewBinder<T extends ExtraLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.extras_container, "field 'extrasContainer'");
    target.extrasContainer = finder.castView(view, R.id.extras_container, "field 'extrasContainer'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.extrasContainer = null;
    target.title = null;
  }
}
