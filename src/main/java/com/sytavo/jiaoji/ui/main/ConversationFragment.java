/*
 * Shows the user's recent chat conversations in a pull-to-refresh list, loading them off the main
 * thread and drawing them through the fragment handler. onActivityCreated wires the list and its
 * click and long-click handlers, then starts the first load. ConversationLoadTask hands its result
 * to mMessageLoadListener, which stores it in mConversationList and posts message 1;
 * handleFragmentMessage case 1 then pushes that list into the adapter and ends the refresh
 * animation. Message 0 starts a fresh load, and onResume sends it when the app-wide refresh flag
 * is set. A long press records the pressed item and shows a popup whose remove button, routed back
 * through onClick, deletes that conversation through RYController and from the local list.
 */
package com.sytavo.jiaoji.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.ConversationListAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.List;

public class ConversationFragment extends BaseFragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView conversation_list;
    private ConversationListAdapter mConversationListAdapter;
    private List<UIConversation> mConversationList;
    private ActionBarView title;
    private NoDataView noDataView;
    private ConversationLoadTask mLoadTask;
    /**
     * Static handle set at the end of onActivityCreated and cleared in onDestroy, so other code
     * reads either the live fragment or null.
     */
    public static ConversationFragment instance = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title = (ActionBarView) findViewById(R.id.title);
        title.setTitle("消息");

        title.setRightButton("通知", new ActionBarView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                UIHelper.openMessageBox(mContext);
            }
        });
        conversation_list = (PullToRefreshListView) findViewById(R.id.conversation_list);
        conversation_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        conversation_list.setOnRefreshListener(this);
        mConversationListAdapter = new ConversationListAdapter(mContext);

        conversation_list.setAdapter(mConversationListAdapter);
        conversation_list.setVisibility(View.VISIBLE);
        conversation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The position from the pull-to-refresh list counts its header row, so arg2 - 1
                // gives the adapter index; tapping the first conversation gives arg2 1 and index
                // 0.
                UIConversation uiConversation = (UIConversation) mConversationListAdapter
                        .getItem(arg2 - 1);
                UIHelper.openChatActivity(getActivity(), uiConversation);
            }
        });
        // The long-click listener sits on the inner ListView from getRefreshableView, whose
        // positions also count the header row, so the position is reduced by one below.
        conversation_list.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // The popup is built on the first long press and reused after that;
                        // passing this fragment as its listener routes the remove button to
                        // onClick.
                        if (removeLabel == null) {
                            removeLabel = PopupwindowHelper.getPopupwindowHelper(mContext).createRemoveLabelPopWindow("删除会话", ConversationFragment.this);
                        }
                        // The negative y offset lifts the popup over the pressed row by the row
                        // height plus 20 pixels, so a 120-pixel row gives -140.
                        removeLabel.showAsDropDown(view, 0, -view.getHeight() - 20);
                        removePosition = position - 1;
                        removeItem = (UIConversation) mConversationListAdapter.getItem(removePosition);
                        return true;
                    }
                });

        loadConversationsWithRecentChat();
        messageBoxIndicate();
        instance = this;
    }

    private void loadConversationsWithRecentChat() {
        if (mContext != null) {
            mLoadTask = new ConversationLoadTask(mContext, mMessageLoadListener);
            mLoadTask.executeInThreadPool();
        }
    }

    private void messageBoxIndicate() {
        title.setRightButtonIndicate();
    }

    /**
     * onPostExecute calls this on the main thread; it only stores the list and posts message 1, so
     * all view updates happen in handleFragmentMessage.
     */
    private final ConversationLoadTask.Listener mMessageLoadListener = new ConversationLoadTask.Listener() {

        @Override
        public void onLoadDone(List<UIConversation> result) {
            mConversationList = result;
            getHandler().sendEmptyMessage(1);
        }
    };

    /**
     * removeLabel, removePosition and removeItem are filled by the long-click handler and read
     * when the popup's remove button reaches onClick.
     */
    private PopupWindow removeLabel;
    private int removePosition;
    private UIConversation removeItem;

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.remove_label: {
                showLog(removePosition + "");
                // The pressed conversation is kept itself, so a reload finishing in between cannot
                // change which one is removed.
                UIConversation conversation = removeItem;
                // The conversation is removed through RYController first, then from the local
                // list, and message 1 hands the shortened list to the adapter again.
                RYController.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId());
                mConversationList.remove(conversation);
                getHandler().sendEmptyMessage(1);
                removeLabel.dismiss();
            }
            break;
        }
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            // Message 0 reloads the conversations and refreshes the notice indicator; onResume
            // queues it when a refresh is requested.
            case 0: {
                loadConversationsWithRecentChat();
                messageBoxIndicate();
            }
            break;
            case 1: {
                // The empty view is created and attached on the first empty or null result only;
                // later empty results just call setNoDataView on it. A null list still goes on to
                // setData.
                if (mConversationList == null || mConversationList.size() == 0) {
                    if (noDataView == null) {
                        noDataView = UIHelper.GetEmptyView(mContext, "对话历史为空~");
                        conversation_list.setEmptyView(noDataView);
                    }
                    noDataView.setNoDataView();
                }
                mConversationListAdapter.setData(mConversationList);
                mConversationListAdapter.notifyDataSetChanged();
                // This ends the pull animation whether the load came from a pull, from resume, or
                // from a removal.
                conversation_list.onRefreshComplete();
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageBoxIndicate();
        // When the app-wide flag is set, the reload is queued as message 0 rather than run inline.
        if (AppApplication.isRefreshConversation) {
            getHandler().sendEmptyMessage(0);
        }
        // Posts message 2 to the main activity's handler only while that activity has set its
        // static instance.
        if (MainActivity.instance != null) {
            MainActivity.instance.getHandler().sendEmptyMessage(2);
        }
        messageBoxIndicate();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mian_conversation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull starts a new load; the list leaves its refreshing state only when message 1
        // arrives with the result.
        loadConversationsWithRecentChat();
    }

    /**
     * The list mode is PULL_FROM_START, so this pull-up callback is left empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
