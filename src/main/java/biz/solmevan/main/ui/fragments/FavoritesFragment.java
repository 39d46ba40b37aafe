/*
 * Lists either the favorite points or the favorite spots, as chosen by the argument set in
 * newInstance, and opens a detail screen for a tapped item. onViewCreated reads the mode and
 * attaches an empty POIAdapter. Every onResume refills it from the application's full list,
 * keeping only items whose id is among the stored favorite ids. The list and the empty message
 * swap visibility depending on whether anything matched.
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
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.adapters.POIAdapter;
import biz.solmevan.main.util.FavoriteChecker;
import biz.solmevan.main.util.ToolbarScroll;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.ui.POIDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.unionevalnurevalchero.R;

import java.util.List;

public class FavoritesFragment extends BaseFragment {

  protected final static String TAG = FavoritesFragment.class.getSimpleName();

  @Bind(R.id.first_element) LinearLayout firstElement;
  @Bind(R.id.poi_listview) ListView listView;
  @Bind(R.id.empty_textview) TextView empty;

  private POIAdapter adapter;
  private boolean spotMode;

  /**
   * The flag goes into the arguments bundle, which Android keeps when it recreates the fragment;
   * onViewCreated reads it back.
   */
  public static FavoritesFragment newInstance(boolean isSpot) {
    FavoritesFragment fragment = new FavoritesFragment();
    Bundle b = new Bundle();
    b.putBoolean("EXTRA_IS_SPOT", isSpot);
    fragment.setArguments(b);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_favorites, container, false);
    ButterKnife.bind(this, view);
    ToolbarScroll.applyToolbarPadding(getToolbar(), firstElement);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // Without the key, spotMode stays false and points are shown.
    if (getArguments().containsKey("EXTRA_IS_SPOT")) spotMode = getArguments().getBoolean("EXTRA_IS_SPOT");
    adapter = new POIAdapter(getActivity());
    listView.setAdapter(adapter);
  }

  @OnItemClick(R.id.poi_listview) void onPoiClick(int pos) {
    Intent intent = new Intent(getActivity(), POIDetailActivity.class);
    intent.putExtra("EXTRA_POI", adapter.getItem(pos));
    // Request code for the POI detail screen
    getActivity().startActivityForResult(intent, 54983);
  }

  @Override public void onResume() { super.onResume();
    // onViewCreated runs before onResume, so adapter exists here; clearing it first stops each
    // resume from adding the same items again.
    adapter.clear();

    List<Integer> listIds = spotMode ? FavoriteChecker.getFavoriteSpotIds() : FavoriteChecker.getFavoritePoiIds();

    List<JecoPoint> list;
    if (spotMode) list = JecoApplication.getInstance(getActivity()).getSpots();
    else list = JecoApplication.getInstance(getActivity()).getPoints();

    // A null list leaves the adapter empty, which hides the list and shows the empty message.
    if (list != null) {
      for (JecoPoint poi : list)
        if (listIds.contains(poi.getId()))
          adapter.add(poi);
    }

    adapter.notifyDataSetChanged();
    listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
  }
}
