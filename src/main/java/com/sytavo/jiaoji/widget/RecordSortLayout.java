/*
 * Two-tab sort header that inflates record_list_sort into itself and reports taps on the hot and
 * time areas to an onRecordSortListener. A tap only notifies the listener and changes nothing on
 * screen. The highlighted tab, shown by the title_first text colour and a visible underline,
 * changes only when the owner calls onHotClick or onTimeClick on this layout.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

public class RecordSortLayout extends RelativeLayout {

	private View hot_layout, time_layout;

	private View hot_line, time_line;
	private TextView hot_btn, time_btn;

	private onRecordSortListener listener;

	public RecordSortLayout(Context context) {
		super(context);
		init();
	}

	public RecordSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordSortLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates with attachToRoot true, so the children become children of this layout and
	 * findViewById on this view finds them; the lookups must come after the inflate.
	 */
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.record_list_sort, this, true);

		hot_layout = findViewById(R.id.hot_layout);
		time_layout = findViewById(R.id.time_layout);
		hot_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are dropped silently.
				if (listener != null) {
					listener.onHotClick();
				}
			}
		});
		time_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTimeClick();
				}
			}
		});

		hot_line = findViewById(R.id.hot_line);
		time_line = findViewById(R.id.time_line);

		hot_btn = (TextView) findViewById(R.id.hot_btn);
		time_btn = (TextView) findViewById(R.id.time_btn);
	}

	public void setOnRecordSortListener(onRecordSortListener listener) {
		this.listener = listener;
	}

	/**
	 * Selects the hot tab: hot text gets title_first and its underline shows, while the time
	 * underline is GONE and takes no space.
	 */
	public void onHotClick() {
		hot_btn.setTextColor(getContext().getResources().getColor(
				R.color.title_first));
		time_btn.setTextColor(getContext().getResources().getColor(
				R.color.title_third));
		hot_line.setVisibility(View.VISIBLE);
		time_line.setVisibility(View.GONE);
	}

	public void onTimeClick() {
		time_btn.setTextColor(getContext().getResources().getColor(
				R.color.title_first));
		hot_btn.setTextColor(getContext().getResources().getColor(
				R.color.title_third));
		hot_line.setVisibility(View.GONE);
		time_line.setVisibility(View.VISIBLE);
	}

	public interface onRecordSortListener {
		public void onHotClick();

		public void onTimeClick();
	}
}
