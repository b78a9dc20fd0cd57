/*
 * Holds the app's shared constant values: user-facing message strings, intent action names, map
 * and compass tuning numbers, and database file, table and column names. LocationUpaterService
 * shows NO_LOCATION_RECEIVERS_ENABLED as a toast and broadcasts INTENT_UPDATE_MY_LOCATION, so any
 * receiver must use this exact action string.
 */
package com.belverex.go2note.utils;

import android.os.Build;

/**
 * General constants.
 *
 */
public class Constants {
	
	/**
	 * The constructor is private and throws, so nothing can create an instance, not even through
	 * reflection; the class only holds static fields.
	 */
	private Constants() {
        throw new AssertionError();
    }
	
	/**
     * Whether the device runs Honeycomb (API 11) or later.
     */
    public static final boolean IS_HONEYCOMB_OR_GREATER = (Build.VERSION.SDK_INT >= 11);
    
    /**
     * AppUtilities.cookToast shows a string like these exactly as written, as a short toast.
     */
    public static final String NO_LOCATION_FOUND = "No location found";
    public static final String EMPTY_ADDRESS = "Empty location";
    public static final String WAITING_FOR_LOCATION = "Waiting for location";
    public static final String UNABLE_TO_GET_LOCATION = "Unable to get location";
    public static final String UNABLE_TO_GET_ORIENTATION = "Unable to get compass orientation";
    public static final String CANNOT_SAVE_EMPTY_NOTE = "Cannot save empty note";
    public static final String NETWORK_UNAVAILABLE = "Network unavailable";
    public static final String GO2NOTE_SAVED = "Go2Note saved.";

    
    //Actions.
    public static final String ACTION_OPEN_SEARCH = "OpenSearchAction";
    public static final String ACTION_ADD_NOTE = "AddNoteAction";
	public static final String ACTION_FIND_MY_LOCATION = "FindMyLocationAction";
	/**
	 * LocationUpaterService broadcasts this action after every non-null GPS or network fix; the
	 * fallback timer that reads the last known location sets the location without broadcasting.
	 */
	public static final String INTENT_UPDATE_MY_LOCATION = "UpdateMyLocationAction";
	
	//Map Consatnts.
	 public static final int MAP_SCALE = 1000000;
	 public static final float SMOOTH_FACTOR_COMPASS = 0.2f;
	 public static final float SMOOTH_THRESHOLD_COMPASS = 350;
	 public static final int CURRENT_ZOOM = 15;
	
	/****************************************************************************
	 * Database constants.
	 ****************************************************************************/
	public static final String DB_NAME = "tasks_db.sqlite";
    public static final int VERSION = 2;
    public static final String TASKS_TABLE = "tasks";
	public static final String NOTE_ADDRESS = "address";
	public static final String NOTE_LATITUDE = "latitude";
	public static final String NOTE_LONGITUDE = "longitude";
	public static final String NOTE_COMPLETE = "complete";
    public static final String NOTE_NAME = "name"; 
    public static final String TASK_ID = "id";
    
	/**
	 * Toasted by LocationUpaterService.setUpLocation when neither GPS nor network is enabled; in
	 * that case no listeners or fallback timer are set up.
	 */
	public static final String NO_LOCATION_RECEIVERS_ENABLED = "Please enable a My Location source in system settings";

}
