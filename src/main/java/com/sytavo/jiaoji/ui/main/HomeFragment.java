/*
 * Builds the home screen, a title bar with a search button above a tab strip and a ViewPager with
 * three child fragments. The last child is a HomeDataFragment for category 3. The tabs take their
 * titles from a string array resource. The indicator width is measured from a sample label's text
 * width at 14sp. Once the pager exists, a first-time popup is posted after 200 ms while the
 * per-user "notice" preference flag is still true or absent.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment
{
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ContactPagerAdapter pagetAdapter;
	private ActionBarView title;
	/**
	 * Read by ContactPagerAdapter.getCount and getItem, and rebuilt in onActivityCreated before
	 * the adapter is created.
	 */
	public List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected int setLayoutId()
	{
		return R.layout.fragment_main_home;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("交集");
		title.setRightButton(R.drawable.gy_ysssicon, new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				UIHelper.openTopicSearch(mContext);
			}
		});
		tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new RecommendFragment());
		mFragments.add(new FoundFragment());
		mFragments.add(new HomeDataFragment(3));
		pager = (ViewPager) findViewById(R.id.viewpager);
		pagetAdapter = new ContactPagerAdapter(getFragmentManager());
		pager.setAdapter(pagetAdapter);
		tabs.setTypeface(null, Typeface.NORMAL);
		tabs.setTextColor(getResources().getColor(R.color.title_first));
		tabs.setViewPager(pager);
		// The indicator length is the pixel width of the sample label drawn at 14sp, converted
		// with ToolUtil.sp2px.
		Paint pt = new Paint();
		pt.setTextSize(ToolUtil.sp2px(mContext, 14.0F));
		tabs.setLength((int) pt.measureText("热门"));
		tabs.setIndicatorColor(getResources().getColor(R.color.title_forth));
		tabs.setIndicatorHeight(3);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0)
			{
				// Redraws the tab strip after each page selection.
				tabs.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});

		// Runs after the pager is set up, because the popup is anchored to pager.
		checkIsFirst();
	}
	
	private void checkIsFirst(){
		SharedPreferences mShared = mContext.getSharedPreferences("notice",Context.MODE_PRIVATE);
		// The key joins the user's id and a fixed suffix, so each user has their own flag, and an
		// absent key reads as true.
		if(mShared.getBoolean(AppApplication.user.getUserId()+"isFirstHomeFragment", true)){
			//第一次
			Handler handler = new Handler();
			final Runnable r = new Runnable() 
			{ 
			    public void run() 
			    { 
			    	PopupwindowHelper.getPopupwindowHelper(mContext).creatFirstOpen(mContext, pager, 3);
			    } 
			}; 
			// The Runnable is posted on a Handler for the calling thread and runs 200 ms later
			// instead of at once.
			handler.postDelayed(r, 200); 
		}
	}

	public class ContactPagerAdapter extends PagerSlidingAdapter
	{
		/**
		 * Read once from resources when the adapter is constructed.
		 */
		private final String[] TITLES = getResources().getStringArray(R.array.home_data);

		public ContactPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Negative positions and positions above TITLES.length fall back to the first title.
			return position <= TITLES.length && position >= 0 ? TITLES[position]
					: TITLES[0];
		}

		@Override
		public int getCount()
		{
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int arg0)
		{
			return mFragments.get(arg0);
		}

		@Override
		public int getNum(int position)
		{
			return 0;
		}

	}

}
