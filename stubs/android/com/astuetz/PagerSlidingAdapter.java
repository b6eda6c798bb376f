// Stand-in for the app's fork of PagerSlidingTabStrip (com.astuetz): the pager adapter whose tabs the strip shows,
// with a per-tab badge count.
package com.astuetz;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class PagerSlidingAdapter extends FragmentPagerAdapter {

    public PagerSlidingAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The number drawn as a badge on the tab at position; 0 draws none. */
    public int getNum(int position) {
        return 0;
    }
}
