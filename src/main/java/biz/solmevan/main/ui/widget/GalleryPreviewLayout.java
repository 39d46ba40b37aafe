/*
 * Shows a swipeable preview of an item's image extras, with dots and an expand icon. setup must
 * run before the pager is swiped or the icon tapped, because it creates the adapter that both
 * read. The icon's drawable follows the selected page, with a separate icon for items that link
 * out. Tapping the icon either opens that link in a browser or opens the gallery screen with the
 * non-link images, starting at the chosen one.
 */
package biz.solmevan.main.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import biz.solmevan.main.adapters.ExtraPagerAdapter;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.ui.GalleryActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.solmevan.unionevalnurevalchero.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GalleryPreviewLayout extends LinearLayout  {

    private static final String logTag = GalleryPreviewLayout.class.getSimpleName();

    @Bind(R.id.gallery_view_pager)
    ViewPager galleryPager;
    @Bind(R.id.dots_indicator_layout)
    CircleIndicator indicator;

    @Bind(R.id.expand_gallery_imageview)
    ImageView expandGallery;

    /**
     * Created by setup; the page listener and the expand tap both read items from it by pager
     * position.
     */
    private ExtraPagerAdapter adapter;

    public GalleryPreviewLayout(Context context) {
        super(context);
        initView();
    }

    public GalleryPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GalleryPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.gallery_preview, this);
        ButterKnife.bind(this);
    }

    public void setup(ArrayList<Extra> extras) {
        List<Extra> images = new ArrayList<>();
        for (Extra extra : extras) {
            // Keeps only extras whose type starts with "image", the opposite of the filter in
            // ExtraLayout.setup.
            if (extra.getType().startsWith("image")) {
                Log.d("EXTRA_PICS", extra.getName());
                images.add(extra);
            }
        }
        // The second argument is a pixel size read from a dimension resource; getDimension returns
        // a float, which the cast truncates.
        adapter = new ExtraPagerAdapter(images, (int) (getResources().getDimension(R.dimen.default_space_X_2)));
        if (adapter.getCount() > 0) {
            galleryPager.setAdapter(adapter);
            // The offscreen limit equals the page count, so every page stays alive once created
            // instead of being rebuilt while swiping.
            galleryPager.setOffscreenPageLimit(adapter.getCount());
            indicator.setViewPager(galleryPager);
            // Setting the adapter fires no selection event for page 0, so the icon for that page
            // is set here by hand.
            setIconExpand(0);
        }
        else{
            // With no images, the pager and icon are hidden; the dot indicator is left as it is.
            galleryPager.setVisibility(GONE);
            expandGallery.setVisibility(GONE);
        }
    }

    @OnPageChange(R.id.gallery_view_pager)
    void onPageSelected(int position) {
        setIconExpand(position);
    }

    private void setIconExpand(int position){
        // Items of link type get the external-link icon; all others get the gallery icon.
        expandGallery.setImageResource(adapter.getItem(position).hasHttpType() ? R.drawable.ic_expand_ext_link : R.drawable.ic_expand_gallery);
    }

    @OnClick(R.id.expand_gallery_imageview)
    void goToGallery() {
        Extra selected = adapter.getItem(galleryPager.getCurrentItem());
        if (selected.hasHttpType()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(selected.getLink()));
            getContext().startActivity(browserIntent);

        } else {
            // The gallery gets only the non-link images, and the start index is the selected
            // item's position in that filtered list. For example, with [photo, link, photo] and
            // the second photo selected, the index is 1, not 2.
            ArrayList<Extra> pics = new ArrayList<>();
            for (Extra ex : adapter.getItems()) {
                if (!ex.hasHttpType()) {
                    pics.add(ex);
                }
            }
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            intent.putExtra("EXTRA_IMAGES_EXTRA", pics);
            intent.putExtra("EXTRA_INDEX_IMAGE", pics.indexOf(selected));
            getContext().startActivity(intent);
        }
    }
}
