/*
 * Drives the map overview screen over four notes. Three have addresses at growing distances from a
 * fix at 52,13, and one has no address. It checks the markers shown, how the map is centred and
 * fitted, the coloured filters and the zoom buttons. It also checks that tapping a marker offers a
 * route and starts the route screen.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ZoomControls;

import com.belverex.go2note.UI.Go2NoteMapActivity;
import com.belverex.go2note.UI.Go2NoteRouteActivity;
import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.overlays.MyItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapOverviewTest {
    private Go2NoteMapActivity activity;
    private MapView map;

    @Before
    public void notesAndMap() {
        note("Buy bread", "Bakery", 52.004, 13.0);
        note("Post letter", "Post office", 52.02, 13.02);
        note("Visit aunt", "Aunt's house", 52.1, 13.1);
        Harness.app().addNote(new Go2Notes("Call mum"));
        Harness.bindLocationService();
        Harness.fix(52.0, 13.0);
        activity = Robolectric.buildActivity(Go2NoteMapActivity.class).setup().get();
        Harness.idle();
        map = activity.findViewById(R.id.overview_map);
    }

    private static void note(String text, String address, double latitude, double longitude) {
        Go2Notes note = new Go2Notes(text);
        note.setAddress(Harness.address(address, latitude, longitude));
        Harness.app().addNote(note);
    }

    private MyItemizedOverlay markers() {
        // The first overlay is the user's location and the second holds the note markers. Under
        // every filter there are still just these two.
        assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
        assertEquals(2, map.getOverlays().size());
        return (MyItemizedOverlay) map.getOverlays().get(1);
    }

    private List<String> markerTitles() {
        List<String> titles = new ArrayList<String>();
        for (OverlayItem item : markers().getOverlayItems()) titles.add(item.getTitle());
        return titles;
    }

    @Test
    public void showsEveryNoteWithAnAddressFittedToTheMap() {
        // Marker titles are the stored address texts, each ending in a space. The note without an
        // address gives an empty title.
        assertEquals(List.of("Bakery ", "Post office ", "Aunt's house ", ""), markerTitles());
        // The mean of the markers and the fix, plus one microdegree.
        assertEquals(52031001, map.getMapCenter().getLatitudeE6());
        assertEquals(13030001, map.getMapCenter().getLongitudeE6());
        // The span is 52100000 minus 52000000, so it reaches down to the fix's latitude, not just
        // to the nearest marker's 52004000.
        assertEquals(100000, markers().getLatSpanE6());
        // The fix and the farthest marker must both land inside the map's pixel bounds.
        for (GeoPoint corner : List.of(new GeoPoint(52000000, 13000000), new GeoPoint(52100000, 13100000))) {
            Point pixel = map.getProjection().toPixels(corner, null);
            assertTrue(pixel.x >= 0 && pixel.x <= map.getWidth() && pixel.y >= 0 && pixel.y <= map.getHeight());
        }
    }

    @Test
    public void squaresFilterTheMarkersByDistance() {
        shadowOf(activity).clickMenuItem(R.id.action_square_red);
        // The notes lie about 0.45, 2.6 and 13 km from the fix, so each coloured square picks a
        // different one. The note without an address shows under every filter.
        assertEquals(List.of("Bakery ", ""), markerTitles());
        shadowOf(activity).clickMenuItem(R.id.action_square_yellow);
        assertEquals(List.of("Post office ", ""), markerTitles());
        shadowOf(activity).clickMenuItem(R.id.action_square_green);
        assertEquals(List.of("Aunt's house ", ""), markerTitles());
        shadowOf(activity).clickMenuItem(R.id.action_square_ryg);
        assertEquals(4, markerTitles().size());
    }

    @Test
    public void zoomButtonsZoomTheMap() {
        ZoomControls zoom = activity.findViewById(R.id.overview_zoomcontrols);
        int level = map.getZoomLevel();
        // Child 1 zooms in and child 0 zooms out, one level per click.
        zoom.getChildAt(1).performClick();
        assertEquals(level + 1, map.getZoomLevel());
        zoom.getChildAt(0).performClick();
        zoom.getChildAt(0).performClick();
        assertEquals(level - 1, map.getZoomLevel());
    }

    @Test
    public void tapOnAMarkerOffersItsRoute() {
        // The touch lands 5 pixels above the nearest note's point.
        Point pixel = map.getProjection().toPixels(new GeoPoint(52004000, 13000000), null);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same spot, 50 ms apart, make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixel.x, pixel.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y - 5, 0));
        assertEquals(List.of("Route", "Navigation"), NoteListTest.dialogItems());
        NoteListTest.choose("Route");
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Go2NoteRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Bakery ", route.getStringExtra("noteAddress"));
        assertEquals(52.004, route.getDoubleExtra("noteLatitude", 0), 1e-9);
        // Choosing the route also ends the overview screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLeavesTheMap() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
