/*
 * Contacts screen that pages between three fragments (follows, fans and group chats) in a
 * ViewPager, with a tab strip bound to the pager. The activity fills mFragments before creating
 * the adapter, and the adapter reads that same list for its page count and pages. Tab titles come
 * from a fixed array indexed by page position.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录中的关注、粉丝和群聊
 */
public class SowoBuddyActivity extends BaseActivity {


    private ActionBarView title;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ContactPagerAdapter pagetAdapter;
    /**
     * Shared with ContactPagerAdapter. Its order must match TITLES, since both are indexed by the
     * same page position.
     */
    public List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sowo_forward_buddy);
        ViewUtils.inject(this);

        initView();
        initData();
    }

    private void initView() {

        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("通讯录");

        pager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Added in the same order as the titles "关注", "粉丝" and "群聊".
        mFragments.add(new ForwardFollowFragment());
        mFragments.add(new ForwardFansFragment());
        mFragments.add(new ForwardDiscussFragment());

        // Created after mFragments is filled, because getCount and getItem read that list
        // directly.
        pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagetAdapter);

        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setViewPager(pager);

        tabs.setIndicatorColor(getResources().getColor(R.color.orange));
        tabs.setIndicatorHeight(4);
    }

    private void initData() {

    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        super.finish();
    }

    public class ContactPagerAdapter extends PagerSlidingAdapter {

        /**
         * getPageTitle throws ArrayIndexOutOfBoundsException if mFragments ever holds more than
         * three pages.
         */
        private final String[] TITLES = {"关注", "粉丝", "群聊"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getNum(int position) {
            // Returns 0 for every tab.
            return 0;
        }

        @Override
        public int getCount() {

            return mFragments.size();
        }

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

}
