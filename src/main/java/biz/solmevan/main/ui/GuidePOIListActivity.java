/*
 * Shows the points of one level as a searchable list ordered around the last known location.
 * onCreate binds the views and, only when the intent carries EXTRA_LEVEL, creates the adapter and
 * fills it. reloadPois refills the list from the default guide whenever the search text is empty
 * or longer than two characters, and it uses the adapter's existence as the sign that a level was
 * given. Tapping a row opens the detail screen for that point.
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

public class GuidePOIListActivity extends BaseActivity {

    private static final String TAG = GuidePOIListActivity.class.getSimpleName();

    @Bind(R.id.search_edittext)
    EditText editText;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.poi_listview)
    ListView listView;

    /**
     * Read from EXTRA_LEVEL in onCreate; reloadPois keeps only the points whose level id this
     * level contains.
     */
    private LevelParent level;

    /**
     * Stays null when no level was passed, which makes reloadPois and onResume do nothing.
     */
    private POIAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_poi_list);

        // Binding has to come before setupToolbar and reloadPois, because they read toolbar,
        // listView and editText.
        ButterKnife.bind(this);

        setupToolbar();

        if (getIntent().hasExtra("EXTRA_LEVEL")) {

            level = (LevelParent) getIntent().getExtras().getSerializable("EXTRA_LEVEL");

            adapter = new POIAdapter(this);
            listView.setAdapter(adapter);

            reloadPois();
        }
    }

    private void setupToolbar() {

        applyStatusBarPadding(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @OnTextChanged(R.id.search_edittext) void onTextChanged(CharSequence text) {
        // Lengths one and two are skipped, so the list keeps its last filter. For example, typing
        // "a", "ab", "abc" reloads only on the third letter, and clearing the field brings back
        // every point of the level.
        if (text.length() == 0 || text.length() > 2) {
            reloadPois();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // home or up navigation
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void reloadPois() {

        // without a level there is nothing to list
        if (adapter == null) {
            return;
        }

        adapter.clear();

        Guide guide = JecoApplication.loadDefaultGuide(this);

        final List<JecoPoint> points = guide.getPoints();

        // The points are put in PointDistanceComparator's order around the last known location
        // before filtering, so the adapter gets them in that order.
        Collections.sort(points, new PointDistanceComparator(LocationProvider.getLastLocation()));

        // keep the points of this level whose title or tag contains the search text
        for (JecoPoint p : points) {

            // Both the text and the search string are lowercased, so matching ignores case. An
            // empty search string is contained in every title and tag, which leaves only the level
            // check.
            if (level.containsId(p.getIdLevel()) && (p.getTitle().toLowerCase().contains(editText.getText().toString().toLowerCase()) || p.getTag().toLowerCase().contains(editText.getText().toString().toLowerCase()))) {
                adapter.add(p);
            }
        }

        adapter.notifyDataSetChanged();
    }


    @OnItemClick(R.id.poi_listview) void onPoiClick(int position) {

        Intent i = new Intent(this, POIDetailActivity.class);
        // The point in the clicked row is looked up in the adapter by position and passed to the
        // detail screen as EXTRA_POI.
        i.putExtra("EXTRA_POI", adapter.getItem(position));
        startActivity(i);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the current rows without filtering again; the check is needed because the
        // adapter exists only when a level was passed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
