/*
 * Shows a batch of channels that the user can swap for another batch by shaking the device or by
 * tapping a button that spins its icon. All loads go through initData, which sends a request only
 * while the fragment is visible and its view exists. setUserVisibleHint records visibility and
 * calls initData(0). A successful load replaces data and scrolls to the top, and onFinishWork
 * posts message 0, whose handler feeds the adapter and installs the empty view once. Loads with
 * isRefresh 0 also run checkIsFirst, which may show a first-run overlay keyed to the user in
 * shared preferences.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.HomeAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.NoDataView;
import com.sytavo.jiaoji.widget.ShakeListener;

import java.util.ArrayList;

public class FoundFragment extends BaseFragment {

    private PullToRefreshListView mFansView;
    private HomeAdapter mHomeAdapter;
    private NoDataView noDataView;
    private View mFragmentView = null;
    private View home_found_ll;
    private ImageView home_found_change_img;
    private ShakeListener mShakeListener;

    /**
     * Replaced by each non-null result; item clicks index into it directly, so it must match the
     * rows the adapter shows.
     */
    private ArrayList<NiceChannelList> data;

    /**
     * Assigned in onCreateView on each call.
     */
    public static FoundFragment instance = null;

    //判断Fragment是否可见
    private boolean isVisibleToUser = false;

    /**
     * Only message 0 is handled: it renders data and, when data is empty, the empty view.
     */
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 0:
                if (data == null || data.size() == 0) {
                    // Built once, added to the list's parent and then registered as the empty
                    // view; the null check keeps it from being added twice.
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "");
                        noDataView.setNoDataText("暂无发现的话题");
                        ((ViewGroup) mFansView.getParent()).addView(noDataView);
                        mFansView.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                mHomeAdapter.setData(data);
                mHomeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_found;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
            mFansView = (PullToRefreshListView) mFragmentView.findViewById(R.id.home_found_lv);
            home_found_ll = mFragmentView.findViewById(R.id.home_found_ll);
            home_found_change_img = (ImageView) mFragmentView.findViewById(R.id.home_found_change_img);
            // Pulling is off, so new batches come from a shake, the change button or a change in
            // visibility.
            mFansView.setMode(PullToRefreshBase.Mode.DISABLED);

            //摇一摇换一批数据
            mShakeListener = new ShakeListener(mContext);
            // A shake uses isRefresh 0 like the first load, so each successful shake reload also
            // runs checkIsFirst.
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    initData(0);
                }
            });

            home_found_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //为ImageView设置动画效果
                    RotateAnimation mRotateAnimation = new RotateAnimation(0, 360,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // One full turn about the icon's centre in 1000 ms, played once.
                    mRotateAnimation.setDuration(1000);
                    mRotateAnimation.setRepeatCount(0);
                    mRotateAnimation.setRepeatMode(Animation.RESTART);
                    home_found_change_img.startAnimation(mRotateAnimation);

                    // A tap also loads with 0, and so it also runs the first-run check.
                    initData(0);
                }
            });

            mFansView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Passes 1, which skips checkIsFirst in onSuccess.
                    initData(1);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {

                }
            });

            mHomeAdapter = new HomeAdapter(mContext);
            mFansView.setAdapter(mHomeAdapter);
            mFansView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Indexes data with position minus the row the pull-to-refresh list puts above
                    // the items.
                    NiceChannelList ncl = data.get(position - 1);
                    UIHelper.openRecordList(mContext, ncl.getChannelid(), 1);
                }
            });
            // Sends nothing unless the fragment is already visible; setUserVisibleHint can arrive
            // before the view exists, and this call then does the load it skipped.
            initData(0);
        }
        instance = FoundFragment.this;
        return mFragmentView;
    }

    private void initData(final int isRefresh) {

        // Example: a hint of true before onCreateView finds mFragmentView null and sends nothing;
        // the initData(0) at the end of onCreateView then sends the request.
        if (isVisibleToUser && mFragmentView != null) {
            HttpUtil.getNiceChannelList(2, new OnFunctionListener(mContext,
                    isRefresh) {

                @Override
                public void onSuccess(Object object) {
                    // A null result keeps the previous data, but message 0 is still posted and
                    // redraws it.
                    if (null != object) {
                        data = gson.fromJson(
                                object.toString(),
                                new TypeToken<ArrayList<NiceChannelList>>() {
                                }.getType());
                        ((ListView) mFansView.getRefreshableView()).setSelection(0);
                    }
                    // Only loads started with 0 run the first-run check.
                    if (isRefresh == 0) {
                        // 说明是第一次请求数据，判断一下是不是第一次使用
                        checkIsFirst();
                    }
                }

                @Override
                public void onFinishWork() {
                    super.onFinishWork();
                    getHandler().sendEmptyMessage(0);
                }

            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detached so that the cached view can be added to a new container later.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shake watch lives as long as the cached view, which goes with the fragment.
        if (mShakeListener != null) {
            // Null when the view was never created, since the listener is built in onCreateView.
            mShakeListener.stop();
        }
    }

    /**
     * Reads a per-user key in the "notice" preferences with a default of true, so the overlay
     * shows until some other code stores false; this method only reads it.
     */
    private void checkIsFirst() {
        //检查该fragment是否第一次运行，如果是就显示遮罩
        SharedPreferences mShared = mContext.getSharedPreferences("notice",
                Activity.MODE_PRIVATE);
        // The key is the user id followed by "isFirstHomeData", so it dereferences
        // AppApplication.user, which must be set.
        if (mShared.getBoolean(AppApplication.user.getUserId()
                + "isFirstHomeData", true)) {
            PopupwindowHelper.getPopupwindowHelper(mContext).creatFirstOpen(
                    mContext, mFansView, 2);
        }
    }

    //检测这个fragment是不是显示区域
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Runs on every change of the hint; when the fragment is hidden the guard blocks the
        // request, and each time it is shown again a fresh batch is loaded.
        initData(0);
    }
}
