/*
 * Lists points as rows with a stored image, title, level name, a distance or route-count line and
 * a favorite marker. getView reuses rows through a ViewHolder held in the view tag and reads each
 * point's image file from the guide manager for the current navigation language. The distance uses
 * the last location from LocationProvider and the unit preference from an AppPreferences created
 * with the adapter.
 */
package biz.solmevan.main.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.util.ExtraNavigation;
import biz.solmevan.main.util.FavoriteChecker;
import biz.solmevan.main.util.LocationProvider;
import biz.solmevan.main.util.Units;
import biz.solmevan.main.models.JecoPoint;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

public class POIAdapter extends ArrayAdapter<JecoPoint> {

    private Picasso picasso;
    private AppPreferences settings;

    public POIAdapter(Context context) {
        super(context, R.layout.poi_row);
        this.picasso = Picasso.with(context);
        this.settings = new AppPreferences(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.poi_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        JecoPoint point = getItem(position);
        File file = JecoApplication.getGuideManager(getContext()).getPointImage(576, ExtraNavigation.getLanguage(getContext()), point);
        // The image is a local File; the default image shows while it loads and stays if it cannot
        // be read.
        picasso.load(file).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.image);
        holder.name.setText(point.getTitle());
        // A point without a level clears the text, so a recycled row does not keep the previous
        // point's level.
        if (point.getLevel() != null) {
            holder.layer.setText(point.getLevel().getName());
        } else {
            holder.layer.setText("");
        }
        Location location = LocationProvider.getLastLocation();
        String distance = "";
        // Type 0 points show their distance from the user, and any other type shows the size of
        // its routes list.
        if (point.getType() == 0) {
            String uom = "km";
            if (location != null) {
                // distanceTo returns meters, so with the default unit 2500 m formats as 2.5
                // followed by "km" after the division by 1000.
                float value = location.distanceTo(point.toLocation());
                // A unit preference of 1 switches the label to "mi" and passes the value through
                // Units.kmToMiles before the same division by 1000.
                if (settings.getUom() == 1) {
                    uom = "mi";
                    value = Units.kmToMiles(value);
                }
                distance = String.format(Locale.getDefault(), getContext().getString(R.string.distance_float), value/1000, uom);
            }
        } else {
            distance = String.format(Locale.getDefault(), getContext().getString(R.string.number_of_route_points), point.getRoutes().size());
        }
        holder.distance.setText(distance);
        // Empty text hides the line, as happens for a type 0 point when no location is known.
        holder.distance.setVisibility(distance.length() == 0 ? View.GONE : View.VISIBLE);
        holder.favorite.setVisibility(FavoriteChecker.isFavorite(point) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.poi_image) ImageView image;
        @Bind(R.id.poi_name) TextView name;
        @Bind(R.id.poi_layer) TextView layer;
        @Bind(R.id.poi_distance) TextView distance;
        @Bind(R.id.favorites) ImageView favorite;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
