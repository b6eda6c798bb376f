/*
 * Runs a five-page swipeable guide and leaves it through one shared exit. initView fills
 * mFragments with GuidePageFragment pages 0 to 4 and hands them to GuidePagerAdapter, which serves
 * that list by index. Each page change swaps the bottom image in onPageSelected. Reaching page 4
 * schedules finishActivity after 2000 ms, and a tap on page 4 calls it from the fragment.
 * finishActivity stores the first-open flag as false, calls UIHelper.LoginRecommentActivity when
 * isLogin is true, and finishes.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private GuidePagerAdapter pagetAdapter;
	private boolean isLogin;// 是否登录
	private ImageView guide_imageview_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		initView();
	}

	/**
	 * 读取一个Resource资源图片, 此图片未进行缩放
	 */
	public static Bitmap loadResBitmap(Context context, int Res) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 4;
		Bitmap bmp = null;

		// 读取图片
		bmp = BitmapFactory.decodeResource(context.getResources(), Res);
		// Null if the resource can't be decoded as a bitmap.
		return bmp;

	}

	private void initView() {
		// Defaults to true, so the UIHelper.LoginRecommentActivity step runs unless the caller
		// passes false.
		isLogin = getIntent().getBooleanExtra("isLogin", true);
		viewPager = (ViewPager) findViewById(R.id.guide_page_viewpager);
		guide_imageview_bottom = (ImageView) findViewById(R.id.guide_imageview_bottom);
		// Indices 0 to 4 must match the cases in onPageSelected and in GuidePageFragment.initView,
		// so a new page needs a case in both.
		mFragments.add(new GuidePageFragment(0));
		mFragments.add(new GuidePageFragment(1));
		mFragments.add(new GuidePageFragment(2));
		mFragments.add(new GuidePageFragment(3));
		mFragments.add(new GuidePageFragment(4));
		// The adapter reads mFragments on each call, so the list is filled before setAdapter.
		pagetAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagetAdapter);
		viewPager.setOnPageChangeListener(this);

	}

	public class GuidePagerAdapter extends FragmentPagerAdapter {
		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 4 is the last page, since mFragments holds five entries.
		switch (position) {
		case 0:
			guide_imageview_bottom.setImageResource(R.drawable.guide_1_1);
			break;
		case 1:
			guide_imageview_bottom.setImageResource(R.drawable.guide_2_1);
			break;
		case 2:
			guide_imageview_bottom.setImageResource(R.drawable.guide_3_1);
			break;
		case 3:
			guide_imageview_bottom.setImageResource(R.drawable.guide_4_1);
			break;
		case 4:
			guide_imageview_bottom.setImageResource(R.drawable.guide_5_1);
			// 最后一页停留两秒后自动结束引导
			Handler handler = new Handler();
			// Nothing cancels this post, so swiping back within 2000 ms still ends the guide, and
			// each return to page 4 posts one more.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishActivity();
				}
			}, 2000);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		finishActivity();
	}

	public void finishActivity() {
		// A tap and each delayed finish can all arrive here; only the first one leaves the guide.
		if (isFinishing())
			return;
		// Runs before finish on both the isLogin path and the non-isLogin path.
		SharedUtil.saveIsFirstOpen(false);
		if (isLogin)
			UIHelper.LoginRecommentActivity(mContext);
		finish();
	}
}
