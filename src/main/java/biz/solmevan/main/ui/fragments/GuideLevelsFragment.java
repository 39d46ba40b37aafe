/*
 * Shows the levels of the guide held by the hosting GuideDetailActivity and opens
 * GuidePOIListActivity for a tapped level. onViewCreated creates the adapter, sets it on the list
 * and fills it with the guide's levels.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import biz.solmevan.main.adapters.LevelAdapter;
import biz.solmevan.main.models.LevelParent;
import biz.solmevan.main.ui.GuideDetailActivity;
import biz.solmevan.main.ui.GuidePOIListActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.unionevalnurevalchero.R;

public class GuideLevelsFragment extends Fragment {

  private final static String TAG = GuideLevelsFragment.class.getSimpleName();

  @Bind(R.id.level_listview) ListView listView;

  private LevelAdapter adapter;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_guide_levels, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState);
    adapter = new LevelAdapter(getActivity());
    listView.setAdapter(adapter);
    loadLevels();
  }

  private void loadLevels() {
    // Only a GuideDetailActivity host can supply a guide, so under any other activity the list
    // stays empty.
    if ((getActivity() instanceof GuideDetailActivity)) {
      // Cleared first so that a second call does not list the levels twice.
      adapter.clear();
      for (LevelParent parent : ((GuideDetailActivity) getActivity()).getGuide().getLevels())
        adapter.add(parent);
      adapter.notifyDataSetChanged();
    }
  }

  @OnItemClick(R.id.level_listview) void onLevelClick(int pos) {
    Intent intent = new Intent(getActivity(), GuidePOIListActivity.class);
    // The tapped LevelParent goes to the list screen as the EXTRA_LEVEL extra.
    intent.putExtra("EXTRA_LEVEL", adapter.getItem(pos));
    getActivity().startActivity(intent);
  }
}
