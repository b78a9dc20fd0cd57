package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
        routeServer = RouteServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(routeServer.getAddress().getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Harness.bindLocationService();
    }

    @After
    public void stopRouteServer() {
        routeServer.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void openRoute() {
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

    private List<Class<?>> overlayKinds() {
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (Overlay overlay : map().getOverlays()) kinds.add(overlay.getClass());
        return kinds;
    }

    @Test
    public void drawsTheRouteBetweenAAndB() {
        openRoute();
        assertEquals("Destination: Bakery ", activity.<TextView>findViewById(R.id.address_small_text_route).getText().toString());
        assertEquals(List.of(MapRouteOverlay.class, MapRouteOverlay.class, RouteMarkerOverlay.class,
                RouteMarkerOverlay.class, MyLocationOverlay.class), overlayKinds());
        assertEquals(52005000, map().getMapCenter().getLatitudeE6());

        Harness.fix(52.001, 13.0);
        shadowOf(activity).clickMenuItem(R.id.actionbar_refresh);
        Harness.idle();
        assertEquals(5, map().getOverlays().size());
    }

    @Test
    public void saysWhenTheRouteServerIsDown() {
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
        assertEquals(21, map().getZoomLevel());
    }

    @Test
    public void compassTurnsTheMapWithTheOrientationSensor() {
        openRoute();
        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        assertEquals("Unable to get compass orientation", ShadowToast.getTextOfLatestToast());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 100, 0, 0 }).build());
        assertNotEquals(0f, RotatingMapView.getBearing(), 0f);

        shadowOf(activity).clickMenuItem(R.id.actionbar_compass);
        assertEquals(0f, RotatingMapView.getBearing(), 0f);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void homeLeavesTheRoute() {
        openRoute();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
