package com.evretia.appuntinotes;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The app's start: lists the notes' titles and opens them, or a new note, in NoteEditor.
 */
public class MainActivity extends ListActivity {
	// The purchase check: the pro edition's styles, sharing and widget colours stay locked.
	static boolean PRO_VERSION = false;
	private AppuntiDbAdapter mDbHelper;
	private Cursor mNotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDbHelper = new AppuntiDbAdapter(this).open();
		mNotes = mDbHelper.fetchAllNotes();
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mNotes,
				new String[] { "_title" }, new int[] { android.R.id.text1 }));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the editor, the list shows what it wrote.
		mNotes.requery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNotes.close();
		mDbHelper.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.new_note);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = new Intent(this, NoteEditor.class);
		// The new note goes last.
		i.putExtra("_order", (long) mNotes.getCount());
		startActivity(i);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor c = (Cursor) l.getItemAtPosition(position);
		Intent i = new Intent(this, NoteEditor.class);
		i.putExtra("_id", id);
		i.putExtra("_order", c.getLong(c.getColumnIndexOrThrow("_order")));
		startActivity(i);
	}
}
