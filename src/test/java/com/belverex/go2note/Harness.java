/*
 * Supplies what the device would give the app under Robolectric: the bound location service,
 * location fixes, a geocoder with scripted answers, and helpers for the main looper and the
 * options menu. Most helpers end by idling the main looper, so the callbacks they cause have run
 * before the test looks. The geocoder shadow keeps its answers and queries in static fields shared
 * by every test, so tests that use it reset them first.
 */
package com.belverex.go2note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.belverex.go2note.services.LocationUpaterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** What the device hands the app under Robolectric: the bound location service, fixes, a geocoder. */
public final class Harness {
    private Harness() {
    }

    public static Go2NoteApplication app() {
        return (Go2NoteApplication) RuntimeEnvironment.getApplication();
    }

    /** Builds the real location service and hands its binder to every bindService, as Android does. */
    public static LocationUpaterService bindLocationService() {
        // create runs the service's onCreate, so the service is set up before its binder is handed
        // out.
        LocationUpaterService service = Robolectric.buildService(LocationUpaterService.class).create().get();
        // After this, any bindService for the service's component gets this binder, and idle
        // delivers the connection.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpaterService.class), service.onBind(null));
        idle();
        return service;
    }

    /** The location service not connected yet: a screen asks to bind it, and no connection comes. */
    public static void serviceNotConnected() {
        // Binding to the component then fails, so a screen that asks to bind never gets a
        // connection.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), LocationUpaterService.class));
    }

    /** A GPS fix from the device's location manager. */
    public static Location fix(double latitude, double longitude) {
        // Accuracy and time are set as a real fix has them. simulateLocation passes the fix to the
        // location manager's registered listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(50);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        return location;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the work of the app's own threads shows, five seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        // Tries at most 100 times, 50 ms apart, for 5 seconds in all. It returns without failing
        // when done never becomes true, so the caller asserts the result.
        for (int tries = 0; tries < 100 && !done.getAsBoolean(); tries++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The options menu as the platform builds and prepares it for the action bar. */
    public static Menu optionsMenu(Activity activity) {
        // A PopupMenu provides a real Menu without an action bar. Creating and then preparing
        // follows the platform's order, so any change made in prepare is seen.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    public static Address address(String line, double latitude, double longitude) {
        // One address line at index 0, so getMaxAddressLineIndex is 0 and setAddress takes just
        // that line.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** The device's geocoding service: answers the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Null means the service is out of reach, as set by fail.
         */
        public static List<Address> answers = new ArrayList<Address>();
        public static List<String> queries = new ArrayList<String>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            queries.add(name);
            return answer();
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Reverse lookups are recorded as latitude and longitude joined by a comma through
            // double concatenation, so 52.0 and 13.0 give "52.0,13.0".
            queries.add(latitude + "," + longitude);
            return answer();
        }

        private static List<Address> answer() throws IOException {
            if (answers == null) throw new IOException("No network");
            // The same list object is returned on each call, not a copy.
            return answers;
        }

        /** The service out of reach, as without a network. */
        public static void fail() {
            answers = null;
        }

        public static void reset(Address... addresses) {
            queries.clear();
            answers = new ArrayList<Address>();
            // With no arguments, every lookup finds nothing.
            Collections.addAll(answers, addresses);
        }
    }
}
