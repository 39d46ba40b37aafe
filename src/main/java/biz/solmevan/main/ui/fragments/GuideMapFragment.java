/*
 * Shows a guide's points as markers on a Google map, with a horizontal strip listing the points
 * that fall inside the visible area. After the map arrives asynchronously, onMapReady and refresh
 * clear all state, place the device-position marker and start loadMarkers. loadMarkers fetches
 * icons on a worker thread and posts each marker back to the UI thread into markerPoints. Its
 * final task shows or hides the strip and either focuses a pending point or frames all markers.
 * Each camera change rebuilds the strip from markerPoints. markerPoints stays null until the map
 * is ready, and locateMe and focusOnPoint use that to tell whether the map exists.
 */
package biz.solmevan.main.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import biz.solmevan.main.AppPreferences;
import biz.solmevan.main.adapters.POIHorizontalAdapter;
import biz.solmevan.main.util.ImageLoader;
import biz.solmevan.main.util.LocationProvider;
import biz.solmevan.main.util.MapShapes;
import biz.solmevan.main.models.JecoPoint;
import biz.solmevan.main.models.ValueHolder;
import biz.solmevan.main.ui.GuideARActivity;
import biz.solmevan.main.ui.GuideDetailActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmevan.unionevalnurevalchero.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import it.app3.android.ui.UiRunner;

import org.lucasr.twowayview.TwoWayView;

public class GuideMapFragment extends Fragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
	private final static String TAG = GuideMapFragment.class.getSimpleName();

	private GoogleMap map;
	/**
	 * Maps each point marker on the map to its point; the current-location marker is never a key.
	 * It is replaced with a new map on every reset and filled only from UI-thread tasks.
	 */
	private HashMap<Marker, JecoPoint> markerPoints;
	private POIHorizontalAdapter poiAdapter;
	/**
	 * Single marker for the device position, reused across updates; it is reset to null whenever
	 * map.clear removes it.
	 */
	private Marker currentLocationMarker;
	private AppPreferences mapPreferences;
	@Bind(R.id.horizontal_listview) TwoWayView listView;
	/**
	 * Point requested before markerPoints existed; the last UI task of loadMarkers focuses it and
	 * clears it, instead of fitting the camera.
	 */
	private JecoPoint pendingPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_map, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		poiAdapter = new POIHorizontalAdapter(getActivity());
		listView.setItemMargin((int) getResources().getDimension(R.dimen.default_space_2_3));
		listView.setAdapter(poiAdapter);

        mapPreferences = new AppPreferences(getActivity());
        
        // The map sits in a child fragment; getMapAsync calls onMapReady later, so map is null
        // until then.
        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setOnInfoWindowClickListener(this);
		map.setOnCameraChangeListener(this);
		map.setMapType(mapPreferences.getMapType());

		// resetMap must run first: it clears the map and creates markerPoints, so the location
		// marker added next survives and loadMarkers has a map to fill.
		resetMap();
		updateCurrentLocation(LocationProvider.getLastLocation());
		loadMarkers();
	}

	public void startArActivity() {
		Intent intent = new Intent(getActivity(), GuideARActivity.class);
		// Passes a list of the points currently on the map. Because startActivityForResult is
		// called on the activity, request code 985 comes back to the activity's onActivityResult.
		intent.putExtra("EXTRA_POINTS", new ArrayList<>(markerPoints.values()));
		getActivity().startActivityForResult(intent, 985);
	}

	/**
	 * Repeats onMapReady's loading steps without the listener setup; resetMap uses map, so this
	 * needs onMapReady to have run.
	 */
	public void refresh() {
		resetMap();
		updateCurrentLocation(LocationProvider.getLastLocation());
		loadMarkers();
	}

	@OnClick(R.id.locate_imageview) void locateMe(View v) {
		// before the map is ready there is nothing to frame
		if (markerPoints != null) {
			fitCameraToMarkers(true);
		}
	}

	/**
	 * Builds bounds over every point marker, and optionally the device marker. count records
	 * whether anything was included, since LatLngBounds.Builder.build throws when the builder is
	 * empty.
	 */
	private void fitCameraToMarkers(boolean includeCurrentPosition) {
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int count = 0;
		for(Marker marker : markerPoints.keySet()) {
			builder.include(marker.getPosition());
			count++;
		}

		if(includeCurrentPosition && currentLocationMarker != null) {
			builder.include(currentLocationMarker.getPosition());
			count++;
		}

		// Adds bottom padding as tall as a strip cell while the strip is shown, so framed markers
		// are not hidden under it; onCameraChange sets it back to 0.
		map.setPadding(0, 0, 0, listView.getVisibility() == View.GONE ? 0 : (int) getResources().getDimension(R.dimen.poi_cell_horizontal));

		// add some delay to wait marker dropped
		if(count > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					// Runs 250 ms later on the thread that created the Handler. Bounds are framed
					// with a 40 px margin.
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
				}
			}, 250);
		}
	}

	private void loadMarkers() {
		// Only a GuideDetailActivity host supplies the guide and the level filter; with any other
		// host no markers are loaded and the strip is left as it is.
		if (getActivity() instanceof GuideDetailActivity) {
			// kept for the worker, which may run on after the fragment has left its activity
			final GuideDetailActivity activity = (GuideDetailActivity) getActivity();
			new Thread(new Runnable() {
				@Override public void run() {
					// The loop runs off the UI thread, so map and markerPoints are touched only
					// inside runOnUi tasks.
					ImageLoader imageLoader = new ImageLoader(activity);
					for(final JecoPoint point : activity.getGuide().getPoints())
						if(activity.isLevelEnabled(point.getIdLevel())) {
							// The holder lets the chosen bitmap be read from the UI runnable,
							// where a reassigned local could not be captured.
							final ValueHolder<Bitmap> holder = new ValueHolder<>();
							// Icon choice: the point's own marker URL, otherwise its level's URL,
							// otherwise ic_marker. For example, a null point URL and a set level
							// URL whose load returns null ends with ic_marker.
							if (point.getMarkerUrl() != null) {
								holder.setValue(imageLoader.loadBitmap(point.getMarkerUrl()));
							} else if (point.getLevel() != null && point.getLevel().getMarkerUrl() != null) {
								holder.setValue(imageLoader.loadBitmap(point.getLevel().getMarkerUrl()));
							}

							if (holder.getValue() == null)
								holder.setValue(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_marker));
	
							UiRunner.runOnUi(activity, new Runnable() {
								@Override
								public void run() {
									Marker m = map.addMarker(new MarkerOptions()
											.icon(BitmapDescriptorFactory.fromBitmap(holder.getValue()))
											.title(point.getTitle())
											.position(new LatLng(point.getLatitude(), point.getLongitude())));
									markerPoints.put(m, point);

									// Besides the marker, MapShapes adds whatever shape belongs to
									// the point.
									MapShapes.drawShape(map, point);
								}
							});
						}

					UiRunner.runOnUi(activity, new Runnable() {
						@Override public void run() {
							// The strip is visible only if at least one marker had been stored
							// when this task runs.
							listView.setVisibility(markerPoints.size() > 0 ? View.VISIBLE : View.GONE);

							if (pendingPoint != null) {
								focusOnPoint(pendingPoint);
								pendingPoint = null;
							} else {
								// The automatic framing leaves out the device position; locateMe
								// is the path that includes it.
								fitCameraToMarkers(false);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Does nothing when the location is null or the map is not ready. An existing marker is moved
	 * rather than duplicated, and the 0.5 anchor centres the icon on the position.
	 */
	public void updateCurrentLocation(Location newLocation) {
		if(newLocation != null && map != null) {
			if(currentLocationMarker != null) {
				currentLocationMarker.setPosition(new LatLng(newLocation.getLatitude(), newLocation.getLongitude()));
			} else {
                currentLocationMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_current_position)).anchor(0.5F, 0.5F)
						.position(new LatLng(newLocation.getLatitude(), newLocation.getLongitude())));
			}
		}
	}

	/**
	 * map.clear also removes the device marker, which is why that reference is dropped. A fresh
	 * HashMap stops old marker keys from lingering.
	 */
	private void resetMap() {
		map.clear();
		currentLocationMarker = null;
		markerPoints = new HashMap<>();
		poiAdapter.clear();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// markerPoints.get returns null for any marker that is not a point marker.
		if (getActivity() instanceof GuideDetailActivity)
			((GuideDetailActivity) getActivity()).openPoiDetail(markerPoints.get(marker));
	}

	@OnItemClick(R.id.horizontal_listview) void onPoiHorizontalClick(int position) {
		if (getActivity() instanceof GuideDetailActivity)
			((GuideDetailActivity) getActivity()).openPoiDetail(poiAdapter.getItem(position));
	}

	/**
	 * Padding goes back to 0 before the visible region is read. The strip is then refilled with
	 * every point whose marker lies inside the visible bounds, in HashMap iteration order.
	 */
	@Override public void onCameraChange(CameraPosition cameraPosition) {
		map.setPadding(0, 0, 0, 0);

		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
		poiAdapter.clear();
		for(Marker marker : markerPoints.keySet()) {
			if(bounds.contains(marker.getPosition()))
				poiAdapter.add(markerPoints.get(marker));
		}

		poiAdapter.notifyDataSetChanged();
	}

	/**
	 * If the map is not ready, the point is stored for loadMarkers. Otherwise, after 500 ms it
	 * opens the info window of the first marker whose point id matches (compared with ==) and
	 * zooms to level 10 on the point's coordinates. The zoom happens even if no marker matches.
	 */
	public void focusOnPoint(final JecoPoint point) {
		if(markerPoints == null) {
			pendingPoint = point;
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					for(Map.Entry<Marker, JecoPoint> mapEntry : markerPoints.entrySet()) {
						if(mapEntry.getValue().getId() == point.getId()) {
							mapEntry.getKey().showInfoWindow();
							break;
						}
					}
					LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
				}
			}, 500);
		}
	}
}
