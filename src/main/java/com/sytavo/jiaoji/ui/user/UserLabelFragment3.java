/*
 * Shows school label suggestions in a list, with a province picker that reloads the suggestions
 * for the chosen area. Data loads only once the fragment is both visible and has its view, since
 * setUserVisibleHint and onCreateView can arrive in either order. Each request ends by sending
 * handler message 0, which rebuilds the checked flags and hands data to the adapter. The progress
 * bar and window view are static, set through the constructor or newInstance and shared by all
 * instances, and are passed to the adapter, which tracks the chosen items.
 */
package com.sytavo.jiaoji.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.common.HttpUtil;
import com.sytavo.jiaoji.common.OnFunctionListener;
import com.sytavo.jiaoji.ui.adapter.UserLabelSchoolAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.MaterialDialog;
import com.sytavo.jiaoji.widget.NumberProgressBar;
import com.sytavo.jiaoji.widget.wheelview.WheelProvince;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class UserLabelFragment3 extends BaseFragment implements OnRefreshListener2<ListView>, OnClickListener {
	private PullToRefreshListView mDataView;
	private UserLabelSchoolAdapter adapter;
	/**
	 * Static, so the value given for one instance is what every later instance passes to its
	 * adapter.
	 */
	private static View windowView;
	private static NumberProgressBar numberbar;
	private ArrayList<ProvinceData> provinceData;
	private MaterialDialog provinceMD;
	private RelativeLayout user_label_province;
	private WheelProvince wheelProvince;
	private int item;
	private String stayIn;
	/**
	 * Maps a suggestion's text to whether it is chosen; it is replaced by the adapter's map before
	 * each province reload so choices carry over.
	 */
	private HashMap<String, Boolean> choseData = new HashMap<String, Boolean>();
	private ArrayList<Boolean> check = new ArrayList<Boolean>();
	private JsonArray data;
	public static UserLabelFragment3 instance;
	private View mFragmentView = null;
	private boolean isVisibleToUser = false;
	private TextView user_label_location;
	private RelativeLayout user_label_school_rl;
	

	public UserLabelFragment3() {
	};
	
	public UserLabelFragment3(NumberProgressBar nb,View v) {
		numberbar=nb;
		windowView=v;
	}

	public static UserLabelFragment3 newInstance(int cate,NumberProgressBar nb,View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("cate", cate);
		numberbar = nb;
		windowView = v;
		UserLabelFragment3 fragment = new UserLabelFragment3();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_user_label_school;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused on later calls; onDestroyView detaches it from its
		// parent so it can be attached again.
		if (mFragmentView == null) {
			mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
			mDataView = (PullToRefreshListView) mFragmentView.findViewById(R.id.fragment_pulltorefreshlistview);
			user_label_province = (RelativeLayout) mFragmentView.findViewById(R.id.user_label_province);
			user_label_location = (TextView) mFragmentView.findViewById(R.id.user_label_location);
			user_label_province.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectArea();
				}
			});
			user_label_school_rl = (RelativeLayout) mFragmentView.findViewById(R.id.user_label_school_rl);
			user_label_school_rl.setOnClickListener(this);
			adapter = new UserLabelSchoolAdapter(mContext,this, numberbar, choseData, windowView);
			// Pull-to-refresh is disabled, so the two refresh callbacks never fire.
			mDataView.setMode(Mode.DISABLED);
			mDataView.setOnRefreshListener(this);
			mDataView.setAdapter(adapter);
			mDataView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}
			});
			initData();
		}

		instance = this;
		return mFragmentView;
	}

	public void initData() {
		// Loads only once: after data is set, later visibility changes skip the request.
		if (isVisibleToUser && mFragmentView != null && data == null)// 这里进行数据的获取。
		{
			HttpUtil.getSchoolRecommend(1, "", new OnFunctionListener(mContext) {
				@Override
				public void onSuccess(Object object) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject object1 = (JsonObject) parser.parse(object.toString());
						// The first response is an object whose "udata" lists provinces and whose
						// "data" holds the suggestions.
						provinceData = gson.fromJson(object1.get("udata").getAsJsonArray(), new TypeToken<ArrayList<ProvinceData>>() {
						}.getType());
						data = object1.get("data").getAsJsonArray();
						// The first province with self equal to 1 fills the location text, and
						// return ends the handler with nothing left to skip. An exception before
						// data is set leaves it null, so the next visible call requests again.
						for (int i = 0; i < provinceData.size(); i++) {
							if (provinceData.get(i).getSelf() == 1) {
								user_label_location.setText(provinceData.get(i).getProvince());
								return;
							}
						}

					} catch (Exception e) {
					}
				}

				@Override
				public void onFinishWork() {
					super.onFinishWork();
					// Runs whether or not parsing succeeded, so the list refreshes with whatever
					// data holds.
					getHandler().sendEmptyMessage(0);
				}
			});
		}
	}

	/**
	 * Reloads suggestions for the province code in stayIn. Here the response is a bare array, and
	 * if parsing fails data keeps the previous list.
	 */
	public void  choseData() {
		HttpUtil.getSchoolRecommend(1, stayIn, new OnFunctionListener(mContext) {
			@Override
			public void onSuccess(Object object) {
				try {
					JsonParser parser = new JsonParser();
					data = (JsonArray) parser.parse(object.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinishWork() {
				super.onFinishWork();
				getHandler().sendEmptyMessage(0);
			}
		});

	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	/**
	 * Gson fills these fields from each "udata" entry; stayincode is the code sent when reloading,
	 * and self equal to 1 picks the province shown at first.
	 */
	public static class ProvinceData {
		private String province;
		private String stayincode;
		private int self;

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getStayincode() {
			return stayincode;
		}

		public void setStayincode(String stayincode) {
			this.stayincode = stayincode;
		}

		public int getSelf() {
			return self;
		}

		public void setSelf(int self) {
			this.self = self;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mFragmentView != null) {
			((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
		}
	}

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 0:
			// Builds check in step with data: an entry is true only when choseData maps that text
			// to true. Example: data ["A","B"] with choseData {"B": true} gives [false, true]; an
			// absent key or false gives false.
			if (data != null) {
				check.clear();
				for (int i = 0; i < data.size(); i++) {
					if (choseData != null && choseData.get(data.get(i).getAsString()) != null
							&& choseData.get(data.get(i).getAsString())) {
						check.add(true);
					} else {
						check.add(false);
					}
				}
				adapter.setData(data, check);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * A new picker is built on each call from provinceData and starts at the last chosen position
	 * item.
	 */
	private void selectArea() {
		// 初始化区域选择器
		View areapicker = LayoutInflater.from(mContext).inflate(R.layout.one_picker, null);
		wheelProvince = new WheelProvince(mContext, areapicker, provinceData);
		wheelProvince.initAreaPicker(item, mContext);
		// A new dialog is built only when none is showing, which keeps a second dialog from
		// opening over the first.
		if (provinceMD == null || !provinceMD.isShowing()) {
			provinceMD = new MaterialDialog(mContext).setTitle("选择区域").setContentView(areapicker)
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								item = wheelProvince.getProvincePos();
								stayIn = wheelProvince.getStayincode();
								user_label_location.setText(wheelProvince.getProvinceName());
								// The adapter's current choices are taken before the reload so
								// that message 0 marks them again in the new list. Any exception
								// skips the remaining steps, but the dialog is still dismissed.
								choseData = adapter.getChoseData();
								choseData();
							} catch (Exception e) {
							}
							provinceMD.dismiss();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							provinceMD.dismiss();
						}
					});
			provinceMD.show();
		}
	}

	/**
	 * The school row only shows a fixed notice.
	 */
	@Override
	public void onClick(View v) {
		showToast("目前只支持大学");
		
	}
	
}
