/*
 * Tracks launches in the "apprater" preferences and opens the rating screen. app_launched bumps
 * the launch counter, stores the first-launch time once, commits, and then starts RateActivity on
 * every call. isFirstTime and isFirstWeek read the stored counter and add one for the current
 * launch.
 */
package com.fendanor.ringtones.ariamiddle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 1;
	private static String APP_PNAME;
	private static String APP_TITLE;

	public static void app_launched(Context mContext) {
		Resources appR = mContext.getResources();
		// Resolves the "app_name" string by name at run time, and APP_PNAME appends that title to
		// this class's package.
		APP_TITLE = appR.getText(appR.getIdentifier("app_name", "string", mContext.getPackageName())).toString();
		APP_PNAME = AppRater.class.getPackage().getName() + "." + APP_TITLE;

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A missing key reads as zero, so the time is recorded only on the first call.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		editor.commit();
		mContext.startActivity(new Intent(mContext, RateActivity.class));
	}

	public static boolean isFirstTime(Context mContext) {

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// Count the current launch as well
		long launch_count = prefs.getLong("launch_count", 0);
		// True only while the stored count is 0 (0+1=1<2); once app_launched has committed 1, the
		// check becomes 2<2 and returns false.
		return (launch_count + 1) < 2;
	}

	public static boolean isFirstWeek(Context mContext) {

		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// Count the current launch as well
		long launch_count = prefs.getLong("launch_count", 0);
		// Counts launches, not days: true for stored counts 0 to 2 and false from 3 on, since
		// 3+1=4 is not below 4.
		return (launch_count + 1) < 4;
	}
}
