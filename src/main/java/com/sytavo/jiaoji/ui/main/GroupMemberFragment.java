/*
 * Shows a paged list of the members for the id passed in the "tid" argument, loaded through
 * CircleManager.groupUserList. Pulling down resets to page 1 and replaces the list, while pulling
 * up moves to the next page and appends to it. Each request's onSuccess parses the JSON into
 * memberList, and its onFinishWork sends message 1 to the fragment handler. The handler then gives
 * memberList to the adapter and ends the pull. Tapping a row opens that member through
 * UserInfoHelper.showStranger.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.CircleManager;
import com.sytavo.jiaoji.ui.adapter.MemberAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Read from the "tid" argument, with -1 as the default when the argument is absent.
     */
    private long tid;
    private PullToRefreshListView member_list;
    private MemberAdapter adapter;
    private ArrayList<FanUser> memberList;
    /**
     * One-based page number sent with each request; onPullDownToRefresh sets it back to 1, and
     * onPullUpToRefresh increments it before fetching.
     */
    private int curPage = 1;
    private int perPage = 10;
    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            // Message 1 comes from onFinishWork after every request, so the adapter only ever sees
            // memberList from the handler.
            case 1:
                adapter.setData(memberList);
                adapter.notifyDataSetChanged();
                member_list.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_pulltorefreshlistview;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitle.setTitle("标签成员");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        member_list = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefreshlistview);
        // BOTH enables both gestures, and setOnRefreshListener(this) routes them to
        // onPullDownToRefresh and onPullUpToRefresh.
        member_list.setMode(PullToRefreshBase.Mode.BOTH);
        member_list.setOnRefreshListener(this);
        member_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        tid = getArguments().getLong("tid",-1);
        // With no id in the arguments, the host activity is finished.
        if(tid == -1){
            getActivity().finish();
        }
        adapter = new MemberAdapter(mContext);
        member_list.setAdapter(adapter);
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions count one leading row before the data, so position 1 maps to
                // memberList index 0.
                FanUser member = memberList.get(arg2 - 1);
                UserInfoHelper userInfoHelper = new UserInfoHelper(mContext);
                userInfoHelper.showStranger(member.getUid());
            }
        });
        // Initial load of page 1 with flag 0, which replaces the list.
        groupUserList(0);
    }

    /**
     * isRefresh is 0 for the first load, 1 for pull-down and 2 for pull-up; it goes to
     * OnFunctionListener and also picks append or replace in onSuccess.
     */
    public void groupUserList(final int isRefresh) {
        CircleManager.getInstance().groupUserList(tid, curPage, perPage, new OnFunctionListener(mContext, isRefresh) {
            @Override
            public void onSuccess(Object object) {
                // Example with perPage 10: page 1 gives 10 members, then a pull-up fetches page 2
                // and the list grows to 20.
                if (isRefresh == 2) {
                    ArrayList<FanUser> temp = gson.fromJson((JsonElement) object, new TypeToken<List<FanUser>>() {}.getType());
                    if (memberList == null) {
                        memberList = temp;
                    } else {
                        memberList.addAll(temp);
                    }
                } else {
                    // Any flag other than 2 throws away the previous list and keeps only this
                    // page.
                    memberList = gson.fromJson((JsonElement) object, new TypeToken<List<FanUser>>() {}.getType());
                }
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
        curPage = 1;
        groupUserList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        curPage++;
        groupUserList(2);
    }
}
