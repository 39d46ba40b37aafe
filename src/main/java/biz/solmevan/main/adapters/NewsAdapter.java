/*
 * Shows news items, which are Event objects, as rows with image, title, push date, address and
 * favorite marker. getView inflates news_row only when no recycled view is given and keeps a
 * ViewHolder in the view tag. It then fills the views from the Event at that position, with images
 * loaded through a Picasso instance made once per adapter.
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

public class NewsAdapter extends ArrayAdapter<Event> {

    private Picasso picasso;

    public NewsAdapter(Context context) {
        super(context, R.layout.news_row);
        this.picasso = Picasso.with(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.news_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final Event event = getItem(position);
        // Without an image URL, "-" is loaded; it resolves to no image, so Picasso ends on the
        // error drawable, the default image.
        String url = event.getImageUrl() != null ? ImageUrls.getImageUrl(event) : "-";
        picasso.load(url).error(R.drawable.default_image).placeholder(R.drawable.default_image).into(holder.image);
        holder.name.setText(event.getTitle());
        // News rows always show the push date, never a start-to-end range.
        holder.date.setText(DateFormatter.formatDate(event.getPushDate()));
        holder.place.setText(event.getAddress());
        // The favorite marker is shown only for favorite items and is otherwise removed from the
        // layout.
        holder.interest.setVisibility(event.isFavorite() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.news_image) ImageView image;
        @Bind(R.id.news_name) TextView name;
        @Bind(R.id.news_date) TextView date;
        @Bind(R.id.news_place) TextView place;
        @Bind(R.id.interest) ImageView interest;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
