/*
 * Shows the user's followed label groups in a pull-to-refresh list and lets the user unfollow one.
 * getMyGroupList asks GroupManager for the list, parses the JSON with gson into mCircleGroupList
 * and caches it with writeToFile. The callback's onFinishWork then posts message 1, and
 * handleFragmentMessage uses it to update the empty view, the title count and the adapter. A long
 * press opens a popup whose button calls onClick, which unfollows the label through
 * HttpUtil.addTags and then updates the local database, list and cache. The list reloads on
 * pull-down, on message 2, or in onResume when AppApplication.isRefreshCircle is set.
 */
package com.sytavo.jiaoji.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.group.CircleGroupInfo;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.GroupManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.CircleGroupAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class CircleGrouplFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Set in onActivityCreated so that other screens can reach this fragment's handler.
	 */
	public static CircleGrouplFragment instance = null;
	private PullToRefreshListView pull_refresh_listview;
    private ArrayList<CircleGroupInfo> mCircleGroupList;
    private CircleGroupAdapter mCircleGroupAdapter;
    /**
     * Never changed in the shown code, so every request asks for page 1 with a page size of 10.
     */
    private int curPage = 1;
	private ActionBarView title;
	private NoDataView noDataView;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
			case 1:
				// Message 1 also arrives after a failed or empty load, so the empty view is
				// created lazily here and refreshed each time.
				if (mCircleGroupList == null || mCircleGroupList.size() == 0) {
					if (noDataView == null) {
						noDataView = UIHelper.GetEmptyView(mContext, "完善标签匹配圈子~");
						pull_refresh_listview.setEmptyView(noDataView);
					}
					noDataView.setNoDataView();
				}
				if (mCircleGroupList != null) {
					String title1 = "我的标签(" + mCircleGroupList.size() + ")";
					SpannableStringBuilder style = new SpannableStringBuilder(title1);
					// The span starts after the five-character prefix and stops before the closing
					// parenthesis, so only the count is coloured; with 12 groups the title has
					// length 8 and indices 5 to 7 cover "12".
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc000")), 5, title1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					title.setTitle(style);
				}
				// Guards against a message arriving before onActivityCreated has created the
				// adapter.
				if(mCircleGroupAdapter == null) {
					mCircleGroupAdapter = new CircleGroupAdapter(mContext);
					pull_refresh_listview.setAdapter(mCircleGroupAdapter);
				}
				mCircleGroupAdapter.setData(mCircleGroupList);
				mCircleGroupAdapter.notifyDataSetChanged();
				pull_refresh_listview.onRefreshComplete();
				break;
			case 2:
				getMyGroupList(1);
				break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_main_group;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title = (ActionBarView)getView().findViewById(R.id.title);
        title.setTitle("我的标签");
        title.setRightButton("更多", new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				UIHelper.openLabelList(mContext);
			}
		});

		pull_refresh_listview = (PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		pull_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_listview.setOnRefreshListener(this);

		// Skipped when the adapter was already created by a handler message, so the existing data
		// is not dropped.
		if(mCircleGroupAdapter == null) {
			mCircleGroupAdapter = new CircleGroupAdapter(mContext);
			pull_refresh_listview.setAdapter(mCircleGroupAdapter);
		}

		pull_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               if (mCircleGroupList != null) {
				   // The click position is one more than the adapter index, so position 1 maps to
				   // item 0.
				   CircleGroupInfo temp = mCircleGroupAdapter.getItem(position - 1);
                   UIHelper.openGroupChannel(mContext, temp.getTid(), temp.getGname());
               }
            }
        });
		pull_refresh_listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (removeLabel == null) {
					removeLabel = PopupwindowHelper.getPopupwindowHelper(mContext).createRemoveLabelPopWindow("取消关注", CircleGrouplFragment.this);
				}
				// The negative y offset of the row height plus 20 places the popup over the
				// pressed row instead of below it.
				removeLabel.showAsDropDown(view, 0, -view.getHeight() - 20);
				// Stored for onClick, which runs later from the popup's button and uses it as the
				// list index.
				removePosition = position - 1;
				return true;
			}
		});
        // Published before the first load, so messages sent from elsewhere can reach this fragment
        // from now on.
        instance = this;
        initData();
    }

    private void initData() {
        getMyGroupList(0);
    }

    private void getMyGroupList(final int isRefresh) {
        // isRefresh is 0 for the first load and 1 for refreshes, and the listener reads it back
        // through getIsRefresh.
        GroupManager.getInstance().getMyGroupList(curPage, 10,  new OnFunctionListener(mContext, isRefresh) {
            @Override
            public void onSuccess(Object object) {
            	// A null result clears the list, and onFinishWork still sends message 1, so the
            	// empty view is shown.
            	if (object == null){
                    mCircleGroupList = null;
                    return;
                }
				if (getIsRefresh() != 2) {
					writeToFile(object.toString(), "http://n1.app.example/appV6/getMyGroupListV3.php");
				}
                mCircleGroupList = gson.fromJson(object.toString(), new TypeToken<List<CircleGroupInfo>>() {
                }.getType());
            }
            @Override
            public void onFinishWork() {
                super.onFinishWork();
                // Runs after both success and failure, so the pull-to-refresh spinner is always
                // stopped by message 1.
                getHandler().sendEmptyMessage(1);
            }
        });
    }


	private PopupWindow removeLabel;
	private int removePosition;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.remove_label:
				if (removeLabel != null) {
					removeLabel.dismiss();
				}
				final CircleGroupInfo cgi = mCircleGroupList.get(removePosition);
				// Only groups with protect equal to 0 can be unfollowed, and more than five labels
				// must remain in the database first.
				if(cgi.getProtect() == 0){
					if (DBHelper.getInstance().getMyLabelDBHelper().getCount() > 5) {
						// The request sends one tag with mode 2, built from the group's name and
						// utid.
						HttpUtil.addTags("[{\"word\":\"" + cgi.getGname() + "\",\"mode\":2,\"utid\":" + cgi.getUtid() + "}]", new OnFunctionListener(mContext) {
							@Override
							public void onSuccess(Object object) {
								showToast("取消关注成功");
								// If the recommend screen is not alive, the flag asks it to
								// refresh when it is next shown.
								if (RecommendFragment.instance != null) {
									RecommendFragment.instance.getHandler().sendEmptyMessage(1);
								} else {
									AppApplication.isRefreshRecommend = true;
								}
								DBHelper.getInstance().getMyLabelDBHelper().removeLabel(cgi.getTid());
								// The local list and cache are updated directly, without a reload;
								// the adapter shares this list through setData, so
								// notifyDataSetChanged shows the removal.
								mCircleGroupList.remove(removePosition);
								writeToFile(gson.toJson(mCircleGroupList), "http://n1.app.example/appV6/getMyGroupListV3.php");
								mCircleGroupAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException exception, String content) {
								super.onFailure(exception, content);
								showToast("取消关注失败");
							}
						});
					}else{
						showToast("关注标签必须大于5个");
					}
				}else {
					showToast("所在地标签不可取消关注");
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after one reload so that later resumes do not fetch again.
		if(AppApplication.isRefreshCircle){
			getMyGroupList(1);
			AppApplication.isRefreshCircle = false;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMyGroupList(1);
	}

	/**
	 * Empty because the list only allows pulling from the start.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
