/*
 * Wraps one SQLite database with two tables that share the same columns: "notes" holds the notes
 * and the settings table holds a row of default style. Callers build the adapter, call open()
 * before any other method, since mDb is only set there, and call close() when done. Inserts and
 * updates take the table name, so the same methods write a note or the default row. The fetch
 * methods read notes, or only the first settings row.
 */
package com.evretia.appuntinotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database: table "notes" and table "impostazioni", whose one row holds the default
 * style of new notes.
 */
public class AppuntiDbAdapter {
	static final String DEFAULT_TABLE = "impostazioni";
	/**
	 * Used for both tables, so values() must keep these exact column names.
	 */
	private static final String COLUMNS = " (_id integer primary key autoincrement, _order integer, "
			+ "_title text, _body text, _size integer, _font text, _fontstyle integer, "
			+ "_forecol integer, _backcol integer)";
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "appunti.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table notes" + COLUMNS);
			db.execSQL("create table " + DEFAULT_TABLE + COLUMNS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public AppuntiDbAdapter(Context ctx) {
		mCtx = ctx;
	}

	public AppuntiDbAdapter open() {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	private ContentValues values(long order, String title, String body, int size, String font,
			int fontstyle, int forecol, int backcol) {
		ContentValues v = new ContentValues();
		v.put("_order", order);
		v.put("_title", title);
		v.put("_body", body);
		v.put("_size", size);
		v.put("_font", font);
		v.put("_fontstyle", fontstyle);
		v.put("_forecol", forecol);
		v.put("_backcol", backcol);
		return v;
	}

	public long createNote(String table, long order, String title, String body, int size,
			String font, int fontstyle, int forecol, int backcol) {
		// Returns the new row's id, or -1 if SQLite could not insert it.
		return mDb.insert(table, null, values(order, title, body, size, font, fontstyle, forecol, backcol));
	}

	public boolean updateNote(String table, long rowId, long order, String title, String body,
			int size, String font, int fontstyle, int forecol, int backcol) {
		// _id is the primary key, so at most one row matches, and false means no row had that id.
		return mDb.update(table, values(order, title, body, size, font, fontstyle, forecol, backcol),
				"_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	public Cursor fetchAllNotes() {
		// Sorted by _order ascending, so the list follows the stored order and not the order of
		// insertion. _id is kept because cursor adapters need that column.
		return mDb.query("notes", new String[] { "_id", "_order", "_title" }, null, null, null, null, "_order");
	}

	public Cursor fetchNote(long rowId) {
		return first(mDb.query("notes", null, "_id = ?", new String[] { String.valueOf(rowId) }, null, null, null));
	}

	public Cursor fetchDefault() {
		// The limit "1" reads a single settings row even if several exist.
		return first(mDb.query(DEFAULT_TABLE, null, null, null, null, null, null, "1"));
	}

	private static Cursor first(Cursor c) {
		// On an empty result moveToFirst returns false, and that value is dropped here, so callers
		// can only tell from the cursor's count.
		c.moveToFirst();
		return c;
	}
}
