/*
 * Shows the detail page of one topic or channel whose id comes from the "channelid" argument.
 * initData fetches its info, and the network callbacks only store the parsed values in fields.
 * handleFragmentMessage case 0 then copies those fields into the views and reveals the root
 * layout, which stays hidden until that first fetch ends. The title bar's right button toggles the
 * subscription and flips issubscribed locally after each successful reply. Tapping the circle row
 * either calls UIHelper.openGroupChannel or offers to add the circle's tag. The share button
 * starts a picker with request code 1, and its RESULT_OK reply is turned into a
 * ChannelShareMessage built from the stored fields.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.CircleManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ToolUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;

public class GroupChannelDescFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 话题id
     */
    private long channelid;
    /**
     * 1 means subscribed; any other value is treated as not subscribed by both the title text and
     * the toggle.
     */
    private int issubscribed;
    private String channelname;
    private long channelcreatetime;
    private String channeldesc;
    private String channelcreator;
    private int channeltype;
    private String fromgroup;
    private String tags;
    /**
     * Only 1 and 0 are acted on in onClick; any other value, including the default 0 before a
     * reply, follows the same rule.
     */
    private int ingroup;
    private long fromgroupid;
    private TextView group_channel_desc;
    private TextView group_channel_time;
    private TextView group_channel_creator;
    private TextView group_channel_circle;
    private Button group_channel_share;
    /**
     * Dividers and the row container that message 0 hides when the description or the source
     * circle name is empty.
     */
    private View group_channel_circle_ll, group_channel_circle_view, group_channel_desc_view, group_channel_time_view;
    private TextView group_channel_desc_text;
    /**
     * Root container, kept GONE from onActivityCreated until message 0 so no half-filled page is
     * shown.
     */
    private View fragment_group_channel_desc;
    /**
     * Read from arguments with a default of 1; only the value 1 changes the title, description
     * label and share button text.
     */
    private int isTopic;

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 0:
                // Runs even when channeldesc is null. The check below then hides the description
                // rows together with the time divider.
                group_channel_desc.setText(channeldesc);
                if (channeldesc == null || channeldesc.equals("")) {
                    group_channel_desc.setVisibility(View.GONE);
                    group_channel_desc_text.setVisibility(View.GONE);
                    group_channel_desc_view.setVisibility(View.GONE);
                    group_channel_time_view.setVisibility(View.GONE);
                }
                // channelcreatetime stays 0 when the reply had no "channelrelated" section, and
                // that 0 is still formatted and shown.
                group_channel_time.setText(ToolUtil.getTime(channelcreatetime));
                group_channel_creator.setText(channelcreator);
                group_channel_circle.setText(fromgroup);
                if (fromgroup == null || fromgroup.equals("")) {
                    group_channel_circle_ll.setVisibility(View.GONE);
                    group_channel_circle_view.setVisibility(View.GONE);
                }
                // Sets the right button text from the fetched state, replacing the placeholder
                // "订阅" installed in initData.
                if (issubscribed == 1) {
                    mTitle.setRightButtonText("取消订阅");
                } else {
                    mTitle.setRightButtonText("订阅");
                }
                // Reached on success, on a failure reply and after a parse exception, so the page
                // always becomes visible once the fetch callback finishes.
                fragment_group_channel_desc.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_group_channel_desc;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        group_channel_desc = (TextView) findViewById(R.id.group_channel_desc);
        group_channel_time = (TextView) findViewById(R.id.group_channel_time);
        group_channel_creator = (TextView) findViewById(R.id.group_channel_creator);
        group_channel_circle = (TextView) findViewById(R.id.group_channel_circle);
        group_channel_share = (Button) findViewById(R.id.group_channel_share);
        group_channel_circle_ll = findViewById(R.id.group_channel_circle_ll);
        group_channel_circle_view = findViewById(R.id.group_channel_circle_view);
        group_channel_desc_view = findViewById(R.id.group_channel_desc_view);
        group_channel_desc_text = (TextView) findViewById(R.id.group_channel_desc_text);
        group_channel_circle_ll.setOnClickListener(this);
        group_channel_share.setOnClickListener(this);
        fragment_group_channel_desc = findViewById(R.id.fragment_group_channel_desc);
        // Hidden here and shown again only in handleFragmentMessage.
        fragment_group_channel_desc.setVisibility(View.GONE);
        group_channel_time_view = findViewById(R.id.group_channel_time_view);
        // Must come after every findViewById above, because initData writes to
        // group_channel_desc_text and group_channel_share and its callbacks render into these
        // views.
        initData();
    }


    /**
     * 初始化数据
     */

    private void initData() {
        channelid = getArguments().getLong("channelid");
        // The channel id has no default and reads as 0 when the argument is missing.
        isTopic = getArguments().getInt("isTopic", 1);
        if (isTopic == 1) {
            mTitle.setTitle("话题信息");
            group_channel_desc_text.setText("话题信息");
            group_channel_share.setText("话题分享");
        } else {
            mTitle.setTitle("频道信息");
        }
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        // The right button starts as "订阅" whatever the real state is; message 0 corrects it after
        // the info fetch.
        mTitle.setRightButton("订阅", new ActionBarView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {

                // The same call is made whether subscribing or unsubscribing. Only the local
                // issubscribed value decides which label follows a success.
                HttpUtil.channelSubscribe(channelid, new OnFunctionListener(mContext) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JsonParser parser = new JsonParser();
                        JsonObject object = (JsonObject) parser.parse(responseInfo.result);
                        if (object.get("success").getAsBoolean()) {
                            showToast(object.get("message").getAsString());
                            // Example: with issubscribed 1, a successful reply sets the text to
                            // "订阅" and the flag to 0, so the next tap reads as a subscribe.
                            if (issubscribed == 1) {
                                mTitle.setRightButtonText("订阅");
                                issubscribed = 0;
                            } else {
                                mTitle.setRightButtonText("取消订阅");
                                issubscribed = 1;
                            }
                        } else {
                            showToast(object.get("message").getAsString());
                        }
                        // Called explicitly here, and the message text is shown as a toast on both
                        // success and failure.
                        onFinishWork();
                    }

                    @Override
                    public void onSuccess(Object object) {

                    }
                });
            }
        });
        // The info request for this channel; its reply fills the fields that message 0 later
        // renders.
        CircleManager.getInstance().getInfoListFromChannel(channelid, 2, 0,new OnFunctionListener(mContext){

            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JsonParser parser=new JsonParser();
                    JsonObject object= (JsonObject) parser.parse(responseInfo.result);
                    if(object.get("success").getAsBoolean()){
                        // A section missing from the reply leaves its fields at their earlier
                        // values, which are null or 0 on first load.
                        if(object.has("channelrelated")){
                            JsonObject channelrelated=object.get("channelrelated").getAsJsonObject();
                            channelname=channelrelated.get("channelname").getAsString();
                            channeldesc=channelrelated.get("channeldesc").getAsString();
                            channeltype=channelrelated.get("channeltype").getAsInt();
                            channelcreatetime=channelrelated.get("channelcreatetime").getAsLong();
                            channelcreator=channelrelated.get("channelcreator").getAsString();
                            issubscribed=channelrelated.get("issubscribed").getAsInt();
                        }
                        if(object.has("grouprelated")){
                            JsonObject grouprelated=object.get("grouprelated").getAsJsonObject();
                            fromgroup=grouprelated.get("fromgroup").getAsString();
                            ingroup=grouprelated.get("ingroup").getAsInt();
                            tags=grouprelated.get("tags").getAsString();
                            fromgroupid=grouprelated.get("fromgroupid").getAsLong();
                        }
                    }else{
                        // On a failure reply no fields are parsed, but message 0 is still sent, so
                        // the page shows empty rows.
                        showToast(object.get("message").getAsString());
                    }
                    // An exception, for example from a missing key, jumps past this call. The
                    // catch below then sends message 0 with whatever fields were already parsed.
                    onFinishWork();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch also finishes the work, so the page is revealed even after a
                    // malformed reply.
                    onFinishWork();
                }
            }

            @Override
            public void onFinishWork() {
                super.onFinishWork();
                // Defers all view updates to handleFragmentMessage by posting message 0 to the
                // fragment's handler.
                getHandler().sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_channel_circle_ll:
                // 1 opens the source circle directly; 0 first asks whether to add the circle's
                // tag.
                if (ingroup == 1) {
                    UIHelper.openGroupChannel(mContext, fromgroupid, fromgroup);
                } else if (ingroup == 0) {

                    new HPDialog.Builder(mContext).setTitle("是否添加[" + tags + "]标签？")
                            .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                    // Builds a one-element JSON array by string concatenation with
                                    // mode 1 for the circle's tag.
                                    HttpUtil.addTags("[{\"word\":\"" + tags + "\",\"mode\":1}]", new OnFunctionListener(mContext) {
                                        @Override
                                        public void onSuccess(Object object) {
                                            // Only after the tag is added does a second dialog
                                            // offer to open the circle or to leave the page.
                                            new HPDialog.Builder(mContext).setTitle("添加[" + tags + "]标签成功，是否进圈子看看？")
                                                    .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface arg0, int arg1) {
                                                            UIHelper.openGroupChannel(mContext, fromgroupid, fromgroup);
                                                        }
                                                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    // Declining closes the whole activity, not just the
                                                    // dialog.
                                                    getActivity().finish();
                                                }
                                            }).show();
                                        }
                                    });
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).show();

                }
                break;

            case R.id.group_channel_share:
                // Request code 1 matches the inner case in onActivityResult.
                UIHelper.openForwardActivity(mContext, this, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first, so a cancelled picker is ignored whatever its request
        // code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        UIConversation uiConversation = data.getParcelableExtra("uiConversation");
                        // Built from the fields of the last info fetch; if that fetch had not
                        // filled them yet, channelname and channeldesc are null here.
                        ChannelShareMessage message = ChannelShareMessage.obtain(channelid, channelname, channeldesc, channeltype);
                        UIHelper.openChanenelShare(mContext, uiConversation, message);
                        break;
                }
                break;
        }
    }

}
