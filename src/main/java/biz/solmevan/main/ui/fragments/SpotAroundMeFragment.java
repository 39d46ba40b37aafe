/*
 * Shows the spot points of the default guide whose beacons are in range, and opens
 * POIDetailActivity for a tapped one. When the fragment becomes visible, checkBluetooth runs a
 * chain. It alerts if the device has no Bluetooth, asks to enable Bluetooth, asks on Android M and
 * above to enable location, and then starts ranging. The system screens return through
 * onActivityResult with codes 1000 and 1001, which continue the same chain. Each scanner update
 * rebuilds the whole list on the UI thread by matching beacon major.minor keys against the points,
 * and onPause stops ranging.
 */
package biz.solmevan.main.ui.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import biz.solmevan.main.JecoApplication;
import biz.solmevan.main.adapters.POIAdapter;
import biz.solmevan.main.beacon.BeaconScanner;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.ui.POIDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.solmevan.unionevalnurevalchero.R;

import it.app3.android.ui.DialogHelper;
import it.app3.android.ui.LocationTracker;
import it.app3.android.ui.UiRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Scans the surrounding environment looking for active beacons associated to
 * POIs at the event.
 * <p/>
 * Everytime the list of beacons changes, the list to be displayed is updated
 * completely. Each beacon is matched with the POIs.
 */
public class SpotAroundMeFragment extends Fragment {

    private static final String TAG = SpotAroundMeFragment.class.getSimpleName();

    /**
     * Set in onViewCreated from BeaconScanner.getInstance; startScanning and onPause both use it.
     */
    private BeaconScanner beaconScanner;
    /**
     * The default guide's spot points, loaded in onViewCreated; matchPoints compares each beacon
     * against this list and matches nothing while it is null.
     */
    private List<JecoPoint> poiList;

    @Bind(R.id.beacon_listview)
    public ListView listView;

    @Bind(R.id.beacon_empty_message)
    public TextView emptyMessage;

    private POIAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_spot_around_me, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide is reloaded each time the view is created, not on every scanner update.
        poiList = JecoApplication.loadDefaultGuide(getActivity()).getSpotPoints();
        beaconScanner = BeaconScanner.getInstance(getActivity().getApplicationContext());

        adapter = new POIAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkBluetooth();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the Bluetooth enable request, so declining leaves scanning off.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK){

            // Same rule as in checkBluetooth: on M and above, scanning waits until GPS is enabled.
            if(isMarshmallowOrAbove() && !LocationTracker.getInstance().isGpsEnabled()){
                requestLocationEnable();
            } else {
                startScanning();
            }
        }

        // 1001 returns from the location settings screen, whose result code is not checked;
        // scanning starts only if GPS is now enabled, and otherwise nothing happens.
        if(requestCode == 1001) {
            if (LocationTracker.getInstance().isGpsEnabled()) {
                startScanning();
            }
        }
    }

    /**
     * Rebuilds the rows from scratch on each scanner update. When no entry matches, the list is
     * hidden and the message shown, while the adapter keeps its previous rows out of sight.
     */
    private void updatePois(List<BeaconScanner.BeaconEntry> entries) {
        List<JecoPoint> points = matchPoints(entries);

        if (points.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
            adapter.clear();
            for (JecoPoint poi : points) {
                adapter.add(poi);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.beacon_listview)
    void onPoiClick(int position) {
        Intent i = new Intent(getActivity(), POIDetailActivity.class);
        i.putExtra("EXTRA_POI", adapter.getItem(position));
        startActivity(i);
    }

    /**
     * Returns the matches in entry order, taking for each entry the first spot point whose beacon
     * string equals the entry's key, ignoring case. Entries with no key or no match add nothing.
     * For example, major 12 and minor 7 give the key "12.7", which matches a spot whose
     * getBeacon() is "12.7". Two entries with the same key add the same point twice.
     */
    private List<JecoPoint> matchPoints(List<BeaconScanner.BeaconEntry> entries) {
        ArrayList<JecoPoint> matches = new ArrayList<>();
        Iterator<BeaconScanner.BeaconEntry> it = entries.iterator();
        // This endless loop ends only through the return, once the entry iterator runs out.
        for (; ; ) {
            if (!it.hasNext()) {
                return matches;
            }
            String key = beaconKey(it.next().beacon);
            if (key != null && poiList != null) {
                Iterator<JecoPoint> pointIterator = poiList.iterator();
                while (pointIterator.hasNext()) {
                    JecoPoint match = pointIterator.next();
                    // isSpot is checked first, so the beacon of a non-spot point is never
                    // compared.
                    if (match.isSpot() && match.getBeacon().equalsIgnoreCase(key)) {
                        matches.add(match);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds "major.minor" from the beacon's two numbers; any exception while reading them is
     * printed and becomes null, which matchPoints skips.
     */
    private String beaconKey(Beacon beacon) {
        try {
            return Integer.toString(beacon.getMajor()) + "." + Integer.toString(beacon.getMinor());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same instance is passed to startRanging and stopRanging. updatePois touches views, so
     * each update goes through UiRunner.runOnUi with the activity instead of running inside the
     * callback.
     */
    private BeaconScanner.BeaconListener listener = new BeaconScanner.BeaconListener() {
        @Override
        public void onBeaconsUpdated(final List<BeaconScanner.BeaconEntry> entries) {
            UiRunner.runOnUi(getActivity(), new Runnable() {
                public void run() {
                    updatePois(entries);
                }
            });
        }
    };

    @Override
    public void onPause() {
        // Ranging stops whenever the fragment pauses; it starts again only through the visibility
        // and enable chain, not in onResume.
        beaconScanner.stopRanging(listener);
        super.onPause();
    }

    private void checkBluetooth() {
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth; the alert is shown and nothing
        // further happens.
        if (bluetoothAdapter == null) {
            DialogHelper.showAlert(getActivity(), getString(R.string.device_lacks_bluetooth), null);
        } else if (!bluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
        } else {
            // On M and above, scanning starts only once GPS is enabled, so the user is asked to
            // turn on location first.
            if(isMarshmallowOrAbove() && !LocationTracker.getInstance().isGpsEnabled()){
                requestLocationEnable();
            } else {
                startScanning();
            }
        }
    }

    private void startScanning() {
        // Ranges for beacons with this proximity UUID; major and minor are left null, so the
        // region is not narrowed by them.
        Region region = new Region("jctr-region",
                UUID.fromString("c6ef51a1-9093-4cdc-aff9-2ef31d009a27"), null, null);
        beaconScanner.startRanging(region, listener);
    }

    private void requestBluetoothEnable() {
        DialogHelper.showConfirm(getActivity(), getString(R.string.enable_bluetooth_request), getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining just closes the dialog, so scanning stays off until the
                        // fragment turns visible again.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The answer comes back to onActivityResult under request code 1000.
                            startActivityForResult(enableBtIntent, 1000);
                        }
                    }
                }
        );
    }

    private void requestLocationEnable() {
        DialogHelper.showConfirm(getActivity(), getString(R.string.enable_gps_request), getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with Bluetooth, declining leaves scanning off.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location settings; returning from them reaches
                            // onActivityResult under request code 1001.
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
        );
    }

    /**
     * Build.VERSION_CODES.M is API level 23.
     */
    private boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
