/*
 * Holds app-wide constants and shared static state: store URI prefixes, rating and database
 * settings, platform-version flags computed from the running SDK level, and three lists of PromoAd
 * entries. The static initializer builds those lists when the class loads. promos and gamePromos
 * are shuffled there once, so their order is random per process but fixed afterwards. AdActivity
 * draws from specialPromotion and gamePromos. The constructor stores the instance, so getContext
 * can hand the application context to code that has none of its own, and it records the package
 * name.
 */
package com.fendanor.ringtones.ariamiddle;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class App extends Application {
	public static final int DB_VERSION = 80;
	public static final int APP_ID = 30004;
	public static final boolean IS_AMAZON_APPSTORE = false;
	public static final boolean IS_LITE = true;
	public static final String FULL_VERSION_PACKAGENAME = "com.fendanor.ringtones.ariamiddle";
	public static final String AMAZON_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String GOOGLE_PLAY_PREFIX = "market://details?id=";
	public static final String GOOGLE_PLAY_PUBLISHER_PREFIX = "market://search?q=pub:";
	public static final String PUBLISHER = "Aria%20Ringtones";
	/**
	 * Equal to FULL_VERSION_PACKAGENAME, so both names refer to this app's own package.
	 */
	public static final String PACKAGENAME = FULL_VERSION_PACKAGENAME;
	public static final String RATING_SERVICE_URI = "http://ratings.example/resources/rating/";
	public static final String DB_NAME = "aura.db";
	public static final float MAX_RATING = 5.0f;
	public static final String AVERAGE_RATING = "average_rating";
	public static final String MY_RATING = "my_rating";
	public static final String RESOURCE_ID = "resource_id";
	public static final int PORT_NUMBER = 82;
	public static final int CACHE_HEADER_SIZE = 12;
	public static final String ADMOB_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final boolean DEBUG = true;
	public static final R.drawable drawable = new R.drawable();
	/**
	 * These flags are evaluated once when the class loads; ChooseContactActivity uses
	 * IS_ECLAIR_OR_LATER to pick its contacts URI.
	 */
	public static final boolean IS_FROYO_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	public static final boolean IS_ECLAIR_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	public static final boolean IS_HONEYCOMB_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Read once at class load and kept, so a later change of the device time zone does not change
	 * this value.
	 */
	public static final TimeZone CURRENT_TIME_ZONE = TimeZone.getDefault();
	/**
	 * Marker for "no resource", such as a promotion without a full image.
	 */
	public static final int INVALID = -1;
	public static final int REFRESH_AD = 101;
	public static final long REFRESH_INTERVAL = 30000;
	/**
	 * These start at zero and are not assigned here, so code reading them must allow for zero
	 * until something sets them.
	 */
	public static float PIXEL_DENSITY = 0;
	public static int WALLPAPER_DESIRED_MIN_WIDTH = 0;
	public static int WALLPAPER_DESIRED_MIN_HEIGHT = 0;
	/**
	 * Asset path that the activities' initTextView helpers pass to Typeface.createFromAsset.
	 */
	public static String FONT = "fonts/Mtr-Thin.otf";
	public static int SPLASH_TIME_OUT = 3000;
	public static String PACKAGE_NAME;
	/**
	 * Mutable public statics shared across the whole process, with no synchronization on any of
	 * them.
	 */
	public static Map<String, Integer> elements = new HashMap<String, Integer>();
	public static List<PromoAd> promos = new ArrayList<PromoAd>();
	public static List<PromoAd> gamePromos = new ArrayList<PromoAd>();
	public static List<PromoAd> specialPromotion = new ArrayList<PromoAd>();

	/**
	 * Set by the constructor and null until the platform has created the Application.
	 */
	private static App _instance;

	static {
		/* Promos */
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullloveringtones, R.string.promo_loveringtones, "com.dolce.ringtones.loveringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnyringtones, R.string.promo_funnyringtones,
				"com.dolce.ringtones.ringtonesfunny"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullanimalsringtones, R.string.promo_animalsringtones,
				"com.dolce.ringtones.animalsringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnyhalloweenringtones, R.string.promo_funnyhalloweenringtones,
				"com.dolce.ringtones.funnyhalloweenringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullscaryringtones, R.string.promo_scaryringtones,
				"com.dolce.ringtones.scaryringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fulldogringtones, R.string.promo_dogringtones,
				"com.dolce.ringtones.dogsoundringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullcatringtones, R.string.promo_catringtones,
				"com.dolce.ringtonescatsoundringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullfunnynotification, R.string.promo_funnynotification,
				"com.dolce.ringtones.funnynotificationringtones"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fullsoundeffects, R.string.promo_soundeffects,
				"com.dolce.ringtones.soundeffects"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_fulltopfunnyringtones, R.string.promo_topfunny,
				"com.dolce.ringtones.topfunny"));
		specialPromotion.add(new PromoAd(INVALID, R.drawable.promo_aurasoundeffects, R.string.promo_aurasoundeffects,
				"com.privelor.ringtones.soundeffectsaura"));
		promos.add(new PromoAd(R.drawable.dsounds_promo, R.string.dsounds_promo, "com.privelor.ringtones.aura3dsounds"));
		promos.add(new PromoAd(R.drawable.animalsounds_promo, R.string.animalsounds_promo, "com.privelor.ringtones.auraanimals"));
		promos.add(new PromoAd(R.drawable.digital_promo, R.string.digital_promo, "com.privelor.ringtones.auradigital"));
		promos.add(new PromoAd(R.drawable.business_promo, R.string.business_promo, "com.privelor.ringtones.aurabusiness"));
		promos.add(new PromoAd(R.drawable.exotic_promo, R.string.exotic_promo, "com.privelor.ringtones.auraexotic"));
		promos.add(new PromoAd(R.drawable.funnycute_promo, R.string.funnycute_promo, "com.privelor.ringtones.aurafunnycute"));
		promos.add(new PromoAd(R.drawable.funnysayings_promo, R.string.funnysayings_promo, "com.privelor.ringtones.aurafunnysayings"));
		promos.add(new PromoAd(R.drawable.latin_promo, R.string.latin_promo, "com.privelor.ringtones.auralatin"));
		promos.add(new PromoAd(R.drawable.morningalarms_promo, R.string.morningalarms_promo, "com.privelor.ringtones.auramorningalarms"));
		promos.add(new PromoAd(R.drawable.popularfunny_promo, R.string.popularfunny_promo, "com.privelor.ringtones.aurapopularfunny"));
		promos.add(new PromoAd(R.drawable.scary_promo, R.string.scary_promo, "com.privelor.ringtones.aurascaryringtones"));
		promos.add(new PromoAd(R.drawable.soundeffects_promo, R.string.soundeffects_promo, "com.privelor.ringtones.aurasoundeffects"));
		promos.add(new PromoAd(R.drawable.technoclub_promo, R.string.technoclub_promo, "com.privelor.ringtones.auratechnoremix"));
		promos.add(new PromoAd(R.drawable.cute_promo, R.string.cute_promo, "com.fendanor.ringtones.ariacute"));
		promos.add(new PromoAd(R.drawable.funnyhumor_promo, R.string.funnyhumor_promo, "com.fendanor.ringtones.ariahumor"));
		promos.add(new PromoAd(R.drawable.funnymessage_promo, R.string.funnymessage_promo, "com.fendanor.ringtones.ariafunnymessage"));
		promos.add(new PromoAd(R.drawable.middleeast_promo, R.string.middleeast_promo, "com.fendanor.ringtones.ariamiddle"));
		promos.add(new PromoAd(R.drawable.sirens_promo, R.string.sirens_promo, "com.fendanor.ringtones.ariasirens"));
		promos.add(new PromoAd(R.drawable.zen_promo, R.string.zen_promo, "com.fendanor.ringtones.ariazen"));
		promos.add(new PromoAd(R.drawable.xmas_promo, R.string.xmas_promo, "com.fendanor.ringtones.ariachristmas"));
		// Shuffled once per process, so the order differs between launches but stays fixed while
		// the process lives. specialPromotion is not shuffled, since AdActivity picks from it at
		// random anyway.
		Collections.shuffle(promos);
		/* Games promo */
		gamePromos.add(new PromoAd(R.drawable.promo_popwordz, R.string.promo_popwordz, "com.mobyport.popwordz"));
		gamePromos.add(new PromoAd(R.drawable.promo_blocx, R.string.promo_blocx, "com.mobyport.block"));
		gamePromos.add(new PromoAd(R.drawable.promo_glowblocks, R.string.promo_glowblocks, "com.mobyport.zimango.glowblocks"));
		gamePromos.add(new PromoAd(R.drawable.promo_pipes, R.string.promo_pipes, "com.mobyport.glowpipe"));
		gamePromos.add(new PromoAd(R.drawable.promo_wordflow, R.string.promo_wordflow, "com.mobyport.wordflow"));
		Collections.shuffle(gamePromos);
	}

	/**
	 * Returns the Application itself, for use where no Activity is at hand, or null if called
	 * before the constructor has run.
	 */
	public static Context getContext() {
		return _instance;
	}

	public App() {
		_instance = this;
		// Taken from the class's Java package, which here matches PACKAGENAME.
		PACKAGE_NAME = App.class.getPackage().getName();
	}
}
