/*
 * Drives the note screens end to end under Robolectric. Each test starts the main activity over a
 * database that holds only the welcome note, taps through the grid's option dialog or the viewer's
 * buttons, and checks both the stored rows and what the screens show. Robolectric records
 * activities started for a result instead of launching them. Tests therefore take the recorded
 * intent, build the target activity from it, and hand the result back with receiveResult. The
 * helpers and the welcome text come from SweetNotesTest, and the shared DBAdapter instance is
 * closed after every test.
 */
package de.ad.notes;

import static de.ad.notes.SweetNotesTest.DATE;
import static de.ad.notes.SweetNotesTest.WELCOME;
import static de.ad.notes.SweetNotesTest.backgroundOf;
import static de.ad.notes.SweetNotesTest.firstRow;
import static de.ad.notes.SweetNotesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.EditText;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	private SweetNotes main;
	/**
	 * Row id of the welcome note, read from column 0 of the first row. Tests pass it both as the
	 * clicked item id and as the note_id extra.
	 */
	private int welcomeId;

	@Before
	public void startMain() {
		// setup runs create, start and resume, so the grid and list are filled before any test
		// taps them.
		main = Robolectric.buildActivity(SweetNotes.class).setup().get();
		Cursor notes = DBAdapter.getInstance(main).getNotes();
		notes.moveToFirst();
		// Every test relies on this row being the first note and the only one when the test
		// begins.
		welcomeId = notes.getInt(0);
	}

	@After
	public void closeDatabase() {
		// Runs after every test, passed or failed, so the connection opened during the test is not
		// left open.
		DBAdapter.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/**
	 * The caller reads columns straight from the returned cursor without moving it, so getNote
	 * must hand it back already on the row.
	 */
	private Cursor note(int id) {
		return DBAdapter.getInstance(main).getNote(id);
	}

	/**
	 * Replaces the whole text of the field at once instead of simulating key presses.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the welcome note in the grid and picks an entry of the option dialog. */
	private void pickOption(int which) {
		AdapterView<?> grid = main.findViewById(R.id.gvNotes);
		// Passes position 0 and welcomeId as the item id. The click handler may read either one,
		// so both must point at the welcome note.
		grid.performItemClick(firstRow(main, R.id.gvNotes), 0, welcomeId);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Fixes the order that the which argument indexes: 0 view, 1 share, 2 edit, 3 remove.
		assertEquals(Arrays.asList("查看笔记", "分享笔记", "编辑笔记", "移除笔记"),
				Arrays.asList(shadowOf(options).getItems()));
		shadowOf(options).clickOnItem(which);
	}

	/** Presses a dialog button; its listener runs from the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without idling, the posted listener would not have run yet when the caller checks the
		// database.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Guards against building the wrong screen, since buildActivity creates whatever type is
		// passed regardless of the intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void assertSharesWelcome(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享笔记", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The share intent itself travels inside the chooser under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(WELCOME, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the description is compared, so the rest of the welcome text can
		// change.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("糖果笔记是一款"));
	}

	@Test
	public void addSavesTheNoteAndRefreshesTheMainScreen() {
		main.findViewById(R.id.btAddNote).performClick();
		// The editor is never launched here, so it is built from the recorded request.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, request.getAction());
		NoteEditor editor = start(NoteEditor.class, request);
		assertEquals("添加笔记", text(editor.findViewById(R.id.llMain), R.id.tvDialogTitle));

		type(editor, R.id.etNoteTitle, "购物");
		type(editor, R.id.etNoteDescription, "牛奶");
		editor.findViewById(R.id.btSave).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// The data argument is null, so the main screen's refresh and toast must not depend on
		// result data.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("笔记已添加", ShadowToast.getTextOfLatestToast());
		assertEquals("2 个笔记", text(main.findViewById(R.id.llMain), R.id.tvNoteCount));
		// Both the grid and the list show the same notes, so both adapters must have picked up the
		// new row.
		assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.gvNotes)).getCount());
		assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.lvNotes)).getCount());
	}

	@Test
	public void editorCancelsWithoutSavingAndNeedsANoteToEdit() {
		NoteEditor editor = Robolectric.buildActivity(NoteEditor.class,
				new Intent(main, NoteEditor.class).setAction(Intent.ACTION_INSERT)).setup().get();
		// The camera button only shows a toast and does not leave the editor.
		editor.findViewById(R.id.btCamera).performClick();
		assertEquals("相机已点击", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.etNoteTitle, "草稿");
		editor.findViewById(R.id.btCancel).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// The draft typed before cancelling must not reach the database.
		assertEquals(1, DBAdapter.getInstance(main).getNoteCount());

		// Only create is run, because the editor reports the missing note_id and finishes during
		// onCreate.
		NoteEditor noNote = Robolectric.buildActivity(NoteEditor.class,
				new Intent(main, NoteEditor.class).setAction(Intent.ACTION_EDIT)).create().get();
		assertEquals("发生错误, 未选择笔记.", ShadowToast.getTextOfLatestToast());
		assertTrue(noNote.isFinishing());
	}

	@Test
	public void viewFromTheOptionsShowsTheNoteWithItsDates() {
		pickOption(0);
		// View uses a plain startActivity, unlike add and edit, which wait for a result.
		NoteViewer viewer = start(NoteViewer.class, shadowOf(main).getNextStartedActivity());

		assertEquals(WELCOME, text(viewer.findViewById(R.id.llMain), R.id.tvNoteTitle));
		assertTrue(text(viewer.findViewById(R.id.llMain), R.id.tvNoteDescription).startsWith("糖果笔记是一款"));
		// matches needs the whole text to fit, so the label plus DATE must cover the view's text
		// exactly.
		assertTrue(text(viewer.findViewById(R.id.llMain), R.id.tvNoteCreationDate).matches("创建时间: " + DATE));
		assertTrue(text(viewer.findViewById(R.id.llMain), R.id.tvNoteDate).matches("最后修改时间: " + DATE));
	}

	@Test
	public void editFromTheOptionsSavesTitleTextAndModifiedDate() {
		pickOption(2);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_EDIT, request.getAction());
		ActivityController<NoteEditor> controller = Robolectric.buildActivity(NoteEditor.class, request).setup();
		NoteEditor editor = controller.get();
		assertEquals(WELCOME, ((EditText) editor.findViewById(R.id.etNoteTitle)).getText().toString());

		// Moving the clock five seconds forward is what lets the saved change time come out
		// strictly greater than the one before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		type(editor, R.id.etNoteTitle, "新标题");
		type(editor, R.id.etNoteDescription, "新内容");
		// Leaving the app briefly keeps the unsaved text.
		controller.pause().stop().restart().start().resume();
		assertEquals("新标题", ((EditText) editor.findViewById(R.id.etNoteTitle)).getText().toString());
		editor.findViewById(R.id.btSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		Cursor edited = note(welcomeId);
		assertEquals("新标题", edited.getString(1));
		assertEquals("新内容", edited.getString(2));
		// Compares the two time columns. Without the clock advance above, the two values could be
		// equal.
		assertTrue(edited.getLong(4) > edited.getLong(3));
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("笔记已更新", ShadowToast.getTextOfLatestToast());
		// The row is redrawn from the adapter, so the new title appears only after receiveResult
		// has refreshed the cursor.
		assertEquals("新标题", text(firstRow(main, R.id.lvNotes), R.id.tvNoteTitle));
	}

	@Test
	public void shareFromTheOptionsSendsTitleAndText() {
		pickOption(1);
		assertSharesWelcome(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void removeAsksWithTheTitleAndOnlyThePositiveButtonDeletes() {
		pickOption(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation dialog uses the note's title as its message.
		assertEquals(WELCOME, shadowOf(confirm).getMessage().toString());
		// Presses the negative button first: a declined confirmation must leave the note in place.
		press(confirm, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, DBAdapter.getInstance(main).getNoteCount());

		// The options are tapped again to get a fresh confirmation dialog, this time for the
		// positive path.
		pickOption(3);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, DBAdapter.getInstance(main).getNoteCount());
		// The count label and the list must both drop to zero in the same step.
		assertEquals("0 个笔记", text(main.findViewById(R.id.llMain), R.id.tvNoteCount));
		assertEquals(0, ((AdapterView<?>) main.findViewById(R.id.lvNotes)).getCount());
		assertEquals("笔记已移除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewerButtonsEditShareDeleteAndGoBack() {
		// Opens the viewer directly with the note_id int extra, bypassing the grid options.
		Intent open = new Intent(main, NoteViewer.class).putExtra("note_id", welcomeId);
		NoteViewer viewer = start(NoteViewer.class, open);

		viewer.findViewById(R.id.btEdit).performClick();
		Intent edit = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// Edit forwards the same note id to the editor.
		assertEquals(welcomeId, edit.getIntExtra("note_id", -1));
		viewer.findViewById(R.id.btShare).performClick();
		assertSharesWelcome(shadowOf(viewer).getNextStartedActivity());
		viewer.findViewById(R.id.btBack).performClick();
		assertTrue(viewer.isFinishing());
		// Back ends the viewer with RESULT_OK, not with a cancelled result.
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

		// A second viewer is needed because the first one is already finishing.
		NoteViewer deleting = start(NoteViewer.class, open);
		deleting.findViewById(R.id.btDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(WELCOME, shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, DBAdapter.getInstance(main).getNoteCount());
		assertTrue(deleting.isFinishing());
		// Deleting from the viewer closes it with RESULT_OK once the row is gone.
		assertEquals(Activity.RESULT_OK, shadowOf(deleting).getResultCode());

		// Without a note_id extra, the viewer shows the error toast and finishes during create.
		NoteViewer noNote = Robolectric.buildActivity(NoteViewer.class,
				new Intent(main, NoteViewer.class)).create().get();
		assertEquals("发生错误, 未选择笔记.", ShadowToast.getTextOfLatestToast());
		assertTrue(noNote.isFinishing());
	}

	@Test
	public void controllerBuildsTheNoteDialogsAndFormatsDates() {
		// Null listeners are passed; the dialogs must still build and show without them.
		AlertDialog add = SweetNotesController.createAddNoteDialog(main, null, null);
		add.show();
		assertEquals("添加笔记", shadowOf(add).getTitle().toString());
		assertEquals("", ((EditText) add.findViewById(R.id.etNoteTitle)).getText().toString());
		// The add dialog cannot be dismissed with back or by tapping outside.
		assertFalse(shadowOf(add).isCancelable());

		AlertDialog edit = SweetNotesController.createEditNoteDialog(main, "标题", "内容", null, null);
		edit.show();
		assertEquals("编辑笔记", shadowOf(edit).getTitle().toString());
		assertEquals("标题", ((EditText) edit.findViewById(R.id.etNoteTitle)).getText().toString());
		assertEquals("内容", ((EditText) edit.findViewById(R.id.etNoteDescription)).getText().toString());

		TimeZone zone = TimeZone.getDefault();
		// In UTC, 133509000 ms is 133509 s: one day (86400 s) plus 47109 s, which is 13 h 5 min 9
		// s. That gives 02.01.1970 13:05:09 in day.month.year order.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("02.01.1970 13:05:09", SweetNotesController.formatDateFromMillis("133509000"));
		} finally {
			// The finally block restores the default zone even if the assertion fails, so later
			// tests format dates in the usual zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noteColourTintsTheEditorAndTheViewer() {
		Intent open = new Intent(main, NoteViewer.class).putExtra("note_id", welcomeId);
		// With no colour preference set, the viewer uses the plain note background.
		assertEquals(R.drawable.notebg, backgroundOf(start(NoteViewer.class, open).findViewById(R.id.llNoteView)));

		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString(main.getString(R.string.pref_note_color_key), "green").commit();
		assertEquals(R.drawable.notebg_green, backgroundOf(start(NoteViewer.class, open).findViewById(R.id.llNoteView)));
		NoteEditor editor = start(NoteEditor.class,
				new Intent(main, NoteEditor.class).setAction(Intent.ACTION_INSERT));
		// The editor reads the same preference, so both screens follow the colour together.
		assertEquals(R.drawable.notebg_green, backgroundOf(editor.findViewById(R.id.llNoteView)));
	}
}
