/*
 * Runs a paged promo walkthrough. onCreate wires a ViewPager to MobyportAdsFragmentAdapter and a
 * line indicator, gives the labels the app font and attaches three button handlers. The store
 * button opens the other-apps URI and "not now" just finishes. Next moves one page forward; on the
 * last page it dims the pager, shows the progress bar, starts the MAIN_ACTIVITY action and
 * finishes. updateButtonStyle keeps the Next label in step with the page, and both last-page
 * checks compare against mPager.getChildCount(), the number of page views currently attached, not
 * the adapter count.
 */
package com.privelor.ringtones.walkthrough;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendanor.ringtones.ariamiddle.App;
import com.fendanor.ringtones.ariamiddle.R;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public class MobyportAds extends FragmentActivity {
 
    /**
     * Implicit action string, so the screen that opens is whichever activity declares this action
     * in its intent filter.
     */
    private static final String MAIN_ACTIVITY = "action.ACTION_MAIN";
    private static final Random RANDOM = new Random();
    private MobyportAdsFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;
    
    private TextView nextText;
    private ImageButton nextButton;
    private TextView notNowText;
    private TextView ourOtherAppsText;
    private  TextView title;
    
    private ImageButton ourOtherAppsButton;
    private ImageButton notNowButton;
    
    private ProgressBar showProgress;

    /**
     * Used for every label except the title, which gets 18.
     */
    private int FONT_SIZE = 10;
    /**
     * Built once in onCreate and applied only to dim the pager after the last Next tap.
     */
    private AlphaAnimation alpha;

    
    /**
     * Sizes the label in sp and loads a new Typeface from the asset path on each call; it returns
     * the same view it was given.
     */
    private TextView initTextView(TextView tv, int fontSize, String font) {
        tv.setTextSize(fontSize);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), font));
        return tv;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mobyportads);
        mAdapter = new MobyportAdsFragmentAdapter(getSupportFragmentManager(), getBaseContext());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        
        showProgress = (ProgressBar) findViewById(R.id.showProgress);
        
        // Start and end alpha are both 0.5, so this is a fixed half transparency rather than a
        // fade.
        alpha = new AlphaAnimation(0.5F, 0.5F);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends 
        
        ourOtherAppsButton = (ImageButton) findViewById(R.id.our_other_apps_button);
        notNowButton = (ImageButton) findViewById(R.id.not_now_button);
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        
        title = (TextView) findViewById(R.id.title);
        // Local only: it is styled here and never touched again.
        TextView txtPromo = (TextView)findViewById(R.id.textLogo);
        ourOtherAppsText = (TextView) findViewById(R.id.our_other_apps_text);
        notNowText = (TextView) findViewById(R.id.not_now_text);
        nextText = (TextView) findViewById(R.id.next_text);

        initTextView(title, 18, App.FONT);
        initTextView(txtPromo, FONT_SIZE, App.FONT);
        initTextView(ourOtherAppsText, FONT_SIZE, App.FONT);
        initTextView(notNowText, FONT_SIZE, App.FONT);
        initTextView(nextText, FONT_SIZE, App.FONT);
        
        ourOtherAppsText.setText(R.string.google_play);
        notNowText.setText(R.string.not_now);
        nextText.setText(R.string.next);

        ourOtherAppsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	// Resolves the URI from a string resource and hands it to any app that handles
            	// ACTION_VIEW; if none does, startActivity throws ActivityNotFoundException.
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.other_apps_uri).toString())));
            }
        });
        
        
        notNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	finish();
            }
        });
        
        
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                
                
                // Example with both pages attached: length is 2, so on page 0 isLast is false and
                // the pager moves to page 1, and on page 1 it is true.
                int length = mPager.getChildCount();
                int currIndex = mPager.getCurrentItem();
                        
                boolean isLast = currIndex == length - 1;
                
                if (isLast) {
                    // Hiding Next first stops a second tap from launching the main screen twice
                    // while the progress bar shows.
                    nextButton.setVisibility(View.GONE);
                    showProgress.setVisibility(ProgressBar.VISIBLE);
                    mPager.startAnimation(alpha);

                    startActivity(new Intent(MAIN_ACTIVITY));
                    // Finishing removes the walkthrough from the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                } else {
                    // The page change reaches onPageSelected below, which switches the label to
                    // the final text.
                    mPager.setCurrentItem(currIndex + 1);
                }
            }
        });

        // Runs first with the starting page; onPageSelected refreshes the label on swipes and Next
        // taps.
        updateButtonStyle(mPager.getCurrentItem());
        
        mIndicator = (LinePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // Only onPageSelected acts: it refreshes the Next label for the new page.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
				
			}

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageSelected(int position) {
				updateButtonStyle(position);
			}
            
        });
    }
    
    /**
     * Same last-page test as the Next handler, so the label and the button's behaviour agree on
     * which page is final.
     */
    private void updateButtonStyle(int currIndex) {
        int length = mPager.getChildCount();
        boolean isLast = currIndex == length - 1;
        if (isLast) {
        	nextText.setText(
            		getResources().getString(R.string.final_text));
        } else {
            nextText.setText(
            		getResources().getString(R.string.next_text));
        }

    }
}
