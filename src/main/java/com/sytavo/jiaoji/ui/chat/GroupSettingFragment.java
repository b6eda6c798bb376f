package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.record.DiscussDetail;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.main.RecordListFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.SwitchView;

/**
 * Settings screen for a discussion group conversation. It takes a UIConversation from the fragment
 * arguments and looks the group up in the local database to decide whether it is saved. When it is
 * saved, the clear-history and quit rows are shown; otherwise the switch offers saving it. It then
 * fetches the group detail from the server to fill in the name, source, avatar and member count.
 * The saved flag and the fetched detail drive the switch handler, changeStatus and the quit
 * action, which either dismisses the group (for its owner) or leaves it.
 */
public class GroupSettingFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout message_setting_empty;
    private RelativeLayout message_setting_report;
    private RelativeLayout setting_group_member;
    private RelativeLayout setting_group_info;
    private TextView group_name;
    private TextView group_from;
    private TextView group_member_count;
    private TextView discuss_save_text;
    private ImageView setting_group_avatar;
    private SwitchView discuss_save_switch;
    private Button group_setting_quit;
    /**
     * True when the group exists in the local database; it controls the switch label, whether the
     * quit and clear rows are visible, and whether toggling the switch sends a request.
     */
    private boolean isSave;
    private UIConversation uiConversation;

    /**
     * Stays null until getDiscussDetail succeeds; the switch handler and the quit button check for
     * this before using it.
     */
    private DiscussDetail discuss;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group_setting;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first because initListener attaches listeners to the views it finds,
        // and initData fills those views.
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();

    }

    private void initView() {
        setting_group_member = (RelativeLayout) findViewById(R.id.setting_group_member);
        message_setting_report = (RelativeLayout) findViewById(R.id.message_setting_report);
        setting_group_info = (RelativeLayout) findViewById(R.id.setting_group_info);
        message_setting_empty = (RelativeLayout) findViewById(R.id.message_setting_empty);
        message_setting_empty.setOnClickListener(this);
        discuss_save_switch = (SwitchView) findViewById(R.id.discuss_save_switch);
        group_name = (TextView) findViewById(R.id.group_name);
        group_from = (TextView) findViewById(R.id.group_from);

        setting_group_avatar = (ImageView) findViewById(R.id.setting_group_avatar);
        group_member_count = (TextView) findViewById(R.id.group_member_count);
        group_setting_quit = (Button) findViewById(R.id.group_setting_quit);
        group_setting_quit.setOnClickListener(this);
        discuss_save_text = (TextView) findViewById(R.id.discuss_save_text);
        mTitle.setTitle("消息设置");
    }

    private void initData() {
        // Without a conversation nothing on this screen can work, so the activity is closed and
        // the method returns before any dereference.
        uiConversation = (UIConversation) getArguments().getParcelable("uiConversation");
        if (uiConversation == null) {
            getActivity().finish();
            return;
        }
        setting_group_info.setVisibility(View.VISIBLE);
        // The conversation's target id is used as the group id in the local database lookup.
        DiscussInfo discussInfo = DBHelper.getInstance().getDiscussInfoDBHelper()
                .getDiscuss(uiConversation.getTargetId());
        if (discussInfo == null) {
            isSave = false;
            discuss_save_text.setText("保存到通讯录");
            group_setting_quit.setVisibility(View.GONE);
            message_setting_empty.setVisibility(View.GONE);
        } else {
            isSave = true;
            discuss_save_text.setText("消息免扰");
            group_setting_quit.setVisibility(View.VISIBLE);
            message_setting_empty.setVisibility(View.VISIBLE);
            // Here the dismiss label comes from the locally stored uid, while the quit action
            // itself checks the owner in the server detail.
            if (discussInfo.getUid() == AppApplication.user.getUserId()) {
                group_setting_quit.setText("解散群组");
            }
        }

        // Asynchronous: until this succeeds, discuss is null and the name, source, avatar and
        // count views keep their layout defaults.
        DiscussManager.getInstance().getDiscussDetail(uiConversation.getTargetId(), new OnFunctionListener() {
            @Override
            public void onSuccess(Object object) {
                discuss = gson.fromJson((JsonElement) object, DiscussDetail.class);
                // The target id must parse as a long, otherwise Long.parseLong throws
                // NumberFormatException.
                discuss.setDid(Long.parseLong(uiConversation.getTargetId()));
                group_name.setText(discuss.getName());
                group_from.setText("来自[" + discuss.getGname() + "]");
                ImageLoaderUtil.displayGroupAvatar(setting_group_avatar, discuss.getImgId());
                // Concatenating with an empty string turns the count into a String, so setText
                // takes text instead of treating a number as a resource id.
                group_member_count.setText("" + discuss.getCount());
            }
        });
    }

    private void initListener() {
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        setting_group_member.setOnClickListener(this);

        message_setting_report.setOnClickListener(this);

        discuss_save_switch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChanged(final boolean open) {
                // Only the unsaved state triggers a request; toggling while saved changes nothing
                // but the switch itself.
                if (!isSave) {
                    if (discuss == null) {
                        // A DiscussInfo can't be built before the detail has loaded, so the toggle
                        // is undone.
                        discuss_save_switch.setSwitchStatus(!open);
                        return;
                    }
                    DiscussManager.getInstance().discussCollect(Long.parseLong(uiConversation.getTargetId()),
                            new OnFunctionListener(mContext) {
                                @Override
                                public void onSuccess(Object object) {
                                    // The local record is built from the server detail, then the
                                    // flag and the UI are updated to the saved state.
                                    DiscussInfo temp = new DiscussInfo(discuss);
                                    DBHelper.getInstance().getDiscussInfoDBHelper().saveDiscuss(temp);
                                    isSave = true;
                                    changeStatus();
                                    showToast("保存到通讯录成功");
                                }

                                @Override
                                public void onError() {
                                    // A failed request puts the switch back to the state it had
                                    // before the toggle.
                                    discuss_save_switch.setSwitchStatus(!open);
                                    isSave = false;
                                }
                            });
                }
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
                // After a successful clear, an open chat screen is sent message 2 so it can
                // reload, and then this screen closes.
                if (RYController.getInstance().clearMessages(uiConversation.getConversationType(),
                        uiConversation.getTargetId())) {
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
                // The target id is passed for both id parameters.
                UIHelper.openReportActivity(mContext, Long.parseLong(uiConversation.getTargetId()),
                        Long.parseLong(uiConversation.getTargetId()), 4);
                break;
            case R.id.group_setting_quit:
                // The owner id and gid come from the server detail, so a tap before it has loaded
                // does nothing.
                if (discuss == null) {
                    break;
                }
                // Owners dismiss the group for everyone; other members only remove it from their
                // saved groups.
                if (discuss.getOwner() == AppApplication.user.getUserId()) {
                    DiscussManager.getInstance().discussDismiss(uiConversation.getTargetId(),
                            discuss.getGid(), new OnFunctionListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    showToast("解散讨论组成功");
                                    // Dismissing removes the local record, asks the record list to
                                    // refresh via message 2, and returns RESULT_OK; leaving does
                                    // the local delete but sets no result.
                                    DBHelper.getInstance().getDiscussInfoDBHelper()
                                            .deleteDiscuss(uiConversation.getTargetId());
                                    if (RecordListFragment.instance != null) {
                                        RecordListFragment.instance.getHandler().sendEmptyMessage(2);
                                    }
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            });
                } else {
                    DiscussManager.getInstance().discussUnCollect(
                            Long.parseLong(uiConversation.getTargetId()),
                            new OnFunctionListener() {
                                @Override
                                public void onSuccess(Object object) {
                                    DBHelper.getInstance().getDiscussInfoDBHelper()
                                            .deleteDiscuss(uiConversation.getTargetId());
                                    showToast("退出成功");
                                    getActivity().finish();
                                }
                            });
                }
                break;
            default:
                break;
        }

    }

    /**
     * Mirrors the saved and unsaved branches of initData but takes the owner from the server
     * detail; it is only reached after a collect request succeeds, when discuss is already
     * non-null.
     */
    private void changeStatus() {
        if (isSave) {
            discuss_save_text.setText("消息免扰");
            group_setting_quit.setVisibility(View.VISIBLE);
            message_setting_empty.setVisibility(View.VISIBLE);
            if (discuss.getOwner() == AppApplication.user.getUserId()) {
                group_setting_quit.setText("解散群组");
            }
        } else {
            discuss_save_text.setText("保存到通讯录");
            group_setting_quit.setVisibility(View.GONE);
            message_setting_empty.setVisibility(View.GONE);
        }
    }

}
