/*
 * Base for map screens that reach the shared notes through getStuffApplication, which casts the
 * running Application to Go2NoteApplication and throws ClassCastException if it is anything else.
 */
package com.belverex.go2note;

import android.support.v4.app.FragmentMapActivity;

/**
 * Base of the screens that hold a map and work on the application's notes.
 */
public abstract class Go2NoteManagerActivity extends FragmentMapActivity
{
	protected Go2NoteApplication getStuffApplication()
	{
		return (Go2NoteApplication) getApplication();
	}
}
