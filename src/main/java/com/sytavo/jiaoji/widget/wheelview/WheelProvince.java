/*
 * A one-column wheel picker that lets the user choose a province from the ProvinceData list passed
 * in. initAreaPicker must run before any getter: it finds the wheel in the given view, copies the
 * province names into an array, attaches the text adapter and end-fling listener, and selects the
 * starting item. provincePos is one index into both the names array and provinceData, so every
 * getter reads the same entry.
 */
package com.sytavo.jiaoji.widget.wheelview;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.city.Province;
import com.sytavo.jiaoji.ui.user.UserLabelFragment3;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class WheelProvince {

	private View view;
	private Context mContext;
	private WheelView mProvince = null;
	List<Province> pros;
	private String[] province;
	WheelTextAdapter provinceAdapter;

	/**
	 * The index of the chosen entry; the getters index the names array and provinceData with it
	 * without checking its range.
	 */
	private int provincePos;
	ArrayList<UserLabelFragment3.ProvinceData> provinceData;

	public WheelProvince(Context mContext, View view,
			ArrayList<UserLabelFragment3.ProvinceData> provinceData) {
		super();
		this.view = view;
		this.mContext = mContext;
		this.provinceData = provinceData;
		setView(view);	
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * provincePos is set to the initial item in initAreaPicker and otherwise changes only when a
	 * fling ends.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			if (v == mProvince) {
				provincePos = pos;
			}
		}
	};

	/**
	 * item should be a valid index into provinceData, since it is stored as provincePos without a
	 * check.
	 */
	public void initAreaPicker(int item, Context context) {
		mProvince = (WheelView) view.findViewById(R.id.one);
		this.mContext = context;
		initDatas();
		provinceAdapter = new WheelTextAdapter(mContext, province);
		mProvince.setAdapter(provinceAdapter);
		mProvince.setOnEndFlingListener(mListener);
		mProvince.setSelection(item);
		provincePos = item;
	}

	public String getArea() {
		return province[provincePos];
	}

	public int getProvincePos() {
		return provincePos;
	}

	public String getId() {
		// Returns the position as a decimal string, not an id taken from the province data.
		return provincePos + "";
	}

	public String getStayincode() {
		return provinceData.get(provincePos).getStayincode();
	}

	public String getProvinceName() {
		return provinceData.get(provincePos).getProvince();
	}

	private void initDatas() {
		province = new String[provinceData.size()];
		for (int i = 0; i < provinceData.size(); i++) {
			province[i] = provinceData.get(i).getProvince();
		}
	}

	protected class WheelTextAdapter extends BaseAdapter {

		String[] mData = null;
		/**
		 * -1 is the value Android layout params use for match-parent, so by default an item spans
		 * the wheel's width.
		 */
		int mWidth = -1;
		int mHeight = 50;

		Context mContext = null;

		public WheelTextAdapter(Context context, String[] data) {
			mContext = context;
			mData = data;
			// The 50-unit default height is passed through ToolUtil.pixelToDp once, when the
			// adapter is built.
			mHeight = (int) ToolUtil.pixelToDp(context, mHeight);
		}

		public void setData(String[] data) {
			mData = data;

			// The Handler belongs to the calling thread's looper, and the refresh is posted 100 ms
			// later, so the new array takes effect only after that delay.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			}, 100);
		}

		public void setItemSize(int width, int height) {
			mWidth = width;

			mHeight = (int) ToolUtil.pixelToDp(mContext, height);
		}

		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		public Object getItem(int position) {
			return mData[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;

			// Only newly created TextViews get the layout params, centring and 20 dip black text;
			// a reused view keeps its earlier style and gets only new text.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textView.setTextColor(0xFF000000);
			}

			if (textView == null) {
				textView = (TextView) convertView;
			}

			textView.setText(mData[position]);

			return convertView;
		}
	}

}
