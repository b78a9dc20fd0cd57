/*
 * Drives the settings screen under Robolectric, calling each preference's click listener directly
 * and reading the intent it started. The tests cover how the units checkbox rewrites the distance
 * choices. They also check that clearing search history is only recorded as a flag in shared
 * preferences, which the details screen acts on when it is next set up. The remaining tests cover
 * the version, how-to, share, rate and feedback entries.
 */
package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.view.View;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteHowToActivity;
import com.belverex.go2note.UI.Go2NoteSettingsActivity;
import com.belverex.go2note.providers.AddressSuggestionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Go2NoteSettingsActivity activity;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(Go2NoteSettingsActivity.class).setup().get();
    }

    private Preference preference(String key) {
        return activity.findPreference(key);
    }

    private Intent click(String key) {
        Preference preference = preference(key);
        // Calling the listener skips the view; the result is the next started activity, or null if
        // the click started none.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void unitsSwitchTheSummaryAndTheDistanceChoices() {
        CheckBoxPreference units = (CheckBoxPreference) preference("unitsPreference");
        ListPreference distance = (ListPreference) preference("noteFilterDistance");
        // Imperial units are on by default, with the distance list in miles.
        assertEquals("De-select for Metric units", units.getSummary());
        assertEquals("914", distance.getValue());
        assertEquals("1 mile", distance.getEntries()[2]);

        units.setChecked(false);
        assertEquals("Select for Imperial units", units.getSummary());
        assertEquals("1 km", distance.getEntries()[1]);
        // Switching to metric rewrites the entries and resets the stored distance to 5000.
        assertEquals("5000", PreferenceManager.getDefaultSharedPreferences(activity).getString("noteFilterDistance", null));

        units.setChecked(true);
        // Switching back stores the imperial value 3219, not the earlier 914.
        assertEquals("3219", distance.getValue());
    }

    @Test
    public void clearHistoryIsAppliedWhenDetailsNextResume() {
        new SearchRecentSuggestions(activity, AddressSuggestionProvider.AUTHORITY, AddressSuggestionProvider.MODE)
                .saveRecentQuery("5 Old Road ", null);
        assertEquals(List.of("5 Old Road "), SuggestionProviderTest.savedSuggestions("Old"));
        click("clearHistory");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Confirming only sets the flag to 1; the saved suggestion is left alone for now.
        assertEquals(1, preferences.getInt("clearHistory", 0));

        Harness.bindLocationService();
        Robolectric.buildActivity(Go2NoteDetailsActivity.class).setup();
        // Setting up details clears the history and resets the flag; a default of 1 makes sure the
        // stored value really is 0 rather than missing.
        assertEquals(0, preferences.getInt("clearHistory", 1));
        assertEquals(List.of(), SuggestionProviderTest.suggestions("Old"));
    }

    @Test
    public void showsTheVersionAndTheHowTo() {
        assertEquals("1.0", preference("appVersion").getSummary());
        Intent howTo = click("howTo");
        assertEquals(Go2NoteHowToActivity.class.getName(), howTo.getComponent().getClassName());
        Go2NoteHowToActivity screen = Robolectric.buildActivity(Go2NoteHowToActivity.class, howTo).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        // The how-to screen must show this colour key exactly once.
        screen.getWindow().getDecorView().findViewsWithText(found, "Red: within 1 km", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void shareRateAndFeedbackHandOnToOtherApps() {
        Intent share = click("shareGo2Note");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Checkout Go2Note", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Rate opens a market search for the app's package.
        assertEquals("market://search?q=pname:com.belverex.go2note", click("rateGo2Note").getDataString());
        Intent feedback = click("feedback");
        assertEquals("text/plain", feedback.getType());
        // Feedback goes to one fixed recipient, with the version in its subject.
        assertEquals("support@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for Go2Note version 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
