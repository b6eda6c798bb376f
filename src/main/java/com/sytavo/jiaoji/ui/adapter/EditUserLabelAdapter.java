/*
 * Lays out a flat list of label strings three per row and lets the user toggle each one. A
 * parallel Boolean list holds the checked state at the same index. A tap on an unchecked cell
 * first checks the NumberProgressBar's progress against a limit of 30. It then plays a short
 * animation of the label flying to that bar, marks the label checked and sends message 0 with the
 * label text to the EditUserLabelActivity handler. A tap on a checked cell unchecks it and sends
 * message 1. Every accepted tap also sends empty message 1 to the fragment's handler, and the
 * isFly flag ignores taps while an animation runs.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.login.EditUserLabelActivity;
import com.sytavo.jiaoji.widget.NumberProgressBar;

import java.util.ArrayList;

public class EditUserLabelAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private ListItemView listItemView = null; // 自定义控件集合
	private ArrayList<String> data;
	private ArrayList<Boolean> check;
	private BaseFragment fragment;
	/**
	 * True for the 500 ms of a flying animation; all three click handlers do nothing while it is
	 * set.
	 */
	private boolean isFly = false;
	private Context mContext;
	/**
	 * The floating copy of the tapped label; each animation overwrites it and the delayed runnable
	 * hides it.
	 */
	private TextView tv;
	private NumberProgressBar numberbar;
	/**
	 * The container the floating label is added to; animation casts it to ViewGroup.
	 */
	private View windowView;
	ArrayList<String> currentLabels;
	ArrayList<Label> changeData;

	public EditUserLabelAdapter(Context mContext, BaseFragment fragment,NumberProgressBar nb,View rootView,ArrayList<String> currentLabels,ArrayList<Label> changeData) {
		this.mContext = mContext;
		listContainer = LayoutInflater.from(mContext);
		this.fragment = fragment;
		numberbar = nb;
		windowView = rootView;
		this.currentLabels = currentLabels;
		this.changeData = changeData;
	}

	/**
	 * check must hold one entry per entry of data, because getView and the click handlers read
	 * both at the same indices. Both lists are kept by reference, and no redraw is triggered here.
	 */
	public void setData(ArrayList<String> data, ArrayList<Boolean> check) {
		this.data = data;
		this.check = check;
	}

	@Override
	public int getCount() {
		// The row count is the label count divided by three, rounded up: 7 labels give 3 rows, 6
		// give 2 and 0 give 0.
		return data == null ? 0 : (data.size() % 3 == 0 ? data.size() / 3
				: data.size() / 3 + 1);
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to three labels, so no single item is returned and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.list_item_user_label,
					null);
			listItemView = new ListItemView();
			listItemView.list_user_label_tx1 = (TextView) convertView
					.findViewById(R.id.list_user_label_tx1);
			listItemView.list_user_label_tx2 = (TextView) convertView
					.findViewById(R.id.list_user_label_tx2);
			listItemView.list_user_label_tx3 = (TextView) convertView
					.findViewById(R.id.list_user_label_tx3);
			listItemView.list_user_label_img1 = (ImageView) convertView
					.findViewById(R.id.list_user_label_img1);
			listItemView.list_user_label_img2 = (ImageView) convertView
					.findViewById(R.id.list_user_label_img2);
			listItemView.list_user_label_img3 = (ImageView) convertView
					.findViewById(R.id.list_user_label_img3);
			listItemView.list_user_label_rl1 = (RelativeLayout) convertView
					.findViewById(R.id.list_user_label_rl1);
			listItemView.list_user_label_rl2 = (RelativeLayout) convertView
					.findViewById(R.id.list_user_label_rl2);
			listItemView.list_user_label_rl3 = (RelativeLayout) convertView
					.findViewById(R.id.list_user_label_rl3);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 每行显示三个标签
		final int pos0 = position * 3;
		final int pos1 = position * 3 + 1;
		final int pos2 = position * 3 + 2;
		String label;
		// Row 2 covers labels 6, 7 and 8. In the last row, slots past data.size() are made
		// INVISIBLE rather than GONE, so the remaining cells keep their place.
		if (pos0 < data.size()) {
			label = data.get(pos0);
			// Checked cells show their marker image and the yellow text colour, while unchecked
			// cells hide the image and use grey. Both branches set both properties, so a recycled
			// row keeps no earlier state.
			if (check.get(pos0)) {
				listItemView.list_user_label_img1.setVisibility(View.VISIBLE);
				listItemView.list_user_label_tx1.setTextColor(0xffeec315);
			} else {
				listItemView.list_user_label_img1.setVisibility(View.INVISIBLE);
				listItemView.list_user_label_tx1.setTextColor(0xff626262);
			}
			listItemView.list_user_label_rl1.setVisibility(View.VISIBLE);
			listItemView.list_user_label_tx1.setText(label);
		} else {
			listItemView.list_user_label_rl1.setVisibility(View.INVISIBLE);
		}
		if (pos1 < data.size()) {
			label = data.get(pos1);
			if (check.get(pos1)) {
				listItemView.list_user_label_img2.setVisibility(View.VISIBLE);
				listItemView.list_user_label_tx2.setTextColor(0xffeec315);
			} else {
				listItemView.list_user_label_img2.setVisibility(View.INVISIBLE);
				listItemView.list_user_label_tx2.setTextColor(0xff626262);
			}
			listItemView.list_user_label_rl2.setVisibility(View.VISIBLE);
			listItemView.list_user_label_tx2.setText(label);
		} else {
			listItemView.list_user_label_rl2.setVisibility(View.INVISIBLE);
		}
		if (pos2 < data.size()) {
			label = data.get(pos2);
			if (check.get(pos2)) {
				listItemView.list_user_label_img3.setVisibility(View.VISIBLE);
				listItemView.list_user_label_tx3.setTextColor(0xffeec315);
			} else {
				listItemView.list_user_label_img3.setVisibility(View.INVISIBLE);
				listItemView.list_user_label_tx3.setTextColor(0xff626262);
			}
			listItemView.list_user_label_rl3.setVisibility(View.VISIBLE);
			listItemView.list_user_label_tx3.setText(label);
		} else {
			listItemView.list_user_label_rl3.setVisibility(View.INVISIBLE);
		}

		// Listeners are replaced on every bind and capture this row's indices, so a recycled view
		// always acts on the labels it currently shows.
		listItemView.list_user_label_rl1
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isFly) {
							if (check.get(pos0)) {
								check.set(pos0, false);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = data.get(pos0);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							} else {
								// Adding is refused once the bar's getProgress reaches 30; the
								// count comes from the bar, not from check.
								if(numberbar.getProgress() >= 30){
									UIHelper.toast("您最多可以添加30个标签");
									return;
								}
								// The animation starts before the state change and the messages.
								// It sets isFly, so further taps are ignored for 500 ms.
								animation(v);
								check.set(pos0, true);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = data.get(pos0);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							}
							// Sent after either branch, but not when the limit check returns
							// early.
							fragment.getHandler().sendEmptyMessage(1);
						}
					}
				});

		listItemView.list_user_label_rl2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isFly) {
							if (check.get(pos1)) {
								check.set(pos1, false);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = data.get(pos1);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							} else {
								if(numberbar.getProgress() == 30){
									UIHelper.toast("您最多可以添加30个标签");
									return;
								}
								animation(v);
								check.set(pos1, true);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = data.get(pos1);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							}
							fragment.getHandler().sendEmptyMessage(1);
						}
					}
				});

		listItemView.list_user_label_rl3
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isFly) {
							if (check.get(pos2)) {
								check.set(pos2, false);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = data.get(pos2);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							} else {
								if(numberbar.getProgress() == 30){
									UIHelper.toast("您最多可以添加30个标签");
									return;
								}
								animation(v);
								check.set(pos2, true);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = data.get(pos2);
								((EditUserLabelActivity) fragment.getActivity())
										.getHandler().sendMessage(msg);
							}
							fragment.getHandler().sendEmptyMessage(1);
						}
					}
				});

		return convertView;
	}

	// 标签飞向进度条的动画
	public void animation(View v) {
		int[] nbloc = new int[2];
		int[] vloc = new int[2];
		numberbar.getLocationOnScreen(nbloc);
		v.getLocationOnScreen(vloc);
		// The offsets run from the tapped cell's screen position to the bar, using getTextCenterX
		// for x and the bar's top for y. A cell at (40, 900), a bar top at 200 and a text centre
		// of 300 give x = 260 and y = -700.
		float x = numberbar.getTextCenterX() - vloc[0];
		float y = nbloc[1] - vloc[1];
		// The cell's first child must be its TextView, whose text is copied onto the floating
		// label.
		TextView t = (TextView) ((RelativeLayout)v).getChildAt(0);
		tv = new TextView(mContext);
		tv.setText(t.getText().toString());
		tv.setTextSize(14);
		tv.setTextColor(Color.parseColor("#ffffff"));
		tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.boder_fly_label));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getWidth(),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The margins place the copy at the cell's screen position, lifted by the text height.
		params.setMargins(vloc[0], vloc[1] - t.getHeight(), 0, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params);
		((ViewGroup) windowView).addView(tv);
		
		TranslateAnimation translate = new TranslateAnimation(0, x, 0, y);
		ScaleAnimation scale = new ScaleAnimation(1, 1, (float) 1, (float) 1);
		
		float rf = 0.667F;
		// Translation distances are divided by rf, so x = 260 becomes about 389.8 while the set
		// shrinks the copy to 0.667 of its size around its top-left corner.
		TranslateAnimation translate1 = new TranslateAnimation(0, 1 / rf * x, 0, 1 / rf * y);
		ScaleAnimation scale1 = new ScaleAnimation((float) 1, rf, (float) 1, rf);
		// true makes the child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translate1);
		set.addAnimation(scale1);
		set.setDuration(500);
		isFly = true;
		tv.startAnimation(set);

		// The delay matches the 500 ms duration. The new Handler binds to the calling thread's
		// looper, which is the UI thread when called from a click.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isFly = false;
				tv.setVisibility(View.GONE);
			}
		}, 500);
	}

	static class ListItemView {
		public RelativeLayout list_user_label_rl1, list_user_label_rl2,
				list_user_label_rl3;
		public TextView list_user_label_tx1, list_user_label_tx2,
				list_user_label_tx3;
		public ImageView list_user_label_img1, list_user_label_img2,
				list_user_label_img3;
	}
}
