/*
 * Drives a year, month and day picker from three wheels whose adapters generate consecutive
 * numbers. initDateTimePicker binds the wheels with ids one, two and three, sizes the day wheel to
 * the preselected month and selects the given date. One shared fling listener records positions.
 * After a month or year fling it resizes the day wheel to 31, 30, 29 or 28 entries. getTime joins
 * the three wheels' selected texts with dashes.
 */
package com.sytavo.jiaoji.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WheelDate {
	private View view;
	private Context mContext;
	WheelView mDateWheel = null;
	WheelView mMonthWheel = null;
	WheelView mYearWheel = null;
	WheelTextAdapter mDateAdapter;
	int mCurDate = 0;
	int mCurMonth = 0;
	int mCurYear = 0;
	/**
	 * The year wheel spans START_YEAR to END_YEAR inclusive; END_YEAR is fixed once at class load
	 * from the current year, because Date.getYear counts from 1900.
	 */
	private static int START_YEAR = 1950;
	private static int END_YEAR = (new Date(System.currentTimeMillis())
	.getYear() + 1900);
	
	/**
	 * Months are matched as strings, so every lookup goes through String.valueOf of the month
	 * number.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	
	
	List<String> list_big = Arrays.asList(months_big);
	List<String> list_little = Arrays.asList(months_little);
	
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		
		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			
			if (v == mDateWheel) {
				// Wheel positions start at 0, so position 0 is day 1 here and month 1 below.
				mCurDate = pos + 1;
			} else if (v == mMonthWheel) {
				mCurMonth = pos + 1;
				if (list_big
						.contains(String.valueOf(mCurMonth))) {
					mDateAdapter.setDateMax(31);
				} else if (list_little
						.contains(String.valueOf(mCurMonth))) {
					mDateAdapter.setDateMax(30);
				} else {
					// 闰年
					if (((Integer.parseInt(mYearWheel.getSelectedText()) % 4 == 0) && (Integer
							.parseInt(mYearWheel.getSelectedText()) % 100 != 0))
							|| (Integer.parseInt(mYearWheel.getSelectedText()) % 400 == 0)) {
						// Leap rule: 2000 divides by 400 and gets 29 days, 1900 divides by 100 but
						// not 400 and gets 28, and 1996 divides by 4 only and gets 29.
						mDateAdapter.setDateMax(29);
					} else {
						mDateAdapter.setDateMax(28);
					}
				}
				
			} else if (v == mYearWheel) {
				// mCurYear is the position plus one, not the calendar year, so the leap test below
				// parses the year wheel's selected text instead.
				mCurYear = pos + 1;
				// Until the month wheel is flung, mCurMonth holds the month preselected in
				// initDateTimePicker.
				if (list_big
						.contains(String.valueOf(mCurMonth))) {
					mDateAdapter.setDateMax(31);
				} else if (list_little
						.contains(String.valueOf(mCurMonth))) {
					mDateAdapter.setDateMax(30);
				} else {
					// 闰年
					if (((Integer.parseInt(mYearWheel.getSelectedText()) % 4 == 0) && (Integer
							.parseInt(mYearWheel.getSelectedText()) % 100 != 0))
							|| (Integer.parseInt(mYearWheel.getSelectedText()) % 400 == 0)) {
						mDateAdapter.setDateMax(29);
					} else {
						mDateAdapter.setDateMax(28);
					}
				}
			}
		}
	};
	
	public WheelDate(Context context, View view) {
		this.view = view;
		setView(view);
		this.mContext = context;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Leaves view null, so setView must be called before initDateTimePicker.
	 */
	public WheelDate() {
		
	}
	
	/**
	 * mMonth is zero-based (0 is January), while mYear is a calendar year and mDate starts at 1;
	 * mCurDate and mCurYear stay 0 until a wheel is flung.
	 */
	public void initDateTimePicker(int mYear, int mMonth, int mDate){
		mDateWheel = (WheelView) view.findViewById(R.id.three);
		mMonthWheel = (WheelView) view.findViewById(R.id.two);
		mYearWheel = (WheelView) view.findViewById(R.id.one);
		
		mDateWheel.setOnEndFlingListener(mListener);
		mMonthWheel.setOnEndFlingListener(mListener);
		mYearWheel.setOnEndFlingListener(mListener);
		
		mDateWheel.setSoundEffectsEnabled(false);
		mMonthWheel.setSoundEffectsEnabled(false);
		mYearWheel.setSoundEffectsEnabled(false);
		// The day wheel starts with as many entries as the preselected month has.
		mCurMonth = mMonth + 1;
		// For mYear 2000 and mMonth 1, mCurMonth is 2, which is in neither list, and 2000 % 400 is
		// 0, so the day wheel gets 29 entries.
		int dateMax = list_big.contains(String.valueOf(mCurMonth)) ? 31
				: list_little.contains(String.valueOf(mCurMonth)) ? 30
				: (((mYear % 4 == 0) && (mYear % 100 != 0)) || (mYear % 400 == 0)) ? 29 : 28;
		mDateAdapter = new WheelTextAdapter(mContext, 1, dateMax);
		mDateWheel.setAdapter(mDateAdapter);
		
		mMonthWheel.setAdapter(new WheelTextAdapter(mContext, 1, 12));
		mYearWheel.setAdapter(new WheelTextAdapter(mContext, START_YEAR,
				END_YEAR));
		
		mDateWheel.setSelection(mDate - 1);
		mMonthWheel.setSelection(mMonth);
		// Year 1990 becomes position 40, counting from START_YEAR.
		mYearWheel.setSelection(mYear - START_YEAR);
	}
	
	
	/**
	 * Rows are the integers from minValue to maxValue inclusive, so the range 1 to 12 gives a
	 * count of 12.
	 */
	protected class WheelTextAdapter extends BaseAdapter {
		ArrayList<String> mData = null;
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;
		
		public WheelTextAdapter(Context context) {
			mContext = context;
			mHeight = (int) ToolUtil.pixelToDp(context, mHeight);
		}
		
		private int minValue;

		private int maxValue;

		public WheelTextAdapter(Context context, int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			mContext = context;
			mHeight = (int) ToolUtil.pixelToDp(context, mHeight);
		}
		
		public void setData(ArrayList<String> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) ToolUtil.pixelToDp(mContext, height);
		}

		@Override
		public int getCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The count changes at once, but notifyDataSetChanged runs 100 ms later through a Handler
		 * on the calling thread's Looper.
		 */
		public void setDateMax(int maxValue) {
			this.maxValue = maxValue;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 100);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));

				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textView.setTextColor(Color.BLACK);
			}

			if (textView == null) {
				textView = (TextView) convertView;
			}
			// The text is minValue plus position: with minValue 1950, position 3 shows 1953.
			textView.setText("" + (minValue + position));
			
			return convertView;
		}
	}
	
	/**
	 * Needs initDateTimePicker first, because the wheel fields are null until then.
	 */
	public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(mYearWheel.getSelectedText()).append("-").append(mMonthWheel.getSelectedText()).append("-").append(mDateWheel.getSelectedText());
        return sb.toString();
    }
	
}
