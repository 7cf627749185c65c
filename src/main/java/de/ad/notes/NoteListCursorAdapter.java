/*
 * Binds note cursor columns to list rows, and passes only the date view's text through a
 * formatter.
 */
package de.ad.notes;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * List adapter that shows the date column as formatted text, like NoteGridCursorAdapter does for
 * the grid.
 */
public class NoteListCursorAdapter extends SimpleCursorAdapter {

	public NoteListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void setViewText(TextView v, String text) {

		// The date column comes in as a millisecond count in text form. Only tvNoteDate is
		// formatted, and every other mapped view shows the raw column value.
		switch (v.getId()) {
		case R.id.tvNoteDate : v.setText(SweetNotesController.formatDateFromMillis(text));
			break;

		default : v.setText(text);
			break;
		}
	}
}
