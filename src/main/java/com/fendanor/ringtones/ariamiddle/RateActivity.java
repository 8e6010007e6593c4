/*
 * Asks the user to rate the app unless a stored flag says not to. onCreate reads the app name from
 * the app_name string and checks the "dontshowagain" flag in the private "apprater" preferences.
 * It then sets up the layout, the fonts and two buttons. Rating opens the store page and sets the
 * flag, so later launches close at once, while "later" just closes. playSound plays a raw sound
 * resource through the shared static player.
 */
package com.fendanor.ringtones.ariamiddle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class RateActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";

    private static String APP_TITLE;
    private static String APP_PNAME;
    public static MediaPlayer mp = new MediaPlayer();

    /**
     * setTextSize with no unit treats fontSize as scaled pixels; the typeface is loaded from the
     * named asset on each call.
     */
    private TextView initTextView(TextView tv, int fontSize, String font) {
        tv.setTextSize(fontSize);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), font));
        return tv;
    }

    /**
     * Any view that has this activity as its click listener closes the screen.
     */
    @Override
    public void onClick(View src) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources appR = getResources();
        APP_TITLE = appR.getText(appR.getIdentifier("app_name", "string", getPackageName())).toString();
        // Built from this class's package plus the title: a package p and a title T give "p.T".
        APP_PNAME = RateActivity.class.getPackage().getName() + "." + APP_TITLE;
        SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            // finish() only schedules closing, so the setup below still runs before the activity
            // goes away.
            finish();
        }
        final SharedPreferences.Editor editor = prefs.edit();
        setContentView(R.layout.rate);
        TextView rate_text = (TextView) findViewById(R.id.rate_text);
        TextView rate_now = (TextView) findViewById(R.id.rate_now_text);
        TextView rate_later = (TextView) findViewById(R.id.rate_later_text);
        initTextView(rate_text, 12, App.FONT);
        initTextView(rate_now, 12, App.FONT);
        initTextView(rate_later, 12, App.FONT);

        ImageButton rateNowButton = (ImageButton) findViewById(R.id.rate_now_button);
        ImageButton rateLaterButton = (ImageButton) findViewById(R.id.rate_maybe_later_button);
        setTitle("Rate " + APP_TITLE);
        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.fendanor.ringtones.ariamiddle")));
                editor.putBoolean("dontshowagain", true);
                // commit writes synchronously, so the flag is stored before finish runs.
                editor.commit();
                finish();
            }
        });
        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the flag unset, so the prompt can appear again on a later launch.
                finish();
            }
        });

    }

    public void playSound(int soundResId) {
        // Replaces the static player with a new one; create returns null when the resource cannot
        // be prepared.
        mp = MediaPlayer.create(this, soundResId);
        if (mp != null) {
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player that finished, which is this parameter; the static field
                    // may already hold a newer player if another sound has started since.
                    mp.release();
                }
            });
        } else {
            Log.e(TAG, "Cannot create media player!");
        }
    }
}
