/*
 * Shows the users the current user follows in a pull-to-refresh list and returns a private
 * conversation for the tapped one to the host activity. Unlike the fans tab, it loads as soon as
 * its view is first created, with no visibility check, and followList starts as an empty list
 * rather than null. Requests go through UserManager.getMyFollowList: the first page with 1 and 0L,
 * later pages with 2 and the last uid. Each request ends by posting message 1, which sets the list
 * into the adapter, attaches it to the list view and ends the refresh animation.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.adapter.ForwardAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class ForwardFollowFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public ForwardAdapter mForwardAdapter;
    private PullToRefreshListView member_list;
    /**
     * Starts empty rather than null; the first load replaces it entirely.
     */
    private ArrayList<FollowUser> followList = new ArrayList<FollowUser>();
    private View mFragmentView = null;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_pulltorefreshlistview;
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:
                if (mForwardAdapter == null) {
                    // Built on the first message with the host activity as context, so there is no
                    // adapter until the first load finishes.
                    mForwardAdapter = new ForwardAdapter(getActivity(), 1);
                }
                mForwardAdapter.setData(followList);
                if (member_list != null){
                    // The adapter is set again on every message rather than notified, so the view
                    // rebinds to the current followList each time.
                    member_list.setAdapter(mForwardAdapter);
                }
                // Stops the pull indicator after success or failure.
                member_list.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mFragmentView == null) {
            mFragmentView = super.onCreateView(inflater, container,savedInstanceState);
            member_list = (PullToRefreshListView) mFragmentView
                    .findViewById(R.id.fragment_pulltorefreshlistview);
            // Only the pull-down gesture is enabled in this mode.
            member_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            member_list.setOnRefreshListener(this);
            member_list.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The pull-to-refresh header row occupies position 0, hence the minus one.
                    FollowUser follow = (FollowUser) mForwardAdapter
                            .getItem(position - 1);
                    // 返回选中用户的私聊会话

                    UIUserInfo userInfo = new UIUserInfo(follow.getUid(),
                            follow.getAvatarid(), follow.getUname(), follow
                            .getGender());

                    UIConversation uiConversation = new UIConversation();
                    // The IM conversation targets Ryuid, while uid goes into UIUserInfo.
                    uiConversation.setTargetId(follow.getRyuid());
                    uiConversation.setConversationType(RongIMClient.ConversationType.PRIVATE);
                    uiConversation.setUserInfo(userInfo);

                    Intent intent = new Intent();
                    intent.putExtra("uiConversation", uiConversation);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });

            // Loads immediately, on each first creation of the view, regardless of tab visibility.
            refreshFollowList(0);
        }

        return mFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    /**
     * Fetches the first page on every call with no state check; isRefresh is only passed through
     * to OnFunctionListener.
     */
    private void refreshFollowList(final int isRefresh) {
        UserManager.getInstance().getMyFollowList(1, 0L,
                new OnFunctionListener(mContext, isRefresh) {
                    @Override
                    public void onSuccess(Object object) {
                        // Assigns a new list, replacing anything appended by paging.
                        followList = gson.fromJson(object.toString(),
                                new TypeToken<List<FollowUser>>() {
                                }.getType());
                    }

                    @Override
                    public void onFinishWork() {
                        super.onFinishWork();
                        // Posted after every outcome so the adapter and the refresh indicator are
                        // always updated.
                        getHandler().sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshFollowList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // An empty or missing list has no last uid to page from, so the first page is reloaded
        // instead.
        if (followList == null || followList.size() == 0) {
            refreshFollowList(1);
        } else {
            UserManager.getInstance().getMyFollowList(2,
                    followList.get(followList.size() - 1).getUid(),
                    new OnFunctionListener() {
                        @Override
                        public void onSuccess(Object object) {
                            ArrayList<FollowUser> temp = gson.fromJson(
                                    (JsonElement) object,
                                    new TypeToken<List<FollowUser>>() {
                                    }.getType());
                            // A null page is ignored; otherwise results are appended to the
                            // existing list.
                            if (temp != null) {
                                followList.addAll(temp);
                            }
                        }

                        @Override
                        public void onFinishWork() {
                            // 返回结果 finish 事件
                            super.onFinishWork();
                            getHandler().sendEmptyMessage(1);
                        }
                    });
        }
    }
}
