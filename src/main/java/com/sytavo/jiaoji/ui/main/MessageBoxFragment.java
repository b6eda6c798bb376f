/*
 * Shows stored system notices in an expandable list with up to two groups: unread ones under
 * "最新通知" and read ones under "历史通知". initData rebuilds the parallel groupData and child lists from
 * the database and posts message 1; the handler pushes them into the adapter, expands every group
 * and shows an empty view when there are none. Tapping a notice opens a private chat with its
 * sender, fetching and caching the sender's profile first if there is no local record. The clear
 * button deletes through the notice helper's deleteRead after confirmation and reloads.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.db.entity.SystemNotice;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.MessageBoxAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;
import com.sytavo.jiaoji.widget.NoDataView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxFragment extends BaseFragment {
	private ExpandableListView warn_list;
	private MessageBoxAdapter mMessageBoxAdapter;
	private NoDataView noDataView;
	public List<Fragment> mFragments = new ArrayList<>();
	/**
	 * Group titles; entry i labels the notice list child[i], so the two lists are always appended
	 * together.
	 */
	private List<String> groupData = new ArrayList<>();
	private List<List<SystemNotice>> child = new ArrayList<>();
	ArrayList<SystemNotice> readNotices;
	ArrayList<SystemNotice> unResdNotices;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 1:
			// The empty view is created and attached to the list's parent once, then reused on
			// later reloads.
			if (child == null || child.size() == 0) {
				if (noDataView == null) {
					noDataView = UIHelper.GetEmptyView(mContext, "暂无通知");
					((ViewGroup) warn_list.getParent()).addView(noDataView);
					warn_list.setEmptyView(noDataView);
				}
				noDataView.setNoDataView();
			}
			mMessageBoxAdapter.setData(child, groupData);
			// Expanding every group keeps all notices visible; group clicks are consumed below, so
			// the user cannot collapse them.
			for (int i = 0; i < mMessageBoxAdapter.getGroupCount(); i++) {
				warn_list.expandGroup(i);
			}
			mMessageBoxAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_message_box;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		warn_list = (ExpandableListView) findViewById(R.id.warn_list);
		mMessageBoxAdapter = new MessageBoxAdapter(mContext);
		warn_list.setAdapter(mMessageBoxAdapter);
		warn_list.setGroupIndicator(null);
		mTitle.setTitle("通知");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("清空", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// With no groups there is nothing to clear, so no dialog is shown.
				if (child == null || child.size() == 0)
					return;
				new HPDialog.Builder(mContext).setTitle("确定要清楚所有历史通知吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// After deleting, the list is rebuilt from the database rather
								// than edited in place.
								DBHelper.getInstance().getSystemNoticeDBHelper().deleteRead();
								initData();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		warn_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parents, View v, int groupPosition, int childPosition,
					long id) {
				final SystemNotice temp = (SystemNotice) mMessageBoxAdapter.getChild(groupPosition, childPosition);
				Stranger stranger = DBHelper.getInstance().getStrangerDBHelper().getStrangerByUid(temp.getUid());
				// No cached record for this sender: the profile is fetched, saved as a Stranger,
				// and only then is the notice marked read and the chat opened.
				if (stranger == null) {
					UserManager.getInstance().getUserProfile(temp.getUid(), new OnFunctionListener() {
						@Override
						public void onSuccess(Object object) {
							UserProfile profile = gson.fromJson((JsonElement) object, UserProfile.class);
							Stranger stranger = new Stranger(profile.getUid(), profile.getUname(),
									profile.getAvatarid(), profile.getSex(), profile.getRyuid());
							DBHelper.getInstance().getStrangerDBHelper().saveStranger(stranger);
							UIConversation conversation = new UIConversation();
							conversation.setConversationType(RongIMClient.ConversationType.PRIVATE);
							conversation.setTargetId(stranger.getRyuid());
							conversation.setUserInfo(new UIUserInfo(stranger.getUid(), stranger.getAvatarid(),
									stranger.getUname(), stranger.getSex()));
							DBHelper.getInstance().getSystemNoticeDBHelper().updateRead(temp);
							UIHelper.openChatActivity(mContext, conversation);
						}
					});
				} else {
					UIConversation conversation = new UIConversation();
					conversation.setConversationType(RongIMClient.ConversationType.PRIVATE);
					conversation.setTargetId(stranger.getRyuid());
					conversation.setUserInfo(new UIUserInfo(stranger.getUid(), stranger.getAvatarid(),
							stranger.getUname(), stranger.getSex()));
					DBHelper.getInstance().getSystemNoticeDBHelper().updateRead(temp);
					UIHelper.openChatActivity(mContext, conversation);
				}
				initData();
				// Returning false leaves the child click unconsumed.
				return false;
			}
		});
		warn_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so tapping a header never collapses or
				// expands its group.
				return true;
			}
		});
		// Clears the saved box indicator and, if a CircleGrouplFragment is alive, sends what=3 to
		// its handler.
		SharedUtil.saveBoxIndicate(false);
		if (CircleGrouplFragment.instance!=null)
			CircleGrouplFragment.instance.getHandler().sendEmptyMessage(3);
		initData();
	}

	private void initData() {
		// Both lists are cleared first, so repeated calls never duplicate groups; an empty group
		// is skipped, which is why there may be zero, one or two groups.
		groupData.clear();
		child.clear();
		// The cast requires the helper to return an ArrayList; null or empty results add no group.
		unResdNotices = (ArrayList<SystemNotice>) DBHelper.getInstance().getSystemNoticeDBHelper().getUnReadList();
		if (!(unResdNotices == null || unResdNotices.size() == 0)) {
			groupData.add("最新通知");
			child.add(unResdNotices);
		}
		readNotices = (ArrayList<SystemNotice>) DBHelper.getInstance().getSystemNoticeDBHelper().getReadList();
		if (!(readNotices == null || readNotices.size() == 0)) {
			groupData.add("历史通知");
			child.add(readNotices);
		}
		// Display work is done in handleFragmentMessage case 1 rather than here.
		getHandler().sendEmptyMessage(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
