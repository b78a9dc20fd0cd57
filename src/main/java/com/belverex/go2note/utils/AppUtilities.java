package com.belverex.go2note.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Just simple utilities for simple info.
 *
 */
public class AppUtilities 
{	
	private Context context;
	
	public AppUtilities(Context context) 
	{
		this.context = context;
	}
	
	/**
	 * Create a simple toast.
	 * 
	 * @param outcome the text to show
	 */
	public void cookToast(String outcome)
	{
		// Needs a thread with a Looper; the service calls it from its main-thread handler.
		Toast pieceToast = Toast.makeText(context, outcome, Toast.LENGTH_SHORT);
		pieceToast.show();
	}
}
