package com.parse.starting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * Robolectric starts this in place of ParseApplication: the phone grants the app the permissions
 * its manifest asks for before the app starts, as an install does.
 */
public class TestParseApplication extends ParseApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK);
        super.onCreate();
    }
}
