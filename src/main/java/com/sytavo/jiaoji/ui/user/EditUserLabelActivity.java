/*
 * Lets the user pick profile labels from tabbed pages of suggestions and from typed entries, while
 * a progress bar counts the distinct labels held. Picks reach the activity as handler messages
 * (what 0 adds, what 1 removes) and go into labels; text typed in the edit popup goes into
 * labelsAdd. Labels the user already had arrive in labelsOld and set the starting count num. The
 * finish button merges labelsAdd into labels, then either opens the next label screen during
 * registration or returns the list to the caller. The pager adapter reads the public mFragments
 * list, so the pages are whatever that list holds.
 */
package com.sytavo.jiaoji.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.ActionBarView.OnLeftButtonClickListener;
import com.sytavo.jiaoji.widget.ActionBarView.OnRightButtonClickListener;
import com.sytavo.jiaoji.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

public class EditUserLabelActivity extends BaseActivity implements OnClickListener {

	private ActionBarView title;
	private ViewPager pager;
	private ContactPagerAdapter pagetAdapter;
	private PagerSlidingTabStrip tabs;
	private NumberProgressBar numberbar;
	/**
	 * Backs the pager adapter directly: getCount and getItem read this list, and getPageTitle
	 * needs it to hold no more entries than TITLES has.
	 */
	public List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Labels picked on the pages; the same text can appear more than once because each add message
	 * appends.
	 */
	private ArrayList<String> labels = new ArrayList<String>();
	/**
	 * Labels typed into the edit popup, kept apart from picked ones until finish merges them.
	 */
	private ArrayList<String> labelsAdd = new ArrayList<String>();
	private PopupWindow helpPopupWindow, editPopupWindow;
	private RelativeLayout layout_help_rl, layout_edit_rl;
	private EditText user_label_edit;
	private Button user_label_ok;
	/**
	 * Count shown on numberbar: it starts at labelsOld.size() and moves by one only when a label
	 * is new to every list.
	 */
	private int num;
	private boolean isRegister;
	private ArrayList<Label> labelsOld;
	/**
	 * Set in onCreate so other classes can reach the running screen; it holds the last created
	 * instance.
	 */
	public static EditUserLabelActivity instance;
	private View activity_edit_user_label;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		View windowView = LayoutInflater.from(this).inflate(R.layout.activity_edit_user_label, null);
		setContentView(windowView);
		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("推荐标签");
		title.setLeftBtnListener("取消", new OnLeftButtonClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Both branches append labelsAdd to labels, so the result lists picked labels first, then
		// typed ones.
		title.setRightButton("完成", new OnRightButtonClickListener() {

			@Override
			public void onClick(View v) {
				// During registration the merged list goes forward to the next screen through
				// UIHelper; otherwise it goes back as the "labels" extra with RESULT_OK.
				if (isRegister) {
					labels.addAll(labelsAdd);
					UIHelper.openEditUserLabel(mContext, labels);
					finish();
				} else {
					Intent intent = new Intent();
					labels.addAll(labelsAdd);
					intent.putStringArrayListExtra("labels", labels);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});
		title.setBottomLineGONE();
		pager = (ViewPager) findViewById(R.id.viewpager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		numberbar = (NumberProgressBar) findViewById(R.id.numberbar);
		numberbar.setReachedBarColor(getResources().getColor(R.color.banana));
		numberbar.setProgressTextColor(getResources().getColor(R.color.banana));
		numberbar.setUnreachedBarColor(Color.parseColor("#ffffff"));
		layout_help_rl = (RelativeLayout) findViewById(R.id.layout_help_rl);
		layout_edit_rl = (RelativeLayout) findViewById(R.id.layout_edit_rl);
		activity_edit_user_label = findViewById(R.id.activity_edit_user_label);
		layout_help_rl.setOnClickListener(this);
		layout_edit_rl.setOnClickListener(this);

		pagetAdapter = new ContactPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagetAdapter);
		tabs.setTypeface(null, Typeface.NORMAL);
		tabs.setTextColor(getResources().getColor(R.color.banana));
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(getResources().getColor(R.color.banana));
		tabs.setDividerColor(Color.parseColor("#5E5F66"));
		tabs.setIndicatorHeight(4);
		tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Redraws the tab strip each time a page is selected.
				tabs.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// An absent extra becomes an empty list, so the lookups below work and num starts at zero
		// instead of failing on null.
		labelsOld = getIntent().getParcelableArrayListExtra("labelsOld");
		if (labelsOld == null)
			labelsOld = new ArrayList<Label>();
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		num = labelsOld.size();
		numberbar.setProgress(num);
		instance = this;
	}

	/**
	 * Receives label picks from the pages: what 0 adds the text in msg.obj, what 1 removes it, and
	 * any other value is ignored.
	 */
	@Override
	protected void handleActivityMessage(Message msg) {
		super.handleActivityMessage(msg);
		String label = (String) msg.obj;
		// All three lookups run before the list changes, so in case 0 isLabels tells whether the
		// label had already been picked.
		boolean isAddContain = labelsAdd.contains(label);
		boolean isOldContain = false;
		boolean isLabels = labels.contains(label);
		switch (msg.what) {
		case 0:
			labels.add(label);
			for (int i = 0; i < labelsOld.size(); i++) {
				if (labelsOld.get(i).getWord().equals(label) || labels.contains(labels) || (labelsOld.get(i).getTword() != null && labelsOld
						.get(i).getTword().equals(label))) {
					isOldContain = true;
					break;
				}
			}
			// Counts up only for a label that was not typed, not held before and not already
			// picked. Example: picking "A" twice leaves num at labelsOld.size() + 1, because the
			// second add finds isLabels true.
			if (!isAddContain && !isOldContain && !isLabels) {
				num = num + 1;
				numberbar.setProgress(num);
			}
			break;
		case 1:
			// remove drops a single occurrence; isLabels is then recomputed, so num only falls
			// when no copy of the label is left among the picks.
			labels.remove(label);
			isLabels = labels.contains(label);
			for (int i = 0; i < labelsOld.size(); i++) {
				if (labelsOld.get(i).getWord().equals(label) || (labelsOld.get(i).getTword() != null && labelsOld
						.get(i).getTword().equals(label))) {
					isOldContain = true;
					break;
				}
			}
			if (!isAddContain && !isOldContain && !isLabels) {
				num = num - 1;
				numberbar.setProgress(num);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_help_rl:
			if (helpPopupWindow == null)
				creatHelpPopWindow();
			// The help popup is built on the first tap and reused afterwards.
			helpPopupWindow.showAsDropDown(layout_help_rl, 0, 0);
			break;
		case R.id.layout_edit_rl:
			// The edit popup and its listeners are built once; later taps only show it again.
			if (editPopupWindow == null) {
				creatEditPopWindow(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = user_label_edit.getText().toString();
						// The text is stored as typed, before any check. The count check below
						// looks only at labels and labelsOld, not at earlier typed entries.
						labelsAdd.add(label);
						boolean isContain = labels.contains(label);
						boolean isOldContain = false;
						for (int i = 0; i < labelsOld.size(); i++) {
							if (labelsOld.get(i).getWord().equals(label) || (labelsOld.get(i).getTword() != null && labelsOld
									.get(i).getTword().equals(label))) {
								isOldContain = true;
								break;
							}
						}
						if (!isContain && !isOldContain) {
							num = num + 1;
							numberbar.setProgress(num);
						}
						// Clearing the field leaves the reused popup empty for the next entry.
						user_label_edit.setText("");
						editPopupWindow.dismiss();
					}

				});
				// Needs user_label_edit, which creatEditPopWindow sets just above, so these two
				// calls must stay in this order.
				user_label_edit.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}
			editPopupWindow.showAtLocation(activity_edit_user_label, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public void creatHelpPopWindow() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.popwindow_user_label_help, null);

		// Sizes of -1 fill the parent and true makes the popup focusable. A touch anywhere on its
		// layout dismisses it, and returning false leaves that touch unconsumed.
		helpPopupWindow = new PopupWindow(layout, -1, -1, true);
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (helpPopupWindow != null) {
					helpPopupWindow.dismiss();
				}
				return false;
			}
		});
		// Transparent background for the popup
		ColorDrawable dw = new ColorDrawable(0);
		helpPopupWindow.setBackgroundDrawable(dw);
	}

	public void creatEditPopWindow(OnClickListener listener) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_user_label, null);

		// Same full-screen focusable setup as the help popup. It also binds the field and button
		// that the caller's listener reads, so it must run before user_label_edit is used.
		editPopupWindow = new PopupWindow(layout, -1, -1, true);
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (editPopupWindow != null) {
					editPopupWindow.dismiss();
				}
				return false;
			}
		});
		user_label_edit = (EditText) layout.findViewById(R.id.user_label_edit);
		user_label_ok = (Button) layout.findViewById(R.id.user_label_ok);
		user_label_ok.setOnClickListener(listener);
		// Transparent background for the popup
		ColorDrawable dw = new ColorDrawable(0);
		editPopupWindow.setBackgroundDrawable(dw);
	}

	/**
	 * Feeds the tab strip and pager: page count and fragments come from mFragments, titles come
	 * from TITLES by position, and getNum reports zero for every page.
	 */
	public class ContactPagerAdapter extends PagerSlidingAdapter {

		private final String[] TITLES = { "热门", "职场", "学校", "兴趣", "个性", "家乡" };

		public ContactPagerAdapter(FragmentManager fm) {
			super(fm);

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
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getNum(int position) {
			return 0;
		}

	}

}
