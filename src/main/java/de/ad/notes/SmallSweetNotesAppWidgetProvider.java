/*
 * Builds and pushes the small home-screen widget for one widget id. It takes the note id that the
 * configure activity saved under PREFS_KEY_PREFIX plus the widget id in the PREFS_NAME file, looks
 * up that note's title through DBAdapter, and falls back to the default title if none is set. It
 * then picks a colored layout and a text color from the default shared preferences. Finally it
 * attaches a click intent that opens WidgetDialog for this widget.
 */
package de.ad.notes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class SmallSweetNotesAppWidgetProvider extends BigSweetNotesAppWidgetProvider{
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Read the selected note id from our preferences file
        SharedPreferences settings = context.getSharedPreferences(SweetNotesAppWidgetConfigure.PREFS_NAME, Context.MODE_PRIVATE);
        // A stored value of -1 means no note has been chosen for this widget yet, so the default
        // title from resources is kept.
        int selectedNoteId = settings.getInt(SweetNotesAppWidgetConfigure.PREFS_KEY_PREFIX + appWidgetId, -1);
        
        // Get the note title with the specified note id from our database
        String title = context.getResources().getString(R.string.widget_default_title);
        if(selectedNoteId != -1) {
        	// Only a non-null cursor replaces the default title, and it is closed straight after
        	// reading so no cursor is held by the widget update.
        	Cursor cursor = DBAdapter.getInstance(context).getNote(selectedNoteId);
        	
        	if(cursor != null) {            		
        		// Column 1 holds the title here, the same index SweetNotes reads from getNote.
        		title = cursor.getString(1);         		
        		cursor.close();
        	}
        }
        // Construct the RemoteViews object
        RemoteViews views = getColoredRemoteViews(context);
        views.setTextViewText(R.id.tvNoteTitle, title);
        
        // Set the configured text color of the title
        setTextColor(context, views, R.id.tvNoteTitle);

		// Open the corresponding dialog when the widget is pressed
		Intent widgetPressed = new Intent(context, WidgetDialog.class);
		// The widget id goes into the intent data, for example id 7 gives the path "7". This makes
		// each widget's intent differ under Intent equality, so widgets don't share one
		// PendingIntent despite request code 0 and flags 0.
		widgetPressed.setData(Uri.withAppendedPath(Uri.EMPTY, String
				.valueOf(appWidgetId)));
		PendingIntent widgetPressedPendingIntent = PendingIntent.getActivity(
				context, 0, widgetPressed, 0);
		views.setOnClickPendingIntent(R.id.llNoteWidget,
				widgetPressedPendingIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
    /**
     * A missing preference or any value other than the four named colors falls through to the
     * default small_appwidget layout.
     */
    private static RemoteViews getColoredRemoteViews(Context context) {
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String note_color_value = sharedPref.getString(context.getString(R.string.pref_note_color_key_widget), "yellow");
        RemoteViews views;
        
        if(note_color_value.equals("white")) {
            views = new RemoteViews(context.getPackageName(), R.layout.small_appwidget_white);
        }
        else if(note_color_value.equals("pink")) {
            views = new RemoteViews(context.getPackageName(), R.layout.small_appwidget_pink);
        }
        else if(note_color_value.equals("green")) {
            views = new RemoteViews(context.getPackageName(), R.layout.small_appwidget_green);
        }
        else if(note_color_value.equals("transparent")) {
        	views = new RemoteViews(context.getPackageName(), R.layout.small_appwidget_transparent);
        }
        else {
        	views = new RemoteViews(context.getPackageName(), R.layout.small_appwidget);
        }
    	return views;
    }
    
	/**
	 * Any value other than white, blue or red, including the "black" default, sets black text.
	 */
	private static void setTextColor(Context context, RemoteViews views,
			int viewId) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String text_color_value = sharedPref.getString(
				context.getString(R.string.pref_note_textcolor_key_widget), "black");

		if (text_color_value.equals("white")) {
			views.setTextColor(viewId, Color.WHITE);
		} else if (text_color_value.equals("blue")) {
			views.setTextColor(viewId, Color.BLUE);
		} else if (text_color_value.equals("red")) {
			views.setTextColor(viewId, Color.RED);
		} else {
			views.setTextColor(viewId, Color.BLACK);
		}
	}
}
