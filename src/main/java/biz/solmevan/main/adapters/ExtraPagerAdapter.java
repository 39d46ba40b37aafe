package biz.solmevan.main.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.models.Extra;
import biz.solmevan.main.util.ExtraNavigation;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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
        Context context = container.getContext();
        File file = extra.getImageUrl() != null ? null
                : JecoApplication.getGuideManager(context).getExtraFile(576, ExtraNavigation.getLanguage(context), extra);
        if (extra.getImageUrl() == null && file == null) {
            view.setImageResource(R.drawable.default_image);
        } else {
            RequestCreator request = file != null ? Picasso.with(context).load(file) : Picasso.with(context).load(extra.getImageUrl());
            request.placeholder(R.drawable.default_image).error(R.drawable.default_image).into(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
