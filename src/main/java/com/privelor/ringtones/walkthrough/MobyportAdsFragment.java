/*
 * Shows one page of eight promo image buttons taken from App.promos. newInstance puts the page
 * index and last-page flag in fields. onSaveInstanceState writes them to the bundle and onCreate
 * reads them back, so a fragment rebuilt through the empty constructor keeps its page.
 * onCreateView picks each button's PromoAd from that index, sets its image and opens the ad's link
 * on click.
 */
package com.privelor.ringtones.walkthrough;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendanor.ringtones.ariamiddle.App;
import com.fendanor.ringtones.ariamiddle.PromoAd;
import com.fendanor.ringtones.ariamiddle.R;

public class MobyportAdsFragment extends Fragment {

    public static String INDEX = "INDEX";
    public static String IS_LAST = "IS_LAST";
    private int FONT_SIZE = 15;

    private int index;
    private boolean isLast;
    
    
    /**
     * Reads assets through getActivity(), so it works only while the fragment is attached.
     */
    private TextView initTextView(TextView tv, int fontSize, String font) {
        tv.setTextSize(fontSize);
        tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), font));
        return tv;
    }
    
    
    /**
     * The values go into plain fields, not an arguments bundle, so they survive recreation only
     * through the save and restore pair below.
     */
    public static MobyportAdsFragment newInstance (int index, boolean isLast) {
        MobyportAdsFragment mobyportAdsFragment = new MobyportAdsFragment();
        mobyportAdsFragment.index = index;
        mobyportAdsFragment.isLast = isLast;

        return mobyportAdsFragment;
    }
    
    /**
     * The framework needs a public no-argument constructor to rebuild the fragment on restore.
     */
    public MobyportAdsFragment() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A null bundle means a fresh fragment, which keeps the values set by newInstance.
        if (savedInstanceState == null) return;
        if (savedInstanceState.containsKey(INDEX)) {
            index = savedInstanceState.getInt(INDEX, 0);
        }
        if (savedInstanceState.containsKey(IS_LAST)) {
            isLast = savedInstanceState.getBoolean(IS_LAST, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INDEX, index);
        outState.putBoolean(IS_LAST, isLast);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.mobyportads_fragment, container, false);

        final ImageButton btnPromo1=(ImageButton) myFragmentView.findViewById(R.id.btnPromo1);
        final ImageButton btnPromo2=(ImageButton) myFragmentView.findViewById(R.id.btnPromo2);
        final ImageButton btnPromo3=(ImageButton) myFragmentView.findViewById(R.id.btnPromo3);
        final ImageButton btnPromo4=(ImageButton) myFragmentView.findViewById(R.id.btnPromo4);
        final ImageButton btnPromo5=(ImageButton) myFragmentView.findViewById(R.id.btnPromo5);
        final ImageButton btnPromo6=(ImageButton) myFragmentView.findViewById(R.id.btnPromo6);
        final ImageButton btnPromo7=(ImageButton) myFragmentView.findViewById(R.id.btnPromo7);
        final ImageButton btnPromo8=(ImageButton) myFragmentView.findViewById(R.id.btnPromo8);

        ImageButton[] promoButtons = new ImageButton[] { btnPromo1, btnPromo2, btnPromo3, btnPromo4, btnPromo5, btnPromo6, btnPromo7, btnPromo8 };
        
        for (int q=0; q<8; q++) {
        	// Each page takes a window of eight promos that wraps around the list. With 10 promos,
        	// page 0 gets 0 to 7 and page 1 gets 8, 9, then 0 to 5. With fewer than eight promos,
        	// one page repeats them. The list must not be empty, or the modulo divides by zero.
        	final PromoAd ad = App.promos.get((index*8 + q)%App.promos.size());
        	promoButtons[q].setBackgroundResource(ad.getImgResId());
        	promoButtons[q].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
	            	// The ad is captured per iteration, so each button opens its own link.
	            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
	            }
	        });
        }
        
        return myFragmentView;
    }
}
