package de.ad.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

/**
 * Shows all notes both as a grid and as a list. Taps in either go through the same option dialog,
 * which acts on selectedNoteId.
 */
public class SweetNotes extends Activity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, View.OnClickListener
{
	/** Used to keep track of the currently selected note.  */
	private int selectedNoteId = -1;
	
	/** The request code for add operations */
	private final int _ADD_RC = 0;
	
	/** The request code for edit operations */
	private final int _EDIT_RC = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setBackground and the findViewById calls, since they look up views in
		// this layout.
		setContentView(R.layout.main);

		// Set the background of the activity
		SweetNotesController.setBackground(this);		
		
		// Set the TextViews
		populateText();
		
		// Begin initializing the grid and list (view and click listeners)
		initGrid();	
		initList();
		
		// Set the logic for all buttons in this activity
		setButtonLogic();
	}

	private void populateText() {
		TextView tvNoteCount = (TextView) findViewById(R.id.tvNoteCount);
		// Get the note count from the database and update the UI
		tvNoteCount.setText(DBAdapter.getInstance(this).getNoteCount() + " 个笔记");		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reset the background of the activity, as the preferences screen can change it
		SweetNotesController.setBackground(this);
		
		// Update the note grid and list. Both adapters are rebuilt with fresh cursors on every
		// resume, so changes made in other activities show up.
		populateNoteGrid();
		populateNoteList();
		
		// Update the note count text view
		populateText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK refreshes the views; a cancelled editor leaves them as they were. The
		// request code only selects the toast text.
		switch (requestCode) {
		case _ADD_RC:
			if(resultCode == Activity.RESULT_OK) {
				// Update the UI
				populateNoteGrid();
				populateNoteList();
				
				// Update the note count text view
				populateText();
				
				// Show a message to the user
				Toast.makeText(this, "笔记已添加", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case _EDIT_RC:
			if(resultCode == Activity.RESULT_OK) {
				// Update the UI
				populateNoteGrid();
				populateNoteList();
				
				// Update the note count text view
				populateText();
				
				// Show a message to the user
				Toast.makeText(this, "笔记已更新", Toast.LENGTH_SHORT).show();
			}
			break;			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Close the database connection
		DBAdapter.getInstance(this).close();
	}
	
	/**
	 * Instantiate lvNotes and set the view and click listeners for it 
	 */
	private void initList() {
		
		// Create a new instance of the list view and wire the click listener to this activity
		ListView lvNotes = (ListView) findViewById(R.id.lvNotes);
        lvNotes.setOnItemClickListener(this);

        // Put data into the list
        populateNoteList();        
	}
	
	/**
	 * Instantiate gvNotes and set the view and click listeners for it 
	 */
	private void initGrid() {
		// Create a new instance of the grid view and wire the click listener to this activity
        GridView gvNotes = (GridView) findViewById(R.id.gvNotes);
        gvNotes.setOnItemClickListener(this);
        
        // Put data into the grid
        populateNoteGrid();
	}
	
	/**
	 * Set the logic for all buttons in this activity
	 */
	private void setButtonLogic() {
		// Set the logic for the add button
        ImageButton addNoteButton = (ImageButton)findViewById(R.id.btAddNote);
        addNoteButton.setOnClickListener(this);
        
        ImageButton pageFlipper = (ImageButton) findViewById(R.id.btPageFlipper);
        pageFlipper.setOnClickListener(this);
        
        ImageButton settingsButton = (ImageButton) findViewById(R.id.btSettings);
        settingsButton.setOnClickListener(this);
        
        ImageButton aboutButton = (ImageButton) findViewById(R.id.btAbout);
        aboutButton.setOnClickListener(this);
	}
	
	/**
	 * Instantiate the NoteGridCursorAdapter, and populate gvNotes with entries from the database
	 */
	private void populateNoteGrid() {
		GridView gvNotes = (GridView) findViewById(R.id.gvNotes);
		
		Cursor notecursor = DBAdapter.getInstance(this).getNotes();

        NoteGridCursorAdapter notesAdapter = new NoteGridCursorAdapter(this, R.layout.note_grid, notecursor, new String[]{ "title", "description", "modified_date"}, new int[]{ R.id.tvNoteTitle, R.id.tvNoteDescription, R.id.tvNoteDate });

        // Closes the cursor of the adapter that this one replaces.
        if (gvNotes.getAdapter() != null)
        	((CursorAdapter) gvNotes.getAdapter()).changeCursor(null);
        gvNotes.setAdapter(notesAdapter);
	}
	
	/**
	 * Instantiate the NoteListCursorAdapter, and populate lvNotes with entries from the database
	 */
	private void populateNoteList() {
		ListView lvNotes = (ListView) findViewById(R.id.lvNotes);
		
		Cursor notecursor = DBAdapter.getInstance(this).getNotes();

        NoteListCursorAdapter notesAdapter = new NoteListCursorAdapter(this, R.layout.note_list, notecursor, new String[]{ "title", "modified_date"}, new int[]{ R.id.tvNoteTitle, R.id.tvNoteDate });

        if (lvNotes.getAdapter() != null)
        	((CursorAdapter) lvNotes.getAdapter()).changeCursor(null);
        lvNotes.setAdapter(notesAdapter);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Column 0 is the note id. It is kept in a field because the option dialog callback
		// receives only the item index, not the row.
		selectedNoteId = ((Cursor) parent.getItemAtPosition (position)).getInt(0);
	       
        AlertDialog optionDialog = SweetNotesController.createOptionDialog(this, this);
        optionDialog.show();
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position in R.array.dialog_selection, so these cases must follow that
		// array's order.
		switch (which) {
		case 0:
			// View note
		       Intent i = new Intent(SweetNotes.this, NoteViewer.class);	        
		       // The extra key "note_id" must match what NoteViewer reads; doEditNote uses the
		       // same key.
		       i.putExtra("note_id", selectedNoteId);
		       startActivity(i);
			break;
			
		case 1:
			doShareNote();			
			break;

		case 2:
			// Edit note
			doEditNote();
			break;

		case 3:
			// Remove note
			doRemoveNote();
			break;
		}
	}

	/**
	 * Attempt to remove the note with the specified note id
	 */
	private void doRemoveNote() {
		  // Picking up the title of the note we would like to remove to assist the user
		  Cursor note = DBAdapter.getInstance(this).getNote(selectedNoteId);
		  String titleMsg =  note.getString(1);
		  note.close();
		   
		  // Create a new AlertDialog with the specified message
		  AlertDialog removeDialog = SweetNotesController.createRemoveNoteDialog(
				  this,
				  titleMsg,
				  new DialogInterface.OnClickListener() {
					
					// Runs only for the positive button. The negative listener is null, so
					// cancelling just dismisses. selectedNoteId is read when the button is
					// pressed, not when the dialog was built.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertDialog alert = (AlertDialog) dialog;
						
						DBAdapter.getInstance(alert.getContext()).deleteNote(selectedNoteId);
				      
				        // Update the list and the grid views
				        populateNoteGrid();
				        populateNoteList();
				        
				        // Update the note count text view
				        populateText();
				      
				      Toast.makeText(alert.getContext(), "笔记已移除", Toast.LENGTH_SHORT).show();
					}
				  },
				  null);
		  
		  removeDialog.show();
	}

	private void doShareNote() {
		// Picking up the title and description of the note we would like to share
		  Cursor note = DBAdapter.getInstance(this).getNote(selectedNoteId);
		  String title =  note.getString(1);
		  // Column 2 of the note row holds the description.
		  String description =  note.getString(2);
		  note.close();
		   
		    Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, description);
		    sendIntent.setType("text/plain");
		    // The chooser lets the user pick a target app each time. The subject carries the title
		    // and the text carries the description.
		    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_note_dialog_title)));
	}

	private void doEditNote() {
		Intent i = new Intent(SweetNotes.this, NoteEditor.class);	        
	       i.setAction(Intent.ACTION_EDIT);
	       i.putExtra("note_id", selectedNoteId);
	       // _EDIT_RC routes the result to the update toast in onActivityResult.
	       startActivityForResult(i, _EDIT_RC);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAddNote:
			doAddNote();
			break;
			
		case R.id.btPageFlipper:
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.vfCurrentView);
			vf.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_left_in));
			vf.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_left_out));
			// showPrevious wraps around at the first child, so repeated presses cycle through the
			// flipper's views.
			vf.showPrevious();
			Toast.makeText(this, "视图已切换", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btSettings:
			Intent prefsIntent = new Intent(this, Preferences.class);
			startActivity(prefsIntent);
			break;
			
		case R.id.btAbout:
			Intent aboutIntent = new Intent(this, About.class);
			startActivity(aboutIntent);
			break;
		}
	}

	private void doAddNote() {
		Intent i = new Intent(SweetNotes.this, NoteEditor.class);	        
	       i.setAction(Intent.ACTION_INSERT);
	       // _ADD_RC routes the result to the "added" toast in onActivityResult.
	       startActivityForResult(i, _ADD_RC);
	}
}
