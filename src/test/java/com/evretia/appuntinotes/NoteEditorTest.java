/*
 * Drives NoteEditor the way MainActivity starts it, then reads back what it wrote through a second
 * adapter on the same database. Each test opens the editor with editor(), acts through its views,
 * closes it with close() and compares the stored columns with row(). PRO_VERSION is turned on only
 * by the pro tests and is reset after each test.
 */
package com.evretia.appuntinotes;

import static com.evretia.appuntinotes.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
	/**
	 * Starts with a space so it can be appended to other column names. Used alone it must be
	 * trimmed, since split would give an empty first name that getColumnIndexOrThrow rejects.
	 */
	private static final String STYLE = " _size _font _fontstyle _forecol _backcol";
	/**
	 * The store app's link and the web page's link for the same app id, which the editor is
	 * expected to open.
	 */
	private static final String STORE = "market://details?id=com.evretia.appuntinotes";
	private static final String WEB = "https://play.google.com/store/apps/details?id=com.evretia.appuntinotes";
	/**
	 * The style MainActivityTest.store writes, as row() prints it: size, font and fontstyle, then
	 * the two colours as signed ints.
	 */
	private static final String STORED = "20 monospace 1 " + 0xffff0000 + " " + 0xff0000ff;
	private final AppuntiDbAdapter db = new AppuntiDbAdapter(RuntimeEnvironment.getApplication()).open();
	private ActivityController<NoteEditor> controller;

	@After
	public void lock() {
		MainActivity.PRO_VERSION = false;
	}

	/** Starts the editor as MainActivity does: on the note at that position, or on a new note (-1). */
	private NoteEditor editor(int position) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (position < 0) {
			// The menu's only item starts a new note whose _order is the current number of notes.
			main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().getItem(0));
		} else {
			shadowOf(main.getListView()).performItemClick(position);
		}
		// Builds the editor from the exact intent MainActivity started, so _id and _order reach it
		// as they do in the app.
		controller = Robolectric.buildActivity(NoteEditor.class, shadowOf(main).getNextStartedActivity()).setup();
		return controller.get();
	}

	private EditText field(int id) {
		return controller.get().findViewById(id);
	}

	/** Types the title, presses the button and pauses the editor as it closes. */
	private void close(String title, int button) {
		field(R.id.title).setText(title);
		controller.get().findViewById(button).performClick();
		controller.pause();
	}

	/** The columns of the note at that position of the list, as text, or "none". */
	private String row(int position, String columns) {
		Cursor all = db.fetchAllNotes();
		// fetchAllNotes is sorted by _order, and a position past the end gives "none".
		if (!all.moveToPosition(position)) {
			return "none";
		}
		Cursor row = db.fetchNote(all.getLong(0));
		String values = "";
		for (String column : columns.split(" ")) {
			values += " " + row.getString(row.getColumnIndexOrThrow(column));
		}
		return values.trim();
	}

	private void assertShown(int size, int forecol, int backcol) {
		EditText body = field(R.id.body);
		// In the editor the size is used as points without scaling, unlike the widget's 3/4.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, size,
				body.getResources().getDisplayMetrics()), body.getTextSize(), 0.01);
		assertEquals(forecol, body.getCurrentTextColor());
		assertEquals(backcol, ((ColorDrawable) body.getBackground()).getColor());
	}

	@Test
	public void savesANewNoteOnlyWithATitle() {
		store("notes", 0, "old");
		NoteEditor editor = editor(-1);
		editor.findViewById(R.id.save).performClick();
		// An empty title is refused with a message, and the editor stays open.
		assertEquals(editor.getString(R.string.title_not_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		field(R.id.body).setText("text");
		close("new", R.id.save);
		// _order is 1 because one note existed when the menu opened the editor. Without the pro
		// version the style is size 13, serif, normal, black on 0xffffff66.
		assertEquals("new text 1 13 serif 0 " + Color.BLACK + " " + 0xffffff66, row(1, "_title _body _order" + STYLE));
	}

	@Test
	public void editsTheStoredNoteInPlace() {
		store("notes", 5, "old");
		editor(0);
		assertEquals("body of old", field(R.id.body).getText().toString());
		close("changed", R.id.save);
		// Without the pro version the stored style is not shown, but it stays.
		assertEquals("changed 5 " + STORED, row(0, "_title _order" + STYLE));
		// No second row exists, so the save updated the stored note.
		assertEquals("none", row(1, "_id"));
	}

	@Test
	public void cancelAndBackWriteNothing() {
		editor(-1);
		close("dropped", R.id.cancel_action);
		editor(-1).onBackPressed();
		controller.pause();
		assertEquals("none", row(0, "_id"));
	}

	@Test
	public void prefillsANewNoteFromTheExtras() {
		controller = Robolectric.buildActivity(NoteEditor.class, new Intent().putExtra("_title", "given")
				.putExtra("_body", "given text")).setup();
		assertEquals("given", field(R.id.title).getText().toString());
		assertEquals("given text", field(R.id.body).getText().toString());
		// Started with no extras at all, the editor saves its note with _order 0.
		controller = Robolectric.buildActivity(NoteEditor.class).setup();
		close("plain", R.id.save);
		assertEquals("plain 0", row(0, "_title _order"));
	}

	@Test
	public void recreatedEditorUpdatesTheRowThatItsStateWrote() {
		editor(-1);
		field(R.id.title).setText("first");
		// Destroys and rebuilds the editor from its saved state; the checks below need the title
		// back and only one row written.
		controller.recreate();
		assertEquals("first", field(R.id.title).getText().toString());
		close("second", R.id.save);
		assertEquals("second", row(0, "_title"));
		assertEquals("none", row(1, "_id"));
	}

	@Test
	public void proNewNoteTakesTheDefaultStyleAndFontColorChangesIt() {
		MainActivity.PRO_VERSION = true;
		store(AppuntiDbAdapter.DEFAULT_TABLE, 0, "");
		NoteEditor editor = editor(-1);
		assertShown(20, 0xffff0000, 0xff0000ff);
		editor.findViewById(R.id.attributes).performClick();
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(FontColor.class.getName(), started.getComponent().getClassName());
		// The attributes button passes the current style to FontColor as extras.
		assertEquals(STORED, started.getIntExtra("size", 0) + " " + started.getStringExtra("font") + " "
				+ started.getIntExtra("fontstyle", 0) + " " + started.getIntExtra("forecol", 0) + " "
				+ started.getIntExtra("backcol", 0));

		// Hands the editor a FontColor result as if OK had been pressed; fontstyle 2 is italic.
		shadowOf(editor).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("size", 30)
				.putExtra("font", "serif").putExtra("fontstyle", 2)
				.putExtra("forecol", Color.GREEN).putExtra("backcol", Color.YELLOW));
		assertShown(30, Color.GREEN, Color.YELLOW);
		close("styled", R.id.save);
		assertEquals("30 serif 2 " + Color.GREEN + " " + Color.YELLOW, row(0, STYLE.trim()));
	}

	@Test
	public void proShareSendsTitleAndBody() {
		MainActivity.PRO_VERSION = true;
		NoteEditor editor = editor(-1);
		field(R.id.body).setText("text");
		close("subject", R.id.share);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER + " Send to", chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain subject text", send.getAction() + " " + send.getType() + " "
				+ send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutProStyleAndShareOfferTheStoreThenTheWebThenAMessage() {
		NoteEditor editor = editor(-1);
		// With this on, starting an activity that no app resolves throws ActivityNotFoundException
		// instead of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String opened = "";
		for (int i = 0; i < 3; i++) {
			// Rounds 0 and 2 press the style button and round 1 presses the share button; both
			// must raise the same dialog.
			editor.findViewById(i == 1 ? R.id.share : R.id.attributes).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Pro version: This feature is in the pro version only. Cancel",
					shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage() + " "
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the work the click posted to the main looper before the started activity is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(editor).getNextStartedActivity();
			// A failed start leaves no started intent, so the toast's text is recorded instead.
			opened += (intent == null ? ShadowToast.getTextOfLatestToast() : intent.getDataString()) + "\n";
			// First no app opens a link, then a browser does, then the store app too.
			shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, Uri.parse(i == 0 ? WEB : STORE)), new ResolveInfo());
		}
		// The three rounds record the message, then the web link, then the store link, so the
		// store link is tried before the web one.
		assertEquals(editor.getString(R.string.no_market_app) + "\n" + WEB + "\n" + STORE + "\n", opened);
	}
}
