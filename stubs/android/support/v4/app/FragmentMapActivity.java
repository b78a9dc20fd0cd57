/*
 * Stand-in for ActionBarSherlock 3's android.support.v4.app.FragmentMapActivity: a map screen with
 * the same action bar bridge, which the stand-in MapActivity takes from FragmentActivity.
 */
package android.support.v4.app;

import com.google.android.maps.MapActivity;

public abstract class FragmentMapActivity extends MapActivity {
}
