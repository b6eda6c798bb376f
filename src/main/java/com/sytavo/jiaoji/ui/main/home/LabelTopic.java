/*
 * Shows a paged, pull-to-refresh list of topics for one tag and lets the user follow or unfollow
 * that tag; the tag's id and name come from the fragment arguments. onActivityCreated wires up the
 * list and adapter, initView reads the arguments and builds the two follow handlers, and initData
 * then fetches the first page. Every fetch ends by posting message 0, whose handler pushes
 * mTopicData into the adapter and stops the refresh spinner. The follow button switches between
 * followClick and cancelFollowClick after each successful request. Which handler it starts with
 * depends on whether the local label table already holds this tag.
 */
package com.sytavo.jiaoji.ui.main.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.NiceChannelList;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.common.HttpUtil;
import com.sytavo.jiaoji.common.OnFunctionListener;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.HomeAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class LabelTopic extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView label_topic_lv;
	private TextView label_topic_name, label_topic_have_attention, label_topic_attention;

	private ArrayList<NiceChannelList> mTopicData = new ArrayList<>();
	private HomeAdapter mTopicAdapter;
	private NoDataView noDataView;

	/**
	 * Paging cursor: the channel id of the last loaded topic is sent to the server, and 0 asks for
	 * the first page.
	 */
	private long channelid = 0;// 用于加载更多
	private String name;
	/**
	 * utid is read from the first topic's first tag and is sent back only when unfollowing.
	 */
	private long tid, utid;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 0:
			// The empty view is shown only when a fetch left no topics; the adapter is still
			// refreshed so stale rows disappear.
			if (mTopicData == null || mTopicData.size() == 0) {
				if (noDataView == null)
					noDataView = UIHelper.GetEmptyView(mContext, "该标签暂无话题~");
				noDataView.setNoDataView();
			}
			mTopicAdapter.setData(mTopicData);
			mTopicAdapter.notifyDataSetChanged();
			label_topic_lv.onRefreshComplete();
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_label_topic;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		label_topic_lv = (PullToRefreshListView) findViewById(R.id.label_topic_lv);
		label_topic_name = (TextView) findViewById(R.id.label_topic_name);
		label_topic_have_attention = (TextView) findViewById(R.id.label_topic_have_attention);
		label_topic_attention = (TextView) findViewById(R.id.label_topic_attention);

		label_topic_lv.setMode(PullToRefreshBase.Mode.BOTH);
		label_topic_lv.setOnRefreshListener(this);
		label_topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its own header row first, so the clicked position
				// is shifted down by one to index the adapter.
				NiceChannelList temp = (NiceChannelList) mTopicAdapter.getItem(position - 1);
				UIHelper.openRecordList(mContext, temp.getChannelid(), 1);
			}
		});
		mTopicAdapter = new HomeAdapter(mContext);
		label_topic_lv.setAdapter(mTopicAdapter);

		initView();
		// Fetch modes: 0 is the first load, 1 is pull-down refresh and 2 is load-more; only mode 2
		// appends.
		initData(0);
	}

	private void initView() {
		tid = this.getArguments().getLong("tid");
		name = this.getArguments().getString("name");
		mTitle.setTitle(name);
		label_topic_name.setText(name);
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		followClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HPDialog.Builder(mContext).setTitle("是否关注[" + name + "]标签").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// gson.toJson quotes and escapes the tag name so the hand-built JSON stays
						// valid; mode 1 means add.
						HttpUtil.addTags("[{\"word\":" + gson.toJson(name) + ",\"mode\":1}]", new OnFunctionListener(mContext) {
							@Override
							public void onSuccess(Object object) {
								// The local label table is updated only after the server accepts,
								// so it keeps matching the server, and the global flag asks other
								// screens to reload.
								DBHelper.getInstance().getMyLabelDBHelper().saveLabel(new Label(name, tid));
								label_topic_attention.setText("取消关注");
								label_topic_attention.setOnClickListener(cancelFollowClick);
								AppApplication.isRefreshCircle = true;
							}
						});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		};
		cancelFollowClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unfollowing is allowed only while the user follows more than 5 labels; at
				// exactly 5, only the toast appears.
				if (AppApplication.user.getLabelCount() > 5)
					new HPDialog.Builder(mContext).setTitle("是否取消关注[" + name + "]标签").setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Mode 2 removes the tag and needs the utid captured by the last
							// fetch.
							HttpUtil.addTags("[{\"word\":" + gson.toJson(name) + ",\"mode\":2,\"utid\":" + utid + "}]", new OnFunctionListener(mContext) {
								@Override
								public void onSuccess(Object object) {
									DBHelper.getInstance().getMyLabelDBHelper().removeLabel(new Label(name, tid));
									label_topic_attention.setText("+关注");
									label_topic_attention.setOnClickListener(followClick);
									AppApplication.isRefreshCircle = true;
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				else
					showToast("关注标签必须大于5个");

			}
		};
	}

	private void initData(final int isRefresh) {
		HttpUtil.getChannelListFromTag(tid, channelid, new OnFunctionListener(mContext, isRefresh) {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					ArrayList<NiceChannelList> page = gson.fromJson(object.toString(), new TypeToken<List<NiceChannelList>>() {
					}.getType());
					// Modes 0 and 1 replace the list with the new page, and mode 2 appends it. A
					// null page after a refresh leaves mTopicData null, which the checks below and
					// in the handler allow for.
					if (isRefresh != 2)
						mTopicData = page;
					else if (page != null)
						mTopicData.addAll(page);
					if (mTopicData != null && !mTopicData.isEmpty()) {
						// The follower count and utid come from the first tag of the first topic,
						// so every topic in the list is read as carrying this tag first.
						Label l = mTopicData.get(0).getTags().get(0);
						LabelTopic.this.utid = l.getUtid();
						label_topic_have_attention.setText(l.getCount() + "人已关注");
						if (DBHelper.getInstance().getMyLabelDBHelper().getLabelByTid(tid) == null) {
							label_topic_attention.setOnClickListener(followClick);
						} else {
							label_topic_attention.setText("取消关注");
							label_topic_attention.setOnClickListener(cancelFollowClick);
						}
					}
				}
			}

			@Override
			public void onFinishWork() {
				super.onFinishWork();
				// Runs after success or failure, so the spinner always stops and the empty view
				// can appear.
				getHandler().sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		channelid = 0;
		initData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no rows there is no cursor to page from, so the pull-up ends at once.
		if (mTopicData == null || mTopicData.size() == 0) {
			label_topic_lv.onRefreshComplete();
			return;
		}
		// For example, if the last row has channel id 350, the next request asks for topics after
		// 350.
		channelid = mTopicData.get(mTopicData.size() - 1).getChannelid();
		initData(2);
	}

	private View.OnClickListener followClick;// 关注
	private View.OnClickListener cancelFollowClick;// 取消关注

}
