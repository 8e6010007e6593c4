/*
 * Covers the rate prompt, the launch counts kept in the apprater preferences, the promotion dialog
 * that back opens, and the house ad's countdown and link. Store and link pages are checked through
 * the data of the next intent the app starts.
 */
package com.fendanor.ringtones.ariamiddle;

import static com.fendanor.ringtones.ariamiddle.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	/**
	 * Holds the first launch date and the ad_dontshowagain flag that these tests read or set.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	/**
	 * Takes the next started activity off the queue, or null when there is none, so each call sees
	 * a new one.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The promotion whose name the text holds; the longest name wins, as one name may hold another. */
	private static PromoAd named(Context context, List<PromoAd> promos, CharSequence text) {
		PromoAd named = null;
		for (PromoAd promo : promos) {
			String name = context.getString(promo.getTxtResId());
			// Among several names that the text contains, the longer wins, so a name that is part
			// of another is not picked by mistake; with no match the assertion fails and shows the
			// text.
			if (text.toString().contains(name) && (named == null || name.length() > context.getString(named.getTxtResId()).length())) {
				named = promo;
			}
		}
		assertNotNull(text.toString(), named);
		return named;
	}

	@Test
	public void ratePromptOpensTheStoreOnceAndLaterCloses() {
		Activity host = Robolectric.buildActivity(Splash.class).create().get();
		AppRater.app_launched(host);
		Intent prompt = started(RateActivity.class);
		RateActivity later = Robolectric.buildActivity(RateActivity.class, prompt).setup().get();
		later.findViewById(R.id.rate_maybe_later_button).performClick();
		assertTrue(later.isFinishing());
		assertNull(nextStarted());

		// The same intent opens the prompt again, so maybe later did not turn it off.
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, prompt).setup().get();
		assertEquals("Do you like this app? Please rate it.", ((TextView) rate.findViewById(R.id.rate_text)).getText().toString());
		rate.findViewById(R.id.rate_now_button).performClick();
		assertEquals(Uri.parse("market://details?id=com.fendanor.ringtones.ariamiddle"), nextStarted().getData());
		assertTrue(rate.isFinishing());
		// After rate now the prompt finishes at once when opened again, so the store opens only
		// once.
		assertTrue(Robolectric.buildActivity(RateActivity.class, prompt).setup().get().isFinishing());
	}

	@Test
	public void launchesCountTheFirstTimeAndTheFirstWeek() {
		Activity host = Robolectric.buildActivity(Splash.class).create().get();
		assertTrue(AppRater.isFirstTime(host));
		AppRater.app_launched(host);
		assertFalse(AppRater.isFirstTime(host));
		assertTrue(prefs().getLong("date_firstlaunch", 0) > 0);
		AppRater.app_launched(host);
		// No time passes between these launches, yet the third ends the first week, so here the
		// launch count alone decides it.
		assertTrue(AppRater.isFirstWeek(host));
		AppRater.app_launched(host);
		assertFalse(AppRater.isFirstWeek(host));
	}

	@Test
	public void promoDialogShowsASpecialPromotionAndOpensItsStorePage() throws Exception {
		MainActivity main = main();
		// Drops what the main screen started while opening, so started finds only the dialog that
		// back starts.
		shadowOf(main).clearNextStartedActivities();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, started(AdActivity.class)).setup().get();
		PromoAd promo = named(ad, App.specialPromotion, ((TextView) ad.findViewById(R.id.text)).getText());
		ad.findViewById(R.id.download_now_button).performClick();
		assertEquals(Uri.parse("market://details?id=" + promo.getPkgName()), nextStarted().getData());
		assertTrue(ad.isFinishing());

		// With showSpecialAd false the dialog picks a game promotion; not now closes it and opens
		// no store page.
		AdActivity game = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("showSpecialAd", false)).setup().get();
		named(game, App.gamePromos, ((TextView) game.findViewById(R.id.text)).getText());
		game.findViewById(R.id.download_not_now_button).performClick();
		assertTrue(game.isFinishing());
		assertNull(nextStarted());

		prefs().edit().putBoolean("ad_dontshowagain", true).commit();
		// With ad_dontshowagain set the dialog finishes at once and shows no content.
		AdActivity closed = Robolectric.buildActivity(AdActivity.class).setup().get();
		assertTrue(closed.isFinishing());
		assertNull(closed.findViewById(R.id.text));
	}

	@Test
	public void houseAdCountsDownThenClosesItselfAndOpensItsLink() {
		// Its animations would otherwise move the host's clock on
		ShadowChoreographer.setPaused(true);
		HouseAdActivity ad = Robolectric.buildActivity(HouseAdActivity.class).setup().get();
		TextView countdown = (TextView) ad.findViewById(R.id.countdown_timer);
		// The countdown starts at 5 and drops each second: after 4000 ms it reads 1, and 2000 ms
		// later it is gone and the close icon shows.
		assertEquals("5", countdown.getText().toString());
		idle(4000);
		assertEquals("1", countdown.getText().toString());
		idle(2000);
		assertEquals(View.GONE, countdown.getVisibility());
		assertEquals(R.drawable.ic_pane_close,
				shadowOf(((ImageButton) ad.findViewById(R.id.not_now)).getDrawable()).getCreatedFromResId());

		PromoAd promo = named(ad, App.specialPromotion, ((TextView) ad.findViewById(R.id.promo_description)).getText());
		assertEquals(promo.getFullImgResId(), shadowOf(ad.findViewById(R.id.root).getBackground()).getCreatedFromResId());
		// A tap on the picture opens the link but leaves the ad open; it finishes by itself once
		// 15000 ms have passed since it opened.
		ad.findViewById(R.id.root).performClick();
		assertEquals(Uri.parse(promo.getLinkUrl()), nextStarted().getData());
		assertFalse(ad.isFinishing());
		idle(9000);
		assertTrue(ad.isFinishing());
	}
}
