/*
 * Lists the record entries of one group, either for the current user or for another user given by
 * the uid argument. initData reads the gid, uid and gname arguments and closes the activity when
 * gid is missing. getInfoList picks one of two UserManager requests depending on whether a uid was
 * given, replaces the list with the parsed result and posts message 1. handleFragmentMessage then
 * creates the adapter on first use, binds the data and stops the refresh indicator. Tapping a row
 * either enters that row's discussion chat or opens the record detail. A pull-down and any OK
 * activity result both reload the whole list.
 */
package com.sytavo.jiaoji.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.bean.record.RecordInfoList;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.MyRecordListAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 我的留言列表
 */

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class MyRecordListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView record_info_list;
    private NoDataView noDataView;
    private MyRecordListAdapter mRecordListAdapter;
    // Starts as an empty list, but each finished request replaces it with whatever the parse
    // returns.
    private ArrayList<RecordInfoList> mRecordInfoList = new ArrayList<>();
    private long gid;//圈ID
    // -1 means no uid argument was given, which makes getInfoList use the request without a user
    // id.
    private long userId;
    private View layout1;
    // Built on the first right-button tap, then reused for later taps.
    private PopupWindow createPopupWindow;
    private View topic_create;
    private View discuss_create;
    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what){
            // Posted after every list request ends, whether it succeeded or not.
            case 1:
                if (mRecordInfoList == null || mRecordInfoList.size() == 0) {
                    // The empty view is built and attached only once.
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext,
                                "暂无记录");
                        record_info_list.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                // Created on the first message, after initData has set gid, because the adapter
                // constructor takes gid.
                if (mRecordListAdapter == null) {
                    mRecordListAdapter = new MyRecordListAdapter(mContext, gid);
                    record_info_list.setAdapter(mRecordListAdapter);
                }
                mRecordListAdapter.setData(mRecordInfoList);
                // For gid 0 the adapter's setIsShowFrom(true) is called; no code in this class
                // switches it back off.
                if (gid == 0) {
                    mRecordListAdapter.setIsShowFrom(true);
                }
                mRecordListAdapter.notifyDataSetChanged();
                // Stops the pull-down indicator, including after a failed request.
                record_info_list.onRefreshComplete();
                break;

            default:
                break;
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_record_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();

            }
        });
        // The right button opens a popup with two create options; the popup and its click handler
        // are built on the first tap only.
        mTitle.setRightButton(R.drawable.pdnrlb_ricon,
                new ActionBarView.OnRightButtonClickListener() {

                    @Override
                    public void onClick(View button) {
                        if (createPopupWindow == null) {
                            creatPopWindow(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    // Only the topic option opens a screen, passing gid; every
                                    // branch dismisses the popup.
                                    switch (arg0.getId()) {
                                        case R.id.topic_create:
                                            UIHelper.openTopicPublish(mContext,
                                                    MyRecordListFragment.this,
                                                    gid);
                                            createPopupWindow.dismiss();
                                            break;
                                        case R.id.discuss_create:
                                            createPopupWindow.dismiss();
                                            break;

                                        default:
                                            createPopupWindow.dismiss();
                                            break;
                                    }

                                }


                            });
                        }
                        // The popup drops below the title bar with no offset.
                        createPopupWindow.showAsDropDown(mTitle, 0, 0);

                    }
                });
        record_info_list = (PullToRefreshListView) findViewById(R.id.record_info_list);
        // Only pull-down is enabled: each request returns the whole list, and onPullUpToRefresh
        // does nothing.
        record_info_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        record_info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The clicked position is shifted by one to skip the list's header row.
                final RecordInfoList temp = (RecordInfoList) mRecordListAdapter
                        .getItem(arg2 - 1);
                // Rows that carry discussion data open a group chat; all other rows open the
                // record detail.
                if (temp.getDiscussData() != null) {
                    // The chat opens only after enterDiscuss succeeds, with the discussion id
                    // turned into a string as the conversation target.
                    DiscussManager.getInstance().enterDiscuss(
                            temp.getDiscussData().getDid(),
                            new OnFunctionListener(mContext) {

                                @Override
                                public void onSuccess(Object object) {
                                    UIConversation uiConversation = new UIConversation();
                                    uiConversation
                                            .setConversationType(RongIMClient.ConversationType.GROUP);
                                    uiConversation.setTargetId(""
                                            + temp.getDiscussData().getDid());
                                    DiscussInfo discussInfo = new DiscussInfo(temp.getDiscussData());
                                    uiConversation.setDiscussInfo(discussInfo);
                                    UIHelper.openChatActivity(mContext,
                                            uiConversation);
                                }

                            });

                } else {
                    // Passing the fragment lets an OK result come back to onActivityResult, which
                    // reloads the list.
                    UIHelper.openSowoInfoActivity(mContext,
                            MyRecordListFragment.this, temp.getRecordData()
                                    .getRid());
                }
            }
        });
        record_info_list.setOnRefreshListener(this);
        layout1 = findViewById(R.id.layout1);
        // initData runs last, once the list and its listeners are set up, because it may finish
        // the activity or start a request whose result posts message 1 back to these views.
        initData();
    }

    private void initData() {
        // -1 marks a missing argument for both gid and uid.
        gid = getArguments().getLong("gid", -1);
        userId = getArguments().getLong("uid", -1);
        if (gid == -1) {
            // Without a gid nothing is loaded and the hosting activity is closed.
            getActivity().finish();
        } else {
            // gid 0 gets a fixed title; any other gid shows the gname argument.
            if (gid == 0) {
                mTitle.setTitle("已退出的圈子");
            } else {
                mTitle.setTitle(getArguments().getString("gname"));
            }
            layout1.setVisibility(View.GONE);
            // For every valid gid, both layout1 and the title's right button are hidden here.
            mTitle.setRightButtonVisible(View.GONE);
            getInfoList();
        }
    }

    private void getInfoList() {
        // Without a uid the list is fetched by gid alone; otherwise the uid is sent as well.
        if (userId == -1) {
            UserManager.getInstance().getMyInfoList(gid,
                    new OnFunctionListener(mContext) {

                        @Override
                        public void onSuccess(Object object) {
                            // The list is replaced, not appended, so repeated calls from pull-down
                            // or onActivityResult do not duplicate rows.
                            mRecordInfoList = gson.fromJson((JsonElement) object,
                                    new TypeToken<List<RecordInfoList>>() {
                                    }.getType());

                        }

                        @Override
                        public void onFinishWork() {
                            super.onFinishWork();
                            // Runs on failure too, so message 1 still stops the refresh indicator.
                            getHandler().sendEmptyMessage(1);
                        }


                    });
        } else {
            UserManager.getInstance().getMyInfoList(gid, userId,
                    new OnFunctionListener(mContext) {

                        @Override
                        public void onSuccess(Object object) {
                            // Same replace-the-list handling as the request without a uid.
                            mRecordInfoList = gson.fromJson(
                                    (JsonElement) object,
                                    new TypeToken<List<RecordInfoList>>() {
                                    }.getType());
                        }

                        @Override
                        public void onFinishWork() {
                            super.onFinishWork();
                            getHandler().sendEmptyMessage(1);
                        }

                    });
        }

    }
    @Override
    public void onClick(View arg0) {

        // No view ids are matched, so clicks routed here have no effect.
        switch (arg0.getId()) {
            default:
                break;
        }

    }
    // Inflates the popup and wires both options to the given listener; it must run before
    // createPopupWindow is shown or dismissed.
    public void creatPopWindow(View.OnClickListener clickListener) {
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.pop_record_create, null);
        // -1 for width and height means MATCH_PARENT, and true makes the popup focusable.
        createPopupWindow = new PopupWindow(layout, -1, -1, true);
        createPopupWindow
                .setAnimationStyle(R.style.popwin_anim_style);
        topic_create = layout.findViewById(R.id.topic_create);
        discuss_create = layout.findViewById(R.id.discuss_create);
        // A touch that reaches the popup's root view dismisses the popup; returning false leaves
        // the event unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (createPopupWindow != null) {
                    createPopupWindow.dismiss();
                }
                return false;
            }
        });
        // The popup gets a fully transparent background drawable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        createPopupWindow.setBackgroundDrawable(dw);
        topic_create.setOnClickListener(clickListener);
        discuss_create.setOnClickListener(clickListener);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the full list with the same request as the first load.
        getInfoList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

                // Any OK result reloads the whole list, whatever the request code was.
                getInfoList();

        }
    }
}
