/*
 * Contacts tab holding a pager with three sub-fragments for follows, fans and group chats, with a
 * tab strip above it. The title button opens user search. The fans tab shows a badge with the
 * unread count stored under key 1L in the count table. Switching pages clears that count and posts
 * message 1 through the static instance. handleFragmentMessage then rereads the count, redraws the
 * tabs and asks MainActivity to update with its message 2.
 */
package com.sytavo.jiaoji.ui.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment{
	private ContactPagerAdapter pagetAdapter;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	public List<Fragment> mFragments = new ArrayList<Fragment>();
	public static ContactFragment instance = null;
	/**
	 * Copied from the count table under key 1L and shown only on the fans tab by getNum.
	 */
	private int newFansCount=0;
	private ActionBarView title;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_main_buddy;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title = (ActionBarView)getView().findViewById(R.id.title);
		title.setTitle("通讯录");
		title.setRightButton(R.drawable.hy_tiejia_icon, new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View img) {
				UIHelper.openSearchUserActivity(getActivity());
			}
		});

		newFansCount=DBHelper.getInstance().getCountInfoDBHelper().getCount(1L);

		pager = (ViewPager) findViewById(R.id.viewpager);
		tabs = (PagerSlidingTabStrip)getView().findViewById(R.id.tabs);
		// Cleared first so that running onActivityCreated again replaces the three pages instead
		// of appending more.
		mFragments.clear();
		mFragments.add(new FollowFragment());
        mFragments.add(new FansFragment());
        mFragments.add(new DiscussFragment());
		pagetAdapter = new ContactPagerAdapter(getFragmentManager());
		pager.setAdapter(pagetAdapter);
		tabs.setTypeface(null, Typeface.NORMAL);
		tabs.setTextColor(getResources().getColor(R.color.orange));
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(getResources().getColor(R.color.orange));
		tabs.setDividerColor(Color.parseColor("#d9d9d9"));
		tabs.setIndicatorHeight(4);
		// Any page selection, not just the fans page, resets the fans count to zero and triggers a
		// badge refresh.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
				DBHelper.getInstance().getCountInfoDBHelper().resetCount(1L);
				// Goes through the static field, which is set at the end of onActivityCreated
				// before any page change can occur.
				ContactFragment.instance.getHandler().sendEmptyMessage(1);
			}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		// Cleared in onDestroy so other classes stop sending messages to a destroyed fragment.
		instance = this;
	}

	public class ContactPagerAdapter extends PagerSlidingAdapter {
		/**
		 * Order must match the order of mFragments: index 1 is the fans page that carries the
		 * badge.
		 */
		private final String[] TITLES = {"关注","粉丝","群聊"};

		public ContactPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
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
		public int getNum(int position){
			// Only position 1 shows a number; for example, 3 unread fans show 3 on the fans tab
			// and 0 elsewhere.
			return position == 1 ? newFansCount : 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
			case 1:
				// Rereads the count, so a reset in onPageSelected clears the badge once the tabs
				// redraw.
				newFansCount=DBHelper.getInstance().getCountInfoDBHelper().getCount(1L);
				tabs.notifyDataSetChanged();
				if(MainActivity.instance != null){
					MainActivity.instance.getHandler().sendEmptyMessage(2);
				}
				break;
		}
	}
}
