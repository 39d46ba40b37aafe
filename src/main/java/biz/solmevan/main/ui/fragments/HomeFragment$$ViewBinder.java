/*
 * Connects HomeFragment to its layout through ButterKnife. bind looks up each required view in the
 * source, casts it into the matching fragment field and, for the credit rows and the two entry
 * links, installs click listeners that call the fragment's handler methods with the clicked view.
 * unbind sets every stored view field to null. The two entry links get listeners only and are
 * never kept in fields.
 */
package biz.solmevan.main.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solmevan.unionevalnurevalchero.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each findRequiredView raises an error when the id is absent from the source, and the string
   * names the field or method for that message. Each lookup stands alone, so their order does not
   * matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_summary, "field 'summary'");
    target.summary = finder.castView(view, R.id.guide_summary, "field 'summary'");
    view = finder.findRequiredView(source, R.id.guide_content, "field 'content'");
    target.content = finder.castView(view, R.id.guide_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.first_element, "field 'firstElement'");
    target.firstElement = finder.castView(view, R.id.first_element, "field 'firstElement'");
    view = finder.findRequiredView(source, R.id.share_view, "field 'shareView'");
    target.shareView = finder.castView(view, R.id.share_view, "field 'shareView'");
    view = finder.findRequiredView(source, R.id.title_textview, "field 'title'");
    target.title = finder.castView(view, R.id.title_textview, "field 'title'");
    view = finder.findRequiredView(source, R.id.subtitle_textview, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.subtitle_textview, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.thumb_imageview, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.thumb_imageview, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.gallery_preview, "field 'galleryPreview'");
    target.galleryPreview = finder.castView(view, R.id.gallery_preview, "field 'galleryPreview'");
    view = finder.findRequiredView(source, R.id.extra_layout, "field 'extrasLayout'");
    target.extrasLayout = finder.castView(view, R.id.extra_layout, "field 'extrasLayout'");
    view = finder.findRequiredView(source, R.id.alerts_container, "field 'alertsContainer'");
    target.alertsContainer = finder.castView(view, R.id.alerts_container, "field 'alertsContainer'");
    view = finder.findRequiredView(source, R.id.first_alert, "field 'firstAlert'");
    target.firstAlert = finder.castView(view, R.id.first_alert, "field 'firstAlert'");
    view = finder.findRequiredView(source, R.id.second_alert, "field 'secondAlert'");
    target.secondAlert = finder.castView(view, R.id.second_alert, "field 'secondAlert'");
    view = finder.findRequiredView(source, R.id.central_point_image, "field 'centralImage'");
    target.centralImage = finder.castView(view, R.id.central_point_image, "field 'centralImage'");
    view = finder.findRequiredView(source, R.id.thumb_titles_layout, "field 'thumbTitles'");
    target.thumbTitles = finder.castView(view, R.id.thumb_titles_layout, "field 'thumbTitles'");
    view = finder.findRequiredView(source, R.id.under_title_layout, "field 'underTitleLayout'");
    target.underTitleLayout = finder.castView(view, R.id.under_title_layout, "field 'underTitleLayout'");
    // One view serves as both field and click target, so the listener goes on the same view that
    // was just stored.
    view = finder.findRequiredView(source, R.id.credits_site, "field 'creditsSite' and method 'goToSite'");
    target.creditsSite = finder.castView(view, R.id.credits_site, "field 'creditsSite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.goToSite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.credits_email, "field 'creditsEmail' and method 'sendEmail'");
    target.creditsEmail = finder.castView(view, R.id.credits_email, "field 'creditsEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.sendEmail(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.credits_phone, "field 'creditsPhone' and method 'call'");
    target.creditsPhone = finder.castView(view, R.id.credits_phone, "field 'creditsPhone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.call(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.credits_others, "field 'creditsOthers'");
    target.creditsOthers = finder.castView(view, R.id.credits_others, "field 'creditsOthers'");
    // These views are bound only to handle clicks and get no fields, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.enter_places_textview, "method 'guideDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.guideDetail(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.enter_spots_textview, "method 'guideSpots'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.guideSpots(clickedView);
        }
      });
  }

  /**
   * Nulling the fields means the fragment no longer holds views once they are released. Listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.summary = null;
    target.content = null;
    target.firstElement = null;
    target.shareView = null;
    target.title = null;
    target.subtitle = null;
    target.thumb = null;
    target.galleryPreview = null;
    target.extrasLayout = null;
    target.alertsContainer = null;
    target.firstAlert = null;
    target.secondAlert = null;
    target.centralImage = null;
    target.thumbTitles = null;
    target.underTitleLayout = null;
    target.creditsSite = null;
    target.creditsEmail = null;
    target.creditsPhone = null;
    target.creditsOthers = null;
  }
}
