/*
 * Shows one note chosen by the note_id extra and offers edit, delete, share and back. Each resume
 * reapplies the background and note color and reloads all four fields from DBAdapter, so changes
 * made in NoteEditor show up. Edit starts NoteEditor for a result under _EDIT_RC. Delete asks for
 * confirmation and then removes the row and finishes with RESULT_OK. Share sends title and text to
 * an app the user chooses.
 */
package de.ad.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class NoteViewer extends Activity implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Request code that onActivityResult uses to recognise the return from NoteEditor.
	 */
	final private int _EDIT_RC = 1;
	
	private int noteId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_note);
		setResult(RESULT_CANCELED);
		
		if (getIntent().hasExtra("note_id"))
			noteId = getIntent().getExtras().getInt("note_id");
		
		// Without a valid id there is no note to show, so the activity closes before wiring any
		// buttons.
		if (noteId == -1) {
			Toast.makeText(this, "发生错误, 未选择笔记.", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
			setButtonLogic();
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		SweetNotesController.setBackground(this);
		setNoteColor();
		// Reloaded on every resume, so the screen always matches the stored row.
		populateTextViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case _EDIT_RC : 
			
			// Only a save in the editor returns RESULT_OK; a cancel leaves the view as it was.
			if (resultCode == RESULT_OK) {
				populateTextViews();
				Toast.makeText(this, "笔记已更新", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	private void setNoteColor() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String note_color_value = sharedPref.getString(getString(R.string.pref_note_color_key), "yellow");
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.llNoteView);
		
		if (note_color_value.equals("white"))
			layout.setBackgroundResource(R.drawable.notebg_white);
		else if (note_color_value.equals("pink"))
			layout.setBackgroundResource(R.drawable.notebg_pink);
		else if (note_color_value.equals("green"))
			layout.setBackgroundResource(R.drawable.notebg_green);
	}
	
	private void populateTextViews() {
	
		TextView tvTitle = (TextView)findViewById(R.id.tvNoteTitle);
		TextView tvDescription = (TextView)findViewById(R.id.tvNoteDescription);
		
		TextView tvCreationDate = (TextView)findViewById(R.id.tvNoteCreationDate);
		TextView tvModifiedDate = (TextView)findViewById(R.id.tvNoteDate);
		
		// Makes a long description scrollable inside its TextView.
		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		
		// columns: 1 = title, 2 = description, 3 = creation date, 4 = modified date
		tvTitle.setText
		(
			DBAdapter.getInstance(this).getNote(noteId).getString(1)
		);
		tvDescription.setText
		(
			DBAdapter.getInstance(this).getNote(noteId).getString(2)
		);
		tvCreationDate.setText
		(
			"创建时间: " + SweetNotesController.formatDateFromMillis
			(
				DBAdapter.getInstance(this).getNote(noteId).getString(3)
			)
		);
		tvModifiedDate.setText
		(
			"最后修改时间: " + SweetNotesController.formatDateFromMillis
			(
				DBAdapter.getInstance(this).getNote(noteId).getString(4)
			)
		); 
	}
	
	private void setButtonLogic() {
	
		ImageButton editButton = (ImageButton)findViewById(R.id.btEdit);
		editButton.setOnClickListener(this);
		
		ImageButton removeButton = (ImageButton)findViewById(R.id.btDelete);
		removeButton.setOnClickListener(this);
		
		ImageButton shareButton = (ImageButton)findViewById(R.id.btShare);
		shareButton.setOnClickListener(this);
		
		ImageButton goBack = (ImageButton)findViewById(R.id.btBack);
		goBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btEdit : doEditNote();
			break;
			
		case R.id.btDelete : doDeleteNote();
			break;
			
		case R.id.btShare : doShareNote();
			break;

		// Back, and any other view, reports RESULT_OK to the caller.
		default : setResult(RESULT_OK); 
					  finish();
			break;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	
		
	}

	private void doDeleteNote() {
		// The title is read only to name the note in the confirmation dialog.
		Cursor note = DBAdapter.getInstance(this).getNote(noteId);
		String titleMsg = note.getString(1);
		note.close();
		
		AlertDialog removeDialog = SweetNotesController.createRemoveNoteDialog(
				this, 
				titleMsg, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						AlertDialog d = (AlertDialog)dialog;
						// getInstance returns the shared adapter, so the dialog's context reaches
						// the same database.
						DBAdapter.getInstance(d.getContext()).deleteNote(noteId);
						// RESULT_OK tells the caller that the note list changed.
						setResult(RESULT_OK);
						finish();
					}
				}, 
				null);
		
		removeDialog.show();
	}
	
	private void doShareNote() {
	
		Cursor note = DBAdapter.getInstance(this).getNote(noteId);
		String title = note.getString(1);
		String description = note.getString(2);
		note.close();
		
		// The note title goes as the subject and the description as the body, as plain text, and
		// the chooser lets the user pick the receiving app.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, description);
		sendIntent.setType("text/plain");

		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_note_dialog_title)));
	}
	
	private void doEditNote() {

		Intent i = new Intent(NoteViewer.this, NoteEditor.class);
		i.setAction(Intent.ACTION_EDIT);
		i.putExtra("note_id", noteId);
		// The editor's result returns to onActivityResult under this request code.
		startActivityForResult(i, _EDIT_RC);
	}

}
