/*
 * Exercises the two home-screen widget providers, the configuration screen and the tap dialog
 * without a launcher. Before each test, two widget ids are bound in the shadow AppWidgetManager.
 * The configure screen, or the test itself, writes a note id for each widget into the configure
 * preference file under selectedNoteId_ plus the widget id. The providers draw from those
 * bindings, and the shadow manager exposes the drawn views. Broadcasts and results are delivered
 * by hand, and the main looper is idled so receivers and listeners have run before the asserts.
 */
package de.ad.notes;

import static de.ad.notes.SweetNotesTest.WELCOME;
import static de.ad.notes.SweetNotesTest.backgroundOf;
import static de.ad.notes.SweetNotesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * Arbitrary widget ids that must differ, because bindings and drawn views are kept per id.
	 */
	private static final int BIG = 7, SMALL = 8;

	private Application app;
	private AppWidgetManager widgets;
	/**
	 * Mode 0 opens the app-private file that the configure screen writes.
	 */
	private SharedPreferences bindings;
	private int welcomeId;

	/** Robolectric does the launcher's part: it places a big and a small widget. */
	@Before
	public void placeWidgets() {
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		place(BIG, BigSweetNotesAppWidgetProvider.class, R.string.big_widget_name);
		place(SMALL, SmallSweetNotesAppWidgetProvider.class, R.string.small_widget_name);
		bindings = app.getSharedPreferences(SweetNotesAppWidgetConfigure.PREFS_NAME, 0);
		Cursor notes = DBAdapter.getInstance(app).getNotes();
		notes.moveToFirst();
		welcomeId = notes.getInt(0);
	}

	private void place(int id, Class<?> provider, int label) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, provider);
		info.label = app.getString(label);
		// Registering the id with provider info lets the providers draw into it; the label comes
		// from the widget name string.
		shadowOf(widgets).addBoundWidget(id, info);
	}

	@After
	public void closeDatabase() {
		DBAdapter.getInstance(app).close();
	}

	private View drawn(int id) {
		// The view the shadow manager built from the last update the provider sent for this id.
		return shadowOf(widgets).getViewFor(id);
	}

	/** What the host sends to a provider. */
	private void broadcast(Intent intent, Class<?> provider) {
		// The explicit component means only the named provider receives the intent; delivery is
		// queued, hence the idle.
		app.sendBroadcast(intent.setComponent(new ComponentName(app, provider)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void configure(int id) {
		Intent intent = new Intent(app, SweetNotesAppWidgetConfigure.class)
				.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// The screen takes the widget id from EXTRA_APPWIDGET_ID, and its list must show only the
		// welcome note.
		SweetNotesAppWidgetConfigure screen = Robolectric.buildActivity(SweetNotesAppWidgetConfigure.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.lvNotes);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(WELCOME, text(row, R.id.tvNoteTitle));
		// Tapping a row stores that note id under this widget's key and then finishes the screen.
		list.performItemClick(row, 0, welcomeId);
		assertEquals(welcomeId, bindings.getInt("selectedNoteId_" + id, -1));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result must echo the widget id for the configuration to count as done.
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void configureBindsTheTappedNoteAndDrawsTheWidget() {
		configure(BIG);
		// Configuring draws the widget at once, before any update broadcast arrives.
		assertEquals(WELCOME, text(drawn(BIG), R.id.tvNoteTitle));
		assertTrue(text(drawn(BIG), R.id.tvNoteDescription).startsWith("糖果笔记是一款"));
		configure(SMALL);
		assertEquals(WELCOME, text(drawn(SMALL), R.id.tvNoteTitle));
		// The small layout has no description view at all.
		assertNull(drawn(SMALL).findViewById(R.id.tvNoteDescription));

		// Without a widget id extra, the screen finishes during create with a cancelled result.
		SweetNotesAppWidgetConfigure noId = Robolectric.buildActivity(SweetNotesAppWidgetConfigure.class).create().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
	}

	@Test
	public void updateDrawsEachWidgetInTheChosenColours() {
		// Only BIG gets a note, so SMALL shows what an unbound widget draws.
		bindings.edit().putInt("selectedNoteId_" + BIG, welcomeId).commit();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_note_color_key_widget), "pink")
				.putString(app.getString(R.string.pref_note_textcolor_key_widget), "red").commit();

		// One broadcast to the big provider lists both ids, yet SMALL is still drawn in the small
		// layout.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { BIG, SMALL }),
				BigSweetNotesAppWidgetProvider.class);

		assertEquals(R.drawable.notebg_pink, backgroundOf(drawn(BIG)));
		assertEquals(WELCOME, text(drawn(BIG), R.id.tvNoteTitle));
		// The text colour preference is applied to the description text.
		assertEquals(Color.RED, ((TextView) drawn(BIG).findViewById(R.id.tvNoteDescription)).getCurrentTextColor());
		assertEquals(R.drawable.notebg_pink, backgroundOf(drawn(SMALL)));
		// With no bound note, the small widget shows a fixed title instead of a note title.
		assertEquals("糖果笔记", text(drawn(SMALL), R.id.tvNoteTitle));
		assertNull(drawn(SMALL).findViewById(R.id.tvNoteDescription));
	}

	@Test
	public void deletingAWidgetForgetsItsNote() {
		bindings.edit().putInt("selectedNoteId_" + SMALL, welcomeId).commit();
		// A delete broadcast carries a single EXTRA_APPWIDGET_ID rather than an id array.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, SMALL),
				SmallSweetNotesAppWidgetProvider.class);
		// The key must be removed entirely, not merely reset.
		assertFalse(bindings.contains("selectedNoteId_" + SMALL));
	}

	private WidgetDialog tap(int id) {
		WidgetDialog dialog = Robolectric.buildActivity(WidgetDialog.class,
				new Intent(app, WidgetDialog.class).setData(Uri.withAppendedPath(Uri.EMPTY, String.valueOf(id)))).setup().get();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Fixes the order that pick indexes: 0 new, 1 view, 2 edit, 3 refresh.
		assertEquals(Arrays.asList("新建笔记", "查看笔记", "编辑笔记", "刷新小部件"),
				Arrays.asList(shadowOf(options).getItems()));
		return dialog;
	}

	private void pick(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void tappingAWidgetOffersNewViewEditAndRefresh() {
		bindings.edit().putInt("selectedNoteId_" + BIG, welcomeId).commit();

		WidgetDialog dialog = tap(BIG);
		pick(0);
		Intent insert = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(NoteEditor.class.getName(), insert.getComponent().getClassName());
		// New opens the editor for a result with ACTION_INSERT and no note id.
		assertEquals(Intent.ACTION_INSERT, insert.getAction());

		dialog = tap(BIG);
		pick(1);
		Intent view = shadowOf(dialog).getNextStartedActivity();
		assertEquals(NoteViewer.class.getName(), view.getComponent().getClassName());
		assertEquals(welcomeId, view.getIntExtra("note_id", -1));
		// View hands off to the viewer and closes the dialog activity.
		assertTrue(dialog.isFinishing());

		dialog = tap(BIG);
		pick(2);
		Intent edit = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(welcomeId, edit.getIntExtra("note_id", -1));
		// The edit is written to the database directly, because the editor itself is never started
		// here.
		DBAdapter.getInstance(app).updateNote(welcomeId, "新标题", "新内容");
		// A RESULT_OK result makes the dialog redraw the widget from the database and show the
		// updated toast.
		shadowOf(dialog).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("新标题", text(drawn(BIG), R.id.tvNoteTitle));
		assertEquals("笔记已更新", ShadowToast.getTextOfLatestToast());

		// The title is changed again so the refresh below has something new to draw.
		DBAdapter.getInstance(app).updateNote(welcomeId, "再次刷新", "");
		dialog = tap(BIG);
		pick(3);
		assertEquals("再次刷新", text(drawn(BIG), R.id.tvNoteTitle));
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Refresh finishes like the configure screen does: RESULT_OK with the widget id in the
		// result.
		assertEquals(BIG, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
