/*
 * Binds the gallery pager, dot indicator, description text and close button to the activity. Page
 * selections go to onPageSelected and close-button clicks go to close.
 */
package biz.solmevan.main.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gallery_view_pager, "field 'galleryPager' and method 'onPageSelected'");
        target.galleryPager = finder.castView(view, R.id.gallery_view_pager, "field 'galleryPager'");
        ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p0, float p1, int p2) {
            }

            @Override
            public void onPageScrollStateChanged(int p0) {
            }

            @Override
            public void onPageSelected(int p0) {
                target.onPageSelected(p0);
            }
        });
        // Like the pager, the indicator and the views below are required; a missing id fails the
        // whole bind with the quoted field name.
        view = finder.findRequiredView(source, R.id.dots_indicator_layout, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.dots_indicator_layout, "field 'indicator'");
        view = finder.findRequiredView(source, R.id.description, "field 'description'");
        target.description = finder.castView(view, R.id.description, "field 'description'");
        view = finder.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'close'");
        target.closeButton = finder.castView(view, R.id.close_button, "field 'closeButton'");
        // Debounced: a burst of taps before the main thread handles the first one calls close only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.close();
            }
        });
    }

    @Override public void unbind(T target) {
        target.galleryPager = null;
        target.indicator = null;
        target.description = null;
        target.closeButton = null;
    }
}
