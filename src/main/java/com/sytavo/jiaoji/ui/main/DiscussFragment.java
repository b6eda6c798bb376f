/*
 * Lists the discussion groups stored in the local database and syncs them with the server on
 * pull-to-refresh. The view is inflated once and kept in mFragmentView across view recreation. Its
 * first creation posts message 2, which reads the database list, rebuilds the comma-joined id
 * string dids, and posts message 1 to fill the adapter. onRefresh sends those ids to
 * DiscussManager; the success callback saves groups from "added" and updates counts from "active",
 * and the finish callback re-reads the database so the list shows the merged result. Tapping a row
 * opens a group chat for that discussion.
 */
package com.sytavo.jiaoji.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.DiscussAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DiscussFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView mContactListView;
    private DiscussAdapter mDiscussAdapter;
    private View mFragmentView = null;
    private ArrayList<DiscussInfo> mDiscussInfo;
    private NoDataView noDataView;
    /**
     * Ids of the listed discussions, each followed by a comma, for example "3,7,"; getDids
     * rebuilds it and onRefresh trims the last comma before sending.
     */
    private String dids = "";
    public static DiscussFragment instance = null;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1: {
                // The list may not exist yet if message 1 arrives before onCreateView has wired
                // it, so nothing is drawn then.
                if (mContactListView != null) {
                    if (mDiscussInfo == null || mDiscussInfo.size() == 0) {
                        if (noDataView == null) {
                            noDataView = UIHelper.GetEmptyView(mContext,
                                    "未保存或发布群聊");
                            mContactListView.setEmptyView(noDataView);
                        }
                        noDataView.setNoDataView();
                    }
                    // The adapter is created and attached on the first data message; later
                    // messages only replace its data and redraw.
                    if (mDiscussAdapter == null) {
                        mDiscussAdapter = new DiscussAdapter(mContext);
                        mDiscussAdapter.setData(mDiscussInfo);
                        mContactListView.setAdapter(mDiscussAdapter);
                    }
                    mDiscussAdapter.setData(mDiscussInfo);
                    mDiscussAdapter.notifyDataSetChanged();
                    mContactListView.onRefreshComplete();
                }
            }
            break;
            case 2: {
                getDiscussCollectList();
            }
            break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_main_discussion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the view. Later calls return the same view, which
        // onDestroyView has detached from its old parent.
        if (mFragmentView == null) {

            mFragmentView = super.onCreateView(inflater, container,
                    savedInstanceState);
            mContactListView = (PullToRefreshListView) mFragmentView
                    .findViewById(R.id.discussion_list);

            mContactListView.setOnRefreshListener(this);
            mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Positions include the pull-to-refresh header row, so arg2 - 1 is the adapter
                    // index.
                    DiscussInfo discuss = (DiscussInfo) mDiscussAdapter
                            .getItem(arg2 - 1);
                    UIConversation uiConversation = new UIConversation();
                    // The chat opens as a GROUP conversation whose target id is the discussion id
                    // as text, with the DiscussInfo attached.
                    uiConversation.setConversationType(RongIMClient.ConversationType.GROUP);
                    uiConversation.setTargetId(discuss.getDid() + "");
                    uiConversation.setDiscussInfo(discuss);
                    UIHelper.openChatActivity(mContext, uiConversation);
                }
            });
            mTitle.setTitle("讨论组");
            mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

                @Override
                public void onClick(View button) {
                    getActivity().finish();
                }
            });
            // The first database read is posted as message 2 instead of being called inline.
            getHandler().sendEmptyMessage(2);
        }
        instance = this;
        return mFragmentView;
    }

    /**
     * Called from message 2 and again after each sync. It reads the stored list, rebuilds dids
     * from it, then posts message 1 to redraw.
     */
    public void getDiscussCollectList() {
        mDiscussInfo = DBHelper.getInstance().getDiscussInfoDBHelper()
                .getDiscussList();
        getDids();
        getHandler().sendEmptyMessage(1);
    }

    private void getDids() {
        // Reset first so repeated loads do not append to old ids; a null or empty list leaves it
        // empty, and ids 3 and 7 give "3,7,".
        dids = "";
        if (mDiscussInfo != null) {
            for (int i = 0; i < mDiscussInfo.size(); i++) {
                dids += mDiscussInfo.get(i).getDid() + ",";
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept view from its parent lets onCreateView return it again under a new
        // container.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String temp;
        // Strips the trailing comma, so "3,7," becomes "3,7"; with no discussions an empty string
        // is sent.
        if (dids.equals("")) {
            temp = "";
        } else {
            temp = dids.substring(0, dids.length() - 1);
        }
        DiscussManager.getInstance().syncDiscussCollectList(temp, new OnFunctionListener() {

            @Override
            public void onSuccess(Object object) {
                JsonParser parser = new JsonParser();
                // The result is parsed from its JSON text into an object. "added" and "active" are
                // each handled only when that key is present.
                JsonObject temp = (JsonObject) parser.parse(((JsonElement) object)
                        .toString());
                if (temp.get("added") != null) {
                    JsonArray added = temp.get("added").getAsJsonArray();
                    DBHelper.getInstance().getDiscussInfoDBHelper()
                            .saveDiscussList(added);
                }
                if (temp.get("active") != null) {
                    JsonArray active = temp.get("active").getAsJsonArray();
                    DBHelper.getInstance().getDiscussInfoDBHelper()
                            .updateCount(active);
                }
            }

            @Override
            public void onFinishWork() {
                // After the request finishes, the list is re-read from the database, and message 1
                // calls onRefreshComplete to stop the pull animation.
                super.onFinishWork();
                getDiscussCollectList();
            }
        });
    }
}
