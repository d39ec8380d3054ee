/*
 * Stand-in for Google Maps' MapFragment (play-services-maps is served by no registry here, and a
 * map is a renderer). Its view is a plain placeholder that lists the camera and each marker's
 * title and position; tapping a marker's line calls the map's marker-click listener.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);
    private LinearLayout view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        map.render();
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    LinearLayout placeholder() {
        return view;
    }
}
