/*
 * Shows events and news in two tabs that share one pager adapter. On creation the events store is
 * loaded once, and both fragments reload when it finishes. A menu item marks every event read
 * after confirmation. That item is enabled only while unread events remain, so any change to the
 * read state must invalidate the menu to refresh it.
 */
package biz.solmevan.main.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.adapters.SectionsPagerAdapter;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.ui.fragments.EventsFragment;
import biz.solmevan.main.ui.fragments.NewsFragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;

public class EventsNewsActivity extends BaseActivity
{

    private static final String tag = EventsNewsActivity.class.getSimpleName();
    @Bind(R.id.pager)
    ViewPager pager;
    @Bind(R.id.tabs_layout)
    TabLayout tabLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private SectionsPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_news);
        ButterKnife.bind(this);

        // The tabs and adapter must exist before loadEvents, because its callback reaches the
        // fragments through the adapter.
        setupToolbar();
        setupTabs();

        ImageUrls.loadEvents(this, null, new ImageUrls.LoadCallback() {

            @Override
            public void onLoaded() {
                ((EventsFragment) adapter.getItem(0)).reloadEvents();
                ((NewsFragment) adapter.getItem(1)).loadNews();
            }

            @Override
            public void onFailed() {
            }
        });

    }

    private void setupToolbar() {
        applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupTabs() {

        adapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), new String[] { getString(R.string.events), getString(R.string.news) });
        // Fragments are added in the same order as the titles, and the casts in onLoaded and
        // refreshAll depend on events at index 0 and news at index 1.
        adapter.addFragment(new EventsFragment());
        adapter.addFragment(new NewsFragment());

        pager.setAdapter(adapter);

        tabLayout.setupWithViewPager(pager);

        // Walking the tabs backwards and selecting each leaves the first tab selected last: with
        // two tabs, index 1 is selected, then index 0.
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(adapter.getPageTitle(i));
            tab.select();
        }
    }

    /**
     * Reloads both tabs from the events store and the read-all item's state.
     */
    public void refreshAll() {
        ((EventsFragment) adapter.getItem(0)).reloadEvents();
        ((NewsFragment) adapter.getItem(1)).loadNews();
        // Invalidating the menu re-runs onPrepareOptionsMenu, so the read-all item turns off once
        // no unread events remain.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();

        if (item.getItemId() == R.id.menu_read_all) {
            DialogHelper.showConfirm(this, getString(R.string.events_all_read_message), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button other than the negative one confirms.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        ImageUrls.markAllRead();
                        refreshAll();
                    }
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.events_news_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_read_all);
        // For example, three unread events enable the item with the read-all icon; zero disables
        // it and shows the placeholder icon.
        item.setEnabled(ImageUrls.countUnreadEvents() > 0);
        item.setIcon(item.isEnabled() ? R.drawable.ic_read_all : R.drawable.ic_menu_fake);
        return super.onPrepareOptionsMenu(menu);
    }

}
