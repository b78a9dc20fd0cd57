package com.belverex.go2note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.belverex.go2note.UI.Go2NoteListActivity;
import com.belverex.go2note.note.Go2Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

    @Test
    public void showsEmptyText() {
        Harness.bindLocationService();
        ActivityController<Go2NoteListActivity> controller = Robolectric.buildActivity(Go2NoteListActivity.class).setup();
        Go2NoteListActivity activity = controller.get();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(0, list.getCount());
        assertEquals("No Go2Notes yet. Add one with +.", ((TextView) list.getEmptyView()).getText().toString());
        System.out.println(Harness.optionsMenu(activity).size());
    }
}
