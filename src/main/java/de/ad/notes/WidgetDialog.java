package de.ad.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

public class WidgetDialog extends Activity implements
		DialogInterface.OnClickListener {

	private int selectedNoteId = -1;
	private int appWidgetId = -1;

	private final int _ADD_RC = 0;
	private final int _EDIT_RC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reported as cancelled until updateWidgetAndSetResult replaces it, so leaving without a
		// choice returns no widget id.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A launch from recents replays the old intent, so the main app opens instead of the
		// option dialog.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			// Launched from the recent apps list: open the main app instead
			Intent mainAppIntent = new Intent(this, SweetNotes.class);
			mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainAppIntent);
			finish();
		} else if (!isFinishing()) {
			// onActivityResult has finished this activity when it comes back from the editor.
			initAppWidgetParams();
			createAndShowDialog();
		}
	}

	private void createAndShowDialog() {
		AlertDialog alertDialog = SweetNotesController.createWidgetOptionDialog(this, this);
		// Not cancelable, so the activity ends only through a choice in onClick.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	private void initAppWidgetParams() {
		// The widget id is the URI path without slashes, e.g. "/42" gives 42; a non-numeric path
		// throws NumberFormatException.
		appWidgetId = Integer.valueOf(getIntent().getData().getPath()
				.replace("/", ""));

		SharedPreferences settings = getSharedPreferences(
				SweetNotesAppWidgetConfigure.PREFS_NAME, MODE_PRIVATE);
		// Stored per widget; -1 when no note has been chosen for this widget.
		selectedNoteId = settings.getInt(SweetNotesAppWidgetConfigure.PREFS_KEY_PREFIX
				+ appWidgetId, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == _EDIT_RC) && (resultCode == RESULT_OK)) {
			// The note was edited, update the Widget of course.
			updateWidgetAndSetResult();

			Toast.makeText(this,
					"\u7b14\u8bb0\u5df2\u66f4\u65b0",
					Toast.LENGTH_SHORT).show();
		}

		if ((requestCode == _ADD_RC) && (resultCode == RESULT_OK)) {
			// The note was added
			Toast.makeText(this,
					" \u7b14\u8bb0\u5df2\u6dfb\u52a0",
					Toast.LENGTH_SHORT).show();
		}

		// Finishes on every result, cancelled ones included.
		finish();
	}

	private void updateWidgetAndSetResult() {
		// Push widget update to surface
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(this);
		// Any label other than the big widget name is updated as a small widget.
		if (appWidgetManager.getAppWidgetInfo(appWidgetId).label.equals(getResources().getString(R.string.big_widget_name))) {
			BigSweetNotesAppWidgetProvider.updateAppWidget(this, appWidgetManager,
					appWidgetId);
		} else {
			SmallSweetNotesAppWidgetProvider.updateAppWidget(this, appWidgetManager,
					appWidgetId);
		}

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// To set the note for the widget, we have to create one!
			Intent insertIntent = new Intent(this, NoteEditor.class);
			insertIntent.setAction(Intent.ACTION_INSERT);
			startActivityForResult(insertIntent, _ADD_RC);
			break;
		case 1:
			// quick note view
			Intent previewIntent = new Intent(this, NoteViewer.class);
			previewIntent.putExtra("note_id", selectedNoteId);
			startActivity(previewIntent);
			// No result is awaited from the viewer, so finish right away.
			finish();
			break;
		case 2:
			// edit current note
			Intent editIntent = new Intent(this, NoteEditor.class);
			editIntent.setAction(Intent.ACTION_EDIT);
			editIntent.putExtra("note_id", selectedNoteId);
			startActivityForResult(editIntent, _EDIT_RC);
			break;
		case 3:
			// refresh the widget and write the value to the extra
			updateWidgetAndSetResult();
			finish();
		default:
			finish();
			break;
		}
	}

}
