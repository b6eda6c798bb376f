/*
 * Shows the message settings for one conversation: a block switch, a report entry and a
 * clear-history entry. onActivityCreated binds the views, then reads the UIConversation from the
 * arguments, and wires listeners only if one was passed. The switch starts from the local
 * blacklist table. Each toggle calls the server, and the reply's status, not the switch position,
 * decides whether the user is saved to or deleted from that table and what the switch shows
 * afterwards. Other screens learn of changes through the static instances of BlackListFragment and
 * ChatActivity.
 */
package com.sytavo.jiaoji.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Blacklist;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.setting.BlackListFragment;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.SwitchView;

/**
 * @ClassName:PrivateSettingFragment
 * @Description:消息设置  举报
 */
public class PrivateSettingFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout message_setting_report, message_setting_empty;
    private SwitchView ban_setting_switch;
    private UIConversation uiConversation;
    /**
     * Local copy of the blacklist state for this conversation's user. It is read from the database
     * at start, rewritten only from a successful server reply, and pushed back onto the switch in
     * onFinishWork.
     */
    private boolean isBlack = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_private_setting;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        // initData finishes the activity when no conversation was passed, but execution continues
        // here, so this return keeps initListener from dereferencing the null conversation.
        if (uiConversation == null) {
            return;
        }
        initListener();
    }

    private void initView() {
        message_setting_report = (RelativeLayout) findViewById(R.id.message_setting_report);
        message_setting_empty = (RelativeLayout) findViewById(R.id.message_setting_empty);
        ban_setting_switch = (SwitchView) findViewById(R.id.ban_setting_switch);
        mTitle.setTitle("消息设置");
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Callers must supply arguments holding a Parcelable under "uiConversation"; if
        // getArguments returns null, this line throws.
        uiConversation = (UIConversation) bundle.getParcelable("uiConversation");
        if (uiConversation == null) {
            getActivity().finish();
            return;
        }
    }

    private void initListener() {
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        // The starting switch state comes from the local blacklist table, keyed by the other
        // user's uid, not from the server.
        isBlack = DBHelper.getInstance().getBlacklistDBheleper().getIsBlack(uiConversation.getUserInfo().getUid());

        ban_setting_switch.setSwitchStatus(isBlack);
        message_setting_report.setOnClickListener(this);
        message_setting_empty.setOnClickListener(this);

        ban_setting_switch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(boolean open) {
                // The open flag is not used: the same ban request is sent on every toggle, and the
                // reply's status field decides the new state.
                UserManager.getInstance().ban(uiConversation.getUserInfo().getUid(), new OnFunctionListener(mContext) {
                    @Override
                    public void onSuccess(Object object) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JsonParser parser = new JsonParser();
                            // The reply is read as a JSON object with a boolean "success", an int
                            // "status" when it succeeds, and "code" and "message" when it does
                            // not; a missing field or a non-object body throws and lands in the
                            // catch.
                            JsonObject object = (JsonObject) parser.parse(responseInfo.result);
                            if (object.get("success").getAsBoolean()) {
                                // Status 1 adds the user to the local blacklist, and any other
                                // status removes them, whichever way the switch was flipped.
                                if (object.get("status").getAsInt() == 1) {
                                    //被屏蔽
                                    UIHelper.toast(mContext, "屏蔽成功");
                                    isBlack = true;
                                    DBHelper.getInstance().getBlacklistDBheleper().saveBlack(new Blacklist(uiConversation.getUserInfo().getUid(), uiConversation.getUserInfo().getUname(), uiConversation.getUserInfo().getAvatarId()));

                                } else {
                                    UIHelper.toast(mContext, "取消屏蔽成功");
                                    isBlack = false;
                                    DBHelper.getInstance().getBlacklistDBheleper().deleteBlack(uiConversation.getUserInfo().getUid());

                                }
                                // Lets an open blacklist screen refresh; message 0 is sent only
                                // when that static instance is set.
                                if (BlackListFragment.instance != null) {
                                    BlackListFragment.instance.getHandler().sendEmptyMessage(0);
                                }

                            } else {
                                onFail(object.get("code").getAsInt(), object.get("message").getAsString());
                            }
                            // onFinishWork runs on success, failure and parse error alike, so the
                            // switch always snaps back to isBlack; for example, a failed request
                            // leaves it at its old position even though the user flipped it.
                            onFinishWork();
                        } catch (Exception e) {
                            onJsonError();
                            onFinishWork();
                        }
                    }

                    @Override
                    public void onFinishWork() {
                        super.onFinishWork();
                        ban_setting_switch.setSwitchStatus(isBlack);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_group_member:
                UIHelper.opendiscussUserList(mContext, uiConversation.getTargetId());
                break;
            case R.id.message_setting_empty:
                // The open chat is told to refresh with message 2, and this screen closes, only
                // when clearMessages returns true.
                if (RYController.getInstance().clearMessages(uiConversation.getConversationType(), uiConversation.getTargetId())) {
                    if (ChatActivity.instance != null) {
                        ChatActivity.instance.getHandler().sendEmptyMessage(2);
                    }
                    showToast("清空聊天记录成功");
                    getActivity().finish();
                } else {
                    showToast("清空聊天记录失败");
                }
                break;
            case R.id.message_setting_report:
                // The reported user's uid is passed for both id arguments.
                UIHelper.openReportActivity(mContext, uiConversation.getUserInfo().getUid(), uiConversation.getUserInfo().getUid(), 3);
                break;
            default:
                break;
        }
    }


}
