/*
 * Shows the current user's fans in a pull-to-refresh list, pages through them from the server via
 * UserManager.getFansList, and on a tap returns a private conversation with the chosen fan to the
 * host activity. Both onCreateView and setUserVisibleHint call refreshUser, which fetches only
 * once the view exists and the tab is visible, so whichever of the two happens last triggers the
 * first load. A pull-down reloads the first page. A pull-up requests mode 2 with the last fan's
 * uid and appends the results. Every request ends in onFinishWork posting message 1, which pushes
 * fanList into the adapter and stops the refresh indicator.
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
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.adapter.ForwardAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class ForwardFansFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mFansView;
    public ForwardAdapter mForwardAdapter;
    /**
     * Null means nothing has been loaded yet; refreshUser relies on this to skip repeat loads.
     */
    private ArrayList<FanUser> fanList = null;
    /**
     * Last value passed to setUserVisibleHint, read by refreshUser's gate.
     */
    private boolean isVisibleToUser;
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
                // Also reached after a failed request, so fanList may still hold the earlier list,
                // or null.
                mForwardAdapter.setData(fanList);
                mForwardAdapter.notifyDataSetChanged();
                // Ends the pull animation whatever the outcome of the request.
                mFansView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = super.onCreateView(inflater, container,
                    savedInstanceState);
            mFansView = (PullToRefreshListView) mFragmentView
                    .findViewById(R.id.fragment_pulltorefreshlistview);
            // BOTH enables the pull-down reload and the pull-up paging.
            mFansView.setMode(PullToRefreshBase.Mode.BOTH);
            mFansView.setOnRefreshListener(this);
            mFansView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                    // PullToRefreshListView adds a header row to its inner ListView, so the first
                    // item arrives at position 1.
                    FanUser fan = (FanUser) mForwardAdapter
                            .getItem(position - 1);
                    // 返回选中用户的私聊会话

                    UIUserInfo userInfo = new UIUserInfo(fan.getUid(),
                            fan.getAvatarid(), fan.getUname(), fan.getGender());

                    UIConversation uiConversation = new UIConversation();
                    // The conversation targets the fan's Ryuid, while UIUserInfo carries the
                    // separate uid.
                    uiConversation.setTargetId(fan.getRyuid());
                    uiConversation
                            .setConversationType(RongIMClient.ConversationType.PRIVATE);
                    uiConversation.setUserInfo(userInfo);

                    Intent intent = new Intent();
                    intent.putExtra("uiConversation", uiConversation);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });

            // The adapter is created before refreshUser so that message 1 always finds it
            // non-null.
            mForwardAdapter = new ForwardAdapter(mContext, 2);
            mFansView.setAdapter(mForwardAdapter);
            refreshUser(0);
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
     * Fetches only when the view exists, the tab is visible and fanList is still null, or when
     * isRefresh is 1. Once a list is loaded, a pull-down reloads the first page.
     */
    private void refreshUser(final int isRefresh) {
        // Example: onCreateView runs while the tab is hidden, so nothing happens. A later
        // setUserVisibleHint(true) finds fanList null and fetches. Returning to the tab afterwards
        // with isRefresh 0 skips the fetch.
        if (mFragmentView != null && isVisibleToUser && (fanList == null || isRefresh == 1)) {
            // The first page is requested with 1 and 0L, while pull-up paging passes 2 and a uid.
            UserManager.getInstance().getFansList(
                    1,
                    0L,
                    new OnFunctionListener(mContext, isRefresh) {

                        @Override
                        public void onSuccess(Object object) {
                            // Replaces the whole list, so a pull-down discards any pages appended
                            // by earlier pull-ups.
                            fanList = gson.fromJson(
                                    object.toString(),
                                    new TypeToken<List<FanUser>>() {
                                    }.getType());
                        }

                        @Override
                        public void onFinishWork() {
                            super.onFinishWork();
                            // Sent after success and failure alike, so the list view always leaves
                            // its refreshing state.
                            getHandler().sendEmptyMessage(1);
                        }

                    });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshUser(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before refreshUser because the gate reads this field. When this runs before
        // onCreateView, mFragmentView is null and nothing is fetched.
        this.isVisibleToUser = isVisibleToUser;
        refreshUser(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no list to page from, a pull-up falls back to a forced first-page load.
        if (fanList == null || fanList.size() == 0) {
            refreshUser(1);
        } else {
            UserManager.getInstance().getFansList(
                    2,
                    fanList.get(fanList.size() - 1).getUid(),
                    new OnFunctionListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // Unlike the first-page load, this casts the result to JsonElement, so
                            // the listener must deliver one here.
                            ArrayList<FanUser> temp = gson.fromJson(
                                    (JsonElement) object,
                                    new TypeToken<List<FanUser>>() {
                                    }.getType());
                            // A null page leaves the list unchanged; otherwise the new fans are
                            // appended after those already loaded.
                            if (temp != null) {
                                fanList.addAll(temp);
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
