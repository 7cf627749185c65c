/*
 * Adds or edits a note, depending on the intent's action. ACTION_INSERT turns off edit mode and
 * swaps in the add icon and title. ACTION_EDIT needs a note_id extra and fills the fields from
 * that note. Saving inserts or updates through DBAdapter and reports RESULT_OK; cancel, and
 * leaving any other way, keep the RESULT_CANCELED set at start. LinedEditText draws a ruled line
 * under each text line.
 */
package de.ad.notes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class NoteEditor extends Activity implements View.OnClickListener {

	private int noteId = -1;
	private boolean editMode = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_or_edit_note);
		// Set first, so that back or cancel reports a cancel unless a save replaces it.
		setResult(RESULT_CANCELED);
		
		/* Determine action */
		if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
			editMode = false;
			
			ImageView dialogIcon = (ImageView)findViewById(R.id.ivDialogIcon);
			TextView dialogTitle = (TextView)findViewById(R.id.tvDialogTitle);
			
			dialogIcon.setImageDrawable(getResources().getDrawable(R.drawable.add));
			dialogTitle.setText(R.string.dialog_add_title);
		}
		else if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
			if (getIntent().hasExtra("note_id"))
				noteId = getIntent().getExtras().getInt("note_id");
			// -1 is left both when the extra is missing and when it holds -1. The early return
			// stops button setup and field loading for a note that cannot be loaded.
			if (noteId == -1)
			{
				Toast.makeText(this, "发生错误, 未选择笔记.", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		
		setButtonLogic();
		// Filled once here, so a pause and resume keeps what the user has typed but not saved.
		if (editMode)
			populateEditTexts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on each resume, so background and color changes made elsewhere show when the
		// user comes back.
		SweetNotesController.setBackground(this);
		setNoteColor();
	}
	
	private void setNoteColor() {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String note_color_value = sharedPref.getString(getString(R.string.pref_note_color_key), "yellow");
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.llNoteView);
		
		// "yellow" and unknown values keep the background the layout already has.
		if (note_color_value.equals("white"))
			layout.setBackgroundResource(R.drawable.notebg_white);
		else if (note_color_value.equals("pink"))
			layout.setBackgroundResource(R.drawable.notebg_pink);
		else if (note_color_value.equals("green"))
			layout.setBackgroundResource(R.drawable.notebg_green);
	}
	
	private void populateEditTexts() {

		EditText etTitle = (EditText)findViewById(R.id.etNoteTitle);
		EditText etDescription = (EditText)findViewById(R.id.etNoteDescription);
		
		// column 1 = title, column 2 = description
		Cursor note = DBAdapter.getInstance(this).getNote(noteId);
		etTitle.setText
		(
			note.getString(1)
		);
		etDescription.setText
		(
			note.getString(2)
		);
		note.close();
	}
	
	private void setButtonLogic() {
	
		ImageButton saveButton = (ImageButton)findViewById(R.id.btSave);
		saveButton.setOnClickListener(this);
		ImageButton cameraButton = (ImageButton)findViewById(R.id.btCamera);
		cameraButton.setOnClickListener(this);
		ImageButton cancelButton = (ImageButton)findViewById(R.id.btCancel);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// Any other view, in practice the cancel button, just finishes, leaving the result
		// canceled.
		switch (v.getId()) {
		case R.id.btSave : doSaveNote();
			break;
		
		case R.id.btCamera : Toast.makeText(this, "相机已点击", Toast.LENGTH_SHORT).show();
			break;

		default : finish();
			break;
		}
	}
	
	private void doSaveNote() {

		EditText etTitle = (EditText)findViewById(R.id.etNoteTitle);
		EditText etDescription = (EditText)findViewById(R.id.etNoteDescription);
		
		String title = etTitle.getText().toString();
		String description = etDescription.getText().toString();
		
		// editMode is true for every action except insert, so updates use noteId.
		if (editMode)
			DBAdapter.getInstance(this).updateNote(noteId, title, description);
		else
			DBAdapter.getInstance(this).insertNote(title, description);
		
		setResult(RESULT_OK);
		finish();
	}


	/**
	 * Draws a ruled line under every text line; it is built from layout XML through the (Context,
	 * AttributeSet) constructor.
	 */
	public static class LinedEditText extends EditText {
		
		private Rect mRect;
		private Paint mPaint;

		public LinedEditText(Context context, AttributeSet attrs) {
			super(context, attrs);

			mRect = new Rect();
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			// ARGB value: blue at about half opacity.
			mPaint.setColor(0x800000FF);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {

			int count = getLineCount();
			Rect r = mRect;
			Paint paint = mPaint;
			for (int i = 0; i < count; i++) {
				// getLineBounds fills r with the line's bounds and returns its baseline y, and the
				// rule sits one pixel below it.
				int baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
			}

			// The lines are drawn before super, so the text paints over them.
			super.onDraw(canvas);
		}
	}
	
}
