/*
 * Lists the channels of one tag circle, given by the "tid" argument, with a follow toggle and
 * pull-to-refresh paging. initData asks GroupManager for the list after the channelid cursor. A
 * full load (isRefresh 0 or 1) replaces the tag info and both the topic and function lists, while
 * a page load (2) appends topics. onFinishWork posts message 0, and handleFragmentMessage pushes
 * both lists into the adapter, updates the counts or the empty view and ends the refresh
 * animation. The follow state starts from whether the local label table holds the tid. After each
 * successful addTags call, isFollowed, the saved label and the shown follower count are updated
 * locally.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.GroupChannel;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.GroupManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.GroupChannelAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签频道Fragment
 */
public class GroupChannelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView pull_refresh_listView;
    private TextView group_channel_name, group_channel_have_attention, group_channel_attention;
    /**
     * Topic rows. A full load replaces them and a page load appends to them, and the last entry's
     * channelid is the paging cursor.
     */
    private List<GroupChannel> mTopicData = new ArrayList<GroupChannel>();
    /**
     * Function rows, replaced only on full loads and passed to the adapter ahead of the topics.
     */
    private List<GroupChannel> mFunctionData = new ArrayList<GroupChannel>();
    private GroupChannelAdapter mGroupChannelAdapter;
    /**
     * Paging cursor sent with each request; 0 means start from the beginning.
     */
    private long channelid = 0;
    private long tid = 0;
    private String gname;
    /**
     * Stays null until a full load returns "tags". The follow button does nothing while it is
     * null.
     */
    private Label label;
    /**
     * Created once on the first empty result and then reused as the list's empty view.
     */
    private NoDataView noDataView;
    /**
     * Initialised in initView from the local label table and flipped only after a successful
     * follow or unfollow.
     */
    private boolean isFollowed = false;


    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 0:
                // The empty view shows only when both lists are empty; otherwise the name line is
                // overwritten with the topic count.
                if ((mTopicData == null || mTopicData.size() == 0) && (mFunctionData == null || mFunctionData.size() == 0)) {
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "完善标签匹配圈子~");
                        pull_refresh_listView.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                    group_channel_name.setVisibility(View.GONE);
                } else {
                    group_channel_name.setText("话题数:" + mTopicData.size());
                }
                if (label != null) {
                    // Shown only after a full load has supplied a label.
                    group_channel_have_attention.setText("关注人数:" + label.getCount());
                }
                // The adapter receives the function list first and the topic list second.
                mGroupChannelAdapter.setData(mFunctionData, mTopicData);
                mGroupChannelAdapter.notifyDataSetChanged();
                // Stops the pull animation for full loads and page loads alike, because both end
                // with message 0.
                pull_refresh_listView.onRefreshComplete();
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group_channel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pull_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listView);
        group_channel_name = (TextView) findViewById(R.id.group_channel_name);
        group_channel_have_attention = (TextView) findViewById(R.id.group_channel_have_attention);
        group_channel_attention = (TextView) findViewById(R.id.group_channel_attention);
        group_channel_attention.setOnClickListener(this);
        // Starts with both pull directions enabled; initData narrows this after each full load.
        pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_listView.setOnRefreshListener(this);
        mGroupChannelAdapter = new GroupChannelAdapter(mContext);

        pull_refresh_listView.setAdapter(mGroupChannelAdapter);
        pull_refresh_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position before indexing the adapter.
                GroupChannel temp = (GroupChannel) mGroupChannelAdapter.getItem(position - 1);
                // Rows whose getIsTopic() returns 2 open nothing when tapped.
                if (temp.getIsTopic() != 2) {
                    UIHelper.openRecordList(mContext, temp.getChannelid(), 1);
                }
            }
        });
        initView();
        // First load passes 0, which takes the same replace branch as a pull-down refresh (1).
        initData(0);
    }

    private void initView() {
        tid = getArguments().getLong("tid");
        gname = getArguments().getString("gname");
        group_channel_name.setText("标签名:" + gname);
        mTitle.setTitle(gname);
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        mTitle.setRightButton(R.drawable.qnpd_ricon, new ActionBarView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                UIHelper.openGroupMemberActivity(mContext, tid);
            }
        });
        // The local label table, not the server, decides the initial button text and isFollowed.
        if (DBHelper.getInstance().getMyLabelDBHelper().getLabelByTid(tid) == null) {
            group_channel_attention.setText("+关注");
            isFollowed = false;
        } else {
            group_channel_attention.setText("取消关注");
            isFollowed = true;
        }
    }

    private void initData(final int isRefresh) {
        // isRefresh is also handed to the listener, and onSuccess uses it to choose between
        // appending and replacing.
        GroupManager.getInstance().getChannelListFromGroup(tid, channelid, new OnFunctionListener(mContext, isRefresh) {
            @Override
            public void onSuccess(Object object) {
                // A null result skips parsing, but onFinishWork still posts message 0 through the
                // override below, so the list is redrawn and the refresh ends.
                if (object == null) {
                    return;
                }
                JsonParser parser = new JsonParser();
                JsonObject json = (JsonObject) parser.parse(object.toString());
                // Page load: only topics are read and appended; label and function rows are kept.
                if (isRefresh == 2) {
                    List<GroupChannel> temp = gson.fromJson(json.get("topicData").getAsJsonArray(), new TypeToken<List<GroupChannel>>() {
                    }.getType());
                    if (mTopicData != null && temp != null) {
                        mTopicData.addAll(temp);
                    }
                    // After a page load, both directions are allowed again no matter how many
                    // topics came back.
                    pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // Each key is optional; an absent key keeps the previous label or list.
                    if (json.has("tags")) {
                        label = gson.fromJson(json.get("tags").getAsJsonObject(),Label.class);
                    }
                    if (json.has("topicData")) {
                        mTopicData = gson.fromJson(json.get("topicData").getAsJsonArray(), new TypeToken<List<GroupChannel>>() {
                        }.getType());
                    }
                    if (json.has("functionData")) {
                        mFunctionData = gson.fromJson(json.get("functionData").getAsJsonArray(), new TypeToken<List<GroupChannel>>() {
                        }.getType());
                    }
                    // Pull-up is disabled when fewer than 10 topics come back. For
                    // example, 7 topics leave only pull-down, while 10 or more allow both
                    // directions.
                    if (mTopicData.size() < 10) {
                        pull_refresh_listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onFinishWork() {
                super.onFinishWork();
                getHandler().sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always resets the cursor and reloads from the start.
        channelid = 0;
        initData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no topics there is nothing to page from, so a full reload runs instead. Example:
        // with 12 topics, the 12th topic's channelid becomes the cursor and initData(2) appends
        // the next page.
        if (mTopicData == null || mTopicData.size() == 0) {
            channelid = 0;
            initData(1);
        } else {
            channelid = mTopicData.get(mTopicData.size() - 1).getChannelid();
            initData(2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_channel_attention:
                // Ignored until a full load has produced label, since both branches below read and
                // update it.
                if (label == null) {
                    break;
                }
                if (!isFollowed) {
                    new HPDialog.Builder(mContext).setTitle("是否关注[" + gname + "]标签")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Follow is sent as a mode-1 entry holding the tag name.
                                    HttpUtil.addTags("[{\"word\":\"" + gname + "\",\"mode\":1}]", new OnFunctionListener(mContext) {
                                        @Override
                                        public void onSuccess(Object object) {
                                            // Saving the label locally makes initView show the
                                            // followed state the next time the page opens.
                                            DBHelper.getInstance().getMyLabelDBHelper().saveLabel(label);
                                            group_channel_attention.setText("取消关注");
                                            AppApplication.isRefreshCircle = true;
                                            AppApplication.isRefreshRecommend=true;
                                            showToast("关注成功");
                                            isFollowed=true;
                                            // The follower count is updated locally instead of
                                            // being fetched again.
                                            label.setCount(label.getCount()+1);
                                            AppApplication.isRefreshCircle = true;
                                            group_channel_have_attention.setText("关注人数:" + label.getCount());
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

                } else {
                    // Only labels whose protect value is 0 can be unfollowed; others get the
                    // "所在地标签" toast.
                    if (label.getProtect() == 0) {
                        // Needs more than 5 saved labels. Example: with 6 the dialog opens, while
                        // with 5 only the toast appears.
                        if (DBHelper.getInstance().getMyLabelDBHelper().getCount() > 5) {
                            new HPDialog.Builder(mContext).setTitle("是否取消关注[" + gname + "]标签")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Unfollow is sent as mode 2 and also carries the
                                            // label's utid.
                                            HttpUtil.addTags("[{\"word\":\"" + gname + "\",\"mode\":2,\"utid\":"+label.getUtid()+"}]", new OnFunctionListener(mContext) {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    // Removing the label by tid keeps the local table in
                                                    // step with the initView check.
                                                    DBHelper.getInstance().getMyLabelDBHelper().removeLabel(tid);
                                                    group_channel_attention.setText("+关注");
                                                    AppApplication.isRefreshCircle = true;
                                                    AppApplication.isRefreshRecommend=true;
                                                    showToast("取消关注成功");
                                                    isFollowed=false;
                                                    label.setCount(label.getCount()-1);
                                                    AppApplication.isRefreshCircle = true;
                                                    group_channel_have_attention.setText("关注人数:" + label.getCount());
                                                }
                                            });
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                        } else {
                            showToast("关注标签必须大于5个");
                        }
                    } else {
                        showToast("所在地标签不可取消关注");
                    }
                }

                break;
        }
    }

}
