/*
 * Drives a three-level province, city and area picker from the city database behind DBHelper.
 * initAreaPicker binds the wheels with ids one, two and three, loads all provinces plus the cities
 * and areas under the first entry, and attaches one fling listener to all three wheels. When a
 * fling ends, the listener records the position. For a province or city, it also resets every
 * lower level to index 0 and reloads their lists through updateCities or updateAreas. getArea and
 * getId then read names and IDs at the stored positions.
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
import com.sytavo.jiaoji.bean.city.Area;
import com.sytavo.jiaoji.bean.city.City;
import com.sytavo.jiaoji.bean.city.Province;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.List;

public class WheelArea {
	private View view;
	private WheelView mProvince = null;
	private WheelView mCity = null;
	private WheelView mArea = null;
	
	private int provincePos;
	private int cityPos;
	private int areaPos;
	private Context mContext = null;
	WheelTextAdapter provinceAdapter, cityAdapter, areaAdapter;

	private String[] province = null;
	private String[] city = null;
	private String[] area = null;

	List<Province> pros;
	List<City> cits;
	List<Area> ares;
	
	/**
	 * The flung wheel is matched by identity; lower positions reset to 0 because their arrays are
	 * about to be replaced and an old index could exceed the new length.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			
			if (v == mProvince) {
				provincePos = pos;
				cityPos = 0;
				areaPos = 0;
				mCity.setSelection(0);
				mArea.setSelection(0);
				updateCities();
			} else if (v == mCity) {
				cityPos = pos;
				areaPos = 0;
				mArea.setSelection(0);
				updateAreas();
			} else if (v == mArea) {
				areaPos = pos;
			}
		}
	};
	
	public WheelArea(Context context, View view) {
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
	
	public void showChoose(View v) {
		
	}
	/**
	 * Must run before getArea or getId, since those read arrays and lists that only initDatas
	 * fills.
	 */
	public void initAreaPicker(int item[], Context context) {
		mProvince = (WheelView) view.findViewById(R.id.one);
		mCity = (WheelView) view.findViewById(R.id.two);
		mArea = (WheelView) view.findViewById(R.id.three);

		mContext = context;
		this.initDatas();
		provinceAdapter = new WheelTextAdapter(mContext, province);
		cityAdapter = new WheelTextAdapter(mContext, city);
		areaAdapter = new WheelTextAdapter(mContext, area);

		mProvince.setAdapter(provinceAdapter);
		mCity.setAdapter(cityAdapter);
		mArea.setAdapter(areaAdapter);

		mProvince.setOnEndFlingListener(mListener);
		mCity.setOnEndFlingListener(mListener);
		mArea.setOnEndFlingListener(mListener);
	}
	
	/**
	 * Returns the {province, city, area} positions; any wheel not yet bound contributes 0.
	 */
	public int[] getItem() {
		int own = 0;
		int two = 0;
		int thr = 0;
		if (mProvince != null) {
			own = provincePos;
		}
		if (mCity != null) {
			two = cityPos;
		}
		if (mArea != null) {
			thr = areaPos;
		}
		int item[] = {own, two, thr};
		return item;
	}
	
	/**
	 * With province P, city C and area A selected it returns P-C-A; when the city has no areas the
	 * suffix is dropped, giving P-C.
	 */
	public String getArea() {
		return province[provincePos] + "-" + city[cityPos] + (area.length == 0 ? "" : "-" + area[areaPos]);
	}
	
	/**
	 * Falls back to the selected city's ID when that city has no areas.
	 */
	public String getId() {
		return ares.size() == 0 ? cits.get(cityPos).getCityID() : ares.get(areaPos).getAreaID();
	}
	
	private void updateAreas() {
		// An exception from the lookup or the array build is caught and ignored, so
		// areaAdapter.setData is skipped for that call.
		try {
			ares = DBHelper.getInstance().getCityDBHelper()
					.getAreaById(cits.get(cityPos).getCityID());
			area = new String[ares.size()];
			for (int i = 0; i < ares.size(); i++) {
				String str = ares.get(i).getArea();
				area[i] = str;
			}
			areaAdapter.setData(area);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Reads the province at provincePos, then cascades to updateAreas, which uses cityPos; the
	 * listener has already reset cityPos to 0.
	 */
	private void updateCities(){
		cits = DBHelper.getInstance().getCityDBHelper()
				.getCityById(pros.get(provincePos).getProvinceID());
		city = new String[cits.size()];
		for (int i = 0; i < cits.size(); i++) {
			String str = cits.get(i).getCity();
			city[i] = str;
		}
		cityAdapter.setData(city);
		updateAreas();
	}
	
	/**
	 * Every level below the top is loaded for index 0, so the database must return at least one
	 * province and one city under it, or get(0) throws.
	 */
	private void initDatas() {
		pros = DBHelper.getInstance().getCityDBHelper()
				.getProvince();
		province = new String[pros.size()];
		for (int i = 0; i < pros.size(); i++) {
			String str = pros.get(i).getProvince();
			province[i] = str;
		}
		
		cits = DBHelper.getInstance().getCityDBHelper()
				.getCityById(pros.get(0).getProvinceID());
		city = new String[cits.size()];
		for (int i = 0; i < cits.size(); i++) {
			String str = cits.get(i).getCity();
			city[i] = str;
		}
		
		ares = DBHelper.getInstance().getCityDBHelper()
				.getAreaById(cits.get(0).getCityID());
		area = new String[ares.size()];
		for (int i = 0; i < ares.size(); i++) {
			String str = ares.get(i).getArea();
			area[i] = str;
		}
	}
	
	/**
	 * Exposes a String array as centred, black, 20dip TextView rows of mWidth by mHeight.
	 */
	protected class WheelTextAdapter extends BaseAdapter {
		String[] mData = null;
		int mWidth = -1;
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context, String[] data) {
			mContext = context;
			mData = data;
			mHeight = (int) ToolUtil.pixelToDp(context, mHeight);
		}

		public void setData(String[] data) {
			mData = data;
			// The array is swapped at once, but notifyDataSetChanged runs 100 ms later through a
			// Handler bound to the calling thread's Looper.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notifyDataSetChanged();			
				}
			}, 100);
		}

		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) ToolUtil.pixelToDp(mContext, height);
		}

		@Override
		public int getCount() {
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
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

			// A recycled view skips the block above, so the cast happens here.
			if (textView == null) {
				textView = (TextView) convertView;
			}
			// Any exception from setText, such as a position past the end of mData, is swallowed,
			// and the view keeps its previous text.
			try {
				textView.setText(mData[position]);
			} catch (Exception e) {

			}
			return convertView;
		}
	}
}
