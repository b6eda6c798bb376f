/*
 * Shows the user's blacklist in a pull-to-refresh list. onActivityCreated sets up the title bar,
 * the list and its adapter, stores the fragment in the static instance field, and then calls
 * blackList for the first load. The initial load, a pull-down and handler message 0 each request
 * the blacklist from UserManager. Each success callback parses the JSON into FanUser objects,
 * hands them to the adapter, closes the refresh indicator and saves the same list through the
 * blacklist database helper.
 */
package com.sytavo.jiaoji.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.MemberAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class BlackListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView member_list;
    /**
     * Stays null until onActivityCreated has wired the views and adapter, so code reading it
     * earlier gets nothing.
     */
    public static BlackListFragment instance;
    private MemberAdapter adapter;
    private ArrayList<FanUser> memberList;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super. handleFragmentMessage(msg);
        switch (msg. what) {
            // Message 0 reloads the list the same way as blackList, but its listener is built
            // without the context.
            case 0:
            	UserManager.getInstance().blackList(new OnFunctionListener() {
					@Override
					public void onSuccess(Object object) {
						// The TypeToken keeps the List<FanUser> element type, which Gson would
						// otherwise lose to erasure.
						memberList =gson.fromJson((JsonElement) object, new TypeToken<List<FanUser>>(){}.getType());
						adapter.setData(memberList);
						adapter.notifyDataSetChanged();
						member_list.onRefreshComplete();
						DBHelper.getInstance().getBlacklistDBheleper().saveBlacklist2(memberList);
					}
				});
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout. fragment_pulltorefreshlistview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        mTitle.setTitle("黑名单");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        member_list = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefreshlistview);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        member_list.setMode(PullToRefreshBase. Mode. PULL_FROM_START);
        member_list.setOnRefreshListener( this);
        adapter = new MemberAdapter(mContext);
        member_list.setAdapter(adapter);
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The pull-to-refresh list puts a header at position 0, so positions run one ahead
				// of adapter indexes: tapping the first user gives position 1, which maps to item
				// 0.
				FanUser user = (FanUser) adapter.getItem(arg2-1);
				UIHelper.openUserInfoActivity(mContext, user.getUid());
			}
		});
		instance=this;
		blackList();
    }
    
    public void blackList() {
		// Unlike the refresh and message paths, this listener is given the context.
		UserManager.getInstance().blackList(new OnFunctionListener(mContext) {
			@Override
			public void onSuccess(Object object) {
				memberList =gson.fromJson((JsonElement) object, new TypeToken<List<FanUser>>(){}.getType());
				adapter.setData(memberList);
				adapter.notifyDataSetChanged();
				member_list.onRefreshComplete();
				DBHelper.getInstance().getBlacklistDBheleper().saveBlacklist2(memberList);
			}
		});
	}
    

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	UserManager.getInstance().blackList(new OnFunctionListener() {
			@Override
			public void onSuccess(Object object) {
				memberList =gson.fromJson((JsonElement) object, new TypeToken<List<FanUser>>(){}.getType());
				adapter.setData(memberList);
				adapter.notifyDataSetChanged();
				member_list.onRefreshComplete();
				DBHelper.getInstance().getBlacklistDBheleper().saveBlacklist2(memberList);
			}

			// Also closes the refresh indicator when the listener's work finishes, not only inside
			// onSuccess.
			@Override
			public void onFinishWork() {
				super.onFinishWork();
				member_list.onRefreshComplete();
			}
		});
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
