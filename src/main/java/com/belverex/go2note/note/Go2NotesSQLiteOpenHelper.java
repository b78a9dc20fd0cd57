/*
 * Creates the notes table the first time the database file is opened. Its column order matches the
 * projection the application reads rows with.
 */
package com.belverex.go2note.note;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belverex.go2note.utils.Constants;

/**
 * Opens the notes database and creates its table on first use.
 */
public class Go2NotesSQLiteOpenHelper extends SQLiteOpenHelper
{
	public Go2NotesSQLiteOpenHelper(Context context)
	{
		// Passing null uses the default cursor factory.
		super(context, Constants.DB_NAME, null, Constants.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Ids autoincrement, completion is an integer 1 or 0, and the coordinates are real numbers
		// in degrees.
		db.execSQL("create table " + Constants.TASKS_TABLE + " ("
				+ Constants.TASK_ID + " integer primary key autoincrement not null, "
				+ Constants.NOTE_NAME + " text, "
				+ Constants.NOTE_COMPLETE + " integer, "
				+ Constants.NOTE_ADDRESS + " text, "
				+ Constants.NOTE_LATITUDE + " real, "
				+ Constants.NOTE_LONGITUDE + " real)");
	}

	/**
	 * Runs when Constants.VERSION is above the stored version; it leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
