/*
 * Shows a list of FriendCircleBean items from HttpUtil.getInfoListAsFollowers for the id in oid.
 * The view tree is built once and kept in mFragmentView. onDestroyView detaches it so that a later
 * onCreateView can return it again. The first load starts from onCreateView, and its onSuccess
 * parses the response into mFriendCircleBeans. The handler then passes that list to the adapter
 * and ends the pull. Both pull callbacks have empty bodies, so no further requests start from a
 * gesture.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.FriendCircleBean;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.adapter.JiaoJiCircleAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.List;

public class JiaoJiCircleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Id sent with every getInfoListAsFollowers request.
     */
    private long oid;
    private PullToRefreshListView jiaoji_cirlce_list;
    private View mFragmentView;
    private JiaoJiCircleAdapter mJiaoJiCircleAdapter;
    private List<FriendCircleBean> mFriendCircleBeans;
    private NoDataView noDataView;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_friend_circle;
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        // Sent when a request's work ends: the list shows what was parsed, and the pull ends.
        if (msg.what == 1) {
            mJiaoJiCircleAdapter.setData(mFriendCircleBeans);
            mJiaoJiCircleAdapter.notifyDataSetChanged();
            jiaoji_cirlce_list.onRefreshComplete();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, adapter and first load only on the first call; later calls return the
        // kept view.
        if (mFragmentView == null) {
            mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
            mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
            jiaoji_cirlce_list = (PullToRefreshListView) mFragmentView.findViewById(R.id.friend_cirlce_list);
            //设置上拉加载
            jiaoji_cirlce_list.setMode(PullToRefreshBase.Mode.BOTH);
            jiaoji_cirlce_list.setOnRefreshListener(this);

            // The adapter is given this fragment as well as the context.
            mJiaoJiCircleAdapter = new JiaoJiCircleAdapter(mContext,this);
            jiaoji_cirlce_list.setAdapter(mJiaoJiCircleAdapter);

            jiaoji_cirlce_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            initData(0);
        }
        return mFragmentView;
    }

    /**
     * isRefresh 2 appends to mFriendCircleBeans, and any other value replaces it.
     */
    private void initData(final int isRefresh) {
        HttpUtil.getInfoListAsFollowers(oid, new OnFunctionListener(mContext, isRefresh) {
            @Override
            public void onSuccess(Object object) {
                // Example: 10 items are loaded, then a response of 5 more under flag 2 makes 15;
                // if nothing was loaded yet, the response becomes the list.
                if (isRefresh == 2) {
                    if (mFriendCircleBeans != null) {
                        List<FriendCircleBean> temp = gson.fromJson(object.toString()
                                , new TypeToken<List<FriendCircleBean>>() {
                                }.getType());
                        // A null parse result leaves the existing items in place.
                        if (temp != null)
                            mFriendCircleBeans.addAll(temp);
                    } else {
                        mFriendCircleBeans = gson.fromJson(object.toString()
                                , new TypeToken<List<FriendCircleBean>>() {
                                }.getType());
                    }
                } else {
                    mFriendCircleBeans = gson.fromJson(object.toString()
                            , new TypeToken<List<FriendCircleBean>>() {
                            }.getType());
                }
            }

            @Override
            public void onFinishWork() {
                super.onFinishWork();
                // Message 1 goes out once the request's work ends, and shows the result.
                getHandler().sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old parent so it can be attached again.
        if (mFragmentView != null) {
            ((ViewGroup) (mFragmentView.getParent()))
                    .removeView(mFragmentView);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
