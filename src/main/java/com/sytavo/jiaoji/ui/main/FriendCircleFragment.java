/*
 * Shows a feed of posts from the user's friends in a list that pulls from both ends and pages with
 * the oid cursor. A pull down resets oid to 0 and replaces the list, and a pull up sets oid to the
 * last item's oid and appends with isRefresh 2. Every request writes mFriendCircleBeans in
 * onSuccess and then posts message 1, which renders the list and ends the refresh indicator. A
 * result for request code 4 updates the support and comment counts of the matching post in place.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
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
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.FriendCircleAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.List;

/**
 * @ClassName: FriendCircleFragment
 * @Description: (好友圈)
 */
public class FriendCircleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{


    private PullToRefreshListView friend_cirlce_list;

    private NoDataView noDataView;

    /**
     * Null until the first successful load; the append path creates it when it is still null.
     */
    private List<FriendCircleBean> mFriendCircleBeans;



    private FriendCircleAdapter mFriendCircleAdapter;
    /**
     * The cursor read when initData builds its request, so callers set it before each call.
     */
    private long oid;

    private View mFragmentView;


    /**
     * @Title: handleFragmentMessage
     * @Description: 处理Message
     * @param msg
     */
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:

                if (mFriendCircleBeans == null || mFriendCircleBeans.size() == 0) {
                    // The empty view is built once and then reused.
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "好友没有发布内容");
                        friend_cirlce_list.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                // The adapter gets the list even when it is null or empty.
                mFriendCircleAdapter.setData(mFriendCircleBeans);
                mFriendCircleAdapter.notifyDataSetChanged();
                friend_cirlce_list.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * @return
     * @Title: setLayoutId （必填）
     * @Description: 设置布局文件Id
     */
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_friend_circle;
    }

    private ActionBarView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the cached roots elsewhere, this rebuilds the views and adapter on every call and
        // requests data from the start.
        mFragmentView = super.onCreateView(inflater, container,
                savedInstanceState);

        // The title bar comes from this fragment's own layout.
        title = (ActionBarView) mFragmentView.findViewById(R.id.title);
            title.setTitle("朋友圈");
            friend_cirlce_list = (PullToRefreshListView) mFragmentView
                    .findViewById(R.id.friend_cirlce_list);

            // Both pull directions are on: down replaces the list, up pages.
            friend_cirlce_list.setMode(PullToRefreshBase.Mode.BOTH);
            friend_cirlce_list.setOnRefreshListener(this);

            mFriendCircleAdapter = new FriendCircleAdapter(mContext);
            friend_cirlce_list.setAdapter(mFriendCircleAdapter);
            friend_cirlce_list
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            // One is subtracted for the row the pull-to-refresh list puts above
                            // the posts.
                            FriendCircleBean temp = mFriendCircleAdapter.getItem(position - 1);
                            UIHelper.openSowoInfoActivity(mContext,temp.getRid());
                        }
                    });
            // Starts from oid 0, as a pull down does.
            oid = 0;
            initData(0);
        return mFragmentView;
    }


    /**
     * Any value other than 2 replaces the list, so both the first load (0) and a pull down (1)
     * discard earlier pages.
     */
    private void initData(final int isRefresh) {
        // 从oid之后获取好友发布的内容，isRefresh为2时追加到列表末尾
        HttpUtil.getInfoListAsFollowers(oid, new OnFunctionListener(mContext,
                isRefresh) {

            @Override
            public void onSuccess(Object object) {
                // For 2, the page is appended to an existing list; with no list yet, the page
                // becomes the list.
                if (isRefresh == 2) {
                    if (mFriendCircleBeans != null) {
                        List<FriendCircleBean> temp = gson.fromJson(
                                object.toString(),
                                new TypeToken<List<FriendCircleBean>>() {
                                }.getType());
                        // A null page leaves the existing list as it was.
                        if (temp != null) {
                            mFriendCircleBeans.addAll(temp);
                        }
                    } else {
                        mFriendCircleBeans = gson
                                .fromJson(
                                        object.toString(),
                                        new TypeToken<List<FriendCircleBean>>() {
                                        }.getType());
                    }
                } else {
                    // Replacing means a null result clears the list and leads to the empty view.
                    mFriendCircleBeans = gson
                            .fromJson(
                                    object.toString(),
                                    new TypeToken<List<FriendCircleBean>>() {
                                    }.getType());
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
    public void onDestroyView() {
        // The views are rebuilt on each onCreateView, so nothing is detached here.
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        oid = 0;
        initData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: if the last post has oid 812, the request carries 812 and its results are
        // appended; with no posts, oid is 0 and the first page is loaded through the append path.
        if (mFriendCircleBeans == null || mFriendCircleBeans.size() == 0) {
            oid = 0;
        } else {
            oid = mFriendCircleBeans.get(mFriendCircleBeans.size() - 1).getOid();
        }
        initData(2);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are applied.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:

                    // A missing rid gives -1, and missing counts give 0 in the calls below.
                    long rid = data.getLongExtra("rid", -1);
                    //说明没有获取到这条数据的id，那就无法进行更新
                    if (rid != -1) {
                        // Walks the loaded posts and updates only the first whose rid matches; the
                        // list must be loaded for this loop.
                        for (int i = 0; i < mFriendCircleBeans.size(); i++) {
                            if (rid == mFriendCircleBeans.get(i).getRid()) {
                                mFriendCircleBeans.get(i).setIsSupported(data.getIntExtra("isSupported",0));
                                mFriendCircleBeans.get(i).setComment(data.getIntExtra("comment", 0));
                                mFriendCircleBeans.get(i).setSupport(data.getIntExtra("support", 0));
                                // Redraws only when a post matched, then stops the search.
                                mFriendCircleAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
