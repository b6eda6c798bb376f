/*
 * Lets the signed-in user choose interest labels across eight category pages. The choices are
 * either returned to the caller or, during registration, uploaded to finish signing up. A single
 * currentLabels list, seeded from the labels passed in, is handed to every page fragment and read
 * by the 完成 button. A left column of category rows drives the pager, which ignores swipes, and
 * selectTextColor keeps each row's highlight in step with the current page. A guide overlay
 * appears for each user until it is tapped away.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.ui.user.UserLabelFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EditUserLabelActivity extends BaseActivity {

	private ViewPager pager;
	private ContactPagerAdapter pagetAdapter;
	public List<Fragment> mFragments = new ArrayList<Fragment>();
	private ImageView edit_label_first;
	private View edit_label_first_bg;
	private ImageView edit_label_first_bottom;
	private ArrayList<Label> labelsOld;
	/**
	 * Assigned only at the end of the signed-in branch of onCreate, so it stays unset when the
	 * activity finishes early for lack of a user.
	 */
	public static EditUserLabelActivity instance;
	/**
	 * Shared by reference with all eight UserLabelFragment pages. The 完成 button reads this same
	 * list to count labels, and to return them or upload them.
	 */
	private ArrayList<String> currentLabels = new ArrayList<String>();
	private ActionBarView title;
	/**
	 * Order matters: row i selects pager page i, which holds UserLabelFragment type i + 1.
	 * ContactPagerAdapter.TITLES repeats these names in the same order.
	 */
	private String[] labelCate = { "热门", "运动体育", "艺术娱乐", "情感交友", "生活与家",
			"知识领域", "职场行业", "风格人群" };
	private ArrayList<View> cateLeftItemView = new ArrayList<View>();
	private ArrayList<View> cateLeftLineView = new ArrayList<View>();
	private LinearLayout edit_user_label_ll;
	private NumberProgressBar numberbar;
	/**
	 * Reused on every registration tap: it is cleared, then refilled with one Label per entry in
	 * currentLabels.
	 */
	private ArrayList<Label> uploadData = new ArrayList<Label>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a signed-in user nothing is built. If savedInstanceState is non-null, the
		// activity is being recreated, and the whole process is killed instead of just finishing.
		if (AppApplication.user == null) {
			if (savedInstanceState != null) {
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				finish();
			}
		} else {
			View windowView = LayoutInflater.from(this).inflate(
					R.layout.activity_edit_user_label1, null);
			setContentView(windowView);
			 // May be missing from the intent, in which case it is replaced with an empty list
			 // before it is read.
			 labelsOld = getIntent()
			 .getParcelableArrayListExtra("labelsOld");
			title = (ActionBarView) findViewById(R.id.title);
			title.setTitle("热门标签");
			title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
				@Override
				public void onClick(View button) {
					EditUserLabelActivity.this.finish();
				}
			});
			title.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					// Passes once currentLabels holds at least 4 entries. For example, 4 labels
					// give 4 + 1 = 5 and pass, while 3 give 4 and show the 最少添加5个标签 dialog
					// instead.
					if (currentLabels.size() + 1 >= 5) {
						// Opened by the label editor's 查看更多 (not registering): the picked labels
						// go back to it as "currentLabels", and it uploads the changes.
						if (!getIntent().getBooleanExtra("isRegister", false)) {
							setResult(RESULT_OK, new Intent().putStringArrayListExtra("currentLabels", currentLabels));
							finish();
							return;
						}
						uploadData.clear();
						for (String str : currentLabels) {
							Label l = new Label();
							l.setWord(str);
							// Each uploaded label carries only its word and mode 1.
							l.setMode(1);
							uploadData.add(l);
						}
						// Registration path: the labels are sent as a JSON array. On success the
						// server's tag list is fetched and stored in the local label table, and
						// the user info is saved. Then the session is marked logged in, the "reg"
						// analytics event is logged and the main screen opens before this activity
						// finishes.
						HttpUtil.addTags(new Gson().toJson(uploadData),
								new OnFunctionListener(mContext) {

									@Override
									public void onSuccess(Object object) {
										UserManager
												.getInstance()
												.getTags(
														new OnFunctionListener(
																mContext) {

															@Override
															public void onSuccess(
																	Object object) {
																// The response arrives as a JsonElement and is
																// parsed as an array of Label objects.
																ArrayList<Label> currentData = gson
																		.fromJson(
																				(JsonElement) object,
																				new TypeToken<ArrayList<Label>>() {
																				}
																						.getType());

																DBHelper.getInstance()
																		.getMyLabelDBHelper()
																		.saveLabel(
																				currentData);
																DBHelper2.getInstance()
																		.getUserInfoDBHelper()
																		.saveUserInfo(
																				AppApplication.user);
																AppApplication.isLogin = true;
																MobclickAgent.onEvent(mContext, "reg");
																UIHelper.OpenMainActivity(mContext);
																finish();
															}
														});
									}

								});
					} else {
						new HPDialog.Builder(mContext)
								.setTitle("最少添加5个标签")
								.setPositiveButton("确认", null).show();
					}
				}
			});
			title.setBottomLineGONE();
			pager = (ViewPager) findViewById(R.id.viewpager);
			// Swiping is disabled; pages change only via the category list
			pager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			edit_label_first = (ImageView) findViewById(R.id.edit_label_first);
			edit_label_first_bg = (View) findViewById(R.id.edit_label_first_bg);
			edit_label_first_bottom = (ImageView) findViewById(R.id.edit_label_first_bottom);
			numberbar = (NumberProgressBar) findViewById(R.id.numberbar);
			edit_user_label_ll = (LinearLayout) findViewById(R.id.edit_user_label_ll);
			// Builds one row per category. A click jumps the pager straight to that page and
			// highlights the row. Each row and its underline are stored at the same index as the
			// category so selectTextColor can reach them.
			for (int i = 0; i < labelCate.length; i++) {
				final int position = i;
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.label_list_left_item, null);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(position);
						selectTextColor(position);
					}
				});
				TextView tv = (TextView) v
						.findViewById(R.id.label_list_left_item_tv);
				tv.setText(labelCate[i]);
				View lv = v.findViewById(R.id.label_list_left_item_v);
				cateLeftLineView.add(lv);
				cateLeftItemView.add(v);
				edit_user_label_ll.addView(v);
			}

			numberbar.setReachedBarColor(getResources().getColor(
					R.color.title_forth));
			numberbar.setProgressTextColor(getResources().getColor(
					R.color.title_forth));
			numberbar.setUnreachedBarColor(Color.parseColor("#919191"));
			pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());
			if (labelsOld == null) {
				labelsOld = new ArrayList<Label>();
			}
			for (Label l : labelsOld) {
				// Each passed-in label contributes one string: tword when it is set, otherwise
				// word.
				if (l.getTword() != null) {
					currentLabels.add(l.getTword());
				} else {
					currentLabels.add(l.getWord());
				}
			}
			// Types 1 to 8 match pager positions 0 to 7. Every page gets the same progress bar,
			// root view and currentLabels list.
			mFragments.add(new UserLabelFragment(1, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(2, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(3, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(4, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(5, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(6, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(7, numberbar, windowView,
					currentLabels));
			mFragments.add(new UserLabelFragment(8, numberbar, windowView,
					currentLabels));
			pager.setAdapter(pagetAdapter);
			// Keeps the highlight in step on every page change, including those made by
			// setCurrentItem from a row click.
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					selectTextColor(arg0);
				}
			});
			instance = EditUserLabelActivity.this;
			checkIsFirst();
			// Highlights the first category to match the pager's starting page 0.
			selectTextColor(0);
		}
	}

	/**
	 * Gives row i a white background and a visible underline, and makes every other row
	 * transparent with its underline gone. An index outside 0 to 7 leaves no row highlighted.
	 */
	protected void selectTextColor(int i) {
		for (int j = 0; j < cateLeftItemView.size(); j++) {
			if (i == j) {
				cateLeftItemView.get(j)
						.setBackgroundColor(Color.WHITE);
				cateLeftLineView.get(j).setVisibility(View.VISIBLE);
			} else {
				cateLeftItemView.get(j)
						.setBackgroundColor(Color.TRANSPARENT);
				cateLeftLineView.get(j).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the guide images while the per-user flag is still true, which is also its default when
	 * the key is absent. Tapping the dark background hides the images and commits false, so the
	 * guide appears once per user. The key is the user id followed by "isFirstEditLabel"; for
	 * example, id 42 gives "42isFirstEditLabel". Mode 0 is a private preferences file named
	 * "notice".
	 */
	private void checkIsFirst() {
		final SharedPreferences mShared = mContext.getSharedPreferences(
				"notice", 0);
		final SharedPreferences.Editor mEdit = mShared.edit();
		if (mShared.getBoolean(
				AppApplication.user.getUserId() + "isFirstEditLabel", true)) {
			edit_label_first.setVisibility(View.VISIBLE);
			edit_label_first.setImageResource(R.drawable.first_open_4);
			edit_label_first_bg.setVisibility(View.VISIBLE);
			edit_label_first_bottom.setVisibility(View.VISIBLE);
			edit_label_first_bottom.setImageResource(R.drawable.first_open_5);
			edit_label_first_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					edit_label_first.setVisibility(View.GONE);
					edit_label_first_bg.setVisibility(View.GONE);
					edit_label_first_bottom.setVisibility(View.GONE);
					mEdit.putBoolean(AppApplication.user.getUserId()
							+ "isFirstEditLabel", false);
					mEdit.commit();
				}
			});
		}
	}

	/**
	 * Serves pages straight from mFragments, so getCount is 8. TITLES must stay at least that
	 * long, because getPageTitle indexes it by position. getNum returns 0 for every position.
	 */
	public class ContactPagerAdapter extends PagerSlidingAdapter {

		public ContactPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		private final String[] TITLES = { "热门", "运动体育", "艺术娱乐", "情感交友", "生活与家",
				"知识领域", "职场行业", "风格人群" };

		@Override
		public int getNum(int position) {
			return 0;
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
	}
}
