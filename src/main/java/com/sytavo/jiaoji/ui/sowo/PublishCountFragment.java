/*
 * Shows how many posts a user has published in each group, loaded from the server through
 * HttpUtil. Each request callback stores the parsed list in mRocordCount, then posts message 1 to
 * the fragment's handler. handleFragmentMessage calls arrangeData, which folds every status-2
 * entry into the single quitRecord row appended at the end, and rebinds the list. Pulling down
 * resets quitRecord's count and repeats the request, so the two request methods, arrangeData and
 * the handler share mRocordCount, data and quitRecord.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.sowo.RocordCount;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.PublishCountAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class PublishCountFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView my_topic_list;
    private ListView listView;
    private PublishCountAdapter mMyMutualAdapter;
    /**
     * Raw list parsed from the last successful response; it stays null until the first success and
     * is replaced on each later success.
     */
    private ArrayList<RocordCount> mRocordCount;
    private ArrayList<RocordCount> data = new ArrayList<>();
    /**
     * One synthetic row whose count sums all status-2 entries; its status is set to 2 in initData
     * and again before every refresh.
     */
    private RocordCount quitRecord = new RocordCount();
    private NoDataView noDataView;
    private long userId;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        // Message 1 is sent from onFinishWork of both request methods, so the list is rebuilt
        // after each request completes.
        switch (msg.what) {
            case 1:
                arrangeData();
                // A new adapter is created and set on every message, so the list is rebound rather
                // than the old adapter being updated.
                mMyMutualAdapter = new PublishCountAdapter(mContext);
                my_topic_list.setAdapter(mMyMutualAdapter);
                if (data == null || data.size() == 0) {
                    // The empty view is built and attached only once and then reused on later
                    // empty results.
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "未发布留言或群聊");
                        my_topic_list.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }

                mMyMutualAdapter.setData(data);
                mMyMutualAdapter.notifyDataSetChanged();
                // Called after the initial load too, where it just clears any refresh state.
                my_topic_list.onRefreshComplete();

                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_count;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Falls back to the logged-in user's id when no "userId" argument was passed.
        userId = getArguments().getLong("userId", AppApplication.user.getUserId());
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        my_topic_list = (PullToRefreshListView) findViewById(R.id.my_topic_list);
        my_topic_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        my_topic_list.setOnRefreshListener(this);
        listView = my_topic_list.getRefreshableView();
        // When viewing another user, a non-selectable footer note is added, and item clicks pass
        // that user's id on to the record list.
        if (userId != AppApplication.user.getUserId()) {
            TextView tv = new TextView(mContext);
            ViewGroup.LayoutParams params = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, 20, 0, 20);
            tv.setText("只显示共同标签圈子内的发布内容");
            listView.addFooterView(tv, null, false);
            my_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is shifted by one before it is used as the adapter index.
                    RocordCount recordCount = (RocordCount) mMyMutualAdapter.getItem(position - 1);
                    UIHelper.openMyRecordList(mContext, recordCount.getGid(), userId, recordCount.getGname());
                }
            });
        } else {
            my_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RocordCount recordCount = (RocordCount) mMyMutualAdapter.getItem(position - 1);
                    UIHelper.openMyRecordList(mContext, recordCount.getGid(), recordCount.getGname());
                }
            });
        }
        if (userId != AppApplication.user.getUserId()) {
            String userName = getArguments().getString("userName");
            mTitle.setTitle(userName + "的发布");
        } else {
            mTitle.setTitle("我的发布");
        }
    }

    private void initData() {
        // Status 2 marks the merged row, matching the test in arrangeData.
        quitRecord.setStatus(2);
        getMyCountInfo();
    }

    private void getMyCountInfo() {

        HttpUtil.getMyCountInfo(userId, new OnFunctionListener(mContext) {

            @Override
            public void onSuccess(Object object) {

                mRocordCount = gson.fromJson((JsonElement) object, new TypeToken<List<RocordCount>>() {
                }.getType());

            }

            @Override
            public void onFinishWork() {

                super.onFinishWork();
                getHandler().sendEmptyMessage(1);
            }

        });

    }

    /**
     * 下拉刷新时重新加载
     */
    private void getMyCountInfo2() {

        // Same request and callbacks as getMyCountInfo, but the listener is built without the
        // context argument.
        HttpUtil.getMyCountInfo(userId, new OnFunctionListener() {

            @Override
            public void onSuccess(Object object) {

                mRocordCount = gson.fromJson((JsonElement) object, new TypeToken<List<RocordCount>>() {
                }.getType());

            }

            @Override
            public void onFinishWork() {

                super.onFinishWork();
                getHandler().sendEmptyMessage(1);
            }

        });

    }

    /**
     * 处理数据
     */
    private void arrangeData() {
        // If no response has been parsed yet, data is left untouched. Example: entries with
        // (status 1, count 3), (status 2, count 4) and (status 2, count 1) give data = [first
        // entry, quitRecord with count 5].
        if (mRocordCount != null) {
            data.clear();
            for (int i = 0; i < mRocordCount.size(); i++) {
                if (mRocordCount.get(i).getStatus() == 2) {
                    // Adds onto the existing count, so it depends on onPullDownToRefresh zeroing
                    // it first; otherwise earlier totals would be counted again.
                    quitRecord.setCount(quitRecord.getCount() + mRocordCount.get(i).getCount());
                } else {
                    data.add(mRocordCount.get(i));
                }
            }
            // The merged row is shown only when the summed count is non-zero.
            if (quitRecord.getCount() != 0) {
                data.add(quitRecord);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the merged row before reloading, so arrangeData starts summing from zero.
        quitRecord.setStatus(2);
        quitRecord.setCount(0);
        getMyCountInfo2();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
