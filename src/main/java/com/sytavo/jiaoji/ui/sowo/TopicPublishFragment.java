/*
 * Builds a text post with up to nine pictures and publishes it to the group whose gid arrives in
 * the fragment arguments. Pictures come back from the camera or the photo picker through
 * onActivityResult and are added to imgIds, which the grid view shows; the grid's delete callback
 * removes entries from it. On confirm, each picture path is uploaded on its own, and each upload
 * callback posts message 1 to the fragment handler. handleFragmentMessage gathers the returned IDs
 * into a comma-separated string and, once the count matches imgIds, posts message 2 to submit the
 * post. A post with no pictures goes straight to message 2, and message 3 only closes the progress
 * dialog.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.TopicManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.ui.localphoto.SelectPhotoActivity;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.sytavo.jiaoji.widget.PictureSelectGridView;
import com.sytavo.jiaoji.widget.adapter.PictureSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopicPublishFragment extends BaseFragment implements View.OnClickListener, PictureSelectAdapter.OnButtonDelete {
    /**
     * Progress dialog, created on the first confirm and re-shown on later ones; closed when an
     * upload fails or the publish request finishes.
     */
    LoadingDialog pd;

    private EditText publish_topic_text, publish_topic_title;
    private PictureSelectGridView publish_topic_gv;
    private Button publish_add_title;
    private Uri imgUri;
    private PopupWindow popupWindow;
    /**
     * Last path array returned by the photo picker; its entries are also appended to imgIds.
     */
    private String[] imgs;
    private View publish_title_tv;
    /**
     * Filled from the title field when that field is visible, otherwise set to an empty string.
     */
    private String title;
    /**
     * Target group from the arguments; -1 means it was missing, and the host activity is then
     * closed.
     */
    private long gid;

    /**
     * Local file paths of the chosen pictures, handed to the grid with setData. Each change here
     * is followed by notifyDataSetChanged so the grid redraws.
     */
    private ArrayList<String> imgIds = new ArrayList<String>();
    /**
     * IDs returned by finished uploads; when its size reaches imgIds.size(), every picture is
     * done.
     */
    private ArrayList<Long> imgsId = new ArrayList<Long>();
    /**
     * Comma-joined upload IDs sent with the post; the order follows upload completion, not
     * selection order.
     */
    private String imageIds = "";

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_topic;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mTitle.setTitle("发布");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().finish();
            }
        });
        mTitle.setRightButton("确认", new ActionBarView.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Only an exactly empty string is rejected, so text made only of spaces passes.
                if(publish_topic_text != null && publish_topic_text.getText().toString().equals("")){
                    showToast("必须填写内容");
                }else{
                    if(pd == null){
                        pd = UIHelper.progressDialog(mContext);
                    }else{
                        pd.show();
                    }

                    if(imgIds != null && imgIds.size() > 0){
                        // Cleared on each confirm so a retry does not count IDs or string parts
                        // left over from an earlier attempt.
                        imgsId.clear();
                        imageIds = "";
                        for(String img : imgIds){
                            // The extension passed is the tail of the path from its last dot,
                            // including the dot: "/tmp/a.jpg" gives ".jpg".
                            QiniuController.addImages(img, img.substring(img.lastIndexOf(".")), new QiniuController.ImageUploadCallback() {
                                @Override
                                public void uploadSuccess(long imgId) {
                                    // Each result goes through the fragment handler, so IDs are
                                    // collected in handleFragmentMessage rather than inside the
                                    // callback.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = imgId;
                                    getHandler().sendMessage(msg);
                                }

                                @Override
                                public void uploadFail() {
                                    getHandler().sendEmptyMessage(3);
                                }
                            });
                        }
                    }else{
                        // With no pictures, message 2 publishes at once using the current
                        // imageIds.
                        getHandler().sendEmptyMessage(2);
                    }
                }
            }
        });
        publish_topic_title = (EditText) findViewById(R.id.publish_topic_title);
        // The title field starts hidden; the publish_add_title button toggles it in onClick.
        publish_topic_title.setVisibility(View.GONE);
        publish_topic_text = (EditText) findViewById(R.id.publish_topic_text);
        publish_topic_gv = (PictureSelectGridView) findViewById(R.id.publish_topic_gv);
        publish_add_title = (Button) findViewById(R.id.publish_add_title);
        publish_add_title.setOnClickListener(this);
        publish_title_tv = findViewById(R.id.publish_title_tv);
    }

    private void initData() {
        publish_topic_gv.setAdapter();
        publish_topic_gv.setData(imgIds);
        publish_topic_gv.setDeleteListener(this);
        publish_topic_gv.setOnAddImgListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ItemImage:
                        popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(findViewById(R.id.fragment_public_topic), R.layout.popupwind_pic, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.popup_pic_camera:
                                        // The camera writes to a temp file named by the current
                                        // millisecond time. imgUri is kept in a field so the
                                        // request-222 result can resolve its path.
                                        imgUri = Uri.fromFile(new File(PathUtil.getInstance().getTempPath().getAbsolutePath(), System.currentTimeMillis() + ".jpg"));
                                        PictureHelper.startCamera(TopicPublishFragment.this, imgUri);
                                        popupWindow.dismiss();
                                        break;
                                    case R.id.popup_pic_photo:
                                        Intent intent = new Intent(mContext, SelectPhotoActivity.class);
                                        // The picker limit is nine minus what is already chosen,
                                        // so with 3 chosen the picker allows 6.
                                        if (imgIds == null)
                                            intent.putExtra("max", 9);
                                        else
                                            intent.putExtra("max", 9 - imgIds.size());
                                        startActivityForResult(intent, 1111);
                                        popupWindow.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });
        // Grid cap of nine, the same total the picker limit is based on.
        publish_topic_gv.setMax(9);

        gid = getArguments().getLong("gid", -1);

        if(gid == -1){
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 222:
                // Any result other than cancelled counts, and the path is taken from imgUri, not
                // from the returned intent.
                if (resultCode != Activity.RESULT_CANCELED) {
                    imgIds.add(PictureHelper.getRealFilePath(mContext, imgUri));
                    publish_topic_gv.notifyDataSetChanged();
                }
                break;
            case 1111:
                // The picker returns its paths as a string array under "imgs", appended after
                // those already chosen.
                if (data != null && data.getExtras() != null) {
                    imgs = data.getExtras().getStringArray("imgs");
                    if (imgs != null) {
                        imgIds.addAll(Arrays.asList(imgs));
                    }
                    publish_topic_gv.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_add_title:
                // Each tap swaps which of the title field and publish_title_tv is visible, and
                // switches the button background to match.
                if (publish_title_tv.getVisibility() == View.VISIBLE) {
                    publish_topic_title.setVisibility(View.VISIBLE);
                    publish_title_tv.setVisibility(View.GONE);
                    publish_add_title.setBackgroundResource(R.drawable.fb_tjbticon_1);
                } else {
                    publish_topic_title.setVisibility(View.GONE);
                    publish_title_tv.setVisibility(View.VISIBLE);
                    publish_add_title.setBackgroundResource(R.drawable.fb_tjbticon_2);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);

        switch (msg.what) {
            case 1:
                // With two pictures, the first ID 101 gives "101", 1 ≠ 2, so a comma is added
                // ("101,"). The second ID 205 gives "101,205", 2 == 2, so message 2 is posted.
                Long imgId = (Long) msg.obj;
                imgsId.add(imgId);
                imageIds += imgId;
                // publish once every selected image has been uploaded
                if (imgsId.size() == imgIds.size()) {
                    getHandler().sendEmptyMessage(2);
                } else {
                    imageIds += ",";
                }
                break;
            case 2:
                // The title is read only while its field is shown.
                if(publish_topic_title.getVisibility() == View.VISIBLE){
                    title = publish_topic_title.getText().toString();
                }else{
                    title = "";
                }
                // Sends the group, the body text and the joined image IDs. On success it toasts,
                // marks the activity RESULT_OK and finishes; onFinishWork closes the dialog either
                // way.
                TopicManager.getInstance().recordAdd(gid, publish_topic_text.getText().toString(), imageIds, new OnFunctionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        UIHelper.toast(mContext, "发布留言成功");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }

                    @Override
                    public void onFinishWork() {
                        if(pd != null){
                            pd.dismiss();
                        }
                    }
                });
                break;
            case 3:
                // A failed upload only closes the dialog; other uploads in the same batch can
                // still post message 1 afterwards.
                if(pd != null){
                    pd.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(int position) {
        imgIds.remove(position);
        publish_topic_gv.notifyDataSetChanged();
    }
}
