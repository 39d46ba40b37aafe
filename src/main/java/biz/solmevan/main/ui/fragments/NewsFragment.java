/*
 * Lists the news events from ImageUrls and opens EventDetailActivity for a tapped row. The tapped
 * position is kept in selectedPosition. On return, onResume copies that event's stored favorite
 * flag back onto the adapter item, so a change made on the detail screen shows in the row. The
 * adapter exists only from onViewCreated on, and both loadNews and onResume check for it.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import biz.solmevan.main.adapters.NewsAdapter;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.ui.EventDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

public class NewsFragment extends Fragment {

    private static final String TAG = NewsFragment.class.getSimpleName();

    private NewsAdapter adapter;

    /**
     * Null until the first tap; after that it holds the index of the last tapped row.
     */
    private Integer selectedPosition;

    @Bind(R.id.listview)
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new NewsAdapter(getActivity());
        listView.setAdapter(adapter);
        // The stored news show at once; a load that ends before this view exists finds no adapter.
        loadNews();
    }

    @OnItemClick(R.id.listview)
    void onNewsClick (int position){
        // Stored before leaving, so the next onResume knows which row to re-sync.
        selectedPosition = position;
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("EXTRA_EVENT", adapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until a row has been tapped, since selectedPosition is null until then.
        if(adapter!=null && selectedPosition!=null) {
            // re-sync favorite status:
            Event eventToSync = adapter.getItem(selectedPosition);
            Event eventFavorite = ImageUrls.getEvent(eventToSync.getId());
            // With no stored event, the item keeps its current flag.
            if(eventFavorite!=null) {
                boolean favorite = eventFavorite.isFavorite();
                adapter.getItem(selectedPosition).setFavorite(favorite);
                // Redraws the rows so the updated favorite state is shown.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces all rows with the news events; before onViewCreated, which creates the adapter, it
     * does nothing.
     */
    public void loadNews() {
        if (adapter == null) return;
        // Clearing first means that calling loadNews again replaces the rows rather than appending
        // to them.
        adapter.clear();
        List<Event> news = ImageUrls.getEvents(Event.Type.NEWS);
        for(Event item : news) {
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

}
