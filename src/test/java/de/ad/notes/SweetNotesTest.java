/*
 * Checks the main screen on a fresh database. It covers the welcome note in grid and list, the
 * flipper between them, the settings lists and how the chosen background and note colour reach the
 * screen on resume, and the about screen. The static helpers and constants here are imported by
 * NotesTest and WidgetsTest. text and firstRow read views drawn by the real adapters, and
 * backgroundOf reports which drawable resource a background was built from.
 */
package de.ad.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SweetNotesTest {

	/**
	 * Title of the note present at start; all three test classes compare against it.
	 */
	static final String WELCOME = "欢迎使用糖果笔记 : )";
	/**
	 * Two-digit day and month, four-digit year, then hours, minutes and seconds, as in 02.01.1970
	 * 13:05:09. It is meant for matches, which requires the whole string to fit.
	 */
	static final String DATE = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d";

	@After
	public void closeDatabase() {
		DBAdapter.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** The first row of a grid or list, as its adapter draws it. */
	static View firstRow(SweetNotes main, int viewId) {
		AdapterView<?> view = main.findViewById(viewId);
		// A null recycled view makes the adapter inflate and bind a new row from its current
		// cursor, independent of what is laid out on screen.
		return view.getAdapter().getView(0, null, view);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int backgroundOf(View view) {
		// Gives the resource id the drawable was inflated from. A background built in code has no
		// such id, so the transparent case below reads the ColorDrawable colour instead.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheWelcomeNoteInGridAndList() {
		SweetNotes main = Robolectric.buildActivity(SweetNotes.class).setup().get();

		// Exactly one note exists before any test adds one.
		assertEquals("1 个笔记", text(main.findViewById(R.id.llMain), R.id.tvNoteCount));
		View cell = firstRow(main, R.id.gvNotes);
		assertEquals(WELCOME, text(cell, R.id.tvNoteTitle));
		assertTrue(text(cell, R.id.tvNoteDescription).startsWith("糖果笔记是一款"));
		View row = firstRow(main, R.id.lvNotes);
		assertEquals(WELCOME, text(row, R.id.tvNoteTitle));
		assertTrue(text(row, R.id.tvNoteDate).matches(DATE));
		// Wood is the background used when no preference has been chosen.
		assertEquals(R.drawable.woodbg, backgroundOf(main.findViewById(R.id.llMain)));
	}

	@Test
	public void pageFlipperSwitchesBetweenGridAndList() {
		SweetNotes main = Robolectric.buildActivity(SweetNotes.class).setup().get();
		ViewFlipper flipper = main.findViewById(R.id.vfCurrentView);

		// Each click advances the flipper, and the second click wraps back to the grid.
		main.findViewById(R.id.btPageFlipper).performClick();
		assertEquals(R.id.lvNotes, flipper.getCurrentView().getId());
		assertEquals("视图已切换", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.btPageFlipper).performClick();
		assertEquals(R.id.gvNotes, flipper.getCurrentView().getId());
	}

	@Test
	public void settingsOfferTheListsAndChangeWhatTheMainScreenShows() {
		ActivityController<SweetNotes> controller = Robolectric.buildActivity(SweetNotes.class).setup();
		SweetNotes main = controller.get();
		main.findViewById(R.id.btSettings).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Settings open with a plain startActivity, so the main screen picks up changes on resume
		// and not from a result.
		assertEquals(Preferences.class.getName(), started.getComponent().getClassName());
		Preferences settings = Robolectric.buildActivity(Preferences.class, started).setup().get();

		// Note colour for the app and for the widget share one value list.
		String[] colours = { "yellow", "white", "pink", "green", "transparent" };
		assertArrayEquals(colours, values(settings, R.string.pref_note_color_key).getEntryValues());
		assertArrayEquals(colours, values(settings, R.string.pref_note_color_key_widget).getEntryValues());
		assertArrayEquals(new String[] { "black", "white", "blue", "red" },
				values(settings, R.string.pref_note_textcolor_key_widget).getEntryValues());
		ListPreference background = values(settings, R.string.pref_background_key);
		assertArrayEquals(new String[] { "wood", "metal", "transparent" }, background.getEntryValues());

		// setValue stores the choice in the default shared preferences. The main screen reads it
		// on its next resume, which pause then resume triggers.
		background.setValue("metal");
		values(settings, R.string.pref_note_color_key).setValue("pink");
		controller.pause().resume();

		assertEquals(R.drawable.metalbg, backgroundOf(main.findViewById(R.id.llMain)));
		// The note colour also reaches the grid cells through the adapter.
		assertEquals(R.drawable.notebg_pink, backgroundOf(firstRow(main, R.id.gvNotes)));

		background.setValue("transparent");
		controller.pause().resume();
		// Transparent yields a ColorDrawable instead of a resource, so its colour is compared
		// directly.
		assertEquals(0x66000000, ((ColorDrawable) main.findViewById(R.id.llMain).getBackground()).getColor());
		// Transparent also sets blur-behind on the window, and going back to wood must clear that
		// flag again.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_BLUR_BEHIND) != 0);
		background.setValue("wood");
		controller.pause().resume();
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	private static ListPreference values(Preferences settings, int keyId) {
		// Looks up a preference through the string resource that holds its key, the same key the
		// screens read.
		return (ListPreference) settings.findPreference(settings.getString(keyId));
	}

	@Test
	public void aboutOpensAndItsBackButtonClosesIt() {
		SweetNotes main = Robolectric.buildActivity(SweetNotes.class).setup().get();
		main.findViewById(R.id.btAbout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), started.getComponent().getClassName());

		About about = Robolectric.buildActivity(About.class, started).setup().get();
		// About applies the background in onResume, which setup has already run.
		assertEquals(R.drawable.woodbg, backgroundOf(about.findViewById(R.id.llMain)));
		about.findViewById(R.id.btBack).performClick();
		assertTrue(about.isFinishing());
	}
}
