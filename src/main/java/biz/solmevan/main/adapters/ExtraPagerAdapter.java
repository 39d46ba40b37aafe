package biz.solmevan.main.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.util.ExtraNavigation;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * One page an image extra: its URL when it has one (an event's image), else its file in the
 * guide's folder.
 */
public class ExtraPagerAdapter extends PagerAdapter {

    private final List<Extra> items;
    private final int padding;

    public ExtraPagerAdapter(List<Extra> items, int padding) {
        this.items = items;
        this.padding = padding;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Extra getItem(int position) {
        return items.get(position);
    }

    public List<Extra> getItems() {
        return items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(padding, 0, padding, 0);
        Extra extra = getItem(position);
        Picasso picasso = Picasso.with(container.getContext());
        if (extra.getImageUrl() != null) {
            picasso.load(extra.getImageUrl()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(view);
        } else {
            File file = JecoApplication.getGuideManager(container.getContext())
                    .getExtraFile(576, ExtraNavigation.getLanguage(container.getContext()), extra);
            if (file != null) {
                picasso.load(file).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(view);
            } else {
                view.setImageResource(R.drawable.default_image);
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
