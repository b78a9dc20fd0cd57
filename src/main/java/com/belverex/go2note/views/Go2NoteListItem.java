/*
 * Shows one note as a list row: note text that is bold while incomplete and normal once complete,
 * a checkbox that toggles and saves completion, an optional address line, and two side colour bars
 * that show distance from the application's latest location. onFinishInflate finds the child views
 * and wires the checkbox. setNote must run before the checkbox is clicked, because the click
 * handler works on the note that setNote stores.
 */
package com.belverex.go2note.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belverex.go2note.Go2NoteApplication;
import com.belverex.go2note.R;
import com.belverex.go2note.note.Go2Notes;

public class Go2NoteListItem extends RelativeLayout
{
	private TextView noteText;
	private TextView addressText;
	private CheckBox box;
	private View leftColorIndicator;
	private View rightColorIndicator;
	
	private Go2NoteApplication app;
	private Context context;
	private Go2Notes notes;
	/**
	 * Distance in whole metres, only recomputed when the note has an address and a latest location
	 * exists.
	 */
	private int distance;
	
	public Go2NoteListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		noteText = (TextView) this.findViewById(android.R.id.text1);
		addressText = (TextView) this.findViewById(R.id.address_text);
		box = (CheckBox) this.findViewById(R.id.box);
		leftColorIndicator = this.findViewById(R.id.left_color_indicator);
		rightColorIndicator = this.findViewById(R.id.right_color_indicator);
		
		// When a button is clicked, save its new state.
		box.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// saveChecked flips the note's completion itself, so the typeface below reads the
				// new state.
				saveChecked(notes);
				
				if(!notes.isComplete()) noteText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				else noteText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		});
	}
	
	/**
	 * Save a task's completed state.
	 * 
	 * @param notes the note to toggle and save
	 */
	public void saveChecked(Go2Notes notes)
	{
		// Looked up here as well as in setNote, so this method also works when called on its own.
		app = (Go2NoteApplication) context.getApplicationContext();
		// The toggle comes before the save, so the stored note carries the new completion state.
		notes.toggleComplete();
		app.saveNote(notes);
	}
	
	/**
	 * Set the datas to the widgets.
	 * 
	 * @param notes the note to display
	 */
	public void setNote(Go2Notes notes)
	{
		app = (Go2NoteApplication) context.getApplicationContext();
		
		this.notes = notes;
		
		this.noteText.setText(notes.getNote());
		this.box.setChecked(notes.isComplete());
		
		if(!notes.isComplete()) noteText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		else noteText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		if(notes.hasAddress())
		{
			// The note has a location.
			this.addressText.setText(notes.getAddress());
			
			this.addressText.setVisibility(View.VISIBLE);
			
			// Stays null until LocationUpaterService gets a fix or its fallback timer finds a last
			// known location; without it both bars turn grey.
			if(app.getLatestLocation() != null)
			{
				distance = distancePointToPoint(app.getLatestLocation().getLatitude(), app.getLatestLocation().getLongitude(), 
						notes.getLatitude(), notes.getLongitude());
				
				leftColorIndicator.setVisibility(View.VISIBLE);
				rightColorIndicator.setVisibility(View.VISIBLE);
				
				// Up to 1000 m is red, up to 5000 m yellow, anything beyond is green; for example,
				// 1000 is red, 1001 yellow and 5001 green.
				if(distance <= 1000)
				{
	                leftColorIndicator.setBackgroundColor(Color.RED);
	                rightColorIndicator.setBackgroundColor(Color.RED);
				}
				else if(distance <= 5000)
				{
					leftColorIndicator.setBackgroundColor(Color.YELLOW);
					rightColorIndicator.setBackgroundColor(Color.YELLOW);
				}
				else
				{
					leftColorIndicator.setBackgroundColor(Color.GREEN);
					rightColorIndicator.setBackgroundColor(Color.GREEN);
				}	
			}
			else
			{
				// We have a location, but no My Location. Cannot compute distance.
                leftColorIndicator.setBackgroundColor(Color.GRAY);
                rightColorIndicator.setBackgroundColor(Color.GRAY);
			}
		}
		else
		{
			this.addressText.setVisibility(View.GONE);
			
            leftColorIndicator.setBackgroundColor(Color.GRAY);
            rightColorIndicator.setBackgroundColor(Color.GRAY);
		}
	}
	
	public Go2Notes getNote()
	{
		return notes;
	}
	
	/**
	 * Calculate distance in metres between your position and the note's position.
	 */
	private int distancePointToPoint(double currLatitude, double currLongitude, double noteLatitude, double noteLongitude)
	{
        float[] distanceArray = new float[1];
        // distanceBetween writes the distance in metres into element 0; the cast drops the
        // fraction, so 999.9 m becomes 999.
        Location.distanceBetween(currLatitude, currLongitude, noteLatitude, noteLongitude, distanceArray);
        return (int) distanceArray[0];
	}
}
