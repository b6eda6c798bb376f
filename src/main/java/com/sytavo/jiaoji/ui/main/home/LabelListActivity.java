/*
 * Lets the user browse label categories: a left column of eight category rows beside a content
 * area that holds one LabelListFragment per category. onCreate reads the user's saved labels from
 * the local database, turns them into plain strings, and hands that same list to every fragment.
 * Tapping row i highlights it through selectTextColor and swaps mFragments.get(i) into the content
 * area, so the order of labelCate must match the order in which fragments are added. A static
 * field points at the most recently created activity.
 */
package com.sytavo.jiaoji.ui.main.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class LabelListActivity extends BaseActivity {

	private ActionBarView title;

	private LinearLayout edit_user_label_ll;

	public List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentManager fm;
	private FragmentTransaction transaction;
	/**
	 * Set near the end of onCreate, after the first fragment transaction is committed.
	 */
	public static LabelListActivity instance;

	/**
	 * May come back null from the database; onCreate then replaces it with an empty list.
	 */
	private ArrayList<Label> labelsOld;
	private ArrayList<String> currentLabels=new ArrayList<String>();

	/**
	 * Index i here is row i, fragment i in mFragments, and category number i + 1.
	 */
	private String[] labelCate = { "热门", "运动体育", "艺术娱乐", "情感交友", "生活与家",
			"知识领域", "职场行业", "风格人群" };

	/**
	 * Parallel to cateLeftLineView: entry j of each list belongs to row j, and selectTextColor
	 * relies on both having the same size.
	 */
	private ArrayList<View> cateLeftItemView = new ArrayList<View>();
	private ArrayList<View> cateLeftLineView = new ArrayList<View>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		labelsOld = DBHelper.getInstance().getMyLabelDBHelper().getAll();
		setContentView(R.layout.activity_label_list);

		title = (ActionBarView) findViewById(R.id.title);
		title.setTitle("标签");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}


		});

		edit_user_label_ll = (LinearLayout) findViewById(R.id.edit_user_label_ll);
		int size = labelCate.length;
		fm = getSupportFragmentManager();
		for (int i = 0; i < size; i++) {
			// Final copy of the loop counter, so each click listener keeps its own row index.
			final int index=i;
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.label_list_left_item, null);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectTextColor(index);
					transaction = fm.beginTransaction();
					// The list is read at click time, after onCreate has filled it, so adding the
					// fragments after this loop still works.
					transaction.replace(R.id.fragment, mFragments.get(index));
					transaction.commit();
				}
			});
			TextView tv = (TextView) v.findViewById(R.id.label_list_left_item_tv);
			tv.setText(labelCate[i]);
			View lv = v.findViewById(R.id.label_list_left_item_v);
			cateLeftLineView.add(lv);
			cateLeftItemView.add(v);
			edit_user_label_ll.addView(v);
		}

		if (labelsOld == null) {
			labelsOld = new ArrayList<Label>();
		}
		// A label's tword wins over its word when present; for example, tword "a" with word "b"
		// adds "a", and tword null adds "b".
		for (Label l : labelsOld) {
			if (l.getTword() != null) {
				currentLabels.add(l.getTword());
			} else {
				currentLabels.add(l.getWord());
			}
		}

		// Row i gets category i + 1, and all eight fragments share the one currentLabels list
		// instance.
		mFragments.add(new LabelListFragment(1, currentLabels));
		mFragments.add(new LabelListFragment(2, currentLabels));
		mFragments.add(new LabelListFragment(3, currentLabels));
		mFragments.add(new LabelListFragment(4, currentLabels));
		mFragments.add(new LabelListFragment(5, currentLabels));
		mFragments.add(new LabelListFragment(6, currentLabels));
		mFragments.add(new LabelListFragment(7, currentLabels));
		mFragments.add(new LabelListFragment(8, currentLabels));
		transaction = fm.beginTransaction();
		// Row 0 is shown first, and the selectTextColor(0) call below highlights the matching row.
		transaction.replace(R.id.fragment, mFragments.get(0));
		transaction.commit();
		instance = this;
		selectTextColor(0);
	}



	/**
	 * Row i gets a white background and a visible line view; every other row goes transparent with
	 * its line GONE. An i outside the rows leaves none highlighted.
	 */
	protected void selectTextColor(int i) {
		for(int j=0;j<cateLeftItemView.size();j++){
			if(i==j){
				cateLeftItemView.get(j).setBackgroundColor(Color.WHITE);
				cateLeftLineView.get(j).setVisibility(View.VISIBLE);
			}else{
				cateLeftItemView.get(j).setBackgroundColor(Color.TRANSPARENT);
				cateLeftLineView.get(j).setVisibility(View.GONE);
			}
		}
		
	}

}
