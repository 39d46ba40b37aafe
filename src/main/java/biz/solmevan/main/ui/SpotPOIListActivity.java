/*
 * Lists the current guide's spot points that belong to a level passed in the intent. The list is
 * sorted by distance from the last known location and filtered by the search box. The text is
 * matched without regard to case against each point's title or tag. Tapping a point opens its
 * detail screen.
 */
package biz.solmevan.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.adapters.POIAdapter;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.LevelParent;
import biz.solmevan.main.models.PointDistanceComparator;
import biz.solmevan.main.util.LocationProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.solmevan.unionevalnurevalchero.R;

import java.util.Collections;
import java.util.List;

public class SpotPOIListActivity extends BaseActivity {

    private static final String tag = SpotPOIListActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.search_edittext)
    EditText editText;
    @Bind(R.id.poi_listview)
    ListView listView;
    private POIAdapter poiAdapter;
    private LevelParent level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_poi_list);
        ButterKnife.bind(this);

        setupToolbar();
        // Without EXTRA_LEVEL, no adapter is created, and filterPois and onResume then do nothing.
        if (getIntent().hasExtra("EXTRA_LEVEL")) {
            level = (LevelParent) getIntent().getExtras().getSerializable("EXTRA_LEVEL");
            poiAdapter = new POIAdapter(this);
            listView.setAdapter(poiAdapter);
            filterPois();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnTextChanged(R.id.search_edittext)
    void onTextChanged(CharSequence text) {
        // Refilters only when the box is empty or holds at least three characters. For example,
        // typing "ca" keeps the current list, "cas" filters, and clearing the box shows all points
        // of the level again.
        if (text.length() == 0 || text.length() > 2) {
            filterPois();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void filterPois() {
        // without a level there is nothing to list
        if (poiAdapter == null) {
            return;
        }
        poiAdapter.clear();
        // Reloads the default guide on each filter, so every search re-sorts the full spot list.
        Guide guide = JecoApplication.loadDefaultGuide(this);
        List<JecoPoint> pois = guide.getSpotPoints();
        Collections.sort(pois, new PointDistanceComparator(LocationProvider.getLastLocation()));
        for (JecoPoint poi : pois) {
            // A point must belong to the level and match the search. An empty search string is
            // contained in every title, so it keeps all points of the level.
            if (level.containsId(poi.getIdLevel())) {
                if (poi.getTitle().toLowerCase().contains(editText.getText().toString().toLowerCase()) || poi.getTag().toLowerCase().contains(editText.getText().toString().toLowerCase())) {
                    poiAdapter.add(poi);
                }
            }
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (poiAdapter != null) {
            poiAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.poi_listview)
    void onPoiClick(int position) {
        Intent intent = new Intent(this, POIDetailActivity.class);
        // position indexes the adapter filled by filterPois, so it refers to the filtered, sorted
        // list shown.
        intent.putExtra("EXTRA_POI", poiAdapter.getItem(position));
        startActivity(intent);
    }

}
