/*
 * Shows one topic record and shares it, with optional extra text, into a chat conversation.
 * initData reads the target conversation and the record id from the arguments, then loads the
 * record detail into the header views. The send button does nothing until that record has arrived.
 * Sending posts a topic-share message through RYController and, only after that succeeds, a text
 * message when the text box is not empty. Each outcome goes to handleFragmentMessage as 1 (close
 * the screen and toast success) or 2 (toast failure and stay).
 */
package com.sytavo.jiaoji.ui.sowo;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class TopicShareFragment extends BaseFragment {
    private ImageView topic_user_head, topic_img;
    private TextView topic_user_name, topic_createtime, topic_content, sowo_info_share_count;
    private EditText topic_share_text;

    /**
     * Conversation to share into, taken from the arguments; if it is null the host activity is
     * closed.
     */
    private UIConversation uiConversation;
    /**
     * Null until getRecordDetail returns; the send button checks it before doing anything.
     */
    private RecordDetail record;
    private LoadingDialog pd;
    /**
     * Record id from the arguments; Bundle.getLong returns 0 when the key is absent.
     */
    private long rid;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_topic_share;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        topic_user_head = (ImageView) findViewById(R.id.topic_user_head);
        topic_user_name = (TextView) findViewById(R.id.topic_user_name);
        topic_createtime = (TextView) findViewById(R.id.topic_createtime);
        topic_img = (ImageView) findViewById(R.id.topic_img);
        topic_content = (TextView) findViewById(R.id.topic_content);
        topic_share_text = (EditText) findViewById(R.id.topic_share_text);
        sowo_info_share_count = (TextView) findViewById(R.id.sowo_info_share_count);

        initView();
        initData();
    }

    private void initView() {
        mTitle.setTitle("分享");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        mTitle.setRightButton("发送", new ActionBarView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                // A tap before the record has loaded is ignored.
                if(record == null){
                    return;
                }
                // A new progress dialog is made on every tap; pd keeps only the latest one.
                pd = UIHelper.progressDialog(mContext);
                // For private chats, the other user is saved as a Stranger before sending.
                // setIsShow(target, 1) below runs for every conversation type.
                if(uiConversation.getConversationType() == RongIMClient.ConversationType.PRIVATE){
                    Stranger stranger = new Stranger(uiConversation.getUserInfo(), uiConversation.getTargetId());
                    DBHelper.getInstance().getStrangerDBHelper().saveStranger(stranger);
                }

                TopicShareMessage topicShare = new TopicShareMessage(record);
                DBHelper.getInstance().getStrangerDBHelper().setIsShow(uiConversation.getTargetId(), 1);
                RYController.getInstance().sendMessage(uiConversation.getConversationType(), topicShare, uiConversation.getTargetId(), new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(int i) {
                        // The refresh flag is set as soon as the share message succeeds, even if
                        // the optional text later fails.
                        AppApplication.isRefreshConversation = true;
                        // send the optional accompanying text after the shared topic
                        if(!topic_share_text.getText().toString().equals("")) {
                            TextMessage textMessage = TextMessage.obtain(topic_share_text.getText().toString());
                            RYController.getInstance().sendMessage(uiConversation.getConversationType(), textMessage, uiConversation.getTargetId(), new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(int i) {
                                    getHandler().sendEmptyMessage(1);
                                }

                                @Override
                                public void onError(int i, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
                                    getHandler().sendEmptyMessage(2);
                                }

                                @Override
                                public void onProgress(int i, int i2) {

                                }
                            });
                        }else{
                            getHandler().sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void onError(int i, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
                        getHandler().sendEmptyMessage(2);
                    }

                    @Override
                    public void onProgress(int i, int i2) {

                    }
                });
            }
        });

        topic_share_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 200, for example 15 characters gives "15/200";
                // this listener only displays the count and does not cut the text.
                sowo_info_share_count.setText(s.toString().length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        uiConversation = (UIConversation) getArguments().getParcelable("uiconversation");
        rid = getArguments().getLong("rid");

        if(uiConversation == null){
            getActivity().finish();
        }else{
            TopicManager.getInstance().getRecordDetail(rid, new OnFunctionListener(mContext) {
                @Override
                public void onSuccess(Object object) {
                    // A null response means no record, so the screen closes.
                    if(object == null){
                        getActivity().finish();
                        return;
                    }
                    record = gson.fromJson((JsonElement)object, RecordDetail.class);
                    // The requested rid is copied onto the parsed record, which is what
                    // TopicShareMessage is built from.
                    record.setRid(rid);
                    topic_content.setText(record.getContent());
                    ImageLoaderUtil.displayAvatar(topic_user_head, record.getAvatarid(), record.getSex());
                    topic_user_name.setText(record.getUname());
                    topic_createtime.setText(ToolUtil.getTime(record.getCreateTime()));
                    // The image is loaded only when imgIds is non-null and non-empty; otherwise
                    // the image view is hidden.
                    if(record.getImgIds() != null && !record.getImgIds().equals("")){
                        ImageLoaderUtil.showSmallImg(topic_img, record.getImgIds());
                    }else{
                        topic_img.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what){
            case 1:
                if(pd != null){
                    pd.dismiss();
                }
                // The activity is closed before the toast is shown.
                getActivity().finish();
                showToast("分享成功");
                break;
            case 2:
                if(pd != null){
                    pd.dismiss();
                }

                // On failure the screen stays open with the record still loaded, so another tap
                // retries the whole send.
                showToast("分享失败");
                break;
        }
    }
}
