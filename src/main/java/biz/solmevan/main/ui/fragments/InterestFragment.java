/*
 * Shows the user's favorite events in a list and opens EventDetailActivity for a tapped row. The
 * list is refilled from ImageUrls.getFavorites every time the fragment resumes. ButterKnife binds
 * the views in onCreateView and onViewCreated creates the adapter, and onResume relies on both
 * having run. When there are no favorites, the list is hidden and the empty text is shown instead.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.solmevan.main.BaseFragment;
import biz.solmevan.main.adapters.InterestAdapter;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.ToolbarScroll;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.ui.EventDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

public class InterestFragment extends BaseFragment {

    protected static final String TAG = InterestFragment.class.getSimpleName();
    private InterestAdapter adapter;


    public static InterestFragment newInstance() {
        return new InterestFragment();
    }

    @Bind(R.id.events_listview)
    ListView listView;

    @Bind(R.id.first_element)
    LinearLayout firstElement;

    @Bind(R.id.empty_textview)
    TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_interest, container, false);
        ButterKnife.bind(this, v);
        // Pads the first element against the toolbar; firstElement is only set by
        // ButterKnife.bind, so this must come after it.
        ToolbarScroll.applyToolbarPadding(getToolbar(), firstElement);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        adapter = new InterestAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first drops favorites removed elsewhere, so each resume shows exactly the
        // current favorites.
        adapter.clear();
        List<Event> favorites = ImageUrls.getFavorites();
        for(Event item : favorites) {
            adapter.add(item);
        }

        adapter.notifyDataSetChanged();

        // The two visibilities are complementary: with 3 favorites the list shows and the empty
        // text hides; with 0 it is the reverse.
        listView.setVisibility(adapter.getCount()>0?View.VISIBLE:View.GONE);
        empty.setVisibility(adapter.getCount()<=0?View.VISIBLE:View.GONE);

    }

    @OnItemClick(R.id.events_listview)
    void onEventClick (int position){
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        // The whole adapter item is passed under EXTRA_EVENT, so Event has to be a type that
        // putExtra accepts.
        intent.putExtra("EXTRA_EVENT", adapter.getItem(position));
        startActivity(intent);
    }
}
