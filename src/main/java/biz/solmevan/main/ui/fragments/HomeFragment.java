/*
 * Fills the home page from the default guide. onViewCreated loads the guide and, if one exists,
 * shows the central point's image, the summary and content rendered from HTML, the gallery and
 * extras from the central point's extras, the credits and the share view. It then requests events
 * asynchronously and lists up to two of them as alerts. Click handlers open guide or spot screens,
 * an event, the browser, a mail app or the dialer using the central point's contact data. With no
 * default guide, the bound views keep their layout defaults.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.BaseFragment;
import biz.solmevan.main.GuideManager;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.TextFormatter;
import biz.solmevan.main.util.ToolbarScroll;
import biz.solmevan.main.util.Units;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.ui.EventDetailActivity;
import biz.solmevan.main.ui.GuideDetailActivity;
import biz.solmevan.main.ui.MainActivity;
import biz.solmevan.main.ui.SpotsActivity;
import biz.solmevan.main.ui.widget.ExtraLayout;
import biz.solmevan.main.ui.widget.GalleryPreviewLayout;
import biz.solmevan.main.ui.widget.ShareView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.unionevalnurevalchero.R;

import java.io.File;
import java.util.List;

public class HomeFragment extends BaseFragment {
	protected final static String TAG = HomeFragment.class.getSimpleName();
	@Bind(R.id.guide_summary) TextView summary;
	@Bind(R.id.guide_content) TextView content;
	@Bind(R.id.first_element) LinearLayout firstElement;
	@Bind(R.id.share_view) ShareView shareView;
	@Bind(R.id.gallery_preview) GalleryPreviewLayout galleryPreview;
	@Bind(R.id.extra_layout) ExtraLayout extrasLayout;
	@Bind(R.id.title_textview) TextView title;
	@Bind(R.id.subtitle_textview) TextView subtitle;
	@Bind(R.id.thumb_imageview) ImageView thumb;
	@Bind(R.id.alerts_container) LinearLayout alertsContainer;
	@Bind(R.id.first_alert) TextView firstAlert;
	@Bind(R.id.second_alert) TextView secondAlert;
	@Bind(R.id.central_point_image) ImageView centralImage;
	@Bind(R.id.thumb_titles_layout) LinearLayout thumbTitles;
	@Bind(R.id.under_title_layout) LinearLayout underTitleLayout;
	@Bind(R.id.credits_site) TextView creditsSite;
	@Bind(R.id.credits_email) TextView creditsEmail;
	@Bind(R.id.credits_phone) TextView creditsPhone;
	@Bind(R.id.credits_others) TextView creditsOthers;
	/**
	 * Null until onViewCreated finds a default guide; the credit click handlers read it.
	 */
	private Guide guide;
    private GuideManager guideManager;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        ToolbarScroll.bindScrollFade(getToolbar(), rootView);
		return rootView;

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.guide = JecoApplication.loadDefaultGuide(getActivity());
		if (guide!= null) {
			guideManager=JecoApplication.getGuideManager(getActivity());
			thumbTitles.setVisibility(View.GONE);

			centralImage.setVisibility(View.VISIBLE);
			// The central point's image at size 576 in the current language. It may be null, and
			// then the image view keeps its default content.
			File imgFile = guideManager.getPointImage(576, ExtraNavigation.getLanguage(getActivity()), guide.getCentralPoint());

	        if (imgFile != null) {
	        	centralImage.setImageURI(Uri.fromFile(imgFile));
	        }

			// Replacing the layout params sets a top margin of home_margin_image, full width and
			// wrapped height. Any params set in the layout are dropped.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, (int) getResources().getDimension(R.dimen.home_margin_image), 0, 0);
			underTitleLayout.setLayoutParams(params);
			
			summary.setText(Html.fromHtml(guide.getSummary()));
			TextFormatter.format(getActivity(), summary);
			
			galleryPreview.setup(guide.getCentralPoint().getExtras());
			content.setText(Html.fromHtml(guide.getContents()));
			TextFormatter.format(getActivity(), content);
			extrasLayout.setup(guide.getCentralPoint().getExtras());
			fillCredits();
			shareView.shareFromPoint(getActivity(), guide.getCentralPoint(), true);
		    // onLoaded may arrive after the fragment has left its activity, hence the null check
		    // before telling a MainActivity host to update its unread count. onFailed leaves the
		    // alerts as they are.
		    ImageUrls.loadEvents(getActivity(), null, new ImageUrls.LoadCallback() {
				@Override public void onLoaded() {
					refreshAlerts();

					if (getActivity() != null && getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).updateUnreadEvents();
					}
				}

				@Override public void onFailed() {

				}
			});
		}
	}

	@OnClick(R.id.enter_places_textview) public void guideDetail(View v) {
        startActivity(new Intent(getActivity(), GuideDetailActivity.class));
    }

	@OnClick(R.id.enter_spots_textview) public void guideSpots(View v) {
        startActivity(new Intent(getActivity(), SpotsActivity.class));
    }

	/**
	 * Shows the first one or two events from ImageUrls.getEvents as "date: title" rows. For
	 * example, three events show the first two with the separator line; one event hides the line
	 * and the second row. Each listener captures the final list and a fixed index.
	 */
	private void refreshAlerts() {
		final List<Event> alerts = ImageUrls.getEvents((Event.Type) null);

		final boolean hasAlerts = alerts.size() > 0;
		alertsContainer.setVisibility(hasAlerts ? View.VISIBLE : View.GONE);

		if(hasAlerts) {
			firstAlert.setText(String.format("%s: %s", DateFormatter.formatDate(alerts.get(0).getPushDate()), alerts.get(0).getTitle()));
			firstAlert.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					openEvent(alerts.get(0));
				}
			});

			final boolean hasSecondAlert = alerts.size() >= 2;
			alertsContainer.findViewById(R.id.line).setVisibility(hasSecondAlert ? View.VISIBLE : View.GONE);
			secondAlert.setVisibility(hasSecondAlert ? View.VISIBLE : View.GONE);
			if (hasSecondAlert) {
				secondAlert.setText(String.format("%s: %s", DateFormatter.formatDate(alerts.get(1).getPushDate()), alerts.get(1).getTitle()));
				secondAlert.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						openEvent(alerts.get(1));
					}
				});
			}
		}
	}

	private void openEvent(Event event) {
		Intent i=new Intent(getActivity(), EventDetailActivity.class);
		i.putExtra("EXTRA_EVENT", event);
		startActivity(i);
	}

	private void fillCredits() {
		// Site
		Spanned site = Html.fromHtml(String.format("<b>%s</b><br>%s", guide.getOrganization().getName(), guide.getCentralPoint().getUrl()));
		creditsSite.setText(site);

		// Email
		String email = guide.getCentralPoint().getEmail();
		// The email and phone rows are made visible only when their value is non-empty; otherwise
		// they keep their layout visibility.
		if(email != null && email.length() > 0) {
			creditsEmail.setText(email);
			creditsEmail.setVisibility(View.VISIBLE);
		}

		// Phone
		String phone = guide.getCentralPoint().getPhone();
		if(phone != null && phone.length() > 0) {
			creditsPhone.setText(phone);
			creditsPhone.setVisibility(View.VISIBLE);
		}

		// Others
		String other = String.format("%s\n\n%s %s", DateFormatter.formatDate(guide.getPublicationDate()), getString(R.string.dimension), Units.formatBytes((int) (guideManager.getGuideSize(576, ExtraNavigation.getLanguage(getActivity())))));
		creditsOthers.setText(other);
	}

	@OnClick(R.id.credits_site) public void goToSite(View v) {
		String url = guide.getCentralPoint().getUrl();
		if(url != null && url.length() != 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "http://" + url));
			startActivity(browserIntent);
		}
	}

	@OnClick(R.id.credits_email) public void sendEmail(View v) {
		// With ACTION_SEND and text/plain, the user may pick any app that accepts text sends, not
		// only mail apps.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		// EXTRA_EMAIL expects an array of recipients
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { guide.getCentralPoint().getEmail() });
		startActivity(i);
	}

	@OnClick(R.id.credits_phone) public void call(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + guide.getCentralPoint().getPhone()));
		startActivity(intent);
	}

}
