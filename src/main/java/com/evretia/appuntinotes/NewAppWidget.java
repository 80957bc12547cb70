package com.evretia.appuntinotes;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
	private static StringBuffer sbTitles = new StringBuffer();
	private static AppuntiDbAdapter mDbHelper;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// The helper is static so updateAppWidget can read it; it is opened before the loop and
		// closed after it.
		mDbHelper = new AppuntiDbAdapter(context);
		mDbHelper.open();

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Emptied for each widget, so each one lists every title once.
			sbTitles.setLength(0);

			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
		mDbHelper.close();
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		// Construct the RemoteViews object

		FontColorP defFCP = new FontColorP();

		try {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.new_app_widget);

			Cursor c = mDbHelper.fetchAllNotes();

			// iterate thru the database cursor and get title
			if (c.moveToFirst()) {
				do {
					sbTitles.append("·");
					sbTitles.append(c.getString(c
							.getColumnIndex("_title")));
					sbTitles.append("\n");
				} while (c.moveToNext());

				// Text and styling are set only when at least one note exists.
				views.setTextViewText(R.id.appwidget_text, sbTitles.toString());

				if (MainActivity.PRO_VERSION) {
					c.close();
					c = mDbHelper.fetchDefault();
					if (c.getCount() != 0) {
						defFCP.size = c.getInt(c
								.getColumnIndexOrThrow("_size"));
						defFCP.font = c.getString(c
								.getColumnIndexOrThrow("_font"));
						defFCP.fontstyle = c.getInt(c
								.getColumnIndexOrThrow("_fontstyle"));
						defFCP.forecol = c.getInt(c
								.getColumnIndexOrThrow("_forecol"));
						defFCP.backcol = c.getInt(c
								.getColumnIndexOrThrow("_backcol"));
						// Forces alpha to exactly 0x80 and keeps the RGB, so 0xffffff66 becomes
						// 0x80ffff66.
						defFCP.backcol = defFCP.backcol & (0x80ffffff);
						defFCP.backcol = defFCP.backcol | (0x80000000); // set a little transparency

						views.setTextColor(R.id.appwidget_text,
								defFCP.forecol);
						// Integer scaling to three quarters, so size 13 gives 9 pt.
						views.setTextViewTextSize(R.id.appwidget_text,
								TypedValue.COMPLEX_UNIT_PT, defFCP.size * 3 / 4);
						views.setInt(R.id.appwidget_text,
								"setBackgroundColor", defFCP.backcol);
					} else {
						// Without a default row, these are half-transparent versions of the
						// editor's own defaults.
						defFCP.size = 13;
						defFCP.font = "serif";
						defFCP.fontstyle = Typeface.NORMAL;
						defFCP.forecol = 0x80000000;
						defFCP.backcol = 0x80ffff66;

						views.setTextColor(R.id.appwidget_text,
								defFCP.forecol);
						views.setTextViewTextSize(R.id.appwidget_text,
								TypedValue.COMPLEX_UNIT_PT, defFCP.size * 3 / 4);
						views.setInt(R.id.appwidget_text,
								"setBackgroundColor", defFCP.backcol);
					}
				}
			}
			c.close();
			// Create an Intent to launch MainActivity
			Intent configIntent = new Intent(context, MainActivity.class);

			// Create a PendingIntent to launch it when the widget text is touched
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);

			// Attach an on-click listener to the widget text
			views.setOnClickPendingIntent(R.id.appwidget_text, configPendingIntent);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch (Exception e) {
			// Any failure skips the update of this widget only, and the loop goes on.
			e.printStackTrace();
		}
	}


}
