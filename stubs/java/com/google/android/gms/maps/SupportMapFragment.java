// Stand-in for Google Maps (a real map needs Google Play services and Google's servers): only the
// members the project calls.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A support fragment that draws a plain surface and hands over one GoogleMap.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank tinted view stands in for the map, and no tiles, markers or shapes are drawn.
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
        return view;
    }

    /**
     * The callback runs on the main thread once the caller's work is done.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
