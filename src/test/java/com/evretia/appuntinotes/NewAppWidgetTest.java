/*
 * Builds widgets through Robolectric's widget manager over notes written with
 * MainActivityTest.store. Checks the registered providers, the list of titles, the pro colours and
 * the click that opens MainActivity.
 */
package com.evretia.appuntinotes;

import static com.evretia.appuntinotes.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class NewAppWidgetTest {
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

	@After
	public void lock() {
		// PRO_VERSION is a static field, so it is reset after each test to keep the next one
		// locked.
		MainActivity.PRO_VERSION = false;
	}

	private TextView widget() {
		// Each call makes a new widget, so the widget reflects the database and PRO_VERSION as
		// they are at that moment.
		return (TextView) widgets.getViewFor(widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget));
	}

	private static void assertStyle(TextView text, int size, int forecol, int backcol) {
		// The expected text size is the stored size times 3/4, in points, with integer division:
		// 13 gives 9 pt and 20 gives 15 pt.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, size * 3 / 4,
				text.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
		assertEquals(forecol, text.getCurrentTextColor());
		assertEquals(backcol, ((ColorDrawable) text.getBackground()).getColor());
	}

	@Test
	public void bothProvidersAreRegisteredAndEachWidgetListsEveryTitleOnce() {
		assertEquals(2, RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), 0).size());
		store("notes", 2, "second");
		store("notes", 1, "first");
		for (int id : widgets.createWidgets(NewAppWidget2x2.class, R.layout.new_app_widget, 2)) {
			// Titles come in _order, each after a dot and each ending in a newline.
			assertEquals("·first\n·second\n", ((TextView) widgets.getViewFor(id)).getText().toString());
		}
	}

	@Test
	public void proColoursComeFromTheDefaultRowOrTheBuiltInOnes() {
		store("notes", 0, "note");
		assertNull(widget().getBackground());
		MainActivity.PRO_VERSION = true;
		// With no default row yet, the expected style is size 13 with two alpha-0x80 colours.
		assertStyle(widget(), 13, 0x80000000, 0x80ffff66);
		store(AppuntiDbAdapter.DEFAULT_TABLE, 0, "");
		// The default row written by store sets size 20 and red text. The expected background is
		// that row's blue with alpha 0x80, while the text keeps full alpha.
		assertStyle(widget(), 20, 0xffff0000, 0x800000ff);
	}

	@Test
	public void touchingTheTextStartsMainActivity() {
		widget().performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
