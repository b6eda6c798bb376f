/*
 * Shows a wrapped cloud of twelve fixed words and a two-sided switch. onCreateView fills the
 * WordWrapView with one TextView per entry of strs and wires both halves of the switch to onClick.
 * onClick gives the tapped half the front drawable and black text, and turns the other half
 * transparent with white text.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.widget.WordWrapView;

public class SearchFragment extends Fragment implements View.OnClickListener {
	private WordWrapView wordWrapView;
	private TextView search_switch_left;
	private TextView search_switch_right;
	/**
	 * The creation loop reads indices 0 to 11, so this array needs at least twelve entries.
	 */
	private String[] strs = { "哲学系", "新疆维吾尔族自治区", "新闻学", "心理学", "犯罪心理学", "明明白白",
			"西方文学史", "计算机", "掌声", "心太软", "生命", "程序开发123" };
	private Context mContext;
	private ImageView maskImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_main_search, container, false);
		mContext = view.getContext();
		// 找到wordwrapview，再在这里设置textview
		wordWrapView = (WordWrapView) view.findViewById(R.id.view_wordwrap);
		for (int i = 0; i < 12; i++) {
			TextView textview = new TextView(mContext);
			// Two spaces on each side pad every word inside its view, and size 16 is in scaled
			// pixels.
			textview.setText("  " + strs[i] + "  ");
			textview.setTextSize(16);
			wordWrapView.addView(textview);

		}

		// 切换topic标签

		search_switch_left = (TextView) view
				.findViewById(R.id.search_switch_left);
		search_switch_right = (TextView) view
				.findViewById(R.id.search_switch_right);
		search_switch_left.setOnClickListener(this);
		search_switch_right.setOnClickListener(this);

		return view;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.search_switch_left:

			// Only the look changes; no field records which side is chosen.
			search_switch_left.setBackgroundResource(R.drawable.search_switch_front);
			search_switch_right.setBackgroundResource(R.color.transpant);
			search_switch_left.setTextColor(getResources().getColor(R.color.black));
			search_switch_right.setTextColor(getResources().getColor(R.color.white));
				
			break;
	
		case R.id.search_switch_right:
			search_switch_left.setBackgroundResource(R.color.transpant);
			search_switch_right.setBackgroundResource(R.drawable.search_switch_front);
			search_switch_left.setTextColor(getResources().getColor(R.color.white));
			search_switch_right.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}

	}

}
