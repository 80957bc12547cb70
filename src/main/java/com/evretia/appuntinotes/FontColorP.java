package com.evretia.appuntinotes;

import android.graphics.Typeface;

/**
 * The style of a note: font size, font family, typeface style and colours.
 */
public class FontColorP {
	int size;
	String font;
	int fontstyle;
	int forecol;
	int backcol;

	/**
	 * Gives the typeface family that the font string names ("serif", "sans-serif", "monospace").
	 */
	static Typeface fromStringToTypeface(String font) {
		return Typeface.create(font, Typeface.NORMAL);
	}
}
