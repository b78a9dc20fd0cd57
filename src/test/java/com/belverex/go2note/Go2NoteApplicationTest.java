/*
 * Checks that notes written through the application survive a restart. A note that was added,
 * edited and saved comes back from the database with every field, and a deleted one does not come
 * back.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belverex.go2note.note.Go2Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Go2NoteApplicationTest {

    /** The app started again on the same database. */
    private static class Restarted extends Go2NoteApplication {
        Restarted(Context base) {
            // Attaching the real base context before onCreate makes the new instance open the same
            // database file and load its rows into a fresh list.
            attachBaseContext(base);
            onCreate();
        }
    }

    /** The notes the app finds when it starts again on the same database. */
    static ArrayList<Go2Notes> restarted() {
        return new Restarted(Harness.app().getBaseContext()).getCurrentNotes();
    }

    @Test
    public void notesOutliveARestart() {
        Go2NoteApplication app = Harness.app();
        Go2Notes kept = new Go2Notes("Keep me");
        Go2Notes gone = new Go2Notes("Delete me");
        app.addNote(kept);
        app.addNote(gone);
        // These changes alter only the object in memory until saveNote writes them.
        kept.toggleComplete();
        kept.setAddress(Harness.address("1 Main St", 52.5, 13.4));
        kept.setNote("Kept");
        app.saveNote(kept);
        // Only the row is deleted here; the restart shows whether it is gone.
        app.deleteNotes(new Long[] { gone.getId() });

        ArrayList<Go2Notes> notes = restarted();
        assertEquals(1, notes.size());
        Go2Notes stored = notes.get(0);
        assertEquals(kept.getId(), stored.getId());
        assertEquals("Kept", stored.getNote());
        assertTrue(stored.isComplete());
        // The stored text ends with a space because setAddress follows every address line with
        // one.
        assertEquals("1 Main St ", stored.getAddress());
        assertEquals(52.5, stored.getLatitude(), 1e-9);
        assertEquals(13.4, stored.getLongitude(), 1e-9);
    }
}
