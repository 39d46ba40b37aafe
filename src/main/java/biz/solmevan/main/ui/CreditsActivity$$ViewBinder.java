/*
 * Connects the credits layout's toolbar view to the activity's toolbar field when binding, failing
 * with the field name if the view is missing, and clears the field on unbind.
 */
package biz.solmevan.main.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class CreditsActivity$$ViewBinder<T extends CreditsActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
    }
}
