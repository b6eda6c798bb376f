/*
 * A compound view that holds one TextView from the my_label layout. getString and setString read
 * and write the label text.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

public class MyLabel extends RelativeLayout {

	private Context mContext;
	private TextView my_label_text;

	public MyLabel(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MyLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MyLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true puts the inflated layout under this view before the lookup below.
		inflater.inflate(R.layout.my_label, this, true);
		my_label_text = (TextView) findViewById(R.id.my_label_text);
	}

	public String getString() {
		// getText returns a CharSequence, so toString drops any styling and gives plain text.
		return my_label_text.getText().toString();
	}

	public void setString(String text) {
		my_label_text.setText(text);
	}

}
