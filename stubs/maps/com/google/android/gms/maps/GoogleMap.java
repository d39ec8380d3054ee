/*
 * Stand-in for Google Maps' GoogleMap: it keeps its markers, camera and marker-click listener and
 * shows them in MapFragment's placeholder view.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapFragment fragment;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * No location permission is checked here, unlike Google Maps, which throws SecurityException
     * when the permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        render();
    }

    /** Redraws the placeholder: one line for the camera, one tappable line per marker. */
    public void render() {
        LinearLayout view = fragment.placeholder();
        if (view == null) {
            return;
        }
        view.removeAllViews();
        TextView header = new TextView(view.getContext());
        header.setText("Map" + (myLocationEnabled ? " (my location on)" : "")
                + (camera == null ? "" : ", camera at " + camera.target + " zoom " + camera.zoom));
        view.addView(header);
        for (final Marker marker : markers) {
            TextView line = new TextView(view.getContext());
            line.setText("Marker " + marker.getTitle() + " at " + marker.getPosition()
                    + (marker.isInfoWindowShown() ? " [info window shown]" : ""));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        // The listener's result is ignored here; in Google Maps a false result
                        // also lets the map center on the marker and open its info window.
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
            view.addView(line);
        }
    }
}
