/*
 * Static helpers shared by the activities. They build the add, edit and remove note dialogs around
 * caller-supplied button listeners, and the item-list option dialogs whose chosen position is
 * handed to the listener. They also format stored millisecond timestamps and apply the background
 * chosen in the default shared preferences to an activity's llMain layout.
 */
package de.ad.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SweetNotesController {
	public static AlertDialog createAddNoteDialog(Activity activity,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Calling layoutinflator object
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Finding the layout for this dialog
		View layout = inflater.inflate(R.layout.dialog_add_or_edit_note,
				(ViewGroup) activity
						.findViewById(R.id.dialog_add_or_edit_note_layout_root));

		// Create the alertdialog and ad text, icon and cancel option
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setIcon(R.drawable.add);
		builder.setTitle(R.string.dialog_add_title);
		// Not cancelable, so the back key can't dismiss the dialog and it closes only through one
		// of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("保存笔记", positiveListener);
		builder.setNegativeButton(R.string.btCancelText, negativeListener);

		// Create the AlertDialog object and return the pop up
		AlertDialog addNoteDialog = builder.create();

		return addNoteDialog;
	}

	public static AlertDialog createEditNoteDialog(Activity activity,
			String title, String description,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Calling layoutinflator object
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Finding the layout for this dialog
		View layout = inflater.inflate(R.layout.dialog_add_or_edit_note,
				(ViewGroup) activity
						.findViewById(R.id.dialog_add_or_edit_note_layout_root));

		// Both fields are filled with the current note text before the layout is handed to the
		// builder, so the user edits the existing values rather than empty fields.
		EditText etTitle = (EditText) (layout.findViewById(R.id.etNoteTitle));
		EditText etDescription = (EditText) (layout
				.findViewById(R.id.etNoteDescription));
		etTitle.setText(title);
		etDescription.setText(description);

		// Create the alertdialog and ad text, icon and cancel option
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setIcon(R.drawable.edit);
		builder.setTitle(R.string.dialog_edit_title);
		builder.setCancelable(false);
		builder.setPositiveButton("保存更改", positiveListener);
		builder.setNegativeButton(R.string.btCancelText, negativeListener);

		// Create the AlertDialog object and return the pop up
		AlertDialog editNoteDialog = builder.create();

		return editNoteDialog;
	}

	public static AlertDialog createRemoveNoteDialog(Activity activity,
			String message, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// Create the alertdialog and ad text, icon, yes and cancel option
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// SweetNotes passes the note's title as the message so the user can see which note will be
		// removed.
		builder.setMessage(message);
		builder.setIcon(R.drawable.delete);
		builder.setTitle(R.string.dialog_remove_title);
		// Cancelable is off here as well, so the removal happens only through the positive
		// listener and is abandoned only through the cancel button.
		builder.setCancelable(false);
		builder.setPositiveButton("移除笔记", positiveListener);
		builder.setNegativeButton(R.string.btCancelText, negativeListener);

		AlertDialog removeNoteDialog = builder.create();

		return removeNoteDialog;
	}

	public static AlertDialog createOptionDialog(Activity activity,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_option_title);
		// The position of the tapped entry in dialog_selection arrives as which. SweetNotes maps 0
		// to view, 1 to share, 2 to edit and 3 to remove, so reordering the array changes what
		// each entry does.
		builder.setItems(R.array.dialog_selection, listener);
		AlertDialog alert = builder.create();

		return alert;
	}

	public static AlertDialog createWidgetOptionDialog(Activity activity,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_widget_option_title);
		// As with the option dialog, the listener receives the index of the chosen entry in
		// dialog_widget_selection.
		builder.setItems(R.array.dialog_widget_selection, listener);
		AlertDialog alert = builder.create();

		return alert;
	}

	/**
	 * Long.parseLong throws NumberFormatException for a null or non-numeric string. For example,
	 * "86400000" is one day after the epoch and prints as 02.01.1970 00:00:00 when the default
	 * time zone is UTC.
	 */
	public static String formatDateFromMillis(String millis) {
		// String millis: Milliseconds from "January 1, 1970"

		Date d = new Date(Long.parseLong(millis));
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// callers. The default time zone decides the printed hour.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss");
		
		return formatter.format(d);
	}	
	
	/**
	 * The activity's content view must contain llMain, so this has to run after setContentView.
	 * SweetNotes calls it again in onResume so a change made on the preferences screen takes
	 * effect.
	 */
	public static void setBackground(Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String background_value = sharedPref.getString(activity.getString(R.string.pref_background_key),
				"wood");
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.llMain);

		if (background_value.equals("metal")) {
			// The blur flag is cleared for every background except transparent, so switching away
			// from transparent removes the blur from the window.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			layout.setBackgroundResource(R.drawable.metalbg);
		} else if (background_value.equals("transparent")) {
			// Transparent pairs a see-through background color with blurring whatever lies behind
			// the window.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			layout.setBackgroundResource(R.color.transparent_background);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			layout.setBackgroundResource(R.drawable.woodbg);
		}
	}	
}
