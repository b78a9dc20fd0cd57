/*
 * Drives a single-note screen that either shows a saved note with its pin on a map, or lets the
 * user write a new or edited note and attach a place to it. onCreate reads the launching extras to
 * pick view or edit mode, builds the views, then passes the intent to handleIntent, whose action
 * decides whether to geocode a search query, take shared text, open a blank note, wait for the
 * current position or open the search box. Location arrives from a bound service through a
 * broadcast receiver that sets latestLocation and the locationUpdated flag, which a polling timer
 * turns into a findMyLocation call. findMyLocation and the search path each run a Geocoder lookup
 * off the main thread and then write the chosen Address into the shared address field, the map
 * overlays and the address label. saveNote later reads that address together with the text and
 * either updates the adapter entry at noteListPosition or adds a new note.
 */
package com.belverex.go2note.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.belverex.go2note.Go2NoteApplication;
import com.belverex.go2note.Go2NoteManagerActivity;
import com.belverex.go2note.R;
import com.belverex.go2note.adapters.Go2NoteListAdapter;
import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.overlays.AddressOverlay;
import com.belverex.go2note.overlays.SummaryMarkerOverlay;
import com.belverex.go2note.services.LocationUpaterService;
import com.belverex.go2note.utils.AppUtilities;
import com.belverex.go2note.utils.Constants;
import com.belverex.go2note.views.Go2NoteMapView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Two display states are kept: view mode shows the saved text in noteSavedText, and edit mode
 * shows noteEditText. isInEditMode records which one is active, and onPrepareOptionsMenu builds
 * the menu from it.
 */
public class Go2NoteDetailsActivity extends Go2NoteManagerActivity {
	// UI ELEMENTS
	private LinearLayout mapFrame;
	private TextView noteSavedText, addressSmallText;
	private LinearLayout edittext_drop_shadow;
	private static ZoomControls zoomControls;
	private EditText noteEditText;
	// MAP
	private Go2NoteMapView mapView = null;
	private MapController mapController;
	private List<Overlay> mapOverlays;
	private SummaryMarkerOverlay placePinMarkerOverlay = null;
	private AddressOverlay actionBarmarkerOverlay = null;
	/**
	 * Microdegree position of the saved note, set by placePin and used by onResume to recentre the
	 * map.
	 */
	private GeoPoint pinPoint;
	/**
	 * Degrees of the saved note's position, read from the extras in onCreate; getDouble yields 0.0
	 * when a key is missing. placePin scales them to microdegrees.
	 */
	private double latitude, longitude;
	// ADAPTERS
	private Go2NoteListAdapter adapter;
	private Go2NoteApplication app;

	// LOCATION and ADDRESS
	private List<Address> addresses;
	private Geocoder geocoder;
	/**
	 * The place chosen by the latest successful lookup from either geocoding task. saveNote
	 * attaches it to the note, and setEditModeDefaultState clears it.
	 */
	private Address address;
	private String noteText, noteCurrAddress;
	/**
	 * -1 means the note is new. Any other value is the adapter index of the note being shown,
	 * which saveNote updates and delete removes.
	 */
	private int noteListPosition = -1;
	/**
	 * saveNote uses this as an existing note's address only when address is null.
	 */
	protected Address currentAddress;
	private AppUtilities appUtilities;
	private SearchRecentSuggestions suggestions = null;
	private String query = null;
	private SearchManager searchManager = null;
	/**
	 * Copy of the clearHistory preference; a value of 1 asks onResume to wipe the search
	 * suggestions once.
	 */
	private int clear_history;
	// GENERAL UI
	private InputMethodManager imm;
	/**
	 * Set by the widget-style intent actions. When true, a save ends with finish and a toast
	 * instead of opening the note list.
	 */
	private boolean widget_go2note = false;
	private Handler handler;
	/**
	 * Set by any text change in noteEditText and by a successful geocode; when true, discard asks
	 * before leaving.
	 */
	protected boolean changesPending;
	/**
	 * Last zoom level picked with the zoom controls, applied again after a searched address is
	 * centred.
	 */
	protected int currentZoomLevel = Constants.CURRENT_ZOOM;
	/**
	 * Keeps slideUpMapStuff from replaying its slide-up animation while the map is already out.
	 */
	private boolean isMapShown = false;
	private AlertDialog unsavedChangesDialog;
	private SharedPreferences preferences;
	// LOCATION
	private boolean map_address_attached;
	private LocationManager locationManager;
	/**
	 * Best known fix. It is refreshed from the application in onResume, replaced by the service's
	 * location on each update broadcast, and read by findMyLocation and SearchAddressTask.
	 */
	private Location latestLocation = null;
	private LocationUpdateReceiver locationUpdateReceiver;
	// MYLOCATION
	private AlertDialog deleteConfirmationDialog;
	/**
	 * Microdegree point of the current position, built in findMyLocation and reverse-geocoded by
	 * FindMyLocationTask.
	 */
	private GeoPoint point = null;
	/**
	 * Target zoom level chosen from the fix accuracy inside the animateTo callback in
	 * findMyLocation.
	 */
	private int bound;
	private MyLocationOverlay myLocationOverlay = null;
	private LocationUpaterService mBoundService;

	/**
	 * Raised by the receiver on each location broadcast and lowered by the polling timer once it
	 * has acted on it.
	 */
	private boolean locationUpdated = false;
	private boolean isInEditMode = true;
	/**
	 * Lets doUnbindService call unbindService at most once per bind, since discard, onStop and
	 * onDestroy can all reach it.
	 */
	private boolean mIsBound;

	/**
	 * mBoundService stays null until onServiceConnected runs, and LocationUpdateReceiver skips
	 * broadcasts until then.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service. Because we have bound to a explicit
			// service that we know is running in our own process, we can
			// cast its IBinder to a concrete class and directly access it.
			mBoundService = ((LocationUpaterService.LocalBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			// Because it is running in our same process, we should never
			// see this happen.
			mBoundService = null;
		}
	};
@Override
	public void onNewIntent(Intent intent) {
		// Replacing the stored intent keeps getIntent in step with the action now being handled.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Any action not matched below, such as a plain open from the note list, leaves the state that
	 * onCreate built from the extras.
	 */
	private void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The query stays in the field for searchAddress, which only shows a toast when it is
			// null.
			query = intent.getStringExtra(SearchManager.QUERY);
			 setProgressBarIndeterminateVisibility(true);
			searchAddress();
			slideUpMapStuff();

		} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
			// Only the text changes here; mode, list position and any attached address stay as
			// they were.
			noteEditText.setText(intent
					.getStringExtra(android.content.Intent.EXTRA_TEXT));

		} else if (Constants.ACTION_ADD_NOTE.equals(intent.getAction())) {
			// A search dialog left open is closed before the blank note is shown.
			if (searchManager != null) {
				searchManager.stopSearch();
			}
			widget_go2note = true;
			setEditModeDefaultState();
			imm.showSoftInput(noteEditText, InputMethodManager.SHOW_IMPLICIT);

		} else if (Constants.ACTION_FIND_MY_LOCATION.equals(intent.getAction())) {
			widget_go2note = true;
			if (searchManager != null) {
				searchManager.stopSearch();
			}
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			setEditModeDefaultState();
			setProgressBarIndeterminateVisibility(true);
			// Waits for the bound service to report a fix rather than reading one at once. The
			// spinner turned on above is turned off by the timer's timeout or by the geocoding
			// task.
			locationUpdateTimer();
			slideUpMapStuff();
		} else if (Constants.ACTION_OPEN_SEARCH.equals(intent.getAction())) {
			widget_go2note = true;
			setEditModeDefaultState();
			onSearchRequested();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android accepts window features only before setContentView, so the spinner request comes
		// first.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.go2note_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		appUtilities = new AppUtilities(this);

		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			if (bundle.getString("noteText") != null) {
				noteText = bundle.getString("noteText");
				// A note text in the extras means an existing note is being viewed, so the screen
				// opens in view mode.
				isInEditMode = false;
			}
			if (bundle.getString("noteAddress") != null) {
				noteCurrAddress = bundle.getString("noteAddress");
			}

			noteListPosition = bundle.getInt("noteListPosition", -1);
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
		}

		// setUpViews reads noteText, noteCurrAddress and the coordinates, so it must come after
		// the extras are parsed.
		setUpViews();
		handler = new Handler();
		app = (Go2NoteApplication) getApplication();
		adapter = new Go2NoteListAdapter(this, app.getCurrentNotes());
		suggestions = new SearchRecentSuggestions(this,
				"com.belverex.go2note.providers.AddressSuggestionProvider",
				SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Runs last because the intent branches use the views, imm, app and suggestions set above.
		handleIntent(getIntent());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bound while started and unbound in onStop; the receiver only acts while the connection
		// is up.
		doBindService();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (locationUpdateReceiver == null)
			locationUpdateReceiver = new LocationUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.INTENT_UPDATE_MY_LOCATION);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Paired with unregisterReceiver in onPause, so broadcasts are handled only while the
		// screen is resumed.
		registerReceiver(locationUpdateReceiver, intentFilter);
		latestLocation = app.getLatestLocation();
		myLocationOverlay.enableMyLocation();
		mapView.setDoubleTap(false);

		if (noteCurrAddress != null) {
			// Recentres on the saved note's pin each time the screen resumes.
			mapController.setCenter(pinPoint);
		}

		clear_history = preferences.getInt("clearHistory", 0);
		// A value of 1 is a one-shot request: the history is cleared and the preference written
		// back to 0 so it happens only once.
		if (clear_history == 1) {
			suggestions.clearHistory();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("clearHistory", 0);
			editor.commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden while the editor still has its window token.
		imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
		if (locationUpdateReceiver != null)
			unregisterReceiver(locationUpdateReceiver);
		myLocationOverlay.disableMyLocation();
		mapView.invalidate();
		mapView.setDoubleTap(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		doUnbindService();
	}

	/**
	 * Resets the screen to a blank new note. noteListPosition -1 makes saveNote add rather than
	 * update, and the map views stay hidden until a location or search reveals them.
	 */
	protected void setEditModeDefaultState() {
		isInEditMode = true;
		invalidateOptionsMenu();

		noteCurrAddress = null;
		address = null;
		noteListPosition = -1;
		noteSavedText.setVisibility(View.INVISIBLE);

		noteEditText.setVisibility(View.VISIBLE);
		noteEditText.setText("");
		edittext_drop_shadow.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		zoomControls.setVisibility(View.GONE);
		addressSmallText.setText("");
		addressSmallText.setVisibility(View.GONE);
		noteEditText.requestFocus();
		// Must follow setText("") above, because the TextWatcher sets changesPending on that
		// change too.
		changesPending = false;
		// Cleared so that the next slideUpMapStuff call animates the map in again.
		isMapShown = false;

	}

	protected void saveNote() {

		// Posting to the main-thread handler runs the save after the current event finishes. Empty
		// text only shows a toast. An existing note gets the text and the fresh address, or
		// currentAddress if no lookup ran, before it is handed to the application. A new note is
		// built with whatever address holds, which may be null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String noteText = noteEditText.getText().toString();
				if (noteText.length() > 0) {

					imm.hideSoftInputFromWindow(noteEditText.getWindowToken(),
							0);
					if (noteListPosition != -1) {
						adapter.getItem(noteListPosition).setNote(noteText);
						if (address != null) {
							adapter.getItem(noteListPosition)
									.setAddress(address);
						} else if (currentAddress != null) {
							adapter.getItem(noteListPosition).setAddress(
									currentAddress);
						}
						Go2Notes note = adapter.getItem(noteListPosition);
						note.setNote(noteText);
						getStuffApplication().saveNote(note);

						// Launches from the widget actions close the screen; other launches go on
						// to the note list with a left-to-right transition.
						if (widget_go2note) {
							widget_go2note = false;
							imm.hideSoftInputFromWindow(
									noteEditText.getWindowToken(), 0);
							finish();
							cookToast(Constants.GO2NOTE_SAVED);
						} else {
							Intent intent = Go2NoteListActivity
									.createIntent(Go2NoteDetailsActivity.this);
							startActivity(intent);
							overridePendingTransition(
									R.anim.enter_left_to_right,
									R.anim.exit_left_to_right);
						}
					} else {
						Go2Notes note = new Go2Notes(noteText);
						note.setAddress(address);
						getStuffApplication().addNote(note);
						if (widget_go2note) {
							widget_go2note = false;
							imm.hideSoftInputFromWindow(
									noteEditText.getWindowToken(), 0);
							finish();
							cookToast(Constants.GO2NOTE_SAVED);
						} else {
							Intent intent = Go2NoteListActivity
									.createIntent(Go2NoteDetailsActivity.this);
							startActivity(intent);
							overridePendingTransition(
									R.anim.enter_left_to_right,
									R.anim.exit_left_to_right);
						}
					}
				} else
					cookToast(Constants.CANNOT_SAVE_EMPTY_NOTE);
			}
		});
	}

	/**
	 * Each menu build drops one group: edit mode removes save_mode, and view mode removes
	 * edit_mode. invalidateOptionsMenu after a mode change rebuilds the menu so this runs again.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (isInEditMode) {
			menu.removeGroup(R.id.save_mode);
		} else {
			menu.removeGroup(R.id.edit_mode);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Honeycomb-or-later devices get the tablet action bar layout; older ones get the phone
		// layout.
		if (Constants.IS_HONEYCOMB_OR_GREATER) {
			inflater.inflate(R.menu.actionbar_detail_items_tablet, menu);
		} else
			inflater.inflate(R.menu.actionbar_detail_items_phone, menu);
		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the delete and edit cases set handled. Home, search, my-location and save return
		// false after acting, and unknown items go to the superclass.
		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// Home clears the widget flag and then leaves through discard, which prompts if there
			// are unsaved changes.
			if (widget_go2note)
				widget_go2note = false;
			discard();
			break;
		case R.id.actionbar_search:
			onSearchRequested();
			break;

		case R.id.actionbar_mylocation:
			imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
			noteEditText.clearFocus();
			findMyLocation();
			slideUpMapStuff();
			break;

		case R.id.actionbar_save:

			// saveNote repeats the empty-text check on its own, so this check only decides whether
			// the toast is shown here.
			if (noteEditText.getText().length() == 0 && !map_address_attached) {
				cookToast(Constants.CANNOT_SAVE_EMPTY_NOTE);
				map_address_attached = false;
			} else
				saveNote();
			break;

		case R.id.actionbar_delete:

			delete();
			handled = true;
			break;

		case R.id.actionbar_edit:

			// Switches a viewed note into editing: the saved text is copied into the editor, the
			// cursor is moved to the end and the keyboard is shown.
			noteEditText.setText(noteText);
			noteEditText.setVisibility(View.VISIBLE);
			noteEditText.requestFocus();
			noteEditText.setSelection(noteEditText.getText().length());
			imm.showSoftInput(noteEditText, InputMethodManager.SHOW_FORCED);
			imm.showSoftInput(noteEditText, InputMethodManager.SHOW_IMPLICIT);
			noteSavedText.setVisibility(View.INVISIBLE);
			isInEditMode = true;
			// Reset after the setText above, whose TextWatcher callback has already set it.
			changesPending = false;
			invalidateOptionsMenu();
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	// SETTING UP THE VIEWS
	// --------------------------------------------------------------
	private void setUpViews() {
		// Finds the views and wires the map touch and zoom handlers. It then shows the saved note
		// for view mode or the empty editor for edit mode.
		setProgressBarIndeterminateVisibility(false);
		mapFrame = (LinearLayout) findViewById(R.id.map_frame);
		noteEditText = (EditText) findViewById(R.id.note_text);
		noteSavedText = (TextView) findViewById(R.id.note_saved_text);
		edittext_drop_shadow = (LinearLayout) findViewById(R.id.edittext_drop_shadow);
		mapView = (Go2NoteMapView) findViewById(R.id.static_map);
		zoomControls = (ZoomControls) findViewById(R.id.static_zoomcontrols);
		addressSmallText = (TextView) findViewById(R.id.address_small_text);

		// Touching the map drops the keyboard and focus; returning false leaves the event to the
		// map so it can still pan.
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
				noteEditText.clearFocus();
				return false;
			}

		});

		// Added before any pin so the user's own position can be drawn on the map.
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		mapView.invalidate();

		zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
				noteEditText.clearFocus();

				// After zooming in, reaching the map's maximum level disables the zoom-in button,
				// and any level below the maximum re-enables zoom-out.
				mapView.getController().zoomIn();
				// Saved so that a later address search restores this level.
				currentZoomLevel = mapView.getZoomLevel();
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel())
					zoomControls.setIsZoomOutEnabled(true);
				if (mapView.getZoomLevel() == mapView.getMaxZoomLevel())
					zoomControls.setIsZoomInEnabled(false);

			}
		});

		zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
				noteEditText.clearFocus();

				mapView.getController().zoomOut();
				currentZoomLevel = mapView.getZoomLevel();
				if (mapView.getZoomLevel() < mapView.getMaxZoomLevel())
					zoomControls.setIsZoomInEnabled(true);
				// Level 1 is treated as the floor for zooming out.
				if (mapView.getZoomLevel() == 1)
					zoomControls.setIsZoomOutEnabled(false);

			}
		});

		if (noteText != null) {
			isInEditMode = false;
			noteEditText.setVisibility(View.INVISIBLE);
			noteSavedText.setVisibility(View.VISIBLE);
			noteSavedText.setText(noteText);
			// Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the
			// saved text into links.
			Linkify.addLinks(noteSavedText, Linkify.ALL);
			if (noteCurrAddress != null) {
				addressSmallText.setSelected(true);
				addressSmallText.setText(noteCurrAddress);

				// placePin uses the latitude and longitude read from the extras.
				placePin();
				isMapShown = true;
			} else {
				edittext_drop_shadow.setVisibility(View.GONE);
				mapView.setVisibility(View.GONE);
				zoomControls.setVisibility(View.GONE);
				addressSmallText.setVisibility(View.GONE);
			}

		} else {
			isInEditMode = true;
			noteSavedText.setVisibility(View.INVISIBLE);
			edittext_drop_shadow.setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			zoomControls.setVisibility(View.GONE);
			addressSmallText.setVisibility(View.GONE);

		}
		// Any change to the editor's text marks the note dirty, including setText calls made by
		// this class itself.
		noteEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changesPending = true;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	// PRIVATE METHODS
	// --------------------------------------------------------------
	private void slideUpMapStuff() {
		// The four views are made visible on every call, but the animation runs only on the first
		// reveal after isMapShown was cleared.
		edittext_drop_shadow.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);
		zoomControls.setVisibility(View.VISIBLE);
		addressSmallText.setVisibility(View.VISIBLE);
		if (!isMapShown) {

			slideUpAnimation(this, edittext_drop_shadow);
			slideUpAnimation(this, mapFrame);
			slideUpAnimation(this, zoomControls);
			slideUpAnimation(this, addressSmallText);
			isMapShown = true;

		}
	}

	private Animation slideUpAnimation(Activity ctx, View target) {

		Animation animation = AnimationUtils.loadAnimation(ctx,
				R.anim.slide_up);

		target.startAnimation(animation);
		return animation;
	}

	private void placePin() {

		mapController = mapView.getController();
		// Degrees to microdegrees: 51.5 becomes 51500000.0, and intValue truncates it to 51500000.
		Double convertedLongitude = longitude * 1E6;
		Double convertedLatitude = latitude * 1E6;
		pinPoint = new GeoPoint(convertedLatitude.intValue(),
				convertedLongitude.intValue());
		int distance = (int) distancePointToPoint(
				Go2NoteListActivity.getLatestLocation().getLatitude(),
				Go2NoteListActivity.getLatestLocation().getLongitude(),
				latitude, longitude);

		// The distance in metres from the list's latest location is truncated to an int and picks
		// the colour. For example, 1000.7 m becomes 1000, which is red; 3200 m is yellow; anything
		// past 5000 m is green.
		if (distance <= 1000)
			placePinMarkerOverlay = new SummaryMarkerOverlay(pinPoint, this,
					R.drawable.marker_red);
		else if (distance <= 5000)
			placePinMarkerOverlay = new SummaryMarkerOverlay(pinPoint, this,
					R.drawable.marker_yellow);
		else
			placePinMarkerOverlay = new SummaryMarkerOverlay(pinPoint, this,
					R.drawable.marker_green);
		mapOverlays = mapView.getOverlays();
		mapOverlays.add(placePinMarkerOverlay);
		// A viewed note always opens at the default zoom, centred on its pin.
		mapController.setZoom(Constants.CURRENT_ZOOM);
		mapController.setCenter(pinPoint);
		mapView.invalidate();

	}


		protected void discard() {
		// Unsaved edits get a confirmation dialog. OK and the no-changes path both hide the
		// keyboard, unbind the service and finish with the same transition, while cancel keeps the
		// screen open.
		if (changesPending) {
			unsavedChangesDialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.unsaved_changes_title)
					.setMessage(R.string.unsaved_changes_message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									imm.hideSoftInputFromWindow(
											noteEditText.getWindowToken(), 0);
									// Unbinding before finish means the later onStop call finds
									// mIsBound false and skips its own unbind.
									doUnbindService();
									finish();
									overridePendingTransition(
											R.anim.enter_left_to_right,
											R.anim.exit_left_to_right);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									unsavedChangesDialog.cancel();
								}
							}).create();
			unsavedChangesDialog.show();
		} else {
			imm.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
			doUnbindService();
			finish();
			overridePendingTransition(R.anim.enter_left_to_right,
					R.anim.exit_left_to_right);
		}
	}

	protected void delete() {

		// On OK the adapter removes the entry at noteListPosition and returns its ids, which the
		// application then deletes before the screen closes.
		deleteConfirmationDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.delete_confirmation_title)
				.setMessage(R.string.delete_confirmation)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Long[] id = adapter
										.deleteNoteAtPosition(noteListPosition);
								app.deleteNotes(id);
								finish();
								overridePendingTransition(
										R.anim.enter_left_to_right,
										R.anim.exit_left_to_right);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteConfirmationDialog.cancel();
							}
						}).create();
		deleteConfirmationDialog.show();

	}

	/**
	 * Fixed answers for the map framework: the user's location is reported as shown, and a route
	 * never is.
	 */
	protected boolean isLocationDisplayed() {

		return true;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Reverse geocoding of point. doInBackground runs off the main thread and leaves its result in
	 * the shared addresses field, which onPostExecute then reads on the main thread. A null list
	 * and an empty list both end in the same toast and label text.
	 */
	private class FindMyLocationTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				geocoder = new Geocoder(Go2NoteDetailsActivity.this);
				// Microdegrees back to degrees, asking for at most one address. An IOException
				// leaves no result, so an earlier lookup's is not shown again.
				addresses = geocoder.getFromLocation(point.getLatitudeE6() / 1E6,
						point.getLongitudeE6() / 1E6, 1);
			} catch (IOException e) {
				addresses = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setProgressBarIndeterminateVisibility(false);

			if (addresses == null) {
				cookToast(Constants.UNABLE_TO_GET_LOCATION);
				addressSmallText.setText(Constants.UNABLE_TO_GET_LOCATION);
			} else if (addresses.size() > 0) {
				// The old address marker and the note pin are replaced by a single red marker at
				// the found address.
				address = addresses.get(0);
				List<Overlay> mapOverlays = mapView.getOverlays();
				if (actionBarmarkerOverlay != null)
					mapOverlays.remove(actionBarmarkerOverlay);
				if (placePinMarkerOverlay != null)
					mapOverlays.remove(placePinMarkerOverlay);
				actionBarmarkerOverlay = new AddressOverlay(address,
						Go2NoteDetailsActivity.this, R.drawable.marker_red);
				mapOverlays.add(actionBarmarkerOverlay);
				mapView.invalidate();

				// getMaxAddressLineIndex() is the last valid index, not a count
				int maxAddressLine = address.getMaxAddressLineIndex();
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i <= maxAddressLine; i++)
					sb.append(address.getAddressLine(i) + " ");
				String myLocation = sb.toString();
				addressSmallText.setSelected(true);
				addressSmallText.setText(myLocation);
				// Recording the address as a recent query makes it appear among the search
				// suggestions.
				suggestions.saveRecentQuery(myLocation, null);
				// A newly found place counts as a change, so leaving now asks for confirmation.
				changesPending = true;
			} else {
				cookToast(Constants.UNABLE_TO_GET_LOCATION);
				addressSmallText.setText(Constants.UNABLE_TO_GET_LOCATION);
			}
		}
	}

	private void findMyLocation() {

		// The position comes from the map overlay's own fix first, then from the application's
		// latest location. With neither, a waiting toast is shown and nothing else happens.
		List<Overlay> mapOverlays = mapView.getOverlays();
		// Passing the list to its own removeAll takes off every overlay, including the note pin
		// and any address marker, before only the my-location overlay is put back.
		mapOverlays.removeAll(mapOverlays);
		mapOverlays.add(myLocationOverlay);
		mapView.invalidate();
		final MapController mapController = mapView.getController();
		if (myLocationOverlay.getMyLocation() != null) {

			float latitude = (float) (myLocationOverlay.getMyLocation()
					.getLatitudeE6() / 1E6);
			float longitude = (float) (myLocationOverlay.getMyLocation()
					.getLongitudeE6() / 1E6);
			// The map's fix may come before the service has handed one on.
			if (latestLocation == null)
				latestLocation = new Location(myLocationOverlay.getLastFix());
			latestLocation.setLatitude(latitude);
			latestLocation.setLongitude(longitude);

		} else if (app.getLatestLocation() == null) {
			cookToast(Constants.WAITING_FOR_LOCATION);
			return;
		} else {
			latestLocation = app.getLatestLocation();
		}

		// Back to microdegrees for the map: 48.1372 degrees becomes 48137200.
		point = new GeoPoint((int) (latestLocation.getLatitude() * 1E6),
				(int) (latestLocation.getLongitude() * 1E6));

		mapController.animateTo(point, new Runnable() {

			public void run() {

				// Runs once the pan has finished. Accuracy is in metres, so 130 m gives bound 20,
				// and from zoom 16 the loop calls zoomIn four times, at levels 16 through 19. A
				// fix reporting accuracy 0 falls in the first band.
				float accuracy = latestLocation.getAccuracy();

				// pick a zoom level matching the fix accuracy
				if (accuracy <= 100)
					bound = 21;
				if (accuracy > 100 && accuracy <= 150)
					bound = 20;
				if (accuracy > 150 && accuracy <= 200)
					bound = 19;
				if (accuracy > 200 && accuracy <= 600)
					bound = 17;
				if (accuracy > 600 && accuracy <= 1200)
					bound = 16;
				if (accuracy > 1200)
					bound = 15;
				if (mapView.getZoomLevel() < bound) {
					for (int i = mapView.getZoomLevel(); i < bound; i++) {
						mapController.zoomIn();
					}
				} else {
					for (int i = mapView.getZoomLevel(); i > bound; i--) {
						mapController.zoomOut();
					}
				}

			}

		});

		try {

			// The reverse lookup starts at once, while the pan may still be running; it reads
			// point, which is already set.
			FindMyLocationTask findMyLocationTask = new FindMyLocationTask();
			setProgressBarIndeterminateVisibility(true);
			findMyLocationTask.execute();

		} catch (Exception e) {

		}

	}
	
	private void locationUpdateTimer() {

		// The location manager is fetched once and kept for later calls.
		if (locationManager == null)
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With neither GPS nor network enabled, no timer is started and the message goes to both
		// the toast and the label.
		if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			cookToast(Constants.NO_LOCATION_RECEIVERS_ENABLED);
			addressSmallText
					.setText(Constants.NO_LOCATION_RECEIVERS_ENABLED);
		} else {
			// poll every 500 ms for a location update, give up after 20 tries
			final Timer waitForLocation = new Timer();
			// Ticks run on the Timer's own thread, so each one is posted to handler to touch views
			// and flags on the main thread. The first tick fires at once. After twenty ticks
			// without an update, the last at 9500 ms, the spinner and the timer are stopped.
			waitForLocation.scheduleAtFixedRate(
					new TimerTask() {
						int timeOutCounter = 0;

						public void run() {
							handler.post(new Runnable() {
								public void run() {
									// A success cancels the timer without incrementing
									// timeOutCounter, so the timeout branch cannot also fire on
									// that tick.
									if (locationUpdated) {
										findMyLocation();
										waitForLocation.cancel();
										waitForLocation.purge();
										// Cleared so that a fresh broadcast is needed before
										// another timer acts.
										locationUpdated = false;
									} else {
										timeOutCounter++;
									}

									if (timeOutCounter == 20) {
										setProgressBarIndeterminateVisibility(false);
										waitForLocation.cancel();
										waitForLocation.purge();

									}

								}
							});

						}
					}, 0, 500);

		}
	}

	private void searchAddress() {
		// A null query only shows a toast; no task is started.
		if (query == null) {
			cookToast(Constants.EMPTY_ADDRESS);
		} else {
			try {
				SearchAddressTask searchAddressTask = new SearchAddressTask();
				searchAddressTask.execute();
			} catch (Exception e) {

			}
			// This runs right after the task is started, not after it finishes, and stores
			// whatever latestLocation held at that moment.
			app.setLatestLocation(latestLocation);
		}
	}
	

	/**
	 * Forward geocoding of query, asking for at most one match. Like FindMyLocationTask, it passes
	 * the result through addresses and treats a null list and an empty list alike.
	 */
	private class SearchAddressTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				geocoder = new Geocoder(Go2NoteDetailsActivity.this);
				addresses = geocoder.getFromLocationName(query, 1);
			} catch (IOException e) {
				addresses = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setProgressBarIndeterminateVisibility(false);

			if (addresses == null) {
				cookToast(Constants.UNABLE_TO_GET_LOCATION);
				addressSmallText.setText(Constants.UNABLE_TO_GET_LOCATION);
			} else if (addresses.size() > 0) {

				address = addresses.get(0);
				List<Overlay> mapOverlays = mapView.getOverlays();
				// All overlays, including the note pin, are taken off; the address marker and the
				// my-location overlay are added back below.
				mapOverlays.removeAll(mapOverlays);

				if (latestLocation == null) {

					// Falls back to the application's fix when no broadcast or map fix has arrived
					// yet.
					latestLocation = app.getLatestLocation();
				}
				// Before any fix the distance is unknown, and the marker takes the far colour.
				int distance = latestLocation == null ? Integer.MAX_VALUE : (int) distancePointToPoint(
						latestLocation.getLatitude(),
						latestLocation.getLongitude(), address.getLatitude(),
						address.getLongitude());

				// Same bands as placePin: 800 m is red, 4999 m is yellow, and the
				// Integer.MAX_VALUE used when there is no fix is green.
				if (distance <= 1000)
					actionBarmarkerOverlay = new AddressOverlay(address,
							Go2NoteDetailsActivity.this, R.drawable.marker_red);
				else if (distance <= 5000)
					actionBarmarkerOverlay = new AddressOverlay(address,
							Go2NoteDetailsActivity.this,
							R.drawable.marker_yellow);
				else
					actionBarmarkerOverlay = new AddressOverlay(address,
							Go2NoteDetailsActivity.this,
							R.drawable.marker_green);
				mapView.getOverlays().add(actionBarmarkerOverlay);
				mapOverlays.add(myLocationOverlay);
				mapView.invalidate();
				// Degrees to microdegrees for the GeoPoint, truncated by intValue.
				Double convertedLongitude = address.getLongitude() * 1E6;
				Double convertedLatitude = address.getLatitude() * 1E6;
				final MapController mapController = mapView.getController();
				mapController.animateTo(new GeoPoint(convertedLatitude
						.intValue(), convertedLongitude.intValue()),
						new Runnable() {

							public void run() {
								// After the pan, the zoom returns to the last level chosen with
								// the zoom controls, or to the default level if none was chosen.
								mapController.setZoom(currentZoomLevel);
							}
						});
				// getMaxAddressLineIndex() is the last valid index, not a count
				int maxAddressLine = address.getMaxAddressLineIndex();
				StringBuffer sb = new StringBuffer("");
				for (int i = 0; i <= maxAddressLine; i++)
					sb.append(address.getAddressLine(i) + " ");
				String searchLocation = sb.toString();
				addressSmallText.setSelected(true);
				addressSmallText.setText(searchLocation);
				suggestions.saveRecentQuery(searchLocation, null);
				// A located search result counts as a change, so leaving asks for confirmation.
				changesPending = true;
			} else {
				cookToast(Constants.UNABLE_TO_GET_LOCATION);
				addressSmallText.setText(Constants.UNABLE_TO_GET_LOCATION);
			}
		}
	}
	

	public boolean onSearchRequested() {
		// The manager is kept so the add-note and find-location actions can stop a search that is
		// still open. The cancel listener does nothing.
		searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchManager.OnCancelListener onCancelListener = new SearchManager.OnCancelListener() {
			public void onCancel() {
			}
		};

		searchManager.setOnCancelListener(onCancelListener);
		return super.onSearchRequested();
	}

	// UTILITY METHODS
	// --------------------------------------------------------------
	private float distancePointToPoint(double currLatitude,
			double currLongitude, double noteLatitude, double noteLongitude) {
		// distanceBetween writes the distance in metres to index 0. One slot is enough because
		// only the distance is read; a longer array would also receive bearings.
		float[] distanceArray = new float[1];
		Location.distanceBetween(currLatitude, currLongitude, noteLatitude,
				noteLongitude, distanceArray);
		return distanceArray[0];
	}

	// BINDING THE SERVICE
	// --------------------------------------------------------------

	void doBindService() {

		// BIND_AUTO_CREATE starts the service if needed, and mConnection receives the binder later
		// in onServiceConnected.
		bindService(new Intent(this, LocationUpaterService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, before the connection arrives.
		mIsBound = true;

	}

	void doUnbindService() {
		if (mIsBound) {

			unbindService(mConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Does nothing if onStop or discard has already unbound.
		doUnbindService();
	}

	/**
	 * Registered in onResume and unregistered in onPause, so it reacts only while the screen is in
	 * the foreground.
	 */
	private class LocationUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On an update broadcast, the service's current location is stored and the polling
			// timer is flagged. Screen on and off turn the service's location listeners on and
			// off. While the service is not connected the broadcast is left alone.
			if (mBoundService == null)
				return;
			if (intent.getAction().equals(Constants.INTENT_UPDATE_MY_LOCATION)) {
				latestLocation = mBoundService.getCurrentLocation();
				locationUpdated = true;
			}

			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				mBoundService.registerLocationListeners();
			}

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				mBoundService.unRegisterLocationListeners();
			}

		}

	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back goes through discard, and returning true keeps the default back handling from also
		// finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			discard();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void cookToast(String string) {
		Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		toast.show();

	}

}
