/*
 * Shows the app's settings screen from an XML preference resource and wires click handlers that
 * confirm clearing the address search history, open the how-to screen, share or rate the app, and
 * compose a feedback email. The imperial/metric checkbox drives the distance filter list: onResume
 * fills its summary and choices from the stored flag, and onSharedPreferenceChanged refreshes them
 * while the screen is in front. The change listener is registered in onResume and unregistered in
 * onPause, so updates are only handled between those two calls.
 */
package com.belverex.go2note.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.belverex.go2note.R;

public class Go2NoteSettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener{
	/**
	 * Set in onResume from the preference screen and used in onPause to unregister, so onPause
	 * relies on onResume having run first.
	 */
	private SharedPreferences sharedPreferences;
	private CheckBoxPreference unitsPreference;
	private ListPreference noteFilterDistance;
	private AlertDialog clear_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		noteFilterDistance = (ListPreference) this.findPreference("noteFilterDistance");
		unitsPreference = (CheckBoxPreference) findPreference("unitsPreference");
		
		// clear history confirmation dialog
		Preference clearHistory = this.findPreference("clearHistory");
		// Returning false from this and the other click handlers lets the framework carry on with
		// the preference's default click handling.
		clearHistory.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				String confirm_clear="The address search history will be deleted.";

				clear_dialog=new AlertDialog.Builder(Go2NoteSettingsActivity.this)
				.setInverseBackgroundForced(true)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Clear")
				.setMessage(confirm_clear)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// Nothing is deleted here; confirming only stores the int 1 under the
					// "clearHistory" key.
					public void onClick(DialogInterface dialog, int which) {
						sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("clearHistory", 1);
						editor.commit();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clear_dialog.cancel();
					}
				})
				.create();
				clear_dialog.show();
				return false;
			}
		});
		
		//launch how to screen
				Preference howTo = this.findPreference("howTo");
				howTo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						Intent howToIntent = new Intent(Go2NoteSettingsActivity.this,Go2NoteHowToActivity.class);
						startActivity(howToIntent);
						return false;
					}
					
				});
		
		// If the package lookup fails, the exception is printed and the version summary is left as
		// the empty string.
		Preference appVersion = this.findPreference("appVersion");
		PackageManager packageManager = this.getPackageManager();
		String packageName = "com.belverex.go2note";
        String versionName = "";
        try {
                PackageInfo packageInfo =  packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
                e.printStackTrace();
        }
        appVersion.setSummary(versionName);
		
        Preference shareGo2Note = this.findPreference("shareGo2Note");
		shareGo2Note.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// A single empty recipient is passed, so the chosen mail app opens without an
				// address filled in.
				String aEmailList[] = { "" };
				
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Checkout Go2Note");
				
				String message = "http://market.android.com/search?q=pname:com.belverex.go2note";
				emailIntent.putExtra(Intent.EXTRA_TEXT, message);               

				// FLAG_ACTIVITY_NO_HISTORY keeps the launched share activity off the back stack
				// once the user leaves it.
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Go2NoteSettingsActivity.this.startActivity(emailIntent);
				return false;
			}
		});
		
		Preference rateGo2Note = this.findPreference("rateGo2Note");
		rateGo2Note.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Opens the app's store search page through an ACTION_VIEW intent; startActivity
				// throws if no installed app handles this URI.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.belverex.go2note"));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Go2NoteSettingsActivity.this.startActivity(marketIntent);
				return false;
			}
		});
		
		Preference feedback = this.findPreference("feedback");
		feedback.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                    //email app details to developer
            		PackageManager packageManager = Go2NoteSettingsActivity.this.getPackageManager();
            		String packageName = "com.belverex.go2note";
                    String versionName = "";
                    try {
                            // Repeats the version lookup from onCreate so the subject and body
                            // carry the installed version; on failure both show an empty version.
                            PackageInfo packageInfo =  packageManager.getPackageInfo(packageName, 0);
                            versionName = packageInfo.versionName;
                    } catch (NameNotFoundException e) {
                            e.printStackTrace();
                    }
                    
                    String phoneModel = android.os.Build.MODEL;
                    String androidVersion = android.os.Build.VERSION.RELEASE; 
                    
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				    String aEmailList[] = { "support@mail.example" };
				     
				    emailIntent.setType("text/plain");
				    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				    	         
				    //set default subject and body text                
				    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Go2Note version " + versionName);             
				    // The body starts with two newlines, leaving blank space above the device
				    // details for the user's own message.
				    String emailBody = "\n\nApp Version: " + versionName 
				    		+ "\nPhone Model: " + phoneModel
				    		+ "\nAndroid Release: " + androidVersion;
				    emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);               
				    
				    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    Go2NoteSettingsActivity.this.startActivity(emailIntent);
                    return false;
            }
		});
	}

	protected void onResume() {
		super.onResume();
		// The checkbox flag defaults to true (imperial) when unset. Summary, entries and values
		// are all set before the listener is registered, so the initial state shows even if the
		// flag never changes.
		sharedPreferences = getPreferenceScreen().getSharedPreferences();
		//set summary for shared preferences
		unitsPreference.setSummary(sharedPreferences.getBoolean("unitsPreference", true)?"De-select for Metric units":"Select for Imperial units");
		// Entries and entry values are switched as a pair so the shown labels and stored values
		// always come from the same unit system.
		noteFilterDistance.setEntries(sharedPreferences.getBoolean("unitsPreference", true)?R.array.noteFilterDistanceImperialArray:R.array.noteFilterDistanceMetricArray);
		noteFilterDistance.setEntryValues(sharedPreferences.getBoolean("unitsPreference", true)?R.array.noteFilterDistanceImperialValues:R.array.noteFilterDistanceMetricValues);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	protected void onPause() {
		super.onPause();
		// Unregisters the same listener added in onResume, so no summary updates run while the
		// screen is hidden.
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	//summary will change when preferences are changed 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the units key changes the screen; changes to any other key are ignored here.
		if(key.equals("unitsPreference")){
			unitsPreference.setSummary(sharedPreferences.getBoolean("unitsPreference", true) ?"De-select for Metric units":"Select for Imperial units");
			noteFilterDistance.setEntries(sharedPreferences.getBoolean("unitsPreference", true)?R.array.noteFilterDistanceImperialArray:R.array.noteFilterDistanceMetricArray);
			noteFilterDistance.setEntryValues(sharedPreferences.getBoolean("unitsPreference", true)?R.array.noteFilterDistanceImperialValues:R.array.noteFilterDistanceMetricValues);
			// After a unit switch the stored distance is reset to the fourth entry of the new
			// value array, because the old value belonged to the other unit system. For example,
			// turning the box off loads the metric values and selects index 3. This needs both
			// value arrays to hold at least four entries.
			noteFilterDistance.setValueIndex(3);
		}
	}
}
