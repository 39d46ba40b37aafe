/*
 * Shows the default guide's spots in two tabs, a level list and an around-me view, under a titled
 * toolbar with an up button. Views are bound and set up only when a default guide loads. getGuide
 * returns the loaded guide.
 */
package biz.solmevan.main.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.adapters.SectionsPagerAdapter;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.ui.fragments.SpotAroundMeFragment;
import biz.solmevan.main.ui.fragments.SpotLevelsFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class SpotsActivity extends BaseActivity {

    private static final String tag = SpotsActivity.class.getSimpleName();

    private Guide guide;
    private SectionsPagerAdapter pagerAdapter;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.tabs_layout)
    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spots);

        guide = JecoApplication.loadDefaultGuide(this);
        // With no guide, the layout stays unbound and no toolbar or tabs are set up, so the screen
        // stays empty.
        if (guide != null) {
            ButterKnife.bind(this);
            setupToolbar();
            setupTabs();
        }
    }

    public Guide getGuide() {
        return guide;
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_spots));
    }

    private void setupTabs() {
        String[] titles = new String[]{
                getString(R.string.tab_list),
                getString(R.string.tab_around_me)
        };
        // The titles array order must match the order the fragments are added: list first, then
        // around me.
        pagerAdapter =
                new SectionsPagerAdapter(this, getSupportFragmentManager(), titles);
        pagerAdapter.addFragment(new SpotLevelsFragment());
        pagerAdapter.addFragment(new SpotAroundMeFragment());

        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Walks the tabs from last to first, giving each its custom view and selecting it. The
        // last select is tab 0, so the screen opens on the list tab.
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
            tab.select();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource adds no items.
        getMenuInflater().inflate(R.menu.menu_empty_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
