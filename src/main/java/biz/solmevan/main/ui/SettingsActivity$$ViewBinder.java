/*
 * Binds SettingsActivity's toolbar and version fields and wires five setting rows to their click
 * handlers. Each row's listener forwards the clicked view, so the handler can pass its id on as
 * the key for which preference to save. The rows have no fields, so unbind clears only the two
 * fields.
 */
package biz.solmevan.main.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source,
                R.id.toolbar,
                "field \'toolbar\'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = finder.findRequiredView(source,
                R.id.version,
                "field \'version\'");
        target.version = finder.castView(view,
                R.id.version,
                "field \'version\'");
        // This row has no field; the description names only the method, and the local is used just
        // to attach the listener.
        view = finder.findRequiredView(source,
                R.id.settings_lang,
                "method \'setLanguage\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked row is passed on; setLanguage uses its id to tell the dialog which
                // preference to store.
                target.setLanguage(p0);
            }
        });
        view = finder.findRequiredView(source,
                R.id.settings_uom,
                "method \'setUom\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setUom(p0);
            }
        });
        view = finder.findRequiredView(source,
                R.id.settings_map,
                "method \'setMapType\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setMapType(p0);
            }
        });
        view = finder.findRequiredView(source,
                R.id.settings_poi_number,
                "method \'setPoiNumber\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setPoiNumber(p0);
            }
        });
        view = finder.findRequiredView(source,
                R.id.settings_fontsize,
                "method \'setFontSize\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setFontSize(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.version = null;
    }
}
