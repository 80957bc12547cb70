/*
 * Runs the style screen under Robolectric with a known style and checks that the fields show it.
 * It then checks that a bad colour is refused with a message, and that a corrected form returns
 * every changed value with RESULT_OK.
 */
package com.evretia.appuntinotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FontColorTest {
	private FontColor screen;

	private TextView field(int id) {
		return screen.findViewById(id);
	}

	/** What the screen shows, field by field. */
	private String shown() {
		String values = "";
		for (int id : new int[] { R.id.size, R.id.font, R.id.bold, R.id.italic, R.id.forecol, R.id.backcol }) {
			// Check boxes add their true or false state and the other fields add their text, each
			// followed by a space.
			values += (id == R.id.bold || id == R.id.italic ? ((CheckBox) field(id)).isChecked() : field(id).getText()) + " ";
		}
		return values;
	}

	@Test
	public void showsTheStyleAndReturnsTheChangedOne() {
		screen = Robolectric.buildActivity(FontColor.class, new Intent().putExtra("size", 13).putExtra("font", "serif")
				.putExtra("fontstyle", 2).putExtra("forecol", 0xff000000).putExtra("backcol", 0xffffff66)).setup().get();
		assertEquals("13 serif false true #FF000000 #FFFFFF66 ", shown());

		field(R.id.size).setText("20");
		// parseColor can't read "#12", so OK must show bad_value and must not finish.
		field(R.id.backcol).setText("#12");
		field(R.id.ok).performClick();
		assertEquals(screen.getString(R.string.bad_value), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		field(R.id.font).setText("monospace");
		// Italic is still ticked, so adding bold gives fontstyle 1 | 2 = 3. The size keeps the
		// "20" typed before the refused attempt.
		field(R.id.bold).performClick();
		field(R.id.backcol).setText("#800000FF");
		field(R.id.ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("20 monospace 3 " + 0xff000000 + " " + 0x800000ff, result.getIntExtra("size", 0) + " "
				+ result.getStringExtra("font") + " " + result.getIntExtra("fontstyle", 0) + " "
				+ result.getIntExtra("forecol", 0) + " " + result.getIntExtra("backcol", 0));
	}
}
