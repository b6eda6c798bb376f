/*
 * Rounded chip for a user Label: it paints its own filled background beneath the text, and a tap
 * opens either the hot topic page or the group channel for that label.
 */
package com.sytavo.jiaoji.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.ui.UIHelper;

public class TagTextView extends TextView {

	private int color;
	private Context mContext;

	public TagTextView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The XML constructors skip init, so padding, white text and the grey fill are not applied,
	 * and color stays 0, a fully transparent fill, until setBackgroundColor is called.
	 */
	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void init(Context context) {
		setPadding(20, 3, 20, 3);
		setTextColor(Color.WHITE);
		setTextSize(2, 14);
		color = 0xffa9a9a9;
		this.mContext = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();

		paint.setAntiAlias(true);// 设置抗锯齿

		paint.setColor(color);

		paint.setStyle(Paint.Style.FILL);

		RectF rect = new RectF();// 设置矩形的左右上下边界

		rect.left = 0;
		rect.right = this.getWidth();
		rect.top = 0;
		rect.bottom = this.getHeight();

		// The background is drawn first with a corner radius of 3 over the full view bounds, then
		// super.onDraw paints the text on top.
		canvas.drawRoundRect(rect, 3, 3, paint);// 绘制圆角矩形
		paint.setTextSize(16);
		super.onDraw(canvas);
	}

	public void setLabel(Label tag) {
		// The label is kept as the view tag, so the click handler reads it back from the clicked
		// view; a tid of -1 selects the hot-topic page.
		setTag(tag);
		setText(tag.getWord());
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Label temp = (Label) v.getTag();
				if (temp.getTid() == -1) {
					UIHelper.openHotTopic(mContext);
				} else {
					UIHelper.openGroupChannel(mContext, temp.getTid(),
							temp.getWord());
				}
			}
		});
	}

	public void setBackgroundColor() {
		color = getContext().getResources().getColor(R.color.title_forth);
	}
}
