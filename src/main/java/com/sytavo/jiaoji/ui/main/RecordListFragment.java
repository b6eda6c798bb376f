/*
 * Shows one channel's posts in a pull-to-refresh list, with a header for the channel's description
 * and tags, a sort bar, and a bottom bar for posting text, posting a picture or creating a group
 * chat. Every load goes through getInfoList. Its listener parses the reply into mRecordInfoList
 * and the header views, then posts message 1 so handleFragmentMessage rebinds the adapter and
 * restores both sort bars. The fields oid, orderBy and withdesc hold the shared request state:
 * callers reset oid to 0 for a fresh first page, and pull-up sets it to the last record's oid to
 * load the next page. A picked picture comes back through onActivityResult into updataUrl and the
 * preview, and the send button uploads that file before it creates the post or group chat.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.Channelrelated;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.record.RecordInfoList;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.CircleManager;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.RecordListAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.FileUtils;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.NoDataView;
import com.sytavo.jiaoji.widget.PredicateLayout2;
import com.sytavo.jiaoji.widget.RecordSortLayout;
import com.xinlan.imageedit.editimage.EditImageActivity;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表
 */
public class RecordListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, RecordSortLayout.onRecordSortListener {
    private View fragment_record_list;
    private PullToRefreshListView record_info_list;
    private ListView record_info_list_view;
    private RelativeLayout headView;
    private TextView channel_desc;
    private int sharePosition;//转发帖子时候的position
    /**
     * Read from the arguments with a default of 1; only a value of 1 adds the subscribe button to
     * the title bar.
     */
    private int isTopic;

    /**
     * Channel details taken from the first reply that carries channelrelated; null until then, yet
     * tag handling and the channel-share result read it.
     */
    private Channelrelated mChannelrelated;

    private View channel_share;
    private View channel_info_rl;

    private RecordListAdapter mRecordListAdapter;
    /**
     * Backing list for the adapter; a full load replaces the reference, while a pull-up load
     * appends to it.
     */
    private ArrayList<RecordInfoList> mRecordInfoList = new ArrayList<RecordInfoList>();
    /**
     * Set to 0 in getInfoList once channel details arrive, so only requests before that ask for
     * the description.
     */
    private int withdesc = 1;//第一次传1 下拉刷新不传 这样就可以取到描述
    /**
     * Channel kind from channelrelated, 0 until the first reply; the send button treats 1 as a
     * picture-and-text post, 2 as a text post and 3 as group chat creation.
     */
    private int channeltype;
    private long channelid;
    /**
     * Paging cursor sent with each list request: 0 asks for the first page, otherwise it is the
     * oid of the last record already loaded.
     */
    private long oid = 0;
    /**
     * 1 when subscribed; flipped locally after each successful subscribe call so the button text
     * follows it.
     */
    private int issubscribed;
    private List<Label> tags;

    /**
     * True while the in-list sort bar is the one showing; the scroll listener uses it so that it
     * swaps the bars only when this state changes.
     */
    private boolean isHeaderView = true;
    /**
     * Sort order sent to the server: onTimeClick sets 0 and onHotClick sets 1.
     */
    private int orderBy = 0;
    /**
     * The first bar scrolls inside the list as a header; the second is added to the root layout
     * and shown pinned once the first scrolls away.
     */
    private RecordSortLayout mRecordSortLayout;
    private RecordSortLayout mRecordSortLayout2;
    private NoDataView noDataView;

    private EditText record_info_bottom_et;
    private ImageView record_info_bottom_img;
    private Button record_info_bottom_btn;
    private View record_info_bottom;

    private ImageView record_info_preview_img;
    private ImageView record_info_preview_delete;
    private View record_preview_fl;
    /**
     * Local path of the picture pending for the next send; null or empty means no picture. It is
     * cleared after an image post, on preview delete, or when decoding fails.
     */
    private String updataUrl;
    private String content;
    /**
     * Image id for the group chat being created; 0 when no picture was picked.
     */
    private long chatRoomImgId;
    private PredicateLayout2 channel_tags;

    /**
     * Static reference assigned this fragment near the end of onActivityCreated.
     */
    public static RecordListFragment instance;
    /**
     * Share popup, built on the first share click and reused afterwards.
     */
    private PopupWindow pw;
    /**
     * Picture-source popup, rebuilt on each picture-button click and dismissed by
     * popClickListener.
     */
    private PopupWindow popupWindow;
    /**
     * Uri of the camera output file or of a picked image; the result for request 222 reads it to
     * hand the photo to the editor.
     */
    private Uri imageUri;

    /**
     * Becomes true once the in-list sort bar has a non-zero measured height; after that the
     * pre-draw listener stops resizing the pinned copy.
     */
    protected boolean hasMeasured = false;
    /**
     * Bitmap now in the preview; recycled before a new one is decoded and in onDestroy.
     */
    private Bitmap displayBitmap;

    /**
     * Runs on the fragment's handler. Message 1 is posted from the request listener's onFinishWork
     * and brings the UI in line with mRecordInfoList. Message 2 reloads the list without touching
     * oid. Messages 3 and 4 hide or show the bottom bar, and hiding uses INVISIBLE so the layout
     * keeps its space.
     */
    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:
                // The adapter is created on the first reply, after that reply's channel details
                // have already set channeltype.
                if (mRecordListAdapter == null) {
                    mRecordListAdapter = new RecordListAdapter(mContext, this, channeltype);
                    record_info_list.setAdapter(mRecordListAdapter);
                }
                // An empty result shows the empty view as a list footer; removing it first keeps
                // repeated empty loads from adding it twice.
                if (mRecordInfoList == null || mRecordInfoList.size() == 0) {
                    noDataView.setNoDataView();
                    record_info_list_view.removeFooterView(noDataView);
                    record_info_list_view.addFooterView(noDataView);
                } else {
                    record_info_list_view.removeFooterView(noDataView);
                }
                mRecordListAdapter.setData(mRecordInfoList);
                mRecordListAdapter.setHandler(getHandler());
                mRecordListAdapter.notifyDataSetChanged();

                // Ends the refresh indicator for either pull direction, and for plain loads too.
                record_info_list.onRefreshComplete();
                record_info_bottom.setVisibility(View.VISIBLE);
                // Only picture-and-text channels show the picture button; any other type leaves
                // its visibility as it was.
                switch (channeltype) {
                    case 1:
                        record_info_bottom_img.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        record_info_bottom_img.setVisibility(View.GONE);
                        break;

                }
                // Both sort bars are set to show the current order, so the pinned copy and the
                // in-list copy agree after a reload.
                switch (orderBy) {
                    case 0:
                        mRecordSortLayout.onTimeClick();
                        mRecordSortLayout2.onTimeClick();
                        break;
                    case 1:
                        mRecordSortLayout.onHotClick();
                        mRecordSortLayout2.onHotClick();
                        break;
                }
                // A sort change sets isSmooth so the reloaded list starts at its top; clearing it
                // lets later loads keep the scroll position.
                if (isSmooth) {
                    record_info_list_view.setSelection(0);
                    isSmooth = false;
                }
                break;
            case 2:
                getInfoList(0);
                break;
            case 3:
                record_info_bottom.setVisibility(View.INVISIBLE);
                break;
            case 4:
                record_info_bottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the list with three added headers (channel info, a static sort view and the sort
     * bar), wires the click, scroll and refresh listeners and the bottom bar, then loads data.
     * initData comes last because its reply callbacks write into these views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the bottom
        // input bar stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fragment_record_list = findViewById(R.id.fragment_record_list);
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Reports RESULT_OK to the launching activity before closing.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        record_info_list = (PullToRefreshListView) findViewById(R.id.record_info_list);
        record_info_list_view = record_info_list.getRefreshableView();
        headView = (RelativeLayout) View.inflate(mContext, R.layout.head_view_record_list, null);
        channel_desc = (TextView) headView.findViewById(R.id.channel_desc);
        channel_tags = (PredicateLayout2) headView.findViewById(R.id.channel_tags);
        channel_share = headView.findViewById(R.id.channel_share);
        channel_info_rl = headView.findViewById(R.id.channel_info_rl);

        noDataView = UIHelper.GetEmptyView(mContext, "该话题目前还没有内容;\n发布第一条内容吧！");

        mRecordSortLayout = new RecordSortLayout(mContext);
        mRecordSortLayout.setOnRecordSortListener(this);
        mRecordSortLayout2 = new RecordSortLayout(mContext);
        mRecordSortLayout2.setOnRecordSortListener(this);
        ((ViewGroup) fragment_record_list).addView(mRecordSortLayout2);
        mRecordSortLayout2.setVisibility(View.GONE);

        ViewTreeObserver vto = mRecordSortLayout.getViewTreeObserver();
        // The pinned copy sits outside the list. On pre-draw it takes the measured size of the
        // in-list bar so the two line up, once that bar has a size. Returning true lets the frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    mRecordSortLayout2.setLayoutParams(new RelativeLayout.LayoutParams(mRecordSortLayout.getMeasuredWidth(), mRecordSortLayout.getMeasuredHeight()));
                    hasMeasured = mRecordSortLayout.getMeasuredHeight() > 0;
                }
                return true;
            }
        });

        channel_share.setOnClickListener(this);
        // Headers are added as non-selectable rows.
        record_info_list_view.addHeaderView(headView, null, false);

        View view = View.inflate(mContext, R.layout.record_list_sort_view, null);
        record_info_list_view.addHeaderView(view, null, false);
        record_info_list_view.addHeaderView(mRecordSortLayout, null, false);

        // BOTH allows pull-down refresh and pull-up load-more; getInfoList narrows it to pull-down
        // only when a full load returns fewer than 3 records.
        record_info_list.setMode(PullToRefreshBase.Mode.BOTH);
        record_info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (mRecordListAdapter.getCount() == 0) {
                    return;
                }
                // arg2 counts the rows in front of the data; subtracting 4 gives the adapter
                // index, so position 4 maps to the first record.
                final RecordInfoList temp = (RecordInfoList) mRecordListAdapter.getItem(arg2 - 4);
                // A record carrying discussion data opens that group chat once the enter call
                // succeeds; any other record opens the post detail screen for its rid.
                if (temp.getDiscussData() != null) {
                    DiscussManager.getInstance().enterDiscuss(temp.getDiscussData().getDid(), new OnFunctionListener(mContext) {

                        @Override
                        public void onSuccess(Object object) {
                            UIConversation uiConversation = new UIConversation();
                            uiConversation.setConversationType(RongIMClient.ConversationType.GROUP);
                            // The conversation target is the discussion id written as a string, so
                            // the chat opens as a group conversation.
                            uiConversation.setTargetId("" + temp.getDiscussData().getDid());
                            DiscussInfo discussInfo = new DiscussInfo(temp.getDiscussData());
                            uiConversation.setDiscussInfo(discussInfo);
                            UIHelper.openChatActivity(mContext, uiConversation);
                        }
                    });
                } else {
                    UIHelper.openSowoInfoActivity(mContext, RecordListFragment.this, temp.getRecordData().getRid());
                }
            }
        });
        record_info_list.setOnRefreshListener(this);

        record_info_bottom_img = (ImageView) findViewById(R.id.record_info_bottom_img);
        record_info_bottom_img.setOnClickListener(this);
        record_info_bottom_et = (EditText) findViewById(R.id.record_info_bottom_et);
        record_info_bottom_btn = (Button) findViewById(R.id.record_info_bottom_btn);
        record_info_bottom_btn.setOnClickListener(this);
        // 处理预览相关
        record_info_preview_img = (ImageView) findViewById(R.id.record_info_preview_img);
        record_info_preview_delete = (ImageView) findViewById(R.id.record_info_preview_delete);
        record_info_preview_delete.setOnClickListener(this);
        record_preview_fl = findViewById(R.id.record_preview_fl);
        record_preview_fl.setVisibility(View.GONE);
        record_info_bottom = findViewById(R.id.record_info_bottom);
        record_info_preview_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview shows the pending picture at full size from its local path.
                PopupwindowHelper.getPopupwindowHelper(mContext).creatShowBigImage(mContext, v, updataUrl, false);
            }
        });

        record_info_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // From first visible row 3 onward, the pinned sort bar replaces the in-list one.
                // The in-list bar turns INVISIBLE rather than GONE, so the list rows do not shift.
                // isHeaderView limits each swap to the scroll that crosses the boundary.
                if (firstVisibleItem >= 3) {
                    if (isHeaderView) {
                        mRecordSortLayout2.setVisibility(View.VISIBLE);
                        mRecordSortLayout.setVisibility(View.INVISIBLE);
                        isHeaderView = false;
                    }
                } else {
                    if (!isHeaderView) {
                        mRecordSortLayout2.setVisibility(View.GONE);
                        mRecordSortLayout.setVisibility(View.VISIBLE);
                        isHeaderView = true;
                    }
                }

            }
        });
        instance = this;
        initData();
        // Runs after setup because its delayed popup anchors to headView.
        checkIsFirst();
    }

    /**
     * Reads the channel id and topic flag from the arguments, adds the subscribe toggle for
     * topics, and starts the first load with oid 0 and withdesc 1.
     */
    private void initData() {
        channelid = getArguments().getLong("channelid", -1);
        // A missing channelid finishes the host activity.
        if (channelid == -1) {
            getActivity().finish();
        }
        isTopic = getArguments().getInt("isTopic", 1);
        if (isTopic == 1) {
            mTitle.setRightButton("订阅", new ActionBarView.OnRightButtonClickListener() {

                @Override
                public void onClick(View button) {
                    // The same call is made for subscribing and unsubscribing; the reply's success
                    // flag decides whether the local state and button text flip.
                    HttpUtil.channelSubscribe(channelid, new OnFunctionListener(mContext) {

                        @Override
                        public void onSuccess(Object object) {
                        }

                        // Parses the raw JSON reply here; the Object overload above does nothing.
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JsonParser parser = new JsonParser();
                            JsonObject object = (JsonObject) parser.parse(responseInfo.result);

                            if (object.get("success").getAsBoolean()) {
                                if (issubscribed == 1) {
                                    mTitle.setRightButtonText("订阅");
                                    showToast("取消订阅");
                                    issubscribed = 0;
                                } else {
                                    mTitle.setRightButtonText("取消订阅");
                                    showToast("已订阅");
                                    issubscribed = 1;
                                }
                                // Raises the app-wide isRefreshSubscribe flag after every
                                // successful toggle.
                                AppApplication.isRefreshSubscribe = true;
                            } else {
                                showToast(object.get("message").getAsString());
                            }
                            // onFinishWork runs on both the success and the failure branch.
                            onFinishWork();
                        }
                    });
                }
            });
        }

        getInfoList(0);
    }

    /**
     * Handles the share button, the preview delete, the picture button and the send button. The
     * send path depends on channeltype and on whether a picture is pending in updataUrl.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.channel_share:

                // Built once; later clicks reuse the same popup and its listener.
                if (pw == null) {
                    pw = PopupwindowHelper.getPopupwindowHelper(mContext).creatForwardPopupWindow(mContext, arg0, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.froward_buddy:
                                    // Request code 3 brings the chosen conversation back to
                                    // onActivityResult, which sends the channel card.
                                    UIHelper.openForwardActivity(mContext, RecordListFragment.this, 3);
                                    pw.dismiss();
                                    break;
                                case R.id.forward_wechat:
                                    // The last argument is 0 for the forward_wechat button and 1
                                    // for forward_wechat_circle.
                                    WechatController.getInstance().shareChannelURL(mContext, channelid, 0);
                                    pw.dismiss();
                                    break;
                                case R.id.forward_wechat_circle:
                                    WechatController.getInstance().shareChannelURL(mContext, channelid, 1);
                                    pw.dismiss();
                                    break;
                                case R.id.forward_calcel:
                                    pw.dismiss();
                                    break;
                            }
                        }
                    });
                }
                pw.showAtLocation(arg0, Gravity.FILL_VERTICAL, 0, 0);
                break;
            case R.id.record_info_preview_delete:
                record_preview_fl.setVisibility(View.GONE);
                // Clearing the path makes the next send go out without a picture.
                updataUrl = "";
                break;
            case R.id.record_info_bottom_img:
                //发送图片前先隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(record_info_bottom_et.getWindowToken(), 0);

                // The popup's buttons are handled by popClickListener.
                popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(fragment_record_list, R.layout.popupwind_pic, popClickListener);
                break;
            case R.id.record_info_bottom_btn:
                switch (channeltype) {
                    case 1://图文帖
                        // With no picture pending, this is a text-only post through recordAdd(0).
                        if (updataUrl == null || updataUrl.equals("")) {
                            recordAdd(0);
                        } else {
                            File f = new File(updataUrl);
                            // Files over 102400 bytes use the upload overload with the extra true
                            // flag. Both uploads hand the new image id to recordAdd. The suffix is
                            // everything from the last dot, so "/tmp/a.jpg" sends ".jpg".
                            if (f.length() > 1024 * 100) {//大于100KB
                                QiniuController.UploadFile(mContext, true, updataUrl, 2, updataUrl.substring(updataUrl.lastIndexOf(".")), new QiniuController.ImageUploadCallback() {

                                    @Override
                                    public void uploadSuccess(long imgId) {
                                        recordAdd(imgId);
                                    }

                                    @Override
                                    public void uploadFail() {
                                        showToast("图片上传失败");
                                    }
                                });
                            } else {
                                QiniuController.UploadFile(mContext, updataUrl, 2, updataUrl.substring(updataUrl.lastIndexOf(".")), new QiniuController.ImageUploadCallback() {

                                    @Override
                                    public void uploadSuccess(long imgId) {
                                        recordAdd(imgId);
                                    }

                                    @Override
                                    public void uploadFail() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        }
                        break;
                    case 2://文字帖
                        // Text channels ignore any pending picture.
                        recordAdd(0);
                        break;
                    case 3://群聊
                        // content is read once here, and the success callback passes it twice into
                        // the saved DiscussInfo.
                        content = record_info_bottom_et.getText().toString();
                        // With no picture the group chat is added at once with image id 0; otherwise after the upload.
                        final OnFunctionListener discussAdded = new OnFunctionListener(mContext) {

                            @Override
                            public void onSuccess(Object object) {
                            }

                            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                                JsonParser parser = new JsonParser();
                                JsonObject object = (JsonObject) parser.parse(responseInfo.result);
                                try {
                                    if (object.get("success").getAsBoolean()) {
                                        // On success the reply's did is stored locally with
                                        // content and channelid, and the activity finishes with
                                        // RESULT_OK; a false flag or a parse error only ends the
                                        // work.
                                        DiscussInfo discussInfo = new DiscussInfo(content, 0, object.get("did").getAsLong(), content, channelid);
                                        DBHelper.getInstance().getDiscussInfoDBHelper().saveDiscuss(discussInfo);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        UIHelper.toast(mContext, "创建群聊成功");
                                        getActivity().finish();
                                    }
                                } catch (Exception e) {
                                } finally {
                                    // Runs whether parsing succeeded, failed or threw.
                                    onFinishWork();
                                }
                            }
                        };
                        if (updataUrl == null || updataUrl.equals("")) {
                            chatRoomImgId = 0L;
                            DiscussManager.getInstance().discussAdd(channelid, content, chatRoomImgId, discussAdded);
                        } else {
                            QiniuController.UploadFile(mContext, updataUrl, 2, updataUrl.substring(updataUrl.lastIndexOf(".")),
                                    new QiniuController.ImageUploadCallback() {
                                        @Override
                                        public void uploadSuccess(long imgId) {
                                            chatRoomImgId = imgId;
                                            DiscussManager.getInstance().discussAdd(channelid, content, chatRoomImgId, discussAdded);
                                        }

                                        @Override
                                        public void uploadFail() {
                                            showToast("头像上传失败");
                                        }
                                    });
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Posts the input text to the channel, sending imageId as a string when it is non-zero. A
     * text-only post with empty content sends nothing, but a post with an image goes out even if
     * its text is empty. On success, oid is reset, the first page reloaded and the input cleared;
     * image posts also clear the preview and updataUrl.
     */
    private void recordAdd(long imageId) {
        content = record_info_bottom_et.getText().toString();
        if (imageId == 0) {
            if (!content.equals("")) {
                TopicManager.getInstance().recordAdd(channelid, content, "", new OnFunctionListener(mContext) {

                    @Override
                    public void onSuccess(Object object) {
                        UIHelper.toast(mContext, "内容发布成功");
                        oid = 0;
                        getInfoList(0);
                        record_info_bottom_et.setText("");
                    }
                });
            }
        } else {
            // Because "" + imageId makes the id a string, an upload result of 42 is sent as "42".
            TopicManager.getInstance().recordAdd(channelid, content, "" + imageId, new OnFunctionListener(mContext) {

                @Override
                public void onSuccess(Object object) {
                    UIHelper.toast(mContext, "内容发布成功");
                    oid = 0;
                    getInfoList(0);
                    record_info_bottom_et.setText("");
                    record_preview_fl.setVisibility(View.GONE);
                    updataUrl = "";
                }
            });
        }
    }

    /**
     * isRefresh is 0 for a plain load, 1 for pull-down and 2 for pull-up, and only 2 appends. The
     * request uses the current oid, withdesc and orderBy, so callers set those first.
     */
    private void getInfoList(final int isRefresh) {
        CircleManager.getInstance().getInfoListFromChannel(channelid, oid, withdesc, orderBy, new OnFunctionListener(mContext, isRefresh) {

            @Override
            public void onSuccess(Object object) {
                // 上拉加载时追加，否则替换整个列表
                if (getIsRefresh() == 2 && mRecordInfoList != null) {
                    // Appends the page; a null parse leaves the list unchanged.
                    ArrayList<RecordInfoList> temp = gson.fromJson((JsonElement) object, new TypeToken<List<RecordInfoList>>() {
                    }.getType());
                    if (temp != null) {
                        mRecordInfoList.addAll(temp);
                    }
                } else {
                    mRecordInfoList = gson.fromJson((JsonElement) object, new TypeToken<List<RecordInfoList>>() {
                    }.getType());
                    // A full load with fewer than 3 records turns off pull-up: 2 records gives
                    // PULL_FROM_START, and 3 gives BOTH again.
                    if (mRecordInfoList.size() < 3) {
                        record_info_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        record_info_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            // Parses the raw reply. Channel details and tags update the header, then the data
            // array goes to onSuccess(Object). Any exception is printed, and onFinishWork still
            // runs after the try, so message 1 always follows.
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showLog(responseInfo.result);
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = (JsonObject) parser.parse(responseInfo.result);
                    if (object.get("success").getAsBoolean()) {
                        if (object.has("channelrelated")) {
                            // Once details have arrived, later requests send withdesc 0.
                            withdesc = 0;
                            mChannelrelated = gson.fromJson(object.get("channelrelated").getAsJsonObject(), Channelrelated.class);
                            if (mChannelrelated.getChanneldesc() != null && !mChannelrelated.getChanneldesc().equals("")) {
                                channel_info_rl.setVisibility(View.VISIBLE);
                                channel_desc.setText(mChannelrelated.getChanneldesc());
                            } else {
                                channel_info_rl.setVisibility(View.GONE);
                            }
                            mTitle.setTitle(mChannelrelated.getChannelname());
                            channeltype = mChannelrelated.getChanneltype();
                            issubscribed = mChannelrelated.getIssubscribed();
                            if (issubscribed == 1) {
                                mTitle.setRightButtonText("取消订阅");
                            } else {
                                mTitle.setRightButtonText("订阅");
                            }
                        }
                        if (object.has("tags")) {
                            tags = gson.fromJson(object.get("tags").getAsJsonArray(), new TypeToken<List<Label>>() {
                            }.getType());
                            // Hot channels get an extra "热门" label with id -1, added after the
                            // server's tags, or as the only tag when none parsed.
                            if (mChannelrelated.getIsHot() == 1) {
                                if (tags != null) {
                                    Label label = new Label("热门", -1);
                                    tags.add(label);
                                } else {
                                    tags = new ArrayList<>();
                                    Label label = new Label("热门", -1);
                                    tags.add(label);
                                }
                            }
                            // Old tag views are removed before the new set is laid out.
                            channel_tags.removeAllViews();
                            channel_tags.setTags(tags);
                        }
                        // Hands the data array to the Object overload, which replaces or appends
                        // according to isRefresh.
                        onSuccess(object.get("data").getAsJsonArray());
                    } else {
                        showToast(object.get("message").getAsString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFinishWork();
            }

            // Every finished reply posts message 1, so the list and the bars refresh on the
            // fragment's handler.
            public void onFinishWork() {
                super.onFinishWork();
                getHandler().sendEmptyMessage(1);
            }
        });
    }

    /**
     * Pull-down resets the cursor so the first page replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        oid = 0;
        getInfoList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no records the cursor keeps its value; otherwise it becomes the oid of the last
        // record, so the request asks for the page after it.
        if (mRecordInfoList == null || mRecordInfoList.size() == 0) {
        } else {
            oid = mRecordInfoList.get(mRecordInfoList.size() - 1).getOid();
        }
        getInfoList(2);
    }

    /**
     * 返回好友列表 发送给好友
     *
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Codes 1 and 3 send a post or the channel to the
        // picked conversation. Code 4 copies counters back from the post detail. Code 222 passes
        // the camera photo to the image editor, whose result returns as 223. Code 225 takes a
        // picked image Uri directly.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://转发帖子
                    UIConversation uiConversation = data.getParcelableExtra("uiConversation");
                    // sharePosition picks which record's rid is shared, so it must be a valid
                    // index into mRecordInfoList.
                    UIHelper.openTopicShare(mContext, uiConversation, mRecordInfoList.get(sharePosition).getRecordData().getRid());
                    break;
                case 3://发送频道
                    UIConversation uiConversation1 = data.getParcelableExtra("uiConversation");
                    // Reads the name and description from mChannelrelated, which an earlier load
                    // must have filled.
                    ChannelShareMessage message = ChannelShareMessage.obtain(channelid, mChannelrelated.getChannelname(), mChannelrelated.getChanneldesc(), channeltype);
                    UIHelper.openChanenelShare(mContext, uiConversation1, message);
                    break;
                case 4://进入帖子详情
                    long rid = data.getLongExtra("rid", -1);
                    // -1 means no rid came back, and nothing is updated.
                    if (rid == -1) {
                        return;
                    }
                    // Linear search by rid; only the first match is updated, and any missing extra
                    // defaults to 0.
                    for (int i = 0; i < mRecordInfoList.size(); i++) {
                        if (rid == mRecordInfoList.get(i).getRecordData().getRid()) {
                            mRecordInfoList.get(i).getRecordData().setIscollect(data.getIntExtra("iscollect", 0));// 是否收藏
                            mRecordInfoList.get(i).getRecordData().setIsSupported(data.getIntExtra("isSupported", 0));// 是否支持
                            mRecordInfoList.get(i).getRecordData().setComment(data.getIntExtra("comment", 0));// 评论
                            mRecordInfoList.get(i).getRecordData().setSupport(data.getIntExtra("support", 0));// 支持

                            mRecordListAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 222:
                    Intent it = new Intent(mContext, EditImageActivity.class);
                    // The editor reads the camera file through its real path and writes to the
                    // edit-pic file.
                    it.putExtra("file_path", PictureHelper.getRealFilePath(mContext, imageUri));
                    it.putExtra("extra_output", FileUtils.getEditPicFile().getAbsolutePath());
                    startActivityForResult(it, 223);
                    break;
                case 223:
                    // The edited image's saved path becomes the pending picture.
                    updataUrl = data.getStringExtra("save_file_path");
                    displayImage();
                    break;
                case 225:
                    imageUri = data.getParcelableExtra("imgUri");
                    // The picked Uri is kept and turned into a file path for upload and preview.
                    updataUrl = PictureHelper.getRealFilePath(mContext, imageUri);
                    displayImage();
                    break;
            }
        }
    }

    /**
     * Decodes updataUrl into the preview. The old bitmap is recycled first, so only one preview
     * bitmap is held. If decoding runs out of memory, the preview is hidden and updataUrl cleared,
     * so the next send goes out without a picture.
     */
    private void displayImage() {
        if (displayBitmap != null) {
            displayBitmap.recycle();
        }
        try {
            BitmapFactory decode = new BitmapFactory();
            displayBitmap = decode.decodeFile(updataUrl);
            record_info_preview_img.setImageBitmap(displayBitmap);
            record_preview_fl.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError e) {
            displayBitmap = null;
            record_info_preview_img.setImageBitmap(null);
            record_preview_fl.setVisibility(View.GONE);
            updataUrl = "";
            showToast("图片加载失败");
        }
    }

    /*拍照,图库选择*/
    private View.OnClickListener popClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The camera writes to the fixed temp file sowotemp.jpg, whose Uri is kept in imageUri
            // for the 222 result; the gallery choice hands off to PictureHelper.startCropGallery.
            switch (v.getId()) {
                case R.id.popup_pic_camera:
                    imageUri = Uri.fromFile(new File(PathUtil.getInstance().getTempPath().getAbsolutePath(), "sowotemp.jpg"));
                    PictureHelper.startCamera(RecordListFragment.this, imageUri);
                    break;
                case R.id.popup_pic_photo:
                    PictureHelper.startCropGallery(RecordListFragment.this, mContext);
                    break;
                default:
                    break;
            }
            // The popup closes after any tap, including unknown ids.
            popupWindow.dismiss();
        }
    };

    /**
     * Records which list entry the request-1 forward result will share.
     */
    public void setSharePosition(int sharePosition) {
        this.sharePosition = sharePosition;
    }

    /**
     * Reads a per-user flag, keyed by user id plus "isFirstRecordList" in the "notice"
     * preferences, with a default of true; this method never writes it. When the flag is set, the
     * guide popup is posted 200 ms later and anchored to headView.
     */
    private void checkIsFirst() {
        SharedPreferences mShared = mContext.getSharedPreferences("notice", Context.MODE_PRIVATE);
        if (mShared.getBoolean(AppApplication.user.getUserId() + "isFirstRecordList", true)) {
            //首次进入 提示
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    PopupwindowHelper.getPopupwindowHelper(mContext).creatFirstOpen(mContext, headView, 1);
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Set by a sort change; message 1 then scrolls to the top and clears it.
     */
    private boolean isSmooth = false;

    /**
     * Switches to hot order only when it is not already active, resetting oid to the first page
     * and reloading; a click on the active order does nothing.
     */
    @Override
    public void onHotClick() {
        if (orderBy != 1) {
            orderBy = 1;
            isSmooth = true;//设置为滑动第一位
            oid = 0;
            getInfoList(0);
        }
    }

    /**
     * Same as onHotClick, but for time order 0.
     */
    @Override
    public void onTimeClick() {
        if (orderBy != 0) {
            orderBy = 0;
            isSmooth = true;//设置为滑动第一位
            oid = 0;
            getInfoList(0);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_record_list;
    }

    /**
     * Frees the preview bitmap before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        super.onDestroy();
    }
}
