/*
 * Drives the note details screen through creating, refusing, editing, deleting and sharing notes,
 * and through attaching an address found by search or by the current fix. Every test starts with
 * the location service bound, AsyncTasks run inline on the caller, and the geocoder shadow
 * emptied. Saved notes are opened the way a tap in the list opens them. Storage is checked through
 * a restarted application, so each test sees what the database really holds.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.overlays.AddressOverlay;
import com.belverex.go2note.overlays.SummaryMarkerOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.DeviceGeocoder.class)
public class NoteDetailsTest {
    private ActivityController<Go2NoteDetailsActivity> controller;
    private Go2NoteDetailsActivity activity;

    @Before
    public void boundServiceAndTasksInLine() {
        Harness.bindLocationService();
        // Running tasks inline makes geocoder lookups finish before the next assertion, instead of
        // on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears answers and queries left by an earlier test, since both are static.
        Harness.DeviceGeocoder.reset();
    }

    private Go2NoteDetailsActivity open(Intent intent) {
        // Setting the class lets both blank intents and those started by the list open this
        // screen.
        intent.setClass(Harness.app(), Go2NoteDetailsActivity.class);
        controller = Robolectric.buildActivity(Go2NoteDetailsActivity.class, intent).setup();
        activity = controller.get();
        Harness.idle();
        return activity;
    }

    /** Opens the first saved note as a tap on the list does, with a fix known. */
    private Go2NoteDetailsActivity openSavedNote(double fixLatitude) {
        // The note text holds a link so that the read-only view can be checked for link spans.
        Go2Notes note = new Go2Notes("See https://example.org first");
        note.setAddress(Harness.address("2 Station Rd", 52.0, 13.0));
        Harness.app().addNote(note);
        // The list is built before the fix, so the fix reaches a screen that is already running.
        Go2NoteListActivity list = Robolectric.buildActivity(Go2NoteListActivity.class).setup().get();
        // A fix at latitude 52.03 is about 3.3 km from the note, and one at 52.0 sits on the note.
        Harness.fix(fixLatitude, 13.0);
        list.<android.widget.ListView>findViewById(android.R.id.list).performItemClick(null, 0, 0);
        return open(shadowOf(list).getNextStartedActivity());
    }

    private List<Integer> menuIds() {
        Menu menu = Harness.optionsMenu(activity);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    private EditText noteText() {
        return activity.findViewById(R.id.note_text);
    }

    private List<Overlay> overlays() {
        return activity.<MapView>findViewById(R.id.static_map).getOverlays();
    }

    static int markerOf(Overlay overlay) throws Exception {
        // The marker's resource id lives in a private field of SummaryMarkerOverlay and is read
        // here by reflection.
        java.lang.reflect.Field drawable = SummaryMarkerOverlay.class.getDeclaredField("drawable");
        drawable.setAccessible(true);
        return (Integer) drawable.get(overlay);
    }

    private void save() {
        shadowOf(activity).clickMenuItem(R.id.actionbar_save);
        Harness.idle();
    }

    /** A query from the search dialog, handed back to this screen. */
    private void search(String query) {
        // newIntent hands the search to the screen that is already running, as the search dialog
        // does.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        Harness.idle();
    }

    /** My location once a fix at 52,13 comes, and the address the device finds there. */
    private void myLocationAtTheFix() {
        Harness.DeviceGeocoder.reset(Harness.address("3 Home Way", 52.0, 13.0));
        Harness.fix(52.0, 13.0);
        shadowOf(activity).clickMenuItem(R.id.actionbar_mylocation);
        Harness.idle();
        // The single reverse lookup is for the fix.
        assertEquals(List.of("52.0,13.0"), Harness.DeviceGeocoder.queries);
        assertEquals("3 Home Way ", addressText());
    }

    private String addressText() {
        return activity.<TextView>findViewById(R.id.address_small_text).getText().toString();
    }

    @Test
    public void newNoteIsStoredAndListed() {
        open(new Intent());
        // A new note offers search, my location and save, in that order.
        assertEquals(List.of(R.id.actionbar_search, R.id.actionbar_mylocation, R.id.actionbar_save), menuIds());
        noteText().setText("Buy milk");
        save();
        // The database and the in-memory list must both hold the note, and saving then opens the
        // list screen.
        assertEquals("Buy milk", Go2NoteApplicationTest.restarted().get(0).getNote());
        assertEquals("Buy milk", Harness.app().getCurrentNotes().get(0).getNote());
        assertEquals(Go2NoteListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNoteIsRefused() {
        open(new Intent());
        save();
        assertEquals("Cannot save empty note", ShadowToast.getTextOfLatestToast());
        // Nothing is stored when the text is empty.
        assertTrue(Harness.app().getCurrentNotes().isEmpty());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        open(new Intent());
        noteText().setText("Half written");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The screen stays open while the dialog asks; the positive button then lets it close.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedNoteOpensReadOnlyWithLinksAndAPinColouredByDistance() throws Exception {
        openSavedNote(52.03);
        TextView saved = activity.findViewById(R.id.note_saved_text);
        assertEquals("See https://example.org first", saved.getText().toString());
        assertEquals("https://example.org",
                ((Spanned) saved.getText()).getSpans(0, saved.length(), URLSpan.class)[0].getURL());
        assertEquals(View.INVISIBLE, noteText().getVisibility());
        assertEquals(List.of(R.id.actionbar_edit, R.id.actionbar_delete), menuIds());
        assertEquals("2 Station Rd ", addressText());
        // Overlay 1 is the note's pin. With the fix about 3.3 km from the note, it gets the yellow
        // marker.
        assertEquals(R.drawable.marker_yellow, markerOf(overlays().get(1)));
    }

    @Test
    public void editUpdatesTheStoredNote() {
        openSavedNote(52.0);
        shadowOf(activity).clickMenuItem(R.id.actionbar_edit);
        // Edit copies the saved text into the editable field and switches the menu back to the
        // editing actions.
        assertEquals("See https://example.org first", noteText().getText().toString());
        assertEquals(List.of(R.id.actionbar_search, R.id.actionbar_mylocation, R.id.actionbar_save), menuIds());
        noteText().setText("Seen");
        save();
        Go2Notes stored = Go2NoteApplicationTest.restarted().get(0);
        assertEquals("Seen", stored.getNote());
        // Saving an edit keeps the address that was attached.
        assertEquals("2 Station Rd ", stored.getAddress());
    }

    @Test
    public void editOfANoteShownByTheFilterUpdatesThatNote() {
        // This note is stored first and has no location, so it comes first in storage but is left
        // out by the filter.
        Harness.app().addNote(new Go2Notes("Far away"));
        openSavedNote(52.0);
        Go2NoteListActivity list = Robolectric.buildActivity(Go2NoteListActivity.class).setup().get();
        Harness.fix(52.0, 13.0);
        shadowOf(list).clickMenuItem(R.id.actionbar_filter);
        // Position 0 of the filtered list is the note with a location, not the first one stored,
        // and saving must change that note.
        list.<android.widget.ListView>findViewById(android.R.id.list).performItemClick(null, 0, 0);
        open(shadowOf(list).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.actionbar_edit);
        noteText().setText("Seen");
        save();
        // After a restart, notes come back in id order. The note without a location stays
        // unchanged at index 0 and the edited one is at index 1.
        assertEquals("Far away", Go2NoteApplicationTest.restarted().get(0).getNote());
        assertEquals("Seen", Go2NoteApplicationTest.restarted().get(1).getNote());
    }

    @Test
    public void deleteAsksThenRemovesTheNote() {
        openSavedNote(52.0);
        shadowOf(activity).clickMenuItem(R.id.actionbar_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps the note.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.idle();
        assertEquals(1, Harness.app().getCurrentNotes().size());
        shadowOf(activity).clickMenuItem(R.id.actionbar_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertTrue(Harness.app().getCurrentNotes().isEmpty());
        // Confirming removes the note from memory and from the database and closes the screen.
        assertTrue(Go2NoteApplicationTest.restarted().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchAttachesTheFoundAddressAndSavesIt() throws Exception {
        Harness.fix(52.0, 13.0);
        open(new Intent());
        noteText().setText("Meet Bob");
        Harness.DeviceGeocoder.reset(Harness.address("1 Main St", 52.004, 13.0));
        search("main st");

        // The query reaches the geocoder exactly as typed.
        assertEquals(List.of("main st"), Harness.DeviceGeocoder.queries);
        assertEquals("1 Main St ", addressText());
        assertTrue(overlays().get(0) instanceof AddressOverlay);
        // The found point is about 0.45 km from the fix, and it is drawn as the first overlay with
        // the red marker.
        assertEquals(R.drawable.marker_red, markerOf(overlays().get(0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.static_map).getVisibility());
        // The found address is also kept among the search suggestions.
        assertEquals(List.of("1 Main St "), SuggestionProviderTest.savedSuggestions("Main"));

        save();
        Go2Notes stored = Go2NoteApplicationTest.restarted().get(0);
        assertEquals("Meet Bob", stored.getNote());
        assertEquals("1 Main St ", stored.getAddress());
        // Saving stores the found coordinates along with the text and address.
        assertEquals(52.004, stored.getLatitude(), 1e-9);
    }

    @Test
    public void searchWithNoResultSaysSo() {
        Harness.fix(52.0, 13.0);
        open(new Intent());
        search("nowhere");
        // An empty result gives a toast and puts the same text in the address label.
        assertEquals("Unable to get location", ShadowToast.getTextOfLatestToast());
        assertEquals("Unable to get location", addressText());
    }

    @Test
    public void searchBeforeAnyFixAttachesTheAddressWithTheFarColour() throws Exception {
        open(new Intent());
        Harness.DeviceGeocoder.reset(Harness.address("1 Main St", 52.004, 13.0));
        search("main st");
        assertEquals("1 Main St ", addressText());
        // With no fix yet, the pin takes the colour used for far notes.
        assertEquals(R.drawable.marker_green, markerOf(overlays().get(0)));
    }

    @Test
    public void aFailedLookupAfterAFoundAddressSaysSo() {
        Harness.fix(52.0, 13.0);
        open(new Intent());
        Harness.DeviceGeocoder.reset(Harness.address("1 Main St", 52.004, 13.0));
        search("main st");
        Harness.DeviceGeocoder.fail();
        // A lookup that throws replaces the earlier address with the failure text instead of
        // keeping it.
        search("high st");
        assertEquals("Unable to get location", addressText());

        Harness.DeviceGeocoder.reset(Harness.address("3 Home Way", 52.0, 13.0));
        // The same holds for my location: first a success, then a lookup that throws.
        shadowOf(activity).clickMenuItem(R.id.actionbar_mylocation);
        Harness.idle();
        assertEquals("3 Home Way ", addressText());
        Harness.DeviceGeocoder.fail();
        shadowOf(activity).clickMenuItem(R.id.actionbar_mylocation);
        Harness.idle();
        assertEquals("Unable to get location", addressText());
    }

    @Test
    public void myLocationTakesTheMapsFixBeforeTheServiceConnects() {
        // The service never connects, so the address has to come from the map's own fix.
        Harness.serviceNotConnected();
        open(new Intent());
        myLocationAtTheFix();
    }

    @Test
    public void myLocationAttachesTheAddressOfTheFix() throws Exception {
        open(new Intent());
        shadowOf(activity).clickMenuItem(R.id.actionbar_mylocation);
        // Before any fix, the screen only says it is waiting.
        assertEquals("Waiting for location", ShadowToast.getTextOfLatestToast());

        myLocationAtTheFix();
        assertTrue(overlays().get(overlays().size() - 1) instanceof AddressOverlay);
        // The map zooms in to level 21 on the found place.
        assertEquals(21, activity.<MapView>findViewById(R.id.static_map).getZoomLevel());
    }

    @Test
    public void sharedTextOpensANewNote() {
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words"));
        assertEquals("Shared words", noteText().getText().toString());
        // The manifest must let this package receive shared plain text.
        assertNotNull(Harness.app().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(Harness.app().getPackageName()), 0));
    }
}
