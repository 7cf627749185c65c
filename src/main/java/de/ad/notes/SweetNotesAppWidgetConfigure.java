package de.ad.notes;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Runs when a widget is placed and binds the tapped note's id to that widget id in PREFS_NAME.
 */
public class SweetNotesAppWidgetConfigure extends Activity implements AdapterView.OnItemClickListener {
    public static final String PREFS_NAME = "SweetNotesAppPrefs";
    public static final String PREFS_KEY_PREFIX = "selectedNoteId_";

    /**
     * Stays INVALID unless the launching intent carries EXTRA_APPWIDGET_ID.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure);
 
        // Set the result to CANCELED in case the user backs out
        setResult(RESULT_CANCELED);
 
        // Set the background of the dialog 
        SweetNotesController.setBackground(this);
        
        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // With no widget id there is nothing to configure. The result stays CANCELED, so the
            // host discards the widget.
            finish();
        }
        else {
        	// Initialize the list
        	initList();
        }
    }
    
	private void initList() {
		
		// Create a new instance of the list view and wire the click listener to this activity
		ListView lvNotes = (ListView) findViewById(R.id.lvNotes);
        lvNotes.setOnItemClickListener(this);

        // Put data into the list
        populateNoteList();        
	}

	private void populateNoteList() {
		ListView lvNotes = (ListView) findViewById(R.id.lvNotes);
		
		Cursor notecursor = DBAdapter.getInstance(this).getNotes();
		// Managed, so it is closed when this activity is destroyed.
		startManagingCursor(notecursor);

        NoteListCursorAdapter notesAdapter = new NoteListCursorAdapter(this, R.layout.note_list, notecursor, new String[]{ "title", "modified_date"}, new int[]{ R.id.tvNoteTitle, R.id.tvNoteDate });

        lvNotes.setAdapter(notesAdapter);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		int selectedNoteId = cursor.getInt(0);
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key format must match what the providers' updateAppWidget reads.
        editor.putInt(PREFS_KEY_PREFIX + mAppWidgetId, selectedNoteId);
        editor.commit();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        
        // Update the widget
        AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
        // Labels are compared to choose a provider; any label other than big_widget_name gets the
        // small layout. The host sends no first update to a widget that has a configure activity,
        // so it is drawn here.
        if(widgetInfo.label.equals(getResources().getString(R.string.big_widget_name))) {
        	BigSweetNotesAppWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
        }
        else {
        	SmallSweetNotesAppWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
        }

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // The host expects the same widget id back in a RESULT_OK result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
	} 
}
