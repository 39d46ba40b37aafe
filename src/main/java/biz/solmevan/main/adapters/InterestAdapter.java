/*
 * Shows events in a list, each row with an image, title, date text, address and a favorite marker.
 * getView reuses inflated rows through a ViewHolder kept in the view tag, then fills it from the
 * Event at that position. Images load through one Picasso instance created for the adapter's
 * context.
 */
package biz.solmevan.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import biz.solmevan.main.util.DateFormatter;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.models.Event;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;
import com.squareup.picasso.Picasso;

public class InterestAdapter extends ArrayAdapter<Event> {

    private Picasso picasso;

    public InterestAdapter(Context context) {
        super(context, R.layout.event_interest_row);
        picasso = Picasso.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_interest_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final Event event = getItem(position);
        // With no image URL the string "-" is loaded, which resolves to no image, so the row ends
        // on the error drawable; placeholder and error both use the same default image.
        String url = event.getImageUrl() != null ? ImageUrls.getImageUrl(event) : "-";
        // Loading into a recycled ImageView lets Picasso drop the request started for the row's
        // previous event.
        picasso.load(url).error(R.drawable.default_image).placeholder(R.drawable.default_image).into(holder.image);
        holder.name.setText(event.getTitle());
        // Items flagged as events show their start-to-end range, and the rest show only their push
        // date.
        if (event.isEvent()) {
            holder.date.setText(DateFormatter.formatRange(event.getStart(), event.getEnd()));
        } else {
            holder.date.setText(DateFormatter.formatDate(event.getPushDate()));
        }
        holder.place.setText(event.getAddress());
        holder.interest.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.event_image) ImageView image;
        @Bind(R.id.event_name) TextView name;
        @Bind(R.id.event_date) TextView date;
        @Bind(R.id.event_place) TextView place;
        @Bind(R.id.event_favorite) ImageView interest;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
