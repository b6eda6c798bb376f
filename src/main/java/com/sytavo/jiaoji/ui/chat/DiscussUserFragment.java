/*
 * Paged list of a discussion group's members. The first page is loaded when the fragment starts,
 * and each pull from the bottom of the list fetches the next page into the same list. Network
 * callbacks post handler messages: 1 builds the adapter and binds the list, and 2 only refreshes
 * the existing adapter. Paging stops, and pulling is disabled, once a page comes back with fewer
 * than perPage entries.
 */
package com.sytavo.jiaoji.ui.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.ui.adapter.FanAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.user.UserInfoHelper;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class DiscussUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Group id read from the fragment arguments; if it is null the host activity is closed.
     */
    private String did;
    private PullToRefreshListView discuss_user;
    public FanAdapter mFanAdapter;
    private ArrayList<FanUser> userList = new ArrayList<>();
    private UserInfoHelper mUserInfoHelper;
    /**
     * Next page to request, starting at 1; it only moves forward after a full page arrives.
     */
    private int curPage = 1;
    /**
     * Page size, and also the threshold that decides whether more pages may exist.
     */
    private int perPage = 10;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:
                // The adapter is created lazily on the first loaded page, so message 2 assumes
                // message 1 has already run.
                if (mFanAdapter == null) {
                    mFanAdapter = new FanAdapter(getActivity());
                    discuss_user.setAdapter(mFanAdapter);
                }
                // No break here: this case falls through into case 2 so the newly set data is also
                // redrawn.
                mFanAdapter.setData(userList);
            case 2:
                mFanAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_discuss_user;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserInfoHelper = new UserInfoHelper(this);
        initView();
        initData();
    }

    private void initView() {
        discuss_user = (PullToRefreshListView) findViewById(R.id.discuss_user);
        discuss_user.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        discuss_user.setOnRefreshListener(this);
        discuss_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because the pull-to-refresh list places a header
                // row before the adapter items.
                FanUser fan = (FanUser) mFanAdapter.getItem(position-1);
                mUserInfoHelper.showStranger(fan.getUid());
            }
        });

        mTitle.setTitle("组成员");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
    }

    private void initData() {
        // The group id is expected under the "did" argument key.
        did = getArguments().getString("did");
        if (did == null) {
            getActivity().finish();
        } else {
            discussUserList();
        }
    }

    private void discussUserList() {
        DiscussManager.getInstance().discussUserList(did, curPage, perPage,
                new OnFunctionListener(mContext) {

                    @Override
                    public void onSuccess(Object object) {
                        // The first page replaces userList outright rather than appending to it.
                        userList = gson.fromJson((JsonElement) object,
                                new TypeToken<List<FanUser>>() {
                                }.getType());
                        // Example: with perPage 10, a first page of 10 members moves curPage to 2
                        // and keeps pulling on; a page of 7 disables pulling.
                        if (userList.size() >= perPage) {
                            curPage++;
                        } else {
                            discuss_user.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        getHandler().sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current curPage, which the first load has already advanced past the pages
        // already shown.
        DiscussManager.getInstance().discussUserList(did, curPage, perPage, new OnFunctionListener() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<FanUser> temp = gson.fromJson((JsonElement) object,
                        new TypeToken<List<FanUser>>() {
                        }.getType());
                // A null parse leaves the list and page untouched, but message 2 is still sent so
                // the view redraws.
                if (null != temp) {
                    userList.addAll(temp);
                    if (temp.size() >= perPage) {
                        curPage++;
                    } else {
                        discuss_user.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                getHandler().sendEmptyMessage(2);
            }
        });
    }


}
