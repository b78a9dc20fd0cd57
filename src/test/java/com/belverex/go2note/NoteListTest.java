/*
 * Drives the note list screen under Robolectric. Each test starts from three notes placed at
 * growing distances north of home, plus one with no address. It then binds the location service
 * and sets up the list activity. Helpers turn views into what a user sees and does: rows as laid
 * out, the colour of a row's bars, real touch events for a tap on the app icon or a long press,
 * and the titles of the context-menu dialog. Tests check rows, menus, the filter, routing limits
 * and navigation both before and after Harness.fix gives a location, since much of the screen
 * waits for one.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.UI.Go2NoteMapActivity;
import com.belverex.go2note.UI.Go2NoteRouteActivity;
import com.belverex.go2note.UI.Go2NoteSettingsActivity;
import com.belverex.go2note.note.Go2Notes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {
    // Home at 52.0,13.0; about 111 m a thousandth of a degree of latitude.
    private Go2Notes near, middle;
    private ActivityController<Go2NoteListActivity> controller;
    private Go2NoteListActivity activity;
    private ListView list;

    @Before
    public void notesAndList() {
        // Three notes due north of home at 0.005, 0.03 and 0.2 degrees are about 555 m, 3.3 km and
        // 22 km away, so each falls in a different colour band once a fix at home is given.
        near = note("Buy bread", "Bakery ", 52.005, 13.0);
        middle = note("Post letter", "Post office ", 52.03, 13.0);
        note("Visit aunt", "Aunt's house ", 52.2, 13.0);
        // This note has no address and so no location: its row keeps a grey bar and gets the
        // shorter long-press menu.
        note("Call mum", null, 0, 0);
        Harness.bindLocationService();
        // setup() runs create, start and resume, so the list is filled and laid out before each
        // test body runs.
        controller = Robolectric.buildActivity(Go2NoteListActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(android.R.id.list);
    }

    private static Go2Notes note(String text, String address, double latitude, double longitude) {
        Go2Notes note = new Go2Notes(text);
        // The address is handed over trimmed, yet the assertions below expect rows and intent
        // extras to show it with its trailing space.
        if (address != null) note.setAddress(Harness.address(address.trim(), latitude, longitude));
        Harness.app().addNote(note);
        return note;
    }

    /** A row as the list lays it out on screen. */
    private View row(int position) {
        // getChildAt counts only the children on screen, so the adapter position is shifted by the
        // first visible one; a row scrolled off gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The colour of a row's two bars, each drawn as tall as the row. */
    private int barColour(int position) {
        View row = row(position);
        View left = row.findViewById(R.id.left_color_indicator), right = row.findViewById(R.id.right_color_indicator);
        // Both bars must fill the row's height and share one colour; a zero height would mean the
        // row was never laid out.
        assertTrue(row.getHeight() > 0);
        assertEquals(row.getHeight(), left.getHeight());
        assertEquals(row.getHeight(), right.getHeight());
        int colour = ((ColorDrawable) left.getBackground()).getColor();
        assertEquals(colour, ((ColorDrawable) right.getBackground()).getColor());
        return colour;
    }

    /** A finger on the action bar's app icon. */
    private void touchAppIcon() {
        // The touch goes to the whole decor view at the icon's centre, so it takes the same path
        // as a finger rather than calling the menu handler directly.
        View decor = activity.getWindow().getDecorView(), icon = decor.findViewById(android.R.id.home);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f, y = at[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart, well under the long-press timeout, read as a tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Harness.idle();
    }

    private List<String> shownNotes() {
        List<String> notes = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) notes.add(((Go2Notes) list.getItemAtPosition(i)).getNote());
        return notes;
    }

    /** A finger held on a row past the long-press time, then lifted. */
    private void longPress(int position) {
        // Row coordinates come from the last layout, so pending work runs first.
        Harness.idle(); // the list as last laid out on screen
        View row = row(position);
        float x = list.getWidth() * 3 / 4f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by twice the long-press timeout lets the pending long-press
        // callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // The up event carries the advanced clock, so the gesture ends after the long press has
        // fired.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Harness.idle();
    }

    /** Long-presses a row and chooses the context menu item with that title. */
    private void longPressAndChoose(int position, String title) {
        longPress(position);
        choose(title);
    }

    static List<String> dialogItems() {
        // The context menu shows as an AlertDialog whose list adapter holds the MenuItems, so
        // titles are read from the items themselves.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) titles.add(((android.view.MenuItem) items.getItem(i)).getTitle().toString());
        return titles;
    }

    static void choose(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A title the dialog lacks gives index -1, which is no valid item to click.
        shadowOf(dialog).clickOnItem(dialogItems().indexOf(title));
        Harness.idle();
    }

    @Test
    public void rowsShowNotesWithBarsColouredByDistanceFromTheFix() {
        // Rows follow the order the notes were added; before any fix every bar is grey.
        assertEquals(4, list.getCount());
        assertEquals("Buy bread", ((TextView) row(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Bakery ", ((TextView) row(0).findViewById(R.id.address_text)).getText().toString());
        // Call mum has no address, so its address line is hidden rather than left empty.
        assertEquals(View.GONE, row(3).findViewById(R.id.address_text).getVisibility());
        assertEquals(Color.GRAY, barColour(0));

        // With home at 52.0,13.0 the notes are about 555 m, 3.3 km and 22 km away, giving red,
        // yellow and green, while the note with no location stays grey.
        Harness.fix(52.0, 13.0);
        assertEquals(Color.RED, barColour(0));
        assertEquals(Color.YELLOW, barColour(1));
        assertEquals(Color.GREEN, barColour(2));
        assertEquals(Color.GRAY, barColour(3));
    }

    @Test
    public void addOpensTheDetailsScreen() {
        shadowOf(activity).clickMenuItem(R.id.actionbar_add);
        assertEquals(Go2NoteDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensNoteDetailsOnlyOnceLocationIsKnown() {
        // Without a fix the tap only shows a toast and starts nothing.
        list.performItemClick(null, 0, 0);
        assertEquals("Waiting for location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Harness.fix(52.0, 13.0);
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Go2NoteDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extras carry the note's text, address, coordinates and list position, which is 0 for
        // the first row.
        assertEquals("Buy bread", details.getStringExtra("noteText"));
        assertEquals("Bakery ", details.getStringExtra("noteAddress"));
        assertEquals(52.005, details.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(0, details.getIntExtra("noteListPosition", -1));
    }

    @Test
    public void checkboxStoresCompletionAndItemZeroRemovesCompletedNotes() {
        // Row 1 is the Post letter note held in middle.
        CheckBox box = row(1).findViewById(R.id.box);
        box.performClick();
        assertTrue(middle.isComplete());
        // The list that restarted() returns must show the flag too, so it has to be saved and not
        // only set in memory.
        assertTrue(Go2NoteApplicationTest.restarted().get(1).isComplete());

        // Options item 0 removes completed notes from the list and from what restarted() returns.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(List.of("Buy bread", "Visit aunt", "Call mum"), shownNotes());
        assertEquals(3, Go2NoteApplicationTest.restarted().size());
    }

    @Test
    public void filterKeepsNotesWithinThePreferredDistanceOnceLocationIsKnown() {
        // Before a fix the filter cannot measure distances, so it only warns and leaves all four
        // rows.
        shadowOf(activity).clickMenuItem(R.id.actionbar_filter);
        assertEquals("Waiting for location", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getCount());

        Harness.fix(52.0, 13.0);
        shadowOf(activity).clickMenuItem(R.id.actionbar_filter);
        // With the default distance only the note about 555 m away stays.
        assertEquals(List.of("Buy bread"), shownNotes());
        assertEquals(R.drawable.ic_action_filter_active,
                shadowOf(Harness.optionsMenu(activity).findItem(R.id.actionbar_filter).getIcon()).getCreatedFromResId());

        // A preference of 5 km, read again when the list starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("noteFilterDistance", "5000").commit();
        // Pausing and restarting the activity makes the list read the preference again; 5 km keeps
        // the notes at 555 m and 3.3 km but not the one at 22 km.
        controller.pause().stop().restart().start().resume();
        assertEquals(List.of("Buy bread", "Post letter"), shownNotes());

        // A further click turns the filter off and brings back every note.
        shadowOf(activity).clickMenuItem(R.id.actionbar_filter);
        assertEquals(4, list.getCount());
    }

    @Test
    public void longPressOpensOnlyTheMenuWithDirectionsForNotesWithALocation() {
        Harness.fix(52.0, 13.0);
        longPress(0);
        // A note with a location also gets Route and Navigation, and the long press must not count
        // as a tap that opens details.
        assertEquals(List.of("Route", "Navigation", "Remove location", "Delete"), dialogItems());
        assertNull(shadowOf(activity).getNextStartedActivity());
        longPress(3);
        // The note with no address offers only the two items that need no location.
        assertEquals(List.of("Remove location", "Delete"), dialogItems());
    }

    @Test
    public void longPressDeleteRemovesTheNote() {
        // Row 1 is the Post letter note; the removal also shows in what restarted() returns.
        longPressAndChoose(1, "Delete");
        assertEquals(List.of("Buy bread", "Visit aunt", "Call mum"), shownNotes());
        assertEquals(3, Go2NoteApplicationTest.restarted().size());
    }

    @Test
    public void longPressRemoveLocationClearsAndStoresIt() {
        // Removing the location clears both the address and the coordinates, in memory and in what
        // restarted() returns.
        longPressAndChoose(0, "Remove location");
        assertFalse(near.hasAddress());
        assertFalse(near.hasLocation());
        Go2Notes stored = Go2NoteApplicationTest.restarted().get(0);
        assertNull(stored.getAddress());
        assertFalse(stored.hasLocation());
    }

    @Test
    public void routeStartsTheRouteScreenWithinTheLimit() {
        Harness.fix(52.0, 13.0);
        // The far note is about 22 km off, within the routing limit, so the route screen starts
        // with the fix as one end and the note as the other.
        longPressAndChoose(2, "Route");
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Go2NoteRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(52.0, route.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(52.2, route.getDoubleExtra("noteLatitude", 0), 1e-9);
        assertEquals("Aunt's house ", route.getStringExtra("noteAddress"));
    }

    @Test
    public void routeBeyondTheLimitOnlyExplains() {
        Harness.fix(50.0, 13.0); // 244 km, 151 miles from the far note
        longPressAndChoose(2, "Route");
        // Past the limit no screen starts. The dialog gives the distance rounded and the limit
        // with one decimal, in miles while imperial units are on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Distance to this note as the crow flies is 151 miles\n\nRouting is limited to 124.0 miles",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // Turning imperial units off and restarting the activity switches the same message to
        // kilometres.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("unitsPreference", false).commit();
        controller.pause().stop().restart().start().resume();
        longPressAndChoose(2, "Route");
        assertEquals("Distance to this note as the crow flies is 244 km\n\nRouting is limited to 200.0 km",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void routeWaitsForLocation() {
        longPressAndChoose(0, "Route");
        // This toast capitalises Location, unlike the toasts from the list's tap and filter.
        assertEquals("Waiting for Location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void navigationHandsDrivingOrWalkingToGoogleMaps() {
        // Navigation needs no fix, only the note's own coordinates.
        longPressAndChoose(0, "Navigation");
        assertEquals(List.of("Driving", "Walking"), dialogItems());
        choose("Driving");
        // Without the maps package installed, a toast replaces the launch.
        assertEquals("Google Maps not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Registering a package with that name is enough for the app to hand the directions on.
        shadowOf(activity.getPackageManager()).installPackage(maps);
        longPressAndChoose(0, "Navigation");
        choose("Driving");
        // Driving passes the note's coordinates as a navigation URI; walking adds the w mode.
        assertEquals("google.navigation:q=52.005,13.0", shadowOf(activity).getNextStartedActivity().getDataString());
        longPressAndChoose(0, "Navigation");
        choose("Walking");
        assertEquals("google.navigation:q=52.005,13.0&mode=w", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeOpensTheMapOnceLocationIsKnown() {
        // Before a fix the home icon only shows a toast.
        touchAppIcon();
        assertEquals("Waiting for Location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Harness.fix(52.0, 13.0);
        touchAppIcon();
        assertEquals(Go2NoteMapActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemOneOpensSettings() {
        // Options item 1 is settings, just as item 0 removes completed notes.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(Go2NoteSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenOffAndOnStopAndStartTheLocationService() {
        // After the screen-off broadcast, location updates stop, so the fix that follows leaves
        // the bar grey.
        Harness.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Harness.idle();
        Harness.fix(52.0, 13.0);
        assertEquals(Color.GRAY, barColour(0));
        // Screen on starts the service again, and the next fix colours the near note red.
        Harness.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Harness.idle();
        Harness.fix(52.0, 13.0);
        assertEquals(Color.RED, barColour(0));
    }
}
