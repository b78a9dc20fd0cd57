/*
 * Stand-in for the Google Maps API v1 add-on's MapActivity, which no registry serves. It takes the
 * ActionBarSherlock stand-in's action bar bridge so that FragmentMapActivity is written once.
 */
package com.google.android.maps;

import android.support.v4.app.FragmentActivity;

public abstract class MapActivity extends FragmentActivity {

    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return false;
    }
}
