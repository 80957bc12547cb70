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

	static long store(String table, long order, String title) {
		AppuntiDbAdapter db = new AppuntiDbAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.createNote(table, order, title, "body of " + title, 20, "monospace", 1, 0xffff0000, 0xff0000ff);
		db.close();
		return id;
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
		store("notes", 7, "second");
		long first = store("notes", 3, "first");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ListView list = main.getListView();
		assertEquals("first second ", titles(list));

		shadowOf(list).performItemClick(0);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(NoteEditor.class.getName(), edit.getComponent().getClassName());
		assertEquals(first, edit.getLongExtra("_id", -1));
		assertEquals(3, edit.getLongExtra("_order", -1));

		assertEquals("New note", shadowOf(main).getOptionsMenu().getItem(0).getTitle());
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().getItem(0));
		Intent create = shadowOf(main).getNextStartedActivity();
		assertEquals(2, create.getLongExtra("_order", -1));

		// Back from the editor, the list shows the note that it wrote.
		controller.pause().stop();
		store("notes", 2, "third");
		controller.restart().resume();
		assertEquals("third first second ", titles(list));
	}
}
