/*
 * Runs the app's main screen: a navigation drawer with a toolbar, a fragment area switched from
 * the drawer menu, and an unread-events badge. onCreate starts location tracking, binds the views,
 * sets up the drawer toggle and shows the home fragment. If the launching intent carries an event,
 * it then opens that event's detail screen. It starts the location service when a default guide
 * loads and isNotified is false. Drawer items either replace the fragment in place or launch
 * another activity, and onResume refreshes the badge every time the screen comes back.
 */
package biz.solmevan.main.ui;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.BaseActivity;
import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.JecoLocationService;
import biz.solmevan.main.models.Event;
import biz.solmevan.main.models.Guide;
import biz.solmevan.main.ui.fragments.FavoritesFragment;
import biz.solmevan.main.ui.fragments.HomeFragment;
import biz.solmevan.main.ui.fragments.InterestFragment;
import biz.solmevan.main.util.ImageUrls;
import biz.solmevan.main.util.MenuHighlighter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;
import it.app3.android.ui.LocationTracker;

public class MainActivity extends BaseActivity implements LocationTracker.LocationCallback {

    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.number_events_unread)
    TextView eventsNumber;

    @Bind(R.id.menu_container_layout)
    LinearLayout menuContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LocationTracker.getInstance().setCallback(this);
        // Started here so the distances on every screen have a fix.
        LocationTracker.getInstance().start(this);

        // Binding happens after the location calls but before anything below uses menuContainer,
        // toolbar or drawer.
        ButterKnife.bind(this);

        applyStatusBarPadding(menuContainer);
        applyStatusBarPadding(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle ties the toolbar's navigation button to the drawer; syncState sets the icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Takes the same path as tapping the cover item, so at start the home fragment is shown,
        // its menu item is highlighted and the drawer is closed.
        handleMenuSelection(R.id.menu_cover);

        // Both keys must be present, but only EVENT_KEY is read; a null event skips the detail
        // screen, which otherwise opens on top of this one.
        if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("MESSAGE_KEY") && getIntent().getExtras().containsKey("EVENT_KEY")) {

            Event event = (Event) getIntent().getExtras().getSerializable("EVENT_KEY");

            if (event != null) {

                final Intent i = new Intent(this, EventDetailActivity.class);
                i.putExtra("EXTRA_EVENT", event);

                startActivity(i);
            }

        }

        Guide guide = JecoApplication.loadDefaultGuide(this);
        final AppPreferences preferences = new AppPreferences(this);


        // The service gets the guide's central point as EXTRA_LOCATION. It is skipped when no
        // default guide loads or when isNotified reports true.
        if (guide != null && !preferences.isNotified()) {

            final Intent locationServiceIntent = new Intent(MainActivity.this, JecoLocationService.class);
            final Bundle b = new Bundle();
            b.putSerializable("EXTRA_LOCATION", guide.getCentralPoint());

            locationServiceIntent.putExtras(b);

            startService(locationServiceIntent);

        }


    }

    @Override
    public void onBackPressed() {

        // When drawer.isDrawerOpen(Gravity.START) holds, back closes the drawer instead of the default
        // handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateUnreadEvents();
    }

    /**
     * The clicked view's id picks the case in handleMenuSelection, so menu views must carry the
     * ids listed there.
     */
    public void onItemMenuClick(View v) {
        handleMenuSelection(v.getId());
    }

    private void handleMenuSelection(int id) {

        // Cases that start another activity return early and skip the highlight, so the last
        // in-place screen stays highlighted. Other cases, and unknown ids, reach the highlight and
        // the drawer closing.
        switch (id) {

            case R.id.menu_settings:
                // Request code 2 is the code onActivityResult checks before resetting to the home
                // fragment.
                startActivityForResult(new Intent(this, SettingsActivity.class), 2);
                drawer.closeDrawer(Gravity.START);
                return;
            case R.id.menu_cover:
                replaceFragment(HomeFragment.newInstance());
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                break;
            case R.id.menu_spots:

                startActivity(new Intent(this, SpotsActivity.class));
                drawer.closeDrawer(Gravity.START);
                return;
            case R.id.menu_spot_favorites:
                replaceFragment(FavoritesFragment.newInstance(true));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_spots));
                break;
            case R.id.menu_places:

                startActivity(new Intent(this, GuideDetailActivity.class));
                drawer.closeDrawer(Gravity.START);
                return;
            case R.id.menu_favorites:
                replaceFragment(FavoritesFragment.newInstance(false));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_places));
                break;
            case R.id.menu_events:

                startActivity(new Intent(this, EventsNewsActivity.class));
                drawer.closeDrawer(Gravity.START);
                return;
            case R.id.menu_interested:
                replaceFragment(InterestFragment.newInstance());
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_events));
                break;
            // Opening the link does not replace the fragment, and the case falls through to the
            // highlight like the in-place cases.
            case R.id.menu_tickets:
                openTicketLink();
                break;
        }

        MenuHighlighter.highlightItem(menuContainer, id);

        drawer.closeDrawer(Gravity.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // back from the settings screen
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // A successful return brings back the home fragment with the title hidden; the drawer
            // highlight is not changed here.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            replaceFragment(HomeFragment.newInstance());
        }
    }

    /**
     * The tracker keeps the fix that the lists read when they draw; nothing here shows it.
     */
    @Override
    public void onLocation(Location location) {
    }

    public void updateUnreadEvents() {

        // The badge shows the raw count and is taken out of the layout at zero; for example, 3
        // shows "3" and 0 hides the badge.
        int unread = ImageUrls.countUnreadEvents();
        eventsNumber.setText(String.valueOf(unread));
        eventsNumber.setVisibility((unread > 0) ? View.VISIBLE : View.GONE);
    }

    private void openTicketLink() {

        String url = getString(R.string.ticket_link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app can view the URL. In that case an
        // alert is shown, because starting the intent would throw.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        } else {
            DialogHelper.showAlert(this, getString(R.string.cannot_open_browser), null);
        }
    }

}
