/*
 * Lists hot topic channels and pages through them with a cursor, channelid, rather than a page
 * number. A cursor of 0 loads from the start and replaces data. A pull-up sets the cursor to the
 * last loaded channel's id and appends what comes back. Every request ends by sending message 0,
 * and the handler then fills the adapter, shows the empty view when nothing is loaded, and ends
 * the pull. Tapping a row opens that channel's record list.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.HomeAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;

public class HotTopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView mFansView;
    private HomeAdapter mHomeAdapter;
    private NoDataView noDataView;
    /**
     * Starts as an empty list so a pull-up before any load can still append.
     */
    private ArrayList<NiceChannelList> data  =  new ArrayList<>();
    /**
     * Request cursor, where 0 means the start and any other value is the id of the last channel
     * already shown.
     */
    private long channelid = 0;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 0:
                if (data == null || data.size() == 0) {
                    // The empty view is created once and set as the list's empty view; later empty
                    // results only reset it.
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "");
                        noDataView.setNoDataText("暂无推荐的话题");
                        mFansView.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                mHomeAdapter.setData(data);
                mFansView.onRefreshComplete();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_data;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitle.setTitle("热门话题");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        mFansView = (PullToRefreshListView) findViewById(R.id.home_data_lv);
        mFansView.setMode(PullToRefreshBase.Mode.BOTH);
        mFansView.setOnRefreshListener(this);
        mHomeAdapter = new HomeAdapter(mContext);
        mFansView.setAdapter(mHomeAdapter);
        mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Reads the row from the adapter, where position 1 maps to item 0 because of the
                // list's leading row.
                NiceChannelList channle = (NiceChannelList) mHomeAdapter.getItem(arg2-1);
                UIHelper.openRecordList(mContext, channle.getChannelid(),1);
            }
        });
        initData(0);
    }

    private void initData(final int isRefresh){
        HttpUtil.getNiceChannelList(1,channelid, new OnFunctionListener(mContext,isRefresh) {
            @Override
            public void onSuccess(Object object) {
                if(object!=null){
                    // Example: the first load returns channels whose last id is 57; the pull-up
                    // then sends 57 and the new channels are added after them.
                    if(channelid == 0) {
                        data = gson.fromJson(object.toString(), new TypeToken<ArrayList<NiceChannelList>>() {
                        }.getType());
                    }else {
                        ArrayList<NiceChannelList> temp = gson.fromJson(object.toString(), new TypeToken<ArrayList<NiceChannelList>>() {
                        }.getType());
                        // A null parse result leaves the current list unchanged.
                        if(temp!=null)
                            data.addAll(temp);
                    }
                }
            }

            @Override
            public void onFinishWork(){
                super.onFinishWork();
                getHandler().sendEmptyMessage(0);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        channelid = 0;
        initData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded the cursor stays 0, so the pull-up behaves like a full reload.
        if(data != null  &&  data.size()!=0){
            channelid = data.get(data.size()-1).getChannelid();
        }else {
            channelid = 0;
        }
        initData(2);
    }
}
