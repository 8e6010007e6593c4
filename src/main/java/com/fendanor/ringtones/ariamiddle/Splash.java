package com.fendanor.ringtones.ariamiddle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Launch screen that starts loading an interstitial, then opens MainActivity after
 * App.SPLASH_TIME_OUT milliseconds; on the very first launch it opens the walkthrough instead,
 * whose last page opens MainActivity.
 */
public class Splash extends Activity {
    
	private static final String MAIN_ACTIVITY = "action.ACTION_MAIN";
	private static final String WALKTHROUGH_ACTIVITY = ".action.ACTION_WALKTHTOUGH";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		MainActivity.loadInterstitial(Splash.this, null);
		setContentView(R.layout.splash);


        new Handler().postDelayed(new Runnable() { 
        	 
            @Override 
            public void run() { 
            	// Launch activity
            	startMainActivity();
            }
        }, App.SPLASH_TIME_OUT);

        setProgressBarVisibility(true);  
	}

	private void startMainActivity(){
	    setProgressBarVisibility(false);  
	    // Leave the splash screen for the main activity, or for the walkthrough on the first launch
		if (AppRater.isFirstTime(Splash.this)) {
			startActivity(new Intent(App.PACKAGE_NAME + WALKTHROUGH_ACTIVITY));
		} else {
			startActivity(new Intent(Splash.this, MainActivity.class));
		}
		// Finishing keeps the splash out of the back stack, so Back from MainActivity does not
		// return to it.
		finish();
	}
}
