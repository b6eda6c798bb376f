/*
 * Lists the discussions stored in the local database and, on a tap, hands the chosen one back to
 * the host activity as a group conversation. Loading reads the list synchronously through DBHelper
 * and then posts message 1 to the fragment handler. That handler builds the ForwardAdapter in mode
 * 3 on first use and pushes the list into it. The inflated view is cached in mFragmentView, so
 * list setup and loading run only once per fragment instance. onDestroyView detaches the view so
 * it can be returned again later.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.ui.adapter.ForwardAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 我的话题收藏
 */
public class ForwardDiscussFragment extends BaseFragment {
    private ListView mContactListView;
    public ForwardAdapter mForwardAdapter;
    private ArrayList<DiscussInfo> mDiscussInfoDB;
    /**
     * Cached root view; non-null means the list was already set up and loaded.
     */
    private View mFragmentView = null;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_listview;
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:
                // The adapter is created here, on the first message, rather than in onCreateView,
                // so it only exists once the list has been read.
                if (mForwardAdapter == null) {
                    mForwardAdapter = new ForwardAdapter(mContext, 3);
                    mContactListView.setAdapter(mForwardAdapter);
                }
                mForwardAdapter.setData(mDiscussInfoDB);
                mForwardAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mFragmentView == null) {
            mFragmentView = super.onCreateView(inflater, container,
                    savedInstanceState);
            mContactListView = (ListView) mFragmentView
                    .findViewById(R.id.fragment_listview);

            mContactListView
                    .setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // A plain ListView has no header row, so the tap position indexes the
                            // adapter directly.
                            DiscussInfo discuss = (DiscussInfo) mForwardAdapter
                                    .getItem(position);
                            // 返回选中的群聊会话

                            UIConversation uiConversation = new UIConversation();
                            // The numeric discussion id becomes the target id in its text form.
                            uiConversation.setTargetId(discuss.getDid() + "");
                            uiConversation
                                    .setConversationType(RongIMClient.ConversationType.GROUP);

                            Intent intent = new Intent();
                            // The result is set before finish() so the caller receives it under
                            // the key "uiConversation".
                            intent.putExtra("uiConversation", uiConversation);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    });

            getDiscussCollectList();
        }
        return mFragmentView;
    }

    public void getDiscussCollectList() {
        mDiscussInfoDB = DBHelper.getInstance().getDiscussInfoDBHelper()
                .getDiscussList();
        // Posting instead of updating in place routes the adapter update through
        // handleFragmentMessage.
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view from its old parent is required. Otherwise returning it from
        // onCreateView again fails, because a view that already has a parent cannot be added to
        // another.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }
    }

}
