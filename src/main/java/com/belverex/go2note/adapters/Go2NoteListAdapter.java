/*
 * Adapts a list of notes for a list view, showing either the whole list or a filtered copy built
 * from it by distance to a fix. Every change goes through the whole list, and also through the
 * filtered copy while one exists. Each change is followed by notifyDataSetChanged so the view
 * redraws. The removal methods return the removed notes' ids so the caller can delete the matching
 * rows from storage.
 */
package com.belverex.go2note.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belverex.go2note.R;
import com.belverex.go2note.UI.Go2NoteMapActivity;
import com.belverex.go2note.note.Go2Notes;
import com.belverex.go2note.views.Go2NoteListItem;

import java.util.ArrayList;

/**
 * Shows the application's shared list of notes, or only those near a location while a filter is
 * set.
 */
public class Go2NoteListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Go2Notes> notes;
	/**
	 * The notes within the filter distance, or null when no filter is set.
	 */
	private ArrayList<Go2Notes> filteredNotes;

	public Go2NoteListAdapter(Context context, ArrayList<Go2Notes> notes)
	{
		this.context = context;
		this.notes = notes;
	}

	/**
	 * Every position the view passes in refers to this list. With a filter set, position 0 is the
	 * first nearby note, not the first note overall.
	 */
	private ArrayList<Go2Notes> shownNotes()
	{
		return filteredNotes != null ? filteredNotes : notes;
	}

	@Override
	public int getCount()
	{
		return shownNotes().size();
	}

	@Override
	public Go2Notes getItem(int position)
	{
		return shownNotes().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the row's position, not the note's database id; database ids come from the
		// removal methods.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused when one is given. The cast needs the inflated layout's root to
		// be a Go2NoteListItem.
		Go2NoteListItem item = (Go2NoteListItem) convertView;
		if (item == null)
			item = (Go2NoteListItem) LayoutInflater.from(context).inflate(R.layout.go2note_list_row, parent, false);
		item.setNote(getItem(position));
		return item;
	}

	/**
	 * Redraws the rows, so that their colours follow a new fix.
	 */
	public void forceReload()
	{
		notifyDataSetChanged();
	}

	/**
	 * Takes the note shown at that position out of the list and returns its id.
	 */
	public Long[] deleteNoteAtPosition(int position)
	{
		// The position is looked up in the shown list, then the note is removed from both lists by
		// identity.
		Go2Notes note = getItem(position);
		remove(note);
		notifyDataSetChanged();
		return new Long[] { note.getId() };
	}

	private void remove(Go2Notes note)
	{
		notes.remove(note);
		if (filteredNotes != null)
			filteredNotes.remove(note);
	}

	/**
	 * Takes the completed notes out of the list and returns their ids.
	 */
	public Long[] removeCompletedNotes()
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		// Iterates over a copy because remove changes notes during the loop, which would otherwise
		// throw ConcurrentModificationException. Completed notes are looked for in the whole list,
		// so a filter does not hide any from removal.
		for (Go2Notes note : new ArrayList<Go2Notes>(notes))
		{
			if (note.isComplete())
			{
				ids.add(note.getId());
				remove(note);
			}
		}
		notifyDataSetChanged();
		return ids.toArray(new Long[ids.size()]);
	}

	/**
	 * Shows only the notes with a location within that many metres of the fix.
	 */
	public void filterTasksByLocation(Location location, int metres)
	{
		// The filtered list is a snapshot: notes added later stay out of it until this is called
		// again. Notes at 0,0 count as having no location and are always left out.
		filteredNotes = new ArrayList<Go2Notes>();
		for (Go2Notes note : notes)
		{
			if (note.hasLocation() && Go2NoteMapActivity.distancePointToPoint(note, location) <= metres)
				filteredNotes.add(note);
		}
		notifyDataSetChanged();
	}

	public void removeLocationFilter()
	{
		// Null switches shownNotes back to the whole list.
		filteredNotes = null;
		notifyDataSetChanged();
	}
}
