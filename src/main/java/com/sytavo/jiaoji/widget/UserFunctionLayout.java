/*
 * Two-tab switch that inflates layout_user_function and tracks the selected side in isLeft.
 * Tapping the unselected side notifies OnUserFunctionListener, and tapping the selected side does
 * nothing. The tap itself does not change the selection, so the owner must call setLeft or
 * setRight to move the highlight and update isLeft.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

public class UserFunctionLayout extends RelativeLayout {

	private TextView left_content, right_content;
	private View left_line, ritht_line;

	private OnUserFunctionListener listener;

	/**
	 * True while the left tab is selected; it is set true at the end of init and changed only by
	 * setLeft and setRight.
	 */
	private boolean isLeft;

	public UserFunctionLayout(Context context) {
		super(context);
		init();
	}

	public UserFunctionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserFunctionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_user_function, this, true);

		left_content = (TextView) findViewById(R.id.left_content);
		right_content = (TextView) findViewById(R.id.right_content);
		left_line = findViewById(R.id.left_line);
		ritht_line = findViewById(R.id.ritht_line);

		// These starting colours match the left-selected state; underline visibility at start is
		// whatever the inflated layout declares.
		left_content.setTextColor(getResources().getColor(R.color.title_first));
		right_content.setTextColor(getResources()
				.getColor(R.color.title_third));

		left_content.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Fires only while the right tab is selected, so repeated taps on the active left
				// tab produce no callback.
				if (!isLeft && listener != null) {
					listener.onLeftClick();
				}

			}
		});
		right_content.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isLeft && listener != null) {
					listener.onRightClick();
				}
			}
		});

		isLeft = true;
	}

	public void setLeftText(String text) {
		left_content.setText(text);
	}

	public void setRightText(String text) {
		right_content.setText(text);
	}

	public void setOnUserFunctionListener(OnUserFunctionListener listener) {
		this.listener = listener;
	}

	public boolean isLeft() {
		return this.isLeft;
	}

	public void setLeft() {
		isLeft = true;
		left_line.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden underline's space, so the tabs do not shift
		// when the selection switches.
		ritht_line.setVisibility(View.INVISIBLE);
		left_content
				.setTextColor(getResources().getColor(R.color.title_first));
		right_content.setTextColor(getResources().getColor(
				R.color.title_third));
	}

	public void setRight() {
		isLeft = false;
		left_line.setVisibility(View.INVISIBLE);
		ritht_line.setVisibility(View.VISIBLE);
		right_content.setTextColor(getResources().getColor(
				R.color.title_first));
		left_content.setTextColor(getResources()
				.getColor(R.color.title_third));
	}

	public interface OnUserFunctionListener {
		public void onLeftClick();

		public void onRightClick();
	}
}
