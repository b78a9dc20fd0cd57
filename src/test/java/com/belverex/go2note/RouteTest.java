/*
 * Drives the route screen under Robolectric with a local route server acting as the HTTP proxy, so
 * the route download gets real responses. AsyncTask work runs inline by default; one test queues
 * it instead so it can act before the route arrives. Helpers open the screen with the extras the
 * list passes for Route, add and feed an orientation sensor, and list the map's overlay classes,
 * which shows whether the route was drawn. The bearing is read through a static getter on
 * RotatingMapView rather than from this screen's view.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.belverex.go2note.UI.Go2NoteRouteActivity;
import com.belverex.go2note.overlays.MapRouteOverlay;
import com.belverex.go2note.overlays.RouteMarkerOverlay;
import com.belverex.go2note.views.RotatingMapView;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import routeserver.RouteServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private HttpServer routeServer;
    private Go2NoteRouteActivity activity;

    @Before
    public void routeServerAsTheProxy() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        routeServer = RouteServer.start(0);
        // With these properties, HTTP requests made through the platform's URL connections go to
        // the local server, which then serves the route downloads.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(routeServer.getAddress().getPort()));
        // AsyncTask background work then runs at once on the calling thread, so a route download
        // finishes within openRoute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Harness.bindLocationService();
    }

    @After
    public void stopRouteServer() {
        // The proxy properties are process-wide, so they are cleared for later tests.
        routeServer.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void openRoute() {
        // A fix at 52.0,13.0 and a note at 52.01,13.02, as the list passes them when Route is
        // chosen.
        Intent intent = new Intent(Harness.app(), Go2NoteRouteActivity.class)
                .putExtra("latitude", 52.0).putExtra("longitude", 13.0)
                .putExtra("noteLatitude", 52.01).putExtra("noteLongitude", 13.02)
                .putExtra("noteAddress", "Bakery ");
        activity = Robolectric.buildActivity(Go2NoteRouteActivity.class, intent).setup().get();
        Harness.idle();
    }

    private MapView map() {
        return activity.findViewById(R.id.route_map);
    }

    /** Adds the orientation sensor and turns the compass on. */
    private Sensor compassOn() {
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors()).addSensor(orientation);
        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        return orientation;
    }

    private SensorManager sensors() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    private void heading(Sensor orientation, float degrees) {
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { degrees, 0, 0 }).build());
    }

    private List<Class<?>> overlayKinds() {
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (Overlay overlay : map().getOverlays()) kinds.add(overlay.getClass());
        return kinds;
    }

    @Test
    public void drawsTheRouteBetweenAAndB() {
        openRoute();
        assertEquals("Destination: Bakery ", activity.<TextView>findViewById(R.id.address_small_text_route).getText().toString());
        // Two route overlays, then a marker at each end, then the location overlay on top.
        assertEquals(List.of(MapRouteOverlay.class, MapRouteOverlay.class, RouteMarkerOverlay.class,
                RouteMarkerOverlay.class, MyLocationOverlay.class), overlayKinds());
        // The map centres between the ends: (52.0 + 52.01) / 2 = 52.005, which is 52005000 in
        // microdegrees.
        assertEquals(52005000, map().getMapCenter().getLatitudeE6());

        Harness.fix(52.001, 13.0);
        // Refreshing from a new fix redraws the route in place, so the overlay count stays five.
        shadowOf(activity).clickMenuItem(R.id.actionbar_refresh);
        Harness.idle();
        assertEquals(5, map().getOverlays().size());
    }

    @Test
    public void saysWhenTheRouteServerIsDown() {
        openRoute(); // a route screen before this one, whose map this one's markers must not go on
        // With the server gone the download fails, leaving a toast and only the end markers and
        // location overlay.
        routeServer.stop(0);
        openRoute();
        assertEquals("Routing is currently unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(RouteMarkerOverlay.class, RouteMarkerOverlay.class, MyLocationOverlay.class), overlayKinds());
    }

    @Test
    public void myLocationCentresAndZoomsByAccuracy() {
        openRoute();
        Harness.fix(52.02, 13.03);
        shadowOf(activity).clickMenuItem(R.id.actionbar_mylocation);
        assertEquals(52020000, map().getMapCenter().getLatitudeE6());
        // Per the test's name, the zoom level follows the fix's accuracy.
        assertEquals(21, map().getZoomLevel());
    }

    @Test
    public void compassTurnsTheMapWithTheOrientationSensor() {
        openRoute();
        // With no orientation sensor present, the compass only shows a toast.
        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        assertEquals("Unable to get compass orientation", ShadowToast.getTextOfLatestToast());

        heading(compassOn(), 100);
        // A heading of 100 degrees turns the map away from north.
        assertNotEquals(0f, RotatingMapView.getBearing(), 0f);

        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        // Turning the compass off puts the map back to north and unregisters the sensor listener.
        assertEquals(0f, RotatingMapView.getBearing(), 0f);
        assertTrue(shadowOf(sensors()).getListeners().isEmpty());
    }

    @Test
    public void aSecondRouteScreenShowsItsOwnLocation() {
        openRoute();
        List<Overlay> first = map().getOverlays();
        activity.finish();
        openRoute();
        List<Overlay> second = map().getOverlays();
        // Each screen's location overlay, the last one, must be its own rather than one kept from
        // the finished screen.
        assertNotSame(first.get(first.size() - 1), second.get(second.size() - 1));
    }

    @Test
    public void compassAndRefreshWorkBeforeTheRouteIsDrawn() {
        List<Runnable> downloads = new ArrayList<Runnable>();
        // Downloads are queued instead of run, so the compass and refresh act before any route
        // exists.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        Harness.fix(52.001, 13.0);
        openRoute();
        heading(compassOn(), 100);
        // The bearing moves a fifth of the way toward the heading: 0 + (100 − 0) / 5 = 20.
        assertEquals(20f, RotatingMapView.getBearing(), 0.01f);

        shadowOf(activity).clickMenuItem(R.id.actionbar_refresh);
        // The queued downloads from opening and from refresh run only now.
        downloads.forEach(Runnable::run);
        Harness.idle();
        assertTrue(overlayKinds().containsAll(List.of(MapRouteOverlay.class, RouteMarkerOverlay.class, MyLocationOverlay.class)));
    }

    @Test
    public void compassCountsTheScreenTurnedBeforeTheRouteOpens() {
        // The display is turned before the screen opens, so the compass must take in a rotation
        // already set at start.
        shadowOf(((WindowManager) Harness.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                .setRotation(Surface.ROTATION_90);
        openRoute();
        // 100 degrees and a quarter turn: a fifth of the way from north to 190, the shorter way round.
        heading(compassOn(), 100);
        // The shorter way from 0 to 190 is −170; a fifth of that is −34, shown as 360 − 34 = 326.
        assertEquals(326f, RotatingMapView.getBearing(), 0.01f);
    }

    @Test
    public void homeLeavesTheRoute() {
        openRoute();
        // Home finishes the screen rather than starting another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
