/*
 * Holds the auto-stabilization mode dialog state and two static helpers: one resets the mode
 * buttons' backgrounds, the other stores the next stabilization date in preferences.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;

import java.util.Calendar;

import app.battery4.AppSettings;
import app.graphics.DrawableLoader;
import dialogs.BaseDialog;

public final class StabilityDialog extends BaseDialog {

	public final AppSettings settings;
	public Dialog dialog;
	public int selectedMode, lastMode;
	public static boolean dialogShown = false;

	public StabilityDialog(Context ctx) {
		super(ctx);
		settings = AppSettings.getInstance(ctx);
	}

	/**
	 * The array must hold at least five buttons. Button 0 gets one background, buttons 1 to 3
	 * share a second, and button 4 gets a third.
	 */
	public static void updateButtons(Context context, Button[] buttons) {
		buttons[0].setBackground(DrawableLoader.load(context, 2131165385));
		for(int i = 1; i < 4; i ++) {
			buttons[i].setBackground(DrawableLoader.load(context, 2131165381));
		}
		buttons[4].setBackground(DrawableLoader.load(context, 2131165382));
	}
	public static void saveStabilityDate(AppSettings settings) {

		// A period of -1 means nothing is scheduled, and the stored date is left as it was.
		if (settings.periodAutostab == -1) {
			return;
		}

		Calendar c = Calendar.getInstance();

		// Time is moved to midnight so that only the day offset matters; milliseconds are not
		// cleared but are never stored.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		// The day is rolled across months and years, for example 30 Dec with a period of 3 becomes
		// 2 Jan of the next year.
		c.add(Calendar.DAY_OF_MONTH, settings.periodAutostab);

		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		SharedPreferences.Editor editor = settings.prefsEditor;
		editor.putInt("dayOfStab", day);
		editor.putInt("monthOfStab", month);
		editor.putInt("yearOfStab", year);
		editor.commit();
	}
}
