package com.fendanor.ringtones.ariamiddle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.fendanor.ringtones.ariamiddle.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.HostMedia;

/** Test helper: drives the app's screens in Robolectric as a user would. */
final class Screens {

	/**
	 * Positions of the items in a row's arc menu, used by arc() as child indexes; they must follow
	 * the order in which the items are added to the arc.
	 */
	static final int FAVORITE = 0, DELETE = 1, ALARM = 2, NOTIFICATION = 3, CONTACT = 4, RINGTONE = 5;

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main looper run until the condition holds, for the loaders' background work. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 500 rounds of a 10 ms sleep plus 10 ms of looper time, about 5 s of wall
		// time. The sleep lets background threads run, and the idle delivers their results on the
		// main thread.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The main screen with its list loaded, the host's stand-ins registered. */
	static MainActivity main() throws Exception {
		// Registered before the activity is built, so the loaders started by setup() find the
		// media and contacts providers.
		HostMedia.register(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = list(main);
		until(() -> list.getChildCount() > 0 && list.isShown());
		return main;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	static View row(Activity activity, int position) {
		return list(activity).getChildAt(position);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the row's menu and taps one item of its arc. */
	static void arc(View row, int item) {
		row.findViewById(R.id.menu).performClick();
		// The cast fails if another popup window was shown after the menu's.
		QuickActionWindow popup = (QuickActionWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getArcMenu().getChildAt(item).performClick();
		// Runs the main-looper tasks that the tap has already posted.
		idle(0);
	}

	/** The action bar item of that title. */
	static MenuItemImpl menuItem(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle())) {
				return (MenuItemImpl) menu.getItem(i);
			}
		}
		// A missing title fails the test, with the title as the message.
		throw new AssertionError(title);
	}

	/** The latest screen of that class that the app started, or null; screens started after it are passed over. */
	static Intent started(Class<? extends Activity> screen) {
		// Each call removes the intent it returns, so intents passed over here are gone for later
		// checks.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// Intents with only an action have no component, and are skipped.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** A column of one row of the app's ringtone table. */
	static int flag(int id, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id), new String[] { column }, null, null, null);
		// moveToFirst is not checked, so a missing id makes getInt throw instead of returning a
		// default.
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}
}
