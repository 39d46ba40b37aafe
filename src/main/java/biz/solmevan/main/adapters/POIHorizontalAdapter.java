/*
 * Fills horizontal point cells with an image, a title and a level name, like the rows of
 * POIAdapter but without distance or favorite. getView reuses cells through a ViewHolder kept in
 * the view tag. Each point's image file is loaded from the guide manager for the current
 * navigation language through a Picasso instance made once per adapter.
 */
package biz.solmevan.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.models.JecoPoint;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class POIHorizontalAdapter extends ArrayAdapter<JecoPoint> {

    private Picasso picasso;

    public POIHorizontalAdapter(Context context) {
        super(context, R.layout.poi_horizontal_cell);
        this.picasso = Picasso.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell brings its holder in the tag set when it was first inflated, so no new
        // lookup by id is needed.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.poi_horizontal_cell, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        JecoPoint point = getItem(position);
        File file = JecoApplication.getGuideManager(getContext()).getPointImage(576, ExtraNavigation.getLanguage(getContext()), point);
        // The default image shows while the file loads and stays if the file cannot be read.
        picasso.load(file).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.image);
        holder.name.setText(point.getTitle());
        // The level name is shown only when the point has a level.
        if (point.getLevel() != null) {
            holder.layer.setText(point.getLevel().getName());
        } else {
            // Clearing the text keeps a recycled cell from showing the previous point's level.
            holder.layer.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.poi_image) ImageView image;
        @Bind(R.id.poi_name) TextView name;
        @Bind(R.id.poi_layer) TextView layer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
