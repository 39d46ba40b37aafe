/*
 * Binds TicketsFragment's linearLayout field to the view with id first_element in the source, and
 * clears it again in unbind.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class TicketsFragment$$ViewBinder<T extends TicketsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_element, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.first_element, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
