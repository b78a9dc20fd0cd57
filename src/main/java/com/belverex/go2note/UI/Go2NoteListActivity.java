/*
 * Lists the application's current notes through a Go2NoteListAdapter and lets the user open, route
 * to, navigate to, strip the location from or delete a note. onStart registers a receiver for
 * location and screen broadcasts, binds LocationUpaterService, reloads the unit preferences and
 * reapplies any location filter. onStop undoes the registration and the binding. Location
 * broadcasts refresh the static latestLocation, which gates opening notes, filtering, routing and
 * the map. A long press stores the row in the static list_position, and every context-menu action
 * then reads the note at that row, so the press must come before the action.
 */
package com.belverex.go2note.UI;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.view.HapticFeedbackConstants;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belverex.go2note.Go2NoteApplication;
import com.belverex.go2note.R;
import com.belverex.go2note.adapters.Go2NoteListAdapter;
import com.belverex.go2note.services.LocationUpaterService;
import com.belverex.go2note.utils.AppUtilities;
import com.belverex.go2note.utils.Constants;
import com.belverex.go2note.utils.MapUtilities;

import yuku.iconcontextmenu.IconContextMenu;

/**
 * The static fields latestLocation, location_filter_distance and list_position are shared by every
 * instance of this activity, and getLatestLocation() exposes latestLocation to other classes.
 */
public class Go2NoteListActivity extends FragmentActivity {
    private MapUtilities mapUtilities;
    private Go2NoteListAdapter adapter;
    private ListView listView;
    private IconContextMenu cm;
    protected AlertDialog unRoutableDialog;
    private SharedPreferences preferences;
    private static Location latestLocation;
    private TextView emptyView;
    private boolean filter = false;
    private static int location_filter_distance;
    /**
     * This is the row in the adapter's current, possibly filtered, view; it is set only by a long
     * press, so a context action acts on the note pressed last.
     */
    public static int list_position;
    private boolean isImperial;
    private float max_route_distance;
    private String units;
    private Go2NoteApplication app;
    private LocationUpaterService mBoundService;
    private boolean mIsBound;
    private LocationUpdateReceiver locationUpdateReceiver;
    private AppUtilities appUtilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go2note_list);

        appUtilities = new AppUtilities(this);
        mapUtilities = new MapUtilities(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        app = (Go2NoteApplication) getApplication();
        // The adapter wraps the application's note list, so notes the adapter deletes or removes
        // must also be deleted through app.deleteNotes to keep the stored notes in step.
        adapter = new Go2NoteListAdapter(this, app.getCurrentNotes());

        listView = (ListView) findViewById(android.R.id.list);
	emptyView = (TextView) findViewById(android.R.id.empty);
        listView.setAdapter(adapter);
	listView.setCacheColorHint(0); // Fixes black screen on scrolling
	listView.setClickable(true);
        setUpIconContextMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();

	// The receiver object is kept across stop/start cycles; onStop unregisters it, and it is
	// registered again here, so each onStart is matched by one onStop.
	if (locationUpdateReceiver == null) {
	    locationUpdateReceiver = new LocationUpdateReceiver();
	}
	IntentFilter intentFilter = new IntentFilter(Constants.INTENT_UPDATE_MY_LOCATION);
	intentFilter.addAction(Intent.ACTION_SCREEN_ON);
	intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
	registerReceiver(locationUpdateReceiver, intentFilter);

	doBindService();
	manageUnitSystem();
	// Clearing the filter and then filtering again applies the filter distance reloaded just above
	// by manageUnitSystem, so a changed setting takes effect on return.
	if (filter) {
	    showLocalNotes(false);
	    showLocalNotes(true);
	}
	if (listView.getCount() == 0) {
	    listView.setEmptyView(emptyView);
	}
	adapter.forceReload();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The cached location starts from the application's last known fix; later fixes arrive through
	// LocationUpdateReceiver.
	latestLocation = app.getLatestLocation();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

	doUnbindService();
	if (locationUpdateReceiver != null) {
	    unregisterReceiver(locationUpdateReceiver);
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();

	if (Constants.IS_HONEYCOMB_OR_GREATER) {
	    inflater.inflate(R.menu.actionbar_list_items_tablet, menu);
	}
	else {
	    inflater.inflate(R.menu.actionbar_list_items_phone, menu);
	}
	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	// Group 0 is removed before its two items are added again, so repeated calls do not stack
	// duplicate "remove completed" and settings entries; their ids 0 and 1 are the cases handled
	// in onOptionsItemSelected.
	menu.removeGroup(0);
	menu.add(0, 0, 1, R.string.remove_completed_go2notes).setIcon(android.R.drawable.ic_menu_agenda);
	menu.add(0, 1, 2, R.string.settings).setIcon(android.R.drawable.ic_menu_preferences);

        if (Constants.IS_HONEYCOMB_OR_GREATER) {
	    getMenuInflater().inflate(R.menu.actionbar_list_items_tablet, menu);
	} else {
	    getMenuInflater().inflate(R.menu.actionbar_list_items_phone, menu);
	}

	// The filter icon is set from the current filter flag, so it stays correct after the menu is
	// rebuilt.
	if (filter) {
	    menu.findItem(R.id.actionbar_filter).setIcon(R.drawable.ic_action_filter_active);
	}
	else {
	    menu.findItem(R.id.actionbar_filter).setIcon(R.drawable.ic_action_filter_inactive);
	}
	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	Intent intent = new Intent();

	switch (item.getItemId()) {
	case R.id.actionbar_add:
	    intent.setClass(this, Go2NoteDetailsActivity.class);
	    startActivity(intent);
	    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	    result = true;
	    break;

	case R.id.actionbar_filter:
	    // Filtering needs a position to measure from, so the toggle is ignored, with a toast,
	    // until a location has arrived.
	    if (latestLocation == null) {
		appUtilities.cookToast(Constants.WAITING_FOR_LOCATION);
		result = true;
		break;
	    }
	    if (!filter) {
                item.setIcon(R.drawable.ic_action_filter_active);
	        filter = true;
	    } else {
		item.setIcon(R.drawable.ic_action_filter_inactive);
		filter = false;
	    }
	    showLocalNotes(filter);
	    result = true;
	    break;

    	case android.R.id.home:								// Starts map
    		// With no location yet, the toast is shown and result stays false, so the selection is
    		// reported as not handled.
    		if (latestLocation == null) {
    		    EditText toastText = new EditText(getApplicationContext());
    		    toastText.setText("Waiting for Location");
    		    Toast pieceToast = Toast.makeText(getApplicationContext(), toastText.getText(), Toast.LENGTH_SHORT);
    		    pieceToast.show();
    		    break;
    		}
    		intent.setClass(this, Go2NoteMapActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slow_enter_left_to_right, R.anim.hold);
    		result = true;
    		break;

	case 0:	// Remove completed Go2Notes
	    removeCompletedNotes();
	    result = true;
	    break;

	case 1:	// Settings
	    intent = new Intent(this, Go2NoteSettingsActivity.class);
	    startActivity(intent);
	    result = true;
	    break;

	default:
	    result = super.onOptionsItemSelected(item);
    	}
    	return result;
    }

    /**
     * Wires up all row interactions. A tap opens the details screen. A long press records the row
     * and shows an icon context menu, and the shared listener handles both that menu and its
     * navigation submenu.
     */
    private void setUpIconContextMenu() {
        final IconContextMenu.IconContextItemSelectedListener iconContextItemSelectedListener =
            new IconContextMenu.IconContextItemSelectedListener() {

            @Override
            public void onIconContextItemSelected(android.view.MenuItem item, Object info) {
    		Bundle bundle = new Bundle();

    		switch (item.getItemId()) {
    		case R.id.route:
    		    if (latestLocation == null) {
    			EditText toastText = new EditText(getApplicationContext());
    			toastText.setText("Waiting for Location");
    			Toast.makeText(getApplicationContext(), toastText.getText(), Toast.LENGTH_SHORT).show();
    			break;
    		    }
    		    double latitude = latestLocation.getLatitude();
    		    double longitude = latestLocation.getLongitude();
	            bundle.putDouble("latitude", latitude);
        	    bundle.putDouble("longitude", longitude);
        	    Intent routeIntent = new Intent(Go2NoteListActivity.this, Go2NoteRouteActivity.class);
    		    double noteLatitude = adapter.getItem(list_position).getLatitude();
    		    double noteLongitude = adapter.getItem(list_position).getLongitude();
    		    String noteAddress = adapter.getItem(list_position).getAddress();
        	    // Imperial mode turns the distance into miles with the 0.621 factor and uses a 124
        	    // limit; metric uses 200. The int cast truncates before the check, so 200.9
        	    // becomes 200 and is still routed in metric, while 250 becomes 155 in imperial and
        	    // exceeds 124, which shows the dialog instead of starting the route.
        	    int route_distance = (int) mapUtilities.getdistancePointToPoint(latitude, longitude, noteLatitude, noteLongitude);
        	    if (isImperial) {
                	max_route_distance = 124.0F;
                	route_distance = (int) (route_distance * 0.621);
                	units = "miles";
                    } else {
                	max_route_distance = 200.0F;
                	units = "km";
                    }
                    if (route_distance > max_route_distance) {
                	String unRoutableDialogMessage = "Distance to this note as the crow flies is " + route_distance + " "
                	+ units
                	+ "\n\nRouting is limited to "
                	+ max_route_distance
                	+ " " + units;
	                unRoutableDialog = new AlertDialog.Builder(Go2NoteListActivity.this)
	                .setMessage(unRoutableDialogMessage)
	                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                unRoutableDialog.cancel();
                            }
                        })
	                .create();
	                unRoutableDialog.show();
	            }
	            else {
	                // Only a routable note adds its own address and coordinates to the bundle that
	                // already holds the current position, and only then does the route activity
	                // start.
	                bundle.putString("noteAddress", noteAddress);
	                bundle.putDouble("noteLatitude", noteLatitude);
	                bundle.putDouble("noteLongitude", noteLongitude);
	        	routeIntent.putExtras(bundle);
	                startActivity(routeIntent);
		        overridePendingTransition(R.anim.slow_enter_left_to_right, R.anim.hold);
    		    }
	            break;

	        case R.id.navigation:
	            // The submenu is given this same listener, so its driving and walking entries land
	            // in the cases below and use the same list_position.
	            cm = new IconContextMenu(Go2NoteListActivity.this, R.menu.notelist_context_submenu);
	            cm.getDialog().getListView().setSelector(R.drawable.list_selector_background);
        	    cm.setOnIconContextItemSelectedListener(this);
    	            cm.show();
    	            break;

         	case R.id.driving_navigation:
         	    // The navigation cases build a google.navigation URI from the note's coordinates
         	    // and send it with ACTION_VIEW. The walking case adds mode=w. Without Google Maps
         	    // installed, the handling goes to MapUtilities instead.
         	    if (mapUtilities.isGoogleMapsInstalled()) {
         		String url = "google.navigation:q="
         		    + adapter.getItem(list_position).getLatitude()
         		    + ","
         		    + adapter.getItem(list_position).getLongitude();
         		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
    			startActivity(i);
    			overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	            }
	            else {
	        	mapUtilities.onGoogleMapsNotInstalled();
	            }
     	            break;

         	case R.id.walking_navigation:
         	    if (mapUtilities.isGoogleMapsInstalled()) {
         		String url =
         		    "google.navigation:q="
         		    + adapter.getItem(list_position).getLatitude()
         		    + ","
         		    + adapter.getItem(list_position).getLongitude()
         		    + "&mode=w"
         		    ;
         		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
    			startActivity(i);
    			overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
	            }
	            else {
	        	mapUtilities.onGoogleMapsNotInstalled();
	            }
     	            break;

         	case R.id.remove_location:
         	    // Clearing the location sets the address to null and both coordinates to 0. The
         	    // note is saved through the application and the list is redrawn.
         	    Address address = null;
	            adapter.getItem(list_position).setAddress(address);
	            adapter.getItem(list_position).setLatitude(0);
	            adapter.getItem(list_position).setLongitude(0);

	            app.saveNote(adapter.getItem(list_position));
         	    adapter.notifyDataSetChanged();
         	    // With the filter on, it is reapplied so the list is rebuilt around the changed
         	    // note.
         	    if (filter) {
        	        showLocalNotes(false);
            	        showLocalNotes(true);
         	    }
    	            break;

    		case R.id.delete:
         	    deleteNote(list_position);
    		    break;

            	default:
    	            break;
    		}
    	    }
        };

	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    public void onItemClick(AdapterView<?> list, View item, int position, long id) {
	        Intent intent = new Intent(Go2NoteListActivity.this, Go2NoteDetailsActivity.class);
                Bundle bundle = new Bundle();

                String noteText    = adapter.getItem(position).getNote();
                String noteAddress = adapter.getItem(position).getAddress();
                double latitude    = adapter.getItem(position).getLatitude();
                double longitude   = adapter.getItem(position).getLongitude();

                bundle.putString("noteText", noteText);
                bundle.putString("noteAddress", noteAddress);
                bundle.putDouble("latitude", latitude);
                bundle.putDouble("longitude", longitude);
                // The details screen looks the note up in the whole list, also while filtered.
                bundle.putInt("noteListPosition", app.getCurrentNotes().indexOf(adapter.getItem(position)));

	        intent.putExtras(bundle);
		// The bundle is built first, but the details screen opens only once a location is known;
		// otherwise only the waiting toast appears.
		if (latestLocation != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_right_to_left);
		}
		else {
		    appUtilities.cookToast(Constants.WAITING_FOR_LOCATION);
		}
	    }
	});

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        	list_position = position;
        	cm = new IconContextMenu(Go2NoteListActivity.this, R.menu.notelist_context_menu);

        	cm.setTitle(adapter.getItem(position).getNote());

        	// Notes without a location lose the whole directions group, so route and navigation
        	// cannot be picked for them.
        	if (!adapter.getItem(position).hasLocation()) {
        	    cm.getMenu().removeGroup(R.id.directions);
        	}
        	cm.setOnIconContextItemSelectedListener(iconContextItemSelectedListener);
        	cm.show();
        	// Consumed, so lifting the finger does not also open the note.
        	return true;
            }
        });
    }

    protected void deleteNote(int position) {
	// The adapter drops the row from its list and returns the id array, which the application then
	// deletes from storage.
	Long[] id = adapter.deleteNoteAtPosition(position);
	app.deleteNotes(id);
    }

    /**
     * The adapter removes the completed notes from its own list and returns their ids, and the
     * application deletes those ids from storage.
     */
    protected void removeCompletedNotes() {
	Long[] ids = adapter.removeCompletedNotes();
	app.deleteNotes(ids);
	// The empty view is attached only when the list has become empty, so an empty list still shows
	// a message.
	if (listView.getCount() == 0) {
	    listView.setEmptyView(emptyView);
	}
    }

    /**
     * true keeps the notes within location_filter_distance of latestLocation, and false restores
     * the full list. Both depend on manageUnitSystem having set the distance, which onStart does
     * before any filtering.
     */
    protected void showLocalNotes(boolean checked) {
        if (checked) {
            adapter.filterTasksByLocation(latestLocation, location_filter_distance);
        }
        else {
            adapter.removeLocationFilter();
        }
        if (listView.getCount() == 0) {
            listView.setEmptyView(emptyView);
        }
    }

    public static Intent createIntent(Context context) {
	Intent i = new Intent(context, Go2NoteListActivity.class);
	// CLEAR_TOP makes an existing instance of this activity in the task come to the front, and the
	// activities above it are finished.
	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	return i;
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. mBoundService stays null until
     * onServiceConnected runs, so the receiver ignores broadcasts until then.
     */
    void doBindService() {
	// Establish a connection with the location service.
        bindService(new Intent(Go2NoteListActivity.this, 
                LocationUpaterService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * The mIsBound flag keeps the calls from both onStop and onDestroy from unbinding twice,
     * because unbindService throws for a connection that is no longer bound.
     */
    void doUnbindService() {
    	if (mIsBound) {
    	    // Detach our existing connection.
    	    unbindService(mConnection);
    	    mIsBound = false;
    	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	doUnbindService();
    }

    private void manageUnitSystem() {
	// Imperial units are the default when the preference was never set. The stored filter distance
	// is a string, so parseInt throws NumberFormatException if it is not a whole number.
	isImperial = preferences.getBoolean("unitsPreference", true);
        if (isImperial) {
            // The unit-dependent default, 914 or 1000, applies only when no filter distance has
            // been stored; a stored value is used as it is under either unit system.
            location_filter_distance = Integer.parseInt(
        	preferences.getString("noteFilterDistance", "914"));
        }
        else {
            location_filter_distance = Integer.parseInt(
                preferences.getString("noteFilterDistance", "1000"));
        }
    }

    public static Location getLatestLocation() {
	return latestLocation;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
	public void onServiceConnected(ComponentName className, IBinder service) {
	// Called when the connection with the service has been established;
	// the local binder gives direct access to the service object.
	    mBoundService = ((LocationUpaterService.LocalBinder)service).getService();
	}

	public void onServiceDisconnected(ComponentName className) {
	// Called when the connection with the service has been
	// unexpectedly lost.
	    mBoundService = null;
	}
    };

    /**
     * A location update refreshes the cached location and the list, and screen on/off turns the
     * service's location listeners on and off. Each branch uses mBoundService, so a broadcast that
     * comes while the service is not connected is left alone.
     */
    private class LocationUpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    if (mBoundService == null) {
		return;
	    }
	    // The three action checks are independent, and the intent filter registered in onStart
	    // delivers only these three actions.
	    if (intent.getAction().equals(Constants.INTENT_UPDATE_MY_LOCATION)) {
		latestLocation = mBoundService.getCurrentLocation();
		adapter.forceReload();
	    }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mBoundService.registerLocationListeners();
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	mBoundService.unRegisterLocationListeners();
            }
	}
    }
}
