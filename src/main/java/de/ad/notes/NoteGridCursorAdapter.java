/*
 * Binds note rows to grid cells. Each newly created cell gets the note color background from the
 * preferences, and the date column is shown through SweetNotesController.formatDateFromMillis
 * while other columns keep their raw text.
 */
package de.ad.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class NoteGridCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	private String note_color_value;
	
	public NoteGridCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);

		this.context = context;
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Read only once, here; a later color change shows only in a newly created adapter.
		note_color_value = sharedPref.getString(context.getString(R.string.pref_note_color_key), "yellow");
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View v = super.newView(context, cursor, parent);
		
		// newView runs only for newly inflated cells, and recycled cells keep the background set
		// here; "yellow" and unknown values keep the layout's own.
		if (note_color_value.equals("white"))
			v.setBackgroundResource(R.drawable.notebg_white);
		else if (note_color_value.equals("pink"))
			v.setBackgroundResource(R.drawable.notebg_pink);
		else if (note_color_value.equals("green"))
			v.setBackgroundResource(R.drawable.notebg_green);
		
		return v;
	}

	@Override
	public void setViewText(TextView v, String text) {

		switch (v.getId()) {
		// Only the tvNoteDate view is formatted; the stored millisecond string becomes a readable
		// date.
		case R.id.tvNoteDate : v.setText(SweetNotesController.formatDateFromMillis(text));
			break;

		default : v.setText(text);
			break;
		}
	}
	
}
