/*
 * Keeps every note in one in-memory list, mirrors each change into a SQLite table, and holds the
 * most recent location fix for the screens. onCreate opens the database and fills the list once.
 * After that, addNote writes a row and appends to the list, and saveNote rewrites an existing row.
 * deleteNotes removes rows only, so the caller takes the notes out of the list itself. The list
 * and the fix are plain fields shared by reference, with no locking around them.
 */
package com.belverex.go2note;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.note.Go2NotesSQLiteOpenHelper;
import com.belverex.go2note.utils.Constants;

import java.util.ArrayList;

/**
 * Holds the notes that every screen shows, keeps them in the database, and holds the latest
 * location fix.
 */
public class Go2NoteApplication extends Application
{
	private ArrayList<Go2Notes> currentNotes = new ArrayList<Go2Notes>();
	private SQLiteDatabase database;
	private Location latestLocation;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The database is opened before loadNotes because the query needs it; the helper creates
		// the table when the file is new.
		database = new Go2NotesSQLiteOpenHelper(this).getWritableDatabase();
		loadNotes();
	}

	private void loadNotes()
	{
		// Rows come back ordered by id, so the list keeps insertion order. The column indexes read
		// below follow this projection's order, not the table's.
		Cursor cursor = database.query(Constants.TASKS_TABLE, new String[] { Constants.TASK_ID, Constants.NOTE_NAME,
				Constants.NOTE_COMPLETE, Constants.NOTE_ADDRESS, Constants.NOTE_LATITUDE, Constants.NOTE_LONGITUDE },
				null, null, null, null, Constants.TASK_ID);
		while (cursor.moveToNext())
		{
			// Completion is stored as 1 or 0, so any other stored value reads as not complete.
			currentNotes.add(new Go2Notes(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1,
					cursor.getString(3), cursor.getDouble(4), cursor.getDouble(5)));
		}
		cursor.close();
	}

	/**
	 * The one list that the adapters show and change.
	 */
	public ArrayList<Go2Notes> getCurrentNotes()
	{
		return currentNotes;
	}

	public void addNote(Go2Notes note)
	{
		// The row id from insert becomes the note's id, which saveNote and deleteNotes later match
		// on. insert returns -1 when the row cannot be written.
		note.setId(database.insert(Constants.TASKS_TABLE, null, toValues(note)));
		currentNotes.add(note);
	}

	public void saveNote(Go2Notes note)
	{
		// Only the row whose id matches is changed. A note whose id was never set by addNote keeps
		// id 0 and matches no row, since stored ids start at 1.
		database.update(Constants.TASKS_TABLE, toValues(note), Constants.TASK_ID + " = ?",
				new String[] { Long.toString(note.getId()) });
	}

	public void deleteNotes(Long[] ids)
	{
		// Each id is deleted on its own; an id with no row deletes nothing.
		for (Long id : ids)
		{
			database.delete(Constants.TASKS_TABLE, Constants.TASK_ID + " = ?", new String[] { id.toString() });
		}
	}

	private ContentValues toValues(Go2Notes note)
	{
		// The id is left out, so insert lets the table assign one and update leaves the existing
		// one as it is.
		ContentValues values = new ContentValues();
		values.put(Constants.NOTE_NAME, note.getNote());
		values.put(Constants.NOTE_COMPLETE, note.isComplete() ? 1 : 0);
		values.put(Constants.NOTE_ADDRESS, note.getAddress());
		values.put(Constants.NOTE_LATITUDE, note.getLatitude());
		values.put(Constants.NOTE_LONGITUDE, note.getLongitude());
		return values;
	}

	public Location getLatestLocation()
	{
		// Null until a fix has been stored.
		return latestLocation;
	}

	public void setLatestLocation(Location latestLocation)
	{
		this.latestLocation = latestLocation;
	}
}
