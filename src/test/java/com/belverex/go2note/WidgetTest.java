/*
 * Drives the home-screen widget, and the details screen it opens, under Robolectric. The first
 * test creates two widgets and clicks each button of the first, reading back the activity class
 * and action that each click started. The other two tests start Go2NoteDetailsActivity directly
 * with the widget's actions, AddNoteAction and FindMyLocationAction. They check that saving stores
 * the note and finishes the screen, and that a later location fix fills in the geocoded address.
 * Harness supplies the application, the bound location service, idling and fake fixes.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.providers.Go2NoteAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void buttonsOpenTheListAddANoteFindMeAndSearch() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(Harness.app());
        // Two widgets on the home screen, updated together: the first one's buttons still work.
        int[] ids = shadowOf(widgets).createWidgets(Go2NoteAppWidgetProvider.class, R.layout.appwidget_layout, 2);
        View widget = shadowOf(widgets).getViewFor(ids[0]);

        // The icon opens the list with ACTION_MAIN. The other three buttons all open the same
        // details screen and differ only in the action string.
        assertEquals(Go2NoteListActivity.class.getName() + " " + Intent.ACTION_MAIN, click(widget, R.id.widget_icon));
        String details = Go2NoteDetailsActivity.class.getName() + " ";
        assertEquals(details + "AddNoteAction", click(widget, R.id.add_note_widget));
        assertEquals(details + "FindMyLocationAction", click(widget, R.id.widget_mylocation));
        assertEquals(details + "OpenSearchAction", click(widget, R.id.widget_search));
    }

    @Test
    public void addSavesTheNoteAndCloses() {
        // Bound before the activity is built, so the service is already in place when setup()
        // takes the screen through create, start and resume.
        Harness.bindLocationService();
        Go2NoteDetailsActivity details = Robolectric.buildActivity(Go2NoteDetailsActivity.class,
                new Intent("AddNoteAction").setClass(Harness.app(), Go2NoteDetailsActivity.class)).setup().get();
        details.<EditText>findViewById(R.id.note_text).setText("From the home screen");
        // Picking the bar's save item goes through the activity's options-menu path, the same one
        // a tap takes.
        shadowOf(details).clickMenuItem(R.id.actionbar_save);
        // Runs pending work so that the save and the toast it posts have both happened before the
        // checks.
        Harness.idle();
        assertEquals("Go2Note saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        // The note typed above must be what is read back first, at index 0.
        assertEquals("From the home screen", Go2NoteApplicationTest.restarted().get(0).getNote());
    }

    @Test
    @Config(shadows = Harness.DeviceGeocoder.class)
    public void findMeWaitsForTheNextFixAndAttachesItsAddress() {
        Harness.bindLocationService();
        // AsyncTask work now runs at once on the calling thread, so the geocoding started by the
        // fix finishes inside the test's idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The shadowed geocoder answers with this one address, whose coordinates are the same as
        // the fix given below.
        Harness.DeviceGeocoder.reset(Harness.address("3 Home Way", 52.0, 13.0));
        Go2NoteDetailsActivity details = Robolectric.buildActivity(Go2NoteDetailsActivity.class,
                new Intent("FindMyLocationAction").setClass(Harness.app(), Go2NoteDetailsActivity.class)).setup().get();
        // The fix arrives only after setup, so the screen has to wait for the next fix; it cannot
        // use one it already had.
        Harness.fix(52.0, 13.0);
        TextView address = details.findViewById(R.id.address_small_text);
        Harness.idleUntil(() -> address.length() > 0);
        // The trailing space is part of the expected text, as the screen builds it.
        assertEquals("3 Home Way ", address.getText().toString());
    }

    /**
     * Clicks one widget button, runs pending work and reports the started activity as "class
     * action". getNextStartedActivity also takes that intent off the queue, so each click reads
     * its own intent. A click that starts nothing gives null, and the test then fails with a
     * NullPointerException.
     */
    private static String click(View widget, int button) {
        widget.findViewById(button).performClick();
        Harness.idle();
        Intent started = shadowOf(Harness.app()).getNextStartedActivity();
        return started.getComponent().getClassName() + " " + started.getAction();
    }
}
