/*
 * Shows the recommended labels for one category in a grid and loads them only once the fragment is
 * both visible and has its view. The root view is inflated once and cached, so the grid and
 * adapter are built a single time. Both onCreateView and setUserVisibleHint call initData, so the
 * request starts whichever of the two happens last. The network callback turns the returned labels
 * into words and posts message 0, whose handler passes the words to the adapter.
 */
package com.sytavo.jiaoji.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.adapter.user.AddUserLabelAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.NumberProgressBar;

import java.util.ArrayList;

/**
 *功能介绍：用户标签
 */
@SuppressLint("ValidFragment")
public class UserLabelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    /**
     * Reassigned on every onCreateView, so it points to the fragment whose view was created most
     * recently.
     */
    public static UserLabelFragment instance;
    /**
     * Static, so each call to the four-argument constructor replaces this value for every
     * instance.
     */
    private static View windowView;
    private static NumberProgressBar numberbar;
    private ArrayList<String> data;
    private PullToRefreshListView mDataView;
    private ArrayList<Boolean> check;
    private AddUserLabelAdapter adapter;
    private GridView user_label_add_gridview;

    /**
     * Non-null means the grid and its adapter already exist and must not be built again.
     */
    private View mFragmentView = null;
    private boolean isVisibleToUser = false;
    private int cate;

    /**
     * Leaves cate at 0 and currentLabels null.
     */
    public UserLabelFragment()
    {
    }

    ArrayList<String> currentLabels;

    public UserLabelFragment(int cate, NumberProgressBar nb, View v, ArrayList<String> currentLabels)
    {
        this.cate = cate;
        numberbar = nb;
        windowView = v;
        this.currentLabels = currentLabels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutId()
    {
        return R.layout.fragment_user_label_add;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reusing the cached view avoids rebuilding the adapter and sending the request again when
        // the view is recreated.
        if(mFragmentView==null)
        {
            mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
            user_label_add_gridview = (GridView) mFragmentView.findViewById(R.id.user_label_add_gridview);
            adapter = new AddUserLabelAdapter(mContext, this, numberbar, windowView, currentLabels);
            user_label_add_gridview.setAdapter(adapter);
            initData();
        }
        instance = this;
        return mFragmentView;
    }

    public void initData()
    {
        // A request is sent only when visible, the view exists and no words are loaded yet; data
        // is set only in the callback, so a second call before the reply arrives sends another
        // request.
        if (isVisibleToUser)
        {
            if(mFragmentView!=null)
            {
                if(data==null)
                {
                    HttpUtil.getTagRecommend(cate, new OnFunctionListener(mContext)
                    {

                        @Override
                        public void onSuccess(Object object)
                        {
                            ArrayList<Label> at = gson.fromJson(object.toString(), new TypeToken<ArrayList<Label>>()
                            {
                            }.getType());
                            // Each Label adds its word in response order, so three labels give
                            // three words.
                            data = new ArrayList<String>(at.size());
                            for (Label tag : at)
                            {
                                data.add(tag.getWord());
                            }
                            // The adapter is updated in handleFragmentMessage rather than inside
                            // this callback.
                            getHandler().sendEmptyMessage(0);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // If the hint arrives before onCreateView, this call returns early and the call in
        // onCreateView starts the load.
        initData();
    }

    /**
     * Pull-to-refresh callbacks do nothing here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detach the cached view so it can be attached again on the next onCreateView
        if(mFragmentView!=null)
        ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
    }
    @Override
    protected void handleFragmentMessage(Message msg)
    {
        super.handleFragmentMessage(msg);
        // Message 0 loads new words into the adapter; message 1 only redraws the current items.
        switch (msg.what)
        {
            case 0:
                if(data!=null)
                {
                    // Rebuilt with one false entry per word, so five words give five entries.
                    check = new ArrayList<Boolean>();
                    for (int i = 0; i < data.size(); i++)
                    {
                        check.add(false);
                    }
                    adapter.setData(data);
                }
                break;
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
