/*
 * Shows images full screen. The list of extras in the intent feeds the pager adapter, the dot
 * indicator follows the pager, and the name of the shown extra appears as a caption.
 * onPageSelected reads the images field, so it works only after onCreate has stored the list.
 */
package biz.solmevan.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.adapters.GalleryPagerAdapter;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.ui.widget.ImageZoomViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity extends BaseActivity
{

    private static final String       tag = GalleryActivity.class.getSimpleName();
    @Bind(R.id.gallery_view_pager)
    ImageZoomViewPager                galleryPager;
    @Bind(R.id.dots_indicator_layout)
    CircleIndicator                   indicator;
    @Bind(R.id.description)
    TextView                          description;
    @Bind(R.id.close_button)
    ImageView                         closeButton;
    private GalleryPagerAdapter       adapter;
    private List<Extra>               images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        // The close button is moved below the status bar even when the activity then finishes for
        // lack of images.
        applyStatusBarMargin(closeButton);

        if (!getIntent().hasExtra("EXTRA_IMAGES_EXTRA")) {
            finish();
            return;
        }

        images = (List<Extra>) getIntent().getSerializableExtra("EXTRA_IMAGES_EXTRA");
        adapter = new GalleryPagerAdapter(images);
        galleryPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // Keeping as many off-screen pages as there are images keeps every page once it is
            // created; with five images the limit is five.
            galleryPager.setOffscreenPageLimit(adapter.getCount());
            if (getIntent().getExtras().containsKey("EXTRA_INDEX_IMAGE")) {
                // A missing index keeps page 0, and ViewPager clamps an out-of-range index to the
                // list bounds.
                int pos = getIntent().getIntExtra("EXTRA_INDEX_IMAGE", 0);
                galleryPager.setCurrentItem(pos);
            }
            // ViewPager reports no selection for the page it opens on
            onPageSelected(galleryPager.getCurrentItem());
        }
        indicator.setViewPager(galleryPager);
    }

    @OnPageChange(R.id.gallery_view_pager)
    void onPageSelected(int pos) {
        String desc = images.get(pos).getName();
        description.setText(desc);
        // A null or empty name hides the caption instead of leaving a blank line.
        description.setVisibility(desc != null && desc.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.close_button)
    void close() {
        finish();
    }

}
