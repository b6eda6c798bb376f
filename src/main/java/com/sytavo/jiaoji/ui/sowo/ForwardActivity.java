/*
 * Hosts a two-tab picker for choosing who to share to: a ViewPager shows the follow list and the
 * fans list, and a PagerSlidingTabStrip above it shows their titles. ContactPagerAdapter reads
 * pages straight from the activity's mFragments list, so the fragments are added before the
 * adapter is attached. The activity never sets a result itself. Each fragment, when an item is
 * tapped, sets RESULT_OK with a "uiConversation" extra and finishes this activity.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发或分享到
 */
public class ForwardActivity extends BaseActivity {

    /**
     * Shared with ContactPagerAdapter, which uses its size as the page count and its entries by
     * position; the order here must match TITLES.
     */
    public List<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private ContactPagerAdapter pagetAdapter;
    private ActionBarView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_forward);
        initView();
    }

    private void initView() {
        // The left button of the title bar closes the picker with no result set.
        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("分享给...");
        title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View leftBtn) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);


        // Index 0 is the follow list and index 1 the fans list, matching TITLES "关注" and "粉丝".
        mFragments.add(new ForwardFollowFragment());
        mFragments.add(new ForwardFansFragment());

        pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagetAdapter);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTextColor(mContext.getResources().getColor(
                R.color.title_first));
        tabs.setIndicatorColor(0xffeec315);
        tabs.setIndicatorHeight(3);
        // Binds the strip to the pager so tab taps switch pages and paging moves the indicator.
        tabs.setViewPager(pager);

        // Measures the pixel width of the title "关注" drawn at 14sp and hands it to tabs.setLength.
        Paint pt = new Paint();
        pt.setTextSize(ToolUtil.sp2px(mContext, 14f));
        tabs.setLength((int) pt.measureText("关注"));

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Redraws the tab strip each time a different page becomes selected.
                tabs.notifyDataSetChanged();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Page adapter that reads from the activity's mFragments, with fixed titles for the two tabs.
     */
    public class ContactPagerAdapter extends PagerSlidingAdapter {
        private final String[] TITLES = {"关注", "粉丝"};

        public ContactPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TITLES has two entries, so mFragments must not grow past two or this lookup throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

		@Override
		public int getNum(int position) {
			return 0;
		}

    }
}
