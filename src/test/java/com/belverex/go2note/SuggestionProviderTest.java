/*
 * Saves an address through the platform's recent-suggestions helper, then reads it back by
 * querying AddressSuggestionProvider's suggestion URI the way the search dialog does.
 * suggestions() runs one query and closes its cursor. savedSuggestions() first idles the app until
 * some query returns a row, because the saving finishes in the background. A test therefore saves
 * first and calls savedSuggestions before it checks for anything else.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.belverex.go2note.providers.AddressSuggestionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionProviderTest {

    /** The saved queries that the search dialog is offered for what is typed. */
    static List<String> suggestions(String typed) {
        List<String> found = new ArrayList<String>();
        // The typed text goes in as the single selection argument, in the form the search dialog
        // passes it, so the provider filters on exactly what the user typed.
        Cursor cursor = Harness.app().getContentResolver().query(
                Uri.parse("content://" + AddressSuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] { typed }, null);
        while (cursor.moveToNext()) {
            // Each matching row's SUGGEST_COLUMN_QUERY is collected. getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider leaves that column out, so a missing column
            // fails the test instead of reading a wrong one.
            found.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)));
        }
        cursor.close();
        return found;
    }

    /** The same, once the queries being saved in the background are stored. */
    static List<String> savedSuggestions(String typed) {
        // A single idle could return before the background write is stored. Polling until a query
        // returns a row removes that timing from the test.
        Harness.idleUntil(() -> !suggestions(typed).isEmpty());
        return suggestions(typed);
    }

    @Test
    public void savedAddressesAreSuggestedForWhatIsTyped() {
        new SearchRecentSuggestions(Harness.app(), AddressSuggestionProvider.AUTHORITY, AddressSuggestionProvider.MODE)
                .saveRecentQuery("12 Market Square ", null);
        assertEquals(List.of("12 Market Square "), savedSuggestions("Market"));
        // "Harbour" was never saved, so an empty list shows that the typed text really filters the
        // rows and that not every saved query comes back.
        assertEquals(List.of(), suggestions("Harbour"));
    }
}
