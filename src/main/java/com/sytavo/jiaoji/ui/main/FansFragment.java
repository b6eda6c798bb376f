/*
 * Shows the users following the current user in a list that can be pulled both ways: pulling down
 * reloads the first page, and pulling up appends the page after the last uid shown. Requests go
 * through UserManager.getFansList. Their callbacks replace or extend fanList, and their finish
 * callback posts message 1, which hands fanList to the adapter, shows the empty view when needed
 * and ends the refresh. The view is built once and kept across view recreation, and its first
 * build starts a load with refreshUser(0). Message 2, and onResume when the app-wide fans flag is
 * set, start a reload; message 3 only redraws.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.FanAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mFansView;
    public FanAdapter mFanAdapter;
    /**
     * Starts as an empty list; a first-page load replaces it, and a pull-up page is appended to
     * it.
     */
    private ArrayList<FanUser> fanList = new ArrayList<FanUser>();
    private View mFragmentView = null;
    private NoDataView noDataView;
    public static FansFragment instance = null;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1: {
                // setData runs before the empty check, so a null or empty result also reaches the
                // adapter.
                mFanAdapter.setData(fanList);

                // The empty view is created and attached on the first empty result; later ones
                // only call setNoDataView.
                if (fanList == null || fanList.size() == 0) {
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "未受到关注");
                        mFansView.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                mFanAdapter.notifyDataSetChanged();
                mFansView.onRefreshComplete();
            }
            break;
            case 2:
                refreshUser(1);
                break;
            case 3:
                mFanAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_pulltorefreshlistview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the kept view, which
        // onDestroyView detached from its old parent.
        if (mFragmentView == null) {

            mFragmentView = super.onCreateView(inflater, container,
                    savedInstanceState);
            mFansView = (PullToRefreshListView) mFragmentView
                    .findViewById(R.id.fragment_pulltorefreshlistview);
            mFanAdapter = new FanAdapter(mContext);
            // BOTH turns on pull-up as well as pull-down, which drives the paging in
            // onPullUpToRefresh.
            mFansView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
            mFansView.setOnRefreshListener(this);
            mFansView.setAdapter(mFanAdapter);
            mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Positions include the pull-to-refresh header row, so arg2 - 1 is the adapter
                    // index.
                    FanUser fan = (FanUser) mFanAdapter.getItem(arg2 - 1);
                    UIHelper.openUserInfoActivity(mContext, fan.getUid());
                }
            });
            mTitle.setTitle("粉丝");
            mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

                @Override
                public void onClick(View button) {
                    getActivity().finish();
                }
            });
            // The first load passes 0 to OnFunctionListener along with the context; every later
            // reload passes 1.
            refreshUser(0);
        }
        instance = this;
        return mFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared once the reload has started, so each time it is set only one request
        // is made.
        if (AppApplication.isRefreshFans) {
            refreshUser(1);
            AppApplication.isRefreshFans = false;
        }

    }

    private void refreshUser(int isRefresh) {
        // Called here with 1 and 0L, whereas the pull-up append passes 2 and the uid of the last
        // row shown.
        UserManager.getInstance().getFansList(1, 0L, new OnFunctionListener(mContext, isRefresh) {

            @Override
            public void onSuccess(Object object) {
                // Replaces fanList with a new list parsed from the JSON text; the redraw waits for
                // onFinishWork.
                fanList = (ArrayList<FanUser>) gson.fromJson(object.toString(),
                        new TypeToken<List<FanUser>>() {
                        }.getType());
            }

            @Override
            public void onFinishWork() {
                super.onFinishWork();
                getHandler().sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshUser(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded there is no last uid to page from, so it falls back to a full
        // reload.
        if (fanList == null || fanList.size() == 0) {
            refreshUser(1);
        } else {
            // The cursor is the uid of the last row, so a list ending with uid 52 asks for the
            // fans after 52.
            UserManager.getInstance().getFansList(2, fanList.get(fanList.size() - 1).getUid(), new OnFunctionListener() {

                @Override
                public void onSuccess(Object object) {
                    ArrayList<FanUser> temp = gson.fromJson(
                            (JsonElement) object,
                            new TypeToken<List<FanUser>>() {
                            }.getType());
                    // A null parse result leaves the list unchanged, but onFinishWork still posts
                    // message 1, which ends the pull animation.
                    if (temp != null) {
                        fanList.addAll(temp);
                    }
                }

                @Override
                public void onFinishWork() {
                    super.onFinishWork();
                    getHandler().sendEmptyMessage(1);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
