/*
 * Binds GalleryPreviewLayout's pager, dot indicator and expand icon through ButterKnife. It
 * forwards the pager's page-selected events to onPageSelected and leaves the scroll callbacks
 * empty. Debounced taps on the expand icon go to goToGallery. unbind clears the three fields but
 * leaves the listeners on the views.
 */
package biz.solmevan.main.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

import me.relex.circleindicator.CircleIndicator;

public class GalleryPreviewLayout$$ViewBinder<T extends GalleryPreviewLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gallery_view_pager, "field 'galleryPager' and method 'onPageSelected'");
    target.galleryPager = finder.castView(view, R.id.gallery_view_pager, "field 'galleryPager'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(
        int p0
      ) {
        target.onPageSelected(p0);
      }

      @Override public void onPageScrolled(
        int p0, 
        float p1, 
        int p2
      ) {
      }

      @Override public void onPageScrollStateChanged(
        int p0
      ) {
      }
    });
    // Each required lookup throws when its id is missing from the layout.
    view = finder.findRequiredView(source, R.id.dots_indicator_layout, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.dots_indicator_layout, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.expand_gallery_imageview, "field 'expandGallery' and method 'goToGallery'");
    target.expandGallery = finder.castView(view, R.id.expand_gallery_imageview, "field 'expandGallery'");
    // Debouncing drops a tap that follows right after another, so a quick double tap starts the
    // gallery or browser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToGallery();
      }
    });
  }

  @Override public void unbind(T target) {
    target.galleryPager = null;
    target.indicator = null;
    target.expandGallery = null;
  }
}
