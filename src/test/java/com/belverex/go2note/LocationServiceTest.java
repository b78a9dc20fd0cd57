/*
 * Covers the location service and how screens take its broadcasts. Fixes reach both the service
 * and the application and are announced by broadcast. A toast asks for a source when GPS and
 * network are both off. Every screen survives location and screen broadcasts that arrive while the
 * service has not connected.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.UI.Go2NoteMapActivity;
import com.belverex.go2note.UI.Go2NoteRouteActivity;
import com.belverex.go2note.services.LocationUpaterService;
import com.belverex.go2note.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void fixesAreStoredInTheAppAndBroadcast() {
        LocationUpaterService service = Harness.bindLocationService();
        Location fix = Harness.fix(52.0, 13.0);
        assertEquals(fix.getLatitude(), service.getCurrentLocation().getLatitude(), 0);
        assertEquals(fix.getLatitude(), Harness.app().getLatestLocation().getLatitude(), 0);
        List<Intent> sent = shadowOf(Harness.app()).getBroadcastIntents();
        // The last broadcast is checked because earlier ones may also have been sent.
        assertEquals(Constants.INTENT_UPDATE_MY_LOCATION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void asksForASourceWhenNoneIsEnabled() {
        LocationManager locationManager = (LocationManager) Harness.app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off before binding, so the service finds them off from its
        // start.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationUpaterService service = Harness.bindLocationService();
        assertEquals(Constants.NO_LOCATION_RECEIVERS_ENABLED, ShadowToast.getTextOfLatestToast());
        Harness.fix(52.0, 13.0);
        // With no source enabled, the later fix is not taken, so the service still has none.
        assertNull(service.getCurrentLocation());
    }

    @Test
    public void screensTakeBroadcastsThatComeBeforeTheServiceConnects() {
        Harness.serviceNotConnected();
        // The application already holds a fix, so the screens have one to use even without the
        // service.
        Harness.app().setLatestLocation(Harness.fix(52.0, 13.0)); // from an earlier run of the service
        // AsyncTasks go to an executor that drops them, so no route download runs during this
        // test.
        ShadowPausedAsyncTask.overrideExecutor(routeDownload -> { });
        for (Class<? extends Activity> screen : List.of(Go2NoteListActivity.class, Go2NoteDetailsActivity.class,
                Go2NoteMapActivity.class, Go2NoteRouteActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Each screen gets a location update, a screen-off and a screen-on while unbound, and
            // must not close in response.
            for (String action : List.of(Constants.INTENT_UPDATE_MY_LOCATION, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON)) {
                Harness.app().sendBroadcast(new Intent(action));
            }
            Harness.idle();
            assertFalse(activity.isFinishing());
        }
    }
}
