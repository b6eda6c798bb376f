/*
 * Holds two tabs, the friend circle and the JiaoJiCircle feed, in a ViewPager driven by a
 * PagerSlidingTabStrip. The base view is inflated in onCreateView, and onActivityCreated then
 * creates the page fragments, the adapter and the tab styling. The inner adapter takes its page
 * count and pages from mFragments and its titles from a string array.
 */
package com.sytavo.jiaoji.ui.main;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends BaseFragment {

    private ViewPager pager;
    private FriendPagerAdapter pagetAdapter;
    private PagerSlidingTabStrip tabs;
    /**
     * Replaced in onActivityCreated; the adapter reads this field on each call, so it sees the new
     * list.
     */
    public List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * @return
     * @Title: setLayoutId
     * @Description: （必填项）
     */
    @Override
    protected int setLayoutId() {

        return R.layout.fragment_main_friend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout given by setLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the view.
        tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
        // A new list each time, so running this again doesn't add the pages twice.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new FriendCircleFragment());
        mFragments.add(new JiaoJiCircleFragment());

        pager = (ViewPager) findViewById(R.id.viewpager);
        // The pages go to the activity's fragment manager, as in HomeFragment and ContactFragment.
        pagetAdapter = new FriendPagerAdapter(getFragmentManager());
        pager.setAdapter(pagetAdapter);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTextColor(Color.parseColor("#FFAB33"));
        // The strip is bound after the pager has its adapter, so it can read the page titles.
        tabs.setViewPager(pager);
        Paint pt = new Paint();

        // The indicator length is the width of the sample tab text at 14sp, converted to pixels.
        pt.setTextSize(ToolUtil.sp2px(mContext, 14));
        tabs.setLength((int) pt.measureText("热门"));

        // An opaque colour, since the alpha byte is ff.
        tabs.setIndicatorColor(0xffeec315);
        tabs.setIndicatorHeight(3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Redraws the strip on every page change.
                tabs.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    public class FriendPagerAdapter extends PagerSlidingAdapter {

        /**
         * Read once, when the adapter is built, through the outer fragment's resources, so the
         * fragment must be attached at that time.
         */
        private final String[] TITLES = getResources().getStringArray(
                R.array.friend_data);

        public FriendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // A position outside the array falls back to the first title: with two titles,
            // position 5 gives TITLES[0]; the array must not be empty.
            return position < TITLES.length && position >= 0 ? TITLES[position] : TITLES[0];
        }

        @Override
        public int getCount() {
            // Two pages, the two fragments added in onActivityCreated.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getNum(int position) {
            // Returns 0 for every page.
            return 0;
        }
    }
}
