/*
 * Connects a ContactsView to its inflated children through ButterKnife. bind looks up the address,
 * contacts and line views under source and stores them in the target's package-visible fields. It
 * also sends address taps to openNavigator and contacts taps to openContacts through debouncing
 * listeners. unbind clears the three fields.
 */
package biz.solmevan.main.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class ContactsView$$ViewBinder<T extends ContactsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description when the id is absent, so the layout must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.address, "field 'address' and method 'openNavigator'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    // The debouncing listener drops a tap that arrives right after another one, so a quick double
    // tap runs the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openNavigator();
      }
    });
    view = finder.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'openContacts'");
    target.contacts = finder.castView(view, R.id.contacts, "field 'contacts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openContacts();
      }
    });
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
  }

  @Override public void unbind(T target) {
    target.address = null;
    target.contacts = null;
    target.line = null;
  }
}
