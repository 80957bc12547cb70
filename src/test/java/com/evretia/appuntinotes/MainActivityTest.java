/*
 * Stores notes straight into the database, then checks that MainActivity lists their titles by
 * _order and opens NoteEditor on a click. It also checks that the menu offers "New note" and that
 * the list shows a note written while the activity was stopped.
 */
package com.evretia.appuntinotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Also used by other test classes. Each call opens and closes its own adapter and writes one
	 * row with a fixed style: size 20, monospace, fontstyle 1, opaque red text on opaque blue.
	 */
	static void store(String table, long order, String title) {
		AppuntiDbAdapter db = new AppuntiDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createNote(table, order, title, "body of " + title, 20, "monospace", 1, 0xffff0000, 0xff0000ff);
		db.close();
	}

	private static String titles(ListView list) {
		String titles = "";
		for (int i = 0; i < list.getCount(); i++) {
			titles += ((TextView) list.getAdapter().getView(i, null, list)).getText() + " ";
		}
		return titles;
	}

	@Test
	public void listsTheNotesAndOpensThemInTheEditor() {
		// Stored out of order, so the note with _order 3 must be listed before the one with 7.
		store("notes", 7, "second");
		store("notes", 3, "first");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = main.getListView();
		assertEquals("first second ", titles(list));

		shadowOf(list).performItemClick(0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(NoteEditor.class.getName(), edit.getComponent().getClassName());

		assertEquals("New note", shadowOf(main).getOptionsMenu().getItem(0).getTitle());

		// Back from the editor, the list shows the note that it wrote.
		controller.pause().stop();
		store("notes", 2, "third");
		// restart runs onRestart, whose requery brings in "third", which is listed first because
		// its _order is 2.
		controller.restart().resume();
		assertEquals("third first second ", titles(list));
	}
}
