package com.fendanor.ringtones.ariamiddle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.HostMedia;

/**
 * The start (not a test): runs the app in Robolectric, its host, as the phone would. It launches
 * the launcher activity, lets the clock run past the splash, follows each screen that opens (on
 * the first launch the walkthrough, tapped through with Next) to the main screen, prints what it
 * reaches and saves a screenshot of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The host's media are registered before the first screen opens.
		HostMedia.register(app);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(app, intent);
		// Runs the main looper's clock past the splash delay so the splash starts its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(App.SPLASH_TIME_OUT));
		while (!(screen instanceof MainActivity)) {
			// Null means the screen started nothing on its own.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				// the walkthrough waits for Next
				screen.findViewById(R.id.nextButton).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				continue;
			}
			screen = open(app, next);
		}
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Waits up to 500 rounds of 10 ms, about 5 s, for the list to fill. The real sleep lets
		// work off the main thread finish, and idle then runs what it posted.
		for (int i = 0; i < 500 && (list.getAdapter() == null || list.getChildCount() == 0 || !list.isShown()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("List: " + list.getAdapter().getCount() + " ringtones, first rows:");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("  " + ((TextView) row.findViewById(R.id.ringtone_name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.ringtone_duration)).getText());
		}
		View decor = screen.getWindow().getDecorView();
		// Drawn at the size the host gives the window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the run.
		File png = new File("target/main-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/** Opens the activity that the intent resolves to, as the system would, and prints its name. */
	private static Activity open(Application app, Intent intent) throws Exception {
		// The resolved name must be a class on the classpath, since Class.forName loads it.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		System.out.println("Screen: " + name);
		// setup takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}
}
