/*
 * Tests the app's start in Robolectric: the splash screen's timed hand-off, the walkthrough's
 * promo pages and buttons, and how pages map onto the promo list. Each check reads the app's
 * started intents one at a time from the application shadow, and each read consumes one.
 * Screens.idle advances the main looper's clock so that delayed posts fire.
 */
package com.fendanor.ringtones.ariamiddle;

import static com.fendanor.ringtones.ariamiddle.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.privelor.ringtones.walkthrough.MobyportAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The action that the first launch's splash screen is expected to start, compared with the
	 * intent's action string exactly as written here.
	 */
	private static final String WALKTHROUGH = "com.fendanor.ringtones.ariamiddle.action.ACTION_WALKTHTOUGH";

	/**
	 * Pops the oldest started intent that the test has not yet read, or returns null when none is
	 * left.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void splashOpensTheWalkthroughOnTheFirstLaunchThenTheMainScreen() {
		Splash splash = Robolectric.buildActivity(Splash.class).create().get();
		// Stopping one millisecond short of App.SPLASH_TIME_OUT shows that nothing starts early,
		// and the next millisecond reaches the timeout.
		idle(App.SPLASH_TIME_OUT - 1);
		assertNull(nextStarted());
		idle(1);
		assertEquals(WALKTHROUGH, nextStarted().getAction());
		assertTrue(splash.isFinishing());

		// On the second launch, after AppRater.app_launched, the test expects the splash screen to
		// open the main screen instead of the walkthrough.
		AppRater.app_launched(splash);
		nextStarted(); // the rate prompt
		Robolectric.buildActivity(Splash.class).setup();
		idle(App.SPLASH_TIME_OUT);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void walkthroughPagesPromosAndNextLeadsToTheMainScreen() {
		MobyportAds ads = Robolectric.buildActivity(MobyportAds.class, new Intent(WALKTHROUGH)).setup().get();
		idle(0);
		ViewPager pager = (ViewPager) ads.findViewById(R.id.pager);
		ImageButton promo = (ImageButton) pager.getChildAt(0).findViewById(R.id.btnPromo8);
		// The first page's eighth button shows promo index 7, so page 0 takes promos in list
		// order.
		assertEquals(App.promos.get(7).getImgResId(), shadowOf(promo.getBackground()).getCreatedFromResId());
		promo.performClick();
		assertEquals(Uri.parse(App.promos.get(7).getLinkUrl()), nextStarted().getData());

		ads.findViewById(R.id.our_other_apps_button).performClick();
		assertEquals(Uri.parse("market://search?q=pub:Aria%20Ringtones"), nextStarted().getData());

		assertEquals("Next", text(ads.getWindow().getDecorView(), R.id.next_text));
		ads.findViewById(R.id.nextButton).performClick();
		// A second of looper time lets the pager settle on its new page before the test reads it.
		idle(1000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Done", text(ads.getWindow().getDecorView(), R.id.next_text));
		// On the last page the first click of Next only turns the page, and the label then reads
		// Done.
		assertNull(nextStarted());
		ads.findViewById(R.id.nextButton).performClick();
		assertEquals("action.ACTION_MAIN", nextStarted().getAction());
		assertTrue(ads.isFinishing());

		// This screen is built without the walkthrough action, and Not now only finishes it.
		MobyportAds notNow = Robolectric.buildActivity(MobyportAds.class).setup().get();
		notNow.findViewById(R.id.not_now_button).performClick();
		assertTrue(notNow.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void walkthroughPagesWrapAroundThePromos() {
		List<PromoAd> all = new ArrayList<PromoAd>(App.promos);
		// Only five promos are kept so that page 1 has to wrap around the list; the list is shared
		// static state, so the finally block restores it for later tests.
		App.promos.subList(5, App.promos.size()).clear();
		try {
			MobyportAds ads = Robolectric.buildActivity(MobyportAds.class).setup().get();
			idle(0);
			ImageButton promo = (ImageButton) ((ViewPager) ads.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.btnPromo1);
			// page 1 starts at 8, that is 3 of 5
			assertEquals(App.promos.get(3).getImgResId(), shadowOf(promo.getBackground()).getCreatedFromResId());
		} finally {
			App.promos.clear();
			App.promos.addAll(all);
		}
	}
}
