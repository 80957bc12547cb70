/*
 * Shows a note's style for editing and sends it back to the caller. onCreate fills the fields from
 * the starting intent's extras. The OK button parses them into a result intent, and while the size
 * or a colour can't be parsed, the screen shows a message and stays open.
 */
package com.evretia.appuntinotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The style screen: size, font, bold, italic and the two colours of a note, returned to the
 * caller with RESULT_OK.
 */
public class FontColor extends Activity {
	private EditText mSize;
	private EditText mFont;
	private CheckBox mBold;
	private CheckBox mItalic;
	private EditText mForecol;
	private EditText mBackcol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_color);

		mSize = findViewById(R.id.size);
		mFont = findViewById(R.id.font);
		mBold = findViewById(R.id.bold);
		mItalic = findViewById(R.id.italic);
		mForecol = findViewById(R.id.forecol);
		mBackcol = findViewById(R.id.backcol);

		Intent intent = getIntent();
		// Missing extras fall back to size 13, a normal style and colour 0.
		int fontstyle = intent.getIntExtra("fontstyle", Typeface.NORMAL);
		mSize.setText(String.valueOf(intent.getIntExtra("size", 13)));
		mFont.setText(intent.getStringExtra("font"));
		// fontstyle is a bit set where BOLD is 1 and ITALIC is 2, so a value of 3 ticks both
		// boxes.
		mBold.setChecked((fontstyle & Typeface.BOLD) != 0);
		mItalic.setChecked((fontstyle & Typeface.ITALIC) != 0);
		// Writes eight upper-case hex digits, alpha first: 0xffffff66 shows as "#FFFFFF66", and a
		// missing colour shows as "#00000000".
		mForecol.setText(String.format("#%08X", intent.getIntExtra("forecol", 0)));
		mBackcol.setText(String.format("#%08X", intent.getIntExtra("backcol", 0)));

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent result = new Intent();
				try {
					result.putExtra("size", Integer.parseInt(mSize.getText().toString()));
					result.putExtra("forecol", Color.parseColor(mForecol.getText().toString()));
					result.putExtra("backcol", Color.parseColor(mBackcol.getText().toString()));
				} catch (IllegalArgumentException e) {
					// NumberFormatException is one too: an empty size or a colour that can't be read
					Toast.makeText(view.getContext(), R.string.bad_value, Toast.LENGTH_LONG).show();
					// No result is set here, so the user can correct the field and press OK again.
					return;
				}
				// The font text is passed on as typed, without a check.
				result.putExtra("font", mFont.getText().toString());
				result.putExtra("fontstyle", (mBold.isChecked() ? Typeface.BOLD : 0)
						| (mItalic.isChecked() ? Typeface.ITALIC : 0));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
