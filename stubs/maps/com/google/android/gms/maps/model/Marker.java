/* Stand-in for Google Maps' Marker: see com.google.android.gms.maps.MapFragment. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, LatLng position, String title) {
        this.map = map;
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        // Never cleared here, while Google Maps shows one info window at a time.
        infoWindowShown = true;
        map.render();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
