/*
 * Builds the pager's pages by wrapping each position onto two entries. getItem makes a
 * MobyportAdsFragment with index position % COUNT, flagged last only when that index is 1. Titles
 * and indicator icons wrap the same way over their arrays. mCount starts at 2, and setCount can
 * change it to anything from 1 to 10.
 */
package com.privelor.ringtones.walkthrough;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendanor.ringtones.ariamiddle.R;
import com.viewpagerindicator.IconPagerAdapter;

class MobyportAdsFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Parallel arrays; their length must match COUNT for the wrapped indices to line up.
     */
    protected static final int[] TITLES = new int[] {R.string.walkthrough_1, R.string.walkthrough_2};
    protected static final int[] IMAGES = new int[] {R.drawable.splash, R.drawable.splash};
    protected static final int[] ICONS = new int[] {R.drawable.perm_dot, R.drawable.perm_dot};
    protected static final int COUNT = 2;
    private int mCount = TITLES.length;
    
    /**
     * Used only to resolve page titles from string resources.
     */
    private Context context; // remember the context
    
    public MobyportAdsFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context; // remember the context
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getIconResId(int index) {
      return ICONS[index % ICONS.length];
    }

    @Override
    public Fragment getItem(int position) {
      // Example: position 3 gives index 1 with isLast true, and position 2 gives index 0 with
      // isLast false.
      return MobyportAdsFragment.newInstance(position % COUNT, ((position % COUNT) == 1));
    }
    
    @Override
    public CharSequence getPageTitle(int position) { 
        return context.getResources().getString(TITLES[position % TITLES.length]);
    }
    
    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored without notice.
        if (count > 0 && count <= 10) {
            mCount = count;
            // Makes the pager query getCount again and refresh its pages.
            notifyDataSetChanged();
        }
    }
}
