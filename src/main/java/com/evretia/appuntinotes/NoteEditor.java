/*
 * Edits one note's title and body plus its display attributes (size, font, style, text and
 * background colors), stored through AppuntiDbAdapter. onCreate resolves the row id and order from
 * saved state or intent extras, then populateFields loads either that note's row or the default
 * row. The note is written by saveState, which onPause calls only after the save button sets
 * exitState to -1, and which onSaveInstanceState calls every time. The attributes and share
 * buttons work only when MainActivity.PRO_VERSION is set; otherwise they show a dialog leading to
 * the store page.
 */
package com.evretia.appuntinotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class NoteEditor extends Activity {
	private EditText mTitleText;
	private EditText mBodyText;
	private Long mRowId;
	private AppuntiDbAdapter mDbHelper;
	private static final int ACTIVITY_FONTCOLOR = 2;
	/**
	 * Only -1 makes onPause save; the save button sets it after its title check, and the cancel
	 * button resets it to 0.
	 */
	private int exitState = 0; // 0 = not saved, -1 = save
	/**
	 * Not changed here; it is passed through to createNote and updateNote and kept across
	 * recreation under "_order".
	 */
	Long order = 0L;
	/**
	 * These attribute values stay in use until populateFields or a FontColor result replaces them;
	 * size is applied in points.
	 */
	int size = 13;
	String font = "serif"; // default font
	int fontstyle = Typeface.NORMAL; // BOLD variable of typeface
	int forecol = Color.BLACK;
	int backcol = 0xffffff66;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDbHelper = new AppuntiDbAdapter(this);
		mDbHelper.open();

		setContentView(R.layout.note_editor);
		setTitle(R.string.edit_note);

		mTitleText = findViewById(R.id.title);
		mBodyText = findViewById(R.id.body);

		Button okButton = findViewById(R.id.save);
		Button cancelButton = findViewById(R.id.cancel_action);
		Button attributesButton = findViewById(R.id.attributes);
		Button shareButton = findViewById(R.id.share);

		Bundle extras = getIntent().getExtras();

		// A restored id takes priority over the extras, so a note inserted by an earlier saveState
		// is updated after recreation rather than inserted again. A missing extra reads as 0,
		// which means a new note.
		mRowId = (savedInstanceState == null) ? null : (Long) savedInstanceState.getSerializable("_id");
		if (mRowId == null) {
			mRowId = extras != null ? extras.getLong("_id") : 0L;
			if (mRowId == 0)
				mRowId = null;
		}
		
		// The same restore-then-extras order as for the id, except that 0 is kept as a valid
		// order.
		order = (savedInstanceState != null) ? (Long) savedInstanceState.getSerializable("_order") : null;
		if (order == null) {
			order = extras != null ? extras.getLong("_order") : 0L;
		}
			
		// These pre-filled texts last only for a new note, because populateFields overwrites title
		// and body whenever mRowId is set.
		if (extras != null && extras.containsKey("_body")) {
			mBodyText.setText(extras.getString("_body"));
		}
		if (extras != null && extras.containsKey("_title")) {
			mTitleText.setText(extras.getString("_title"));
		}
		
		exitState = 0;  // exit without saving 
		populateFields();

		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				// check note not empty
				String title = mTitleText.getText().toString();
				// Only the title must be non-empty; an empty body is accepted.
				if (title.length() > 0) {
					exitState = -1; // exit with saving
					// finish() leads to onPause, where the -1 state triggers saveState.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(view.getContext(), R.string.title_not_empty,
							Toast.LENGTH_LONG).show();
					// focus on title
					mTitleText.requestFocus();
					 //forza la tastiera ad apparire subito
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					// Forces the soft keyboard open so the user can type the missing title at
					// once.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				exitState = 0; // exit without saving
				setResult(RESULT_CANCELED);
				finish();
			}

		});

		attributesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current attributes are sent so FontColor starts from them; its reply arrives
				// in onActivityResult under ACTIVITY_FONTCOLOR.
				if (MainActivity.PRO_VERSION){
					Intent i = new Intent(v.getContext(), FontColor.class);
					i.putExtra("size", size);
					i.putExtra("font", font);
					i.putExtra("fontstyle", fontstyle);
					i.putExtra("forecol", forecol);
					i.putExtra("backcol", backcol);
					startActivityForResult(i, ACTIVITY_FONTCOLOR);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setMessage(R.string.dialog_pro_only)
				    .setTitle(R.string.dialog_pro_only_titolo)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int id) {
					           // User cancelled the dialog
				    	   }
					});
					// The buy button opens the app's store page through btnRateAppOnClick.
					builder.setPositiveButton(R.string.Buy_pro, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							// User clicked the buy button
								btnRateAppOnClick();
							}
			           
							});
					builder.show();
					
				}
				
			}
		});

		// Shares the body as the text and the title as the subject, as plain text through a
		// chooser.
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (MainActivity.PRO_VERSION){
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, mBodyText.getText().toString());
					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mTitleText.getText().toString());
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setMessage(R.string.dialog_pro_only)
				    .setTitle(R.string.dialog_pro_only_titolo)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int id) {
					           // User cancelled the dialog
				    	   }
					});
					builder.setPositiveButton(R.string.Buy_pro, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							// User clicked the buy button
								btnRateAppOnClick();
							}
			           
							});
					builder.show();
					
				}
				
			}
		});
	}

	/**
	 * Returns false instead of throwing when no installed activity can handle the intent, so the
	 * caller can try another URI.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Tries the market: scheme first, then the https store page, and shows a toast only if both
	 * fail.
	 */
	private void btnRateAppOnClick() {
		// try to get installed market
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// specific market:// market
		intent.setData(Uri.parse("market://details?id=com.evretia.appuntinotes"));
		if (!MyStartActivity(intent)) {
			// generic
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evretia.appuntinotes"));
			if (!MyStartActivity(intent)) {
				Toast.makeText(this, R.string.no_market_app, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Applies one set of attributes to both the title and the body fields so that they always look
	 * the same.
	 */
	private void setFontColor() {

		// sets font, font-size, color, bold, italic to editbox
		Typeface tfFont = FontColorP.fromStringToTypeface(font);

		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
		mTitleText.setTypeface(tfFont, fontstyle);
		mTitleText.setTextColor(forecol);
		mTitleText.setBackgroundColor(backcol);

		mBodyText.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
		mBodyText.setTypeface(tfFont, fontstyle);
		mBodyText.setTextColor(forecol);
		mBodyText.setBackgroundColor(backcol);
		// end of setFontColor
	}

	/**
	 * Any exception is swallowed, which leaves the field defaults in place. Outside the pro
	 * version the values are still loaded, so saveState writes them back unchanged.
	 */
	private void populateFields() {
		try {
			Cursor note;

			// se e' selezionato un mRowId allora vuol dire che voglio note,
			// altrimenti voglio a noteimpostazioni
			if (mRowId != null) { // editnote
				note = mDbHelper.fetchNote(mRowId);
				startManagingCursor(note);
				mTitleText.setText(note.getString(note.getColumnIndexOrThrow("_title")));
				mBodyText.setText(note.getString(note.getColumnIndexOrThrow("_body")));
			} else { // defimpostazioni
				note = mDbHelper.fetchDefault();
				startManagingCursor(note);
			}
			// Both the note row and the default row carry these columns, so one block reads either
			// cursor.
			size = note.getInt(note.getColumnIndexOrThrow("_size"));
			font = note.getString(note.getColumnIndexOrThrow("_font"));
			fontstyle = note.getInt(note.getColumnIndexOrThrow("_fontstyle"));
			forecol = note.getInt(note.getColumnIndexOrThrow("_forecol"));
			backcol = note.getInt(note.getColumnIndexOrThrow("_backcol"));
			if (MainActivity.PRO_VERSION){
				setFontColor();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case ACTIVITY_FONTCOLOR:
			if (resultCode == RESULT_OK) {
				// Each value is replaced only if FontColor returned its key, so a partial result
				// keeps the other current attributes.
				if (intent.getExtras().containsKey("size"))
					size = intent.getIntExtra("size", 8);
				if (intent.getExtras().containsKey("font"))
					font = intent.getStringExtra("font");
				if (intent.getExtras().containsKey("fontstyle"))
					fontstyle = intent.getIntExtra("fontstyle", Typeface.NORMAL);
				if (intent.getExtras().containsKey("forecol"))
					forecol = intent.getIntExtra("forecol", Color.BLACK);
				if (intent.getExtras().containsKey("backcol"))
					backcol = intent.getIntExtra("backcol", 0xffffff66);
				setFontColor();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs whatever exitState is, so a recreation saves the current text; a row id created
		// here is stored under "_id" so the next instance updates that row.
		saveState();
		outState.putSerializable("_id", mRowId);
		outState.putSerializable("_order", order);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (exitState == -1) {
			saveState();			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate; the managed cursors depend on it while the
		// activity lives.
		mDbHelper.close();
	}

	private void saveState() {

		
		try {
			String title = mTitleText.getText().toString();
			String body = mBodyText.getText().toString();
	
			// A null id means the note has not been inserted yet.
			if (mRowId == null) {
				long id = mDbHelper.createNote("notes", order, title, body, size, font, fontstyle, forecol, backcol);
				// Only a positive id counts as a successful insert; otherwise mRowId stays null
				// and the next save tries to insert again.
				if (id > 0) {
					mRowId = id;
				}
			} else {
				mDbHelper.updateNote("notes", mRowId, order, title, body, size, font, fontstyle, forecol, backcol);
			}
		} catch (Exception e) {
		}

	}

}
