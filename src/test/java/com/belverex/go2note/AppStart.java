/*
 * Starts the app the way the launcher would and prints its first screen: the title, the
 * options-menu titles, and each list row's text with its address when visible, or the empty-list
 * text. It binds the real location service first so the screen can connect to it. It idles the
 * main looper before reading the screen so that posted work has run.
 */
package com.belverex.go2note;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host here: launches the manifest's launcher activity with the real
 * location service bound, and prints what the screen shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.bindLocationService();
        // The launch intent comes from the manifest, so the test follows whichever activity the
        // manifest names.
        Intent launch = Harness.app().getPackageManager().getLaunchIntentForPackage(Harness.app().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Harness.idle();
        System.out.println("Screen: " + activity.getTitle() + " (" + activity.getLocalClassName() + ")");
        Menu menu = Harness.optionsMenu(activity);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with no recycled view, so it reflects the adapter's current
            // item.
            View row = list.getAdapter().getView(i, null, list);
            TextView address = row.findViewById(R.id.address_text);
            System.out.println("  row: " + ((TextView) row.findViewById(android.R.id.text1)).getText()
                    + (address.getVisibility() == View.VISIBLE ? " @ " + address.getText() : ""));
        }
        if (list.getCount() == 0) {
            // Assumes the list's empty view is a TextView.
            System.out.println("  " + ((TextView) list.getEmptyView()).getText());
        }
    }
}
