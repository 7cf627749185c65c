/*
 * Shows one saved note on each home-screen widget. It serves both big and small widgets: onUpdate
 * sends each widget id to this class or to SmallSweetNotesAppWidgetProvider, depending on the
 * label of the widget's provider info. The note chosen for a widget is kept in the
 * SweetNotesAppWidgetConfigure preferences file under PREFS_KEY_PREFIX plus the widget id, and
 * onDeleted removes that entry again. updateAppWidget reads that id and loads the note through
 * DBAdapter. It then builds the views from the color preferences and attaches a click intent that
 * opens WidgetDialog.
 */
package de.ad.notes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BigSweetNotesAppWidgetProvider extends AppWidgetProvider {

	public final static String ACTION_WIDGET_PRESSED = "de.ad.notes.ActionPressedOnWidget";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {
			
			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
			// One update loop serves both widget kinds: only a provider labelled with the big
			// widget name is drawn here, and any other label goes to the small provider.
			if (info.label.equals(context.getResources().getString(R.string.big_widget_name))) {
				updateAppWidget(context, appWidgetManager, appWidgetId);
			} else {
				SmallSweetNotesAppWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
       final String action = intent.getAction();  
       // The deleted broadcast is handled here and not passed to the base class, so onDeleted runs
       // once for the single id in the extras. Every other action goes to super, which dispatches
       // onUpdate and the rest.
       if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
           final int appWidgetId = intent.getExtras().getInt(  
                   AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);  
           // A missing extra falls back to INVALID_APPWIDGET_ID, and then no cleanup runs.
           if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {  
               this.onDeleted(context, new int[] { appWidgetId });  
           }  
       } else {  
           super.onReceive(context, intent);  
       }  		
	}
	
	@Override  
    public void onDeleted(Context context, int[] appWidgetIds) {  
        super.onDeleted(context, appWidgetIds);  
          
        for (int appWidgetId : appWidgetIds) {  
            SharedPreferences settings = context.getSharedPreferences(SweetNotesAppWidgetConfigure.PREFS_NAME, Context.MODE_PRIVATE);  
            SharedPreferences.Editor editor = settings.edit();  
            // Dropping the per-widget key means a later widget that gets the same id starts with
            // no note instead of the old one.
            editor.remove(SweetNotesAppWidgetConfigure.PREFS_KEY_PREFIX + appWidgetId);
            editor.commit();
        }  
    }	
	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		SharedPreferences settings = context.getSharedPreferences(SweetNotesAppWidgetConfigure.PREFS_NAME, Context.MODE_PRIVATE);
		// -1 is returned when this widget has no stored note, and then the resource default title
		// and description stay. Example: widget 7 stored under the prefix plus "7" with value 12
		// loads note 12.
		int selectedNoteId = settings.getInt(SweetNotesAppWidgetConfigure.PREFS_KEY_PREFIX + appWidgetId, -1);
		
		String title = context.getResources().getString(R.string.widget_default_title);
		String description = context.getResources().getString(R.string.widget_default_description);
		
		if (selectedNoteId != -1) {
			Cursor cursor = DBAdapter.getInstance(context).getNote(selectedNoteId);
			// getNote has already moved the cursor to its first row, so the columns can be read
			// directly.
			if (cursor != null) {
				// column 1 = title, column 2 = description
				title = cursor.getString(1);
				description = cursor.getString(2);
				cursor.close();
			}
		}
		
		// The layout file carries the background color, so it must be chosen before any text or
		// text color is set on the views.
		RemoteViews views = getColoredRemoteViews(context);
		
		views.setTextViewText(R.id.tvNoteTitle, title);
		views.setTextViewText(R.id.tvNoteDescription, description);
		setTextColor(context, views, R.id.tvNoteTitle);
		setTextColor(context, views, R.id.tvNoteDescription);

		Intent widgetPressed = new Intent(context, WidgetDialog.class);
		// The widget id as URI data makes each widget's intent differ under Intent.filterEquals.
		// With request code 0, the PendingIntents of two widgets therefore stay separate instead
		// of being merged.
		widgetPressed.setData(Uri.withAppendedPath(Uri.EMPTY, String.valueOf(appWidgetId)));
		PendingIntent widgetPressedPendingIntent = PendingIntent.getActivity(context, 0, widgetPressed, 0);
		views.setOnClickPendingIntent(R.id.llNoteWidget, widgetPressedPendingIntent);
		
		// Nothing reaches the home screen until this call pushes the finished views for this one
		// id.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	private static RemoteViews getColoredRemoteViews(Context context) {

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String note_color_value = sharedPref.getString(context.getString(R.string.pref_note_color_key_widget), "yellow");
		
		RemoteViews views;
		
		// "yellow", the default, and any value not listed here use the plain appwidget layout
		// through the final else.
		if (note_color_value.equals("white"))
			views = new RemoteViews(context.getPackageName(), R.layout.appwidget_white);
		else if (note_color_value.equals("pink"))
			views = new RemoteViews(context.getPackageName(), R.layout.appwidget_pink);
		else if (note_color_value.equals("green"))
			views = new RemoteViews(context.getPackageName(), R.layout.appwidget_green);
		else if (note_color_value.equals("transparent"))
			views = new RemoteViews(context.getPackageName(), R.layout.appwidget_transparent);
		else
			views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
		
		return views;
	}
	
	private static void setTextColor(Context context, RemoteViews views, int viewId) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing or unrecognised values end in the black branch, the same as "black" itself.
		String text_color_value = sharedPref.getString(context.getString(R.string.pref_note_textcolor_key_widget), "black");
		
		if (text_color_value.equals("white"))
			views.setTextColor(viewId, Color.WHITE);
		else if (text_color_value.equals("blue"))
			views.setTextColor(viewId, Color.BLUE);
		else if (text_color_value.equals("red"))
			views.setTextColor(viewId, Color.RED);
		else
			/* Default to black */
			views.setTextColor(viewId, Color.BLACK);
		
	}	
	
}
