package com.belverex.go2note.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.belverex.go2note.Go2NoteApplication;
import com.belverex.go2note.utils.AppUtilities;
import com.belverex.go2note.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a location update notification service.
 * Listens for both GPS and Network updates.
 */
public class LocationUpaterService extends Service
{
	
	/**
	 * Looked up once in setUpLocation and reused by every later register and unregister call.
	 */
	private LocationManager locationManager = null;
	
	private boolean gps_enabled = false;
	private boolean network_enabled = false;
	
	private Timer timer1; // Falls back to the last known location if no update arrives in time.
	
	protected Location latestLocation = null;
	
	protected boolean start_indicators = false;
	
	protected Go2NoteApplication app;
	
	private Handler handler;
	
	private AppUtilities appUtilities;

	protected Location previousLocation;
	
	private final IBinder mBinder = new LocalBinder();
	
	public class LocalBinder extends Binder 
	{
        public LocationUpaterService getService() 
        {
            return LocationUpaterService.this;
        }
    }
	
	@Override
	public void onCreate()
	{
		handler = new Handler();
		
		// Setup is posted to the main-thread handler, so it runs after onCreate returns. Until
		// then app and appUtilities are null and no listener is registered.
		handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				app = (Go2NoteApplication) getApplication();
				appUtilities = new AppUtilities(getBaseContext());
				setUpLocation();
			}
		});
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service if it is killed. The intent is
		// ignored, so a null redelivery is harmless.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		unRegisterLocationListeners();
		// A fallback timer that no fix has cancelled ends with the service.
		if(timer1 != null) timer1.cancel();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	// New location Listener for GPS provider.
	LocationListener locationListenerGps = new LocationListener()
	{
	    public void onLocationChanged(Location location)
	    {
	    	if(location != null)
    		{
	    		// The first real fix from either provider cancels the 5000 ms fallback, so
	    		// GetLastLocation cannot later overwrite it with an older cached fix.
	    		if(timer1 != null) 
	    		{
	    			// Cancel the timer now that we have a loaded location.
	    			timer1.cancel();
	    			timer1 = null;
	    		}
	    		
	    		// Set the current location to the variable and establish it as the base.
	    		latestLocation = location;
	    		app.setLatestLocation(latestLocation);
	    		sendBroadcast(new Intent(Constants.INTENT_UPDATE_MY_LOCATION));
    		}
	    }
	    
	    public void onProviderDisabled(String provider)
	    {
	    	locationManager.removeUpdates(this);
	    }

	    public void onProviderEnabled(String provider)
	    {
	    	// Same request values as setUpLocation: at most one update per 1000 ms and per 1 m
	    	// moved.
	    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListenerGps);
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {
	       // No code in here.
	    }
	};

	// New location Listener for Network provider.
	LocationListener locationListenerNetwork = new LocationListener()
	{
	    public void onLocationChanged(Location location)
	    {
	    	if(location != null)
    		{
	    		if(timer1 != null) 
	    		{
	    			// Cancel the timer now that we have a loaded location.
	    			timer1.cancel();
	    			timer1 = null;
	    		}
	    		
	    		// Set the current location to the variable and establish it as the base.
	    		latestLocation = location;
	    		app.setLatestLocation(latestLocation);
	    		sendBroadcast(new Intent(Constants.INTENT_UPDATE_MY_LOCATION));
    		}
	    }
	    
	    public void onProviderDisabled(String provider)
	    {
	    }

	    public void onProviderEnabled(String provider)
	    {
	    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListenerNetwork);
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {
	    }
	};
	
	public void setUpLocation()
	{
		// This initialises the location tracking.
		if(locationManager == null) 
		{
			// Only look up the location manager once.
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		}
		
		// Get MyLocation source status.
		try
		{
			// On an exception the flag keeps its previous value, which is false on the first run.
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch(Exception e)
		{
			// Means no GPS Provider is active.
		}
		
		try
		{
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e)
		{
			// Means no network Provider is active.
		}
		
		// With no provider, no listener or fallback timer is set up, so latestLocation stays null.
		if((!gps_enabled) && (!network_enabled))
		{
			// There are no compatible location providers.
			appUtilities.cookToast(Constants.NO_LOCATION_RECEIVERS_ENABLED);
		}
		else
		{
			if(gps_enabled)
			{
				// Ready to receive updates!
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListenerGps);
			}
			
			if(network_enabled)
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListenerNetwork);
			}
			
			// GetLastLocation runs once, 5000 ms later, on the Timer's own thread rather than the
			// main thread.
			timer1 = new Timer();
			timer1.schedule(new GetLastLocation(), 5000);
			
		}
	}
	
	/**
	 * Get the latest location.
	 */
	public Location getCurrentLocation()
	{
		// Null until a listener fires or the fallback finds a cached fix.
		return latestLocation;
	}
	
	public void unRegisterLocationListeners()
	{
		// Uses the flags from the last setUpLocation, not the providers' current state.
		if(gps_enabled) locationManager.removeUpdates(locationListenerGps);
		if(network_enabled) locationManager.removeUpdates(locationListenerNetwork);
	}
	
	public void registerLocationListeners()
	{
		if(gps_enabled) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListenerGps);
		if(network_enabled) locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListenerNetwork);
	}
	
	
	/**
	 * This compiles the last known GPS and Network locations and gets the best.
	 * This also only runs for an initial load of the app.
	 *
	 */
	private class GetLastLocation extends TimerTask 
	{
		  @Override
		  public void run() 
		  {
			 // Only providers enabled at setup are read. If both have a fix, the later timestamp
			 // wins and ties go to network. Unlike the listeners, no broadcast is sent here.
			 Location net_loc = null, gps_loc = null;
			 
			 if(gps_enabled) gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			 if(network_enabled) net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			  
			//If there are both providers.		  
			if(gps_loc != null && net_loc != null)
			{
				// Check to see which location is the newest and use that location.
				if(gps_loc.getTime() > net_loc.getTime()) 
				{
					// GPS is the newest, so we'll go with that.
					latestLocation = gps_loc;
				}
				else 
				{
					latestLocation = net_loc;
				}
				
				app.setLatestLocation(latestLocation);
			}
			else if (gps_loc != null)
			{
				latestLocation = gps_loc;
				
				app.setLatestLocation(latestLocation);
			}
			else if (net_loc != null)
			{
				latestLocation = net_loc;
				
				app.setLatestLocation(latestLocation);
			}
		  }
	}
}
