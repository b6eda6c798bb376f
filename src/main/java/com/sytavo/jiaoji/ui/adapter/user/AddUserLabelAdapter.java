/*
 * Shows candidate labels as toggle cells, marking those found in the currentLabels list as
 * selected and letting a tap add or remove a label. The list given to the constructor is the same
 * object changed on each tap, so the caller sees the selection directly. Adding is refused once
 * the NumberProgressBar reads 30 or more, and otherwise plays a 500 ms animation flying a copy of
 * the cell toward the bar inside windowView; isFly drops taps while it runs. After each change the
 * bar's progress is set to the list size plus one and the cells redraw.
 */
package com.sytavo.jiaoji.ui.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.NumberProgressBar;

import java.util.ArrayList;

public class AddUserLabelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer;
	private BaseFragment fragment;
	private ArrayList<String> data;
	private NumberProgressBar numberbar;
	private SparseArray<Boolean> check = new SparseArray<Boolean>();
	private View windowView;
	/**
	 * The animated copy of the tapped cell; each animation overwrites it with a new view.
	 */
	private TextView tv;

	static class ListItemView { // 自定义控件集合

		public TextView list_user_label_tx;
		public RelativeLayout  list_user_label_rl;
	}

	private ListItemView listItemView = null;

	public AddUserLabelAdapter(Context context, BaseFragment fragment,
			NumberProgressBar nb, View windowView,
			ArrayList<String> currentLabels) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		this.fragment = fragment;
		this.numberbar = nb;
		this.windowView = windowView;
		this.currentLabels = currentLabels;
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		// Unlike a plain setter, this redraws the cells at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.list_item_user_label_add, null);
			listItemView = new ListItemView();
			listItemView.list_user_label_tx = (TextView) convertView
					.findViewById(R.id.list_user_label_tx);
			listItemView.list_user_label_rl = (RelativeLayout) convertView
					.findViewById(R.id.list_user_label_rl);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// data is only read here when getCount is above zero, so it is non-null by then.
		final String label = data.get(position);
		// Selection is matched by equals on the text, so equal labels in data all show as
		// selected.
		if (currentLabels.contains(label)) {
			listItemView.list_user_label_tx.setTextColor(Color.WHITE);
			listItemView.list_user_label_tx
					.setBackgroundResource(R.drawable.boder_edit_label_have);
		} else {
			listItemView.list_user_label_tx
					.setBackgroundResource(R.drawable.boder_edit_label_not_have);
			listItemView.list_user_label_tx.setTextColor(0xFF4B4B4B);
		}
		listItemView.list_user_label_tx.setText(label);
		

		// A new listener is attached on every bind so it captures this row's label; it sits on the
		// RelativeLayout, not the text.
		listItemView.list_user_label_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!isFly) {    //这里做个消息过滤。。。
					if (currentLabels.contains(label)) {
						// remove(Object) drops the first equal entry.
						currentLabels.remove(label);
						
					} else {
						// The cap is read from the bar's progress rather than the list size;
						// progress is set to size plus one after every tap.
						if(numberbar.getProgress()>=30){
							UIHelper.toast("您最多可以添加30个标签");
							return;
						}
						// Started before the add; it reads the tapped view's screen position and
						// text.
						animation(v);
						currentLabels.add(label);
					}
					// Progress stays one above the number of selected labels.
					numberbar.setProgress(currentLabels.size()+1);
					notifyDataSetChanged();
				}
				
				
			}
		});


		return convertView;
	}
	private boolean isFly=false;
	ArrayList<String> currentLabels;
	public void animation(View v) {
		int[] nbloc = new int[2];
		int[] vloc = new int[2];
		numberbar.getLocationOnScreen(nbloc);
		v.getLocationOnScreen(vloc);
		// x is the horizontal distance from the cell's left screen edge to the value
		// getTextCenterX returns; y is the vertical distance from the cell's top to the bar's top.
		float x = numberbar.getTextCenterX() - vloc[0];
		float y = nbloc[1] - vloc[1];

		// The first child of the tapped RelativeLayout must be the label TextView, or this cast
		// fails.
		TextView t = (TextView) ((RelativeLayout) v).getChildAt(0);
		tv = new TextView(mContext);
		tv.setText(t.getText().toString());
		tv.setTextSize(14);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.drawable.boder_edit_label_have);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				v.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The copy starts at the cell's screen position, raised by the height of the label text.
		params.setMargins(vloc[0], vloc[1] - t.getHeight(), 0, 0);
		tv.setGravity(Gravity.CENTER);

		tv.setLayoutParams(params);
		// windowView must be a ViewGroup, or this cast throws.
		ViewGroup vp = (ViewGroup) windowView;
		vp.addView(tv);

		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, x,
				0, y);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1);
		float sx=0.667f;
		// The set applies the scale after the translation, so the translation is divided by sx: a
		// 100 px offset becomes about 150 px, which the 0.667 shrink brings back to 100 px at the
		// end.
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 1f/sx*x,
				0, 1f/sx*y);
		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1, sx, 1, sx);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation2);
		animationSet.addAnimation(scaleAnimation2);
		animationSet.setDuration(500);
		// Set before starting so taps arriving during the animation are dropped.
		isFly=true;
		
		tv.startAnimation(animationSet);
		// Created from a click on the UI thread, this Handler posts back to that thread.
		Handler mainHandler = new Handler();
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isFly=false;
				// Runs after the same 500 ms as the animation, reopening taps and hiding the copy.
				tv.setVisibility(View.GONE);
			}
		}, 500);
	}

}
