package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.belverex.go2note.UI.Go2NoteDetailsActivity;
import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.providers.Go2NoteAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void buttonsOpenTheListAddANoteFindMeAndSearch() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(Harness.app());
        int id = shadowOf(widgets).createWidget(Go2NoteAppWidgetProvider.class, R.layout.appwidget_layout);
        View widget = shadowOf(widgets).getViewFor(id);

        assertEquals(Go2NoteListActivity.class.getName() + " " + Intent.ACTION_MAIN, click(widget, R.id.widget_icon));
        String details = Go2NoteDetailsActivity.class.getName() + " ";
        assertEquals(details + "AddNoteAction", click(widget, R.id.add_note_widget));
        assertEquals(details + "FindMyLocationAction", click(widget, R.id.widget_mylocation));
        assertEquals(details + "OpenSearchAction", click(widget, R.id.widget_search));
    }

    private static String click(View widget, int button) {
        widget.findViewById(button).performClick();
        Harness.idle();
        Intent started = shadowOf(Harness.app()).getNextStartedActivity();
        return started.getComponent().getClassName() + " " + started.getAction();
    }
}
