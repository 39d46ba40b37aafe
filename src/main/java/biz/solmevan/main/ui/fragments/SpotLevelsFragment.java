/*
 * Lists the spot levels of the guide held by the hosting SpotsActivity and opens
 * SpotPOIListActivity for a tapped level. The levels are loaded once, in onViewCreated, right
 * after the adapter is created. If the host is not a SpotsActivity, the list stays empty and both
 * views keep the visibility set in the layout.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import biz.solmevan.main.adapters.LevelAdapter;
import biz.solmevan.main.models.LevelParent;
import biz.solmevan.main.ui.SpotPOIListActivity;
import biz.solmevan.main.ui.SpotsActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

public class SpotLevelsFragment extends Fragment {

    private static final String TAG = SpotLevelsFragment.class.getSimpleName();

    @Bind(R.id.level_listview)
    ListView listView;

    @Bind(R.id.beacon_empty_message)
    public TextView emptyMessage;

    private LevelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spot_levels, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new LevelAdapter(getActivity());
        listView.setAdapter(adapter);
        loadLevels();
    }

    private void loadLevels() {
        // Levels come only from a SpotsActivity host; any other host leaves the adapter untouched.
        if(getActivity() instanceof SpotsActivity ) {
            adapter.clear();

            List<LevelParent> levels = ((SpotsActivity) getActivity()).getGuide().getSpotLevels();

            // A null list adds nothing and leaves the visibilities as they were; an empty list
            // hides the list and shows the message.
            if (levels != null) {
                listView.setVisibility(levels.isEmpty() ? View.GONE : View.VISIBLE);
                emptyMessage.setVisibility(levels.isEmpty() ? View.VISIBLE : View.GONE);
                for (LevelParent level : levels) {
                    adapter.add(level);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.level_listview)
    void onLevelClick(int position) {
        Intent i = new Intent(getActivity(), SpotPOIListActivity.class);
        // The whole level item is passed under EXTRA_LEVEL, so LevelParent has to be a type that
        // putExtra accepts.
        i.putExtra("EXTRA_LEVEL", adapter.getItem(position));
        startActivity(i);
    }
}
