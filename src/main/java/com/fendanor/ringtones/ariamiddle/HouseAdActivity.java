/*
 * Shows a full-screen house ad for one randomly chosen entry of App.specialPromotion and closes
 * itself after 15 seconds. onCreate first calls setRandomPromoContent to fill the ad fields, then
 * puts them into the layout's background and text views and applies the App.FONT typeface. It then
 * makes a tap on the background open the ad's link and the close button finish the activity. Last,
 * a countdown timer counts down the first five seconds and then swaps in the close icon.
 */
package com.fendanor.ringtones.ariamiddle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.Random;

public class HouseAdActivity extends Activity {

    public static final String PLAYSTORE_PREFIX = "https://play.google.com/store/apps/details?id=";
    private int adDescription;
    private int adIcon;
    private int adImage;

    /**
     * Makes the close-icon swap and the hiding of the countdown run only on the first tick under
     * ten seconds.
     */
    private boolean once = true;
    private String adUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_housead);
        FrameLayout layout = (FrameLayout) findViewById(R.id.root);
        LinearLayout promo = (LinearLayout) findViewById(R.id.layout_title);
        final ImageButton closeAdButton = (ImageButton) findViewById(R.id.not_now);
        final TextView countdownTimerField = (TextView) findViewById(R.id.countdown_timer);
        TextView adDescriptionField = (TextView) findViewById(R.id.promo_description);
        TextView adDescriptionField2 = (TextView) findViewById(R.id.promo_description2);
        ImageView adImageField = (ImageView) findViewById(R.id.promo_icon);

        // Must run before the views below are filled, because they read the fields it sets.
        setRandomPromoContent();
        // The promo_description string is used as a MessageFormat pattern, with the ad's
        // description text as its argument.
        adDescriptionField2.setText(MessageFormat.format(getString(R.string.promo_description), getString(adDescription)));
        layout.setBackgroundResource(adImage);
        adDescriptionField.setText(getString(adDescription));

        initTextView(this, adDescriptionField, App.FONT);
        initTextView(this, adDescriptionField2, App.FONT);
        initTextView(this, countdownTimerField, App.FONT);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(adUrl)));
            }
        });
        // The button closes the ad at any moment; the icon change in the timer is only visual.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Animations
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_from_top);
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        promo.setAnimation(slide);
        adDescriptionField2.setAnimation(fadeIn);

        // Runs 15 seconds in total and ticks once a second; onFinish closes the ad if the user has
        // not closed it.
        new CountDownTimer(15000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 10000) {
                    if (once) {
                        closeAdButton.setImageResource(R.drawable.ic_pane_close);
                        countdownTimerField.setVisibility(View.GONE);
                        once = false;
                    }
                } else {
                    // Shows the seconds left before the ten-second mark: for example, 12500 ms
                    // left gives 12500 / 1000 - 10 = 2.
                    countdownTimerField.setText(millisUntilFinished / 1000 - 10 + "");
                }

            }

            public void onFinish() {
                finish();
            }

        }.start();
    }

    /**
     * Loads the font asset named by fontType on each call and returns the same TextView, so calls
     * can be chained.
     */
    protected static TextView initTextView(Activity activity, TextView tv, String fontType) {
        tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), fontType));
        return tv;
    }

    public void setRandomPromoContent() {
        // pick a random promo content
        Random r = new Random();

        // With an empty list the fields keep their defaults: zero resource ids and a null adUrl.
        if (App.specialPromotion.size() > 0) {
            // nextInt(size) yields an index from 0 to size - 1, so every entry is equally likely.
            final PromoAd promo = App.specialPromotion.get(r.nextInt(App.specialPromotion.size()));
            adDescription = promo.getTxtResId();
            adImage = promo.getFullImgResId();
            adIcon = promo.getImgResId();
            adUrl = promo.getLinkUrl();
        }

    }
}
