/*
 * Shows a full-screen promotion for another app and sends the user to its store page on tap.
 * onCreate first checks the "ad_dontshowagain" flag in the shared "apprater" preferences and
 * closes at once if it is set. Otherwise it picks a random entry from one of App's static
 * promotion lists, fills the layout from that PromoAd's images, text and package name, and wires
 * the views. Taps on the text, logo, download button or background go through downloadFree, which
 * opens the store page and closes the activity; the not-now button just closes it.
 */
package com.fendanor.ringtones.ariamiddle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Random;

public class AdActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "AdActivity";
	private SharedPreferences.Editor editor;
	/**
	 * Static, so one player is shared by every instance; each playSound call replaces it.
	 */
	public static MediaPlayer mp = new MediaPlayer();
	private PromoAd ad;
	private boolean showSpecialAd = true;

	private void downloadFree() {
		// The store URI is GOOGLE_PLAY_PREFIX followed by the promoted package name; finish()
		// afterwards drops this activity from the back stack, so returning from the store does not
		// show the ad again.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(App.GOOGLE_PLAY_PREFIX
				+ ad.getPkgName()));
		startActivity(myIntent);
		finish();
	}

	private TextView initTextView(TextView tv, int fontSize, String font) {
		tv.setTextSize(fontSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), font));
		return tv;
	}

	public void onClick(View src) {
		finish();
	}

	/**
	 * Begin Activity. Picks a promotion and sets up the title, content and buttons.
	 * 
	 * @param savedInstanceState
	 *            saved state of the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the special promotion list is used.
		showSpecialAd = getIntent().getBooleanExtra("showSpecialAd", true);
		SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
		boolean noRate = prefs.getBoolean("ad_dontshowagain", false);
		// This is the same "apprater" preferences file that AppRater writes; when the flag is set,
		// the activity ends before any layout is set.
		if (noRate) {
			finish();
		} else {
			editor = prefs.edit();
			if (showSpecialAd) {
				/* Select our own special promotion */
				Random r = new Random();
				// nextInt needs a positive bound, so the chosen list must not be empty; App's
				// static initializer fills both lists. With the 11 special promotions, for
				// example, index runs from 0 to 10.
				int index = r.nextInt(App.specialPromotion.size());
				ad = App.specialPromotion.get(index);
			} else {
				/* Promote some game */
				Random r = new Random();
				int index = r.nextInt(App.gamePromos.size());
				ad = App.gamePromos.get(index);
			}
			/* Show the promotional ad */
			setContentView(R.layout.ad);
			
			// A full image id of App.INVALID means no full-screen art, and the generic ad_bg
			// background is used instead.
			if (ad.getFullImgResId()!=App.INVALID) {
				LinearLayout dialog	= (LinearLayout) findViewById(R.id.LinearLayoutDialog);
				dialog.setBackgroundColor(0xe34cac);
				LinearLayout layout	= (LinearLayout) findViewById(R.id.LinearLayoutBg);
				layout.setBackgroundResource(ad.getFullImgResId());
			} else {
				LinearLayout layout	= (LinearLayout) findViewById(R.id.LinearLayoutBg);
				layout.setBackgroundResource(R.drawable.ad_bg);				
			}

			ImageView logo = (ImageView) findViewById(R.id.logo);
			TextView text = (TextView) findViewById(R.id.text);
			initTextView(text, 32, App.FONT);
			ImageButton downloadNowButton = (ImageButton) findViewById(R.id.download_now_button);
			ImageButton downloadNotNowButton = (ImageButton) findViewById(R.id.download_not_now_button);

			// The title comes from a fixed string, while the body text is the promo_download
			// pattern with the ad's own text substituted for its first placeholder.
			setTitle(getString(R.string.download_blocx_title)); /*
																 * Set Title from
																 * values/String
																 */
			text.setText(MessageFormat.format(getString(R.string.promo_download),
					getString(ad.getTxtResId())));
			logo.setImageResource(ad.getImgResId());

			// The text, logo and background all act like the download button.
			text.setOnClickListener(new TextView.OnClickListener() {
				public void onClick(View src) {
					downloadFree();
				}
			});

			logo.setOnClickListener(new ImageView.OnClickListener() {
				public void onClick(View src) {
					downloadFree();
				}
			});

			downloadNowButton.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View src) {
					downloadFree();
				}
			});

			// Declining only closes the activity and writes no preference, so the ad can appear
			// again on a later start.
			downloadNotNowButton.setOnClickListener(new ImageButton.OnClickListener() {
				public void onClick(View src) {
					finish();
				}
			});

			LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutBg);
			layout.setOnClickListener(new LinearLayout.OnClickListener() {
				public void onClick(View src) {
					downloadFree();
				}
			});
		}
	}

	/**
	 * playSound. Play the given raw sound resource.
	 * @param ID raw sound resource ID
	 * 
	 */
	public void playSound(int ID) {
		// MediaPlayer.create returns null when the resource cannot be prepared, hence the check.
		// The completion listener releases the player once playback ends, so that player cannot be
		// started again.
		mp = MediaPlayer.create(this, ID);

		if (mp != null) {
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		} else {
			Log.e(TAG, "Cannot create media player!");
		}

	}

}
