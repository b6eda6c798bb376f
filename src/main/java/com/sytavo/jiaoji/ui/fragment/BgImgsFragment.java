/*
 * Shows and edits the user's photo wall of up to nine images in a grid. Each entry in data_list is
 * either a server image id or a local file path, and the starting list comes from the
 * comma-separated "bgimg" argument. In edit mode, gallery picks are uploaded and attached at once,
 * while camera shots are only added as paths. Save uploads every remaining path and collects all
 * ids through message 1 on the fragment's handler, which builds imageIds and sends message 2 once
 * every entry has reported. Leaving through the back button returns data_list in the result
 * intent.
 */
package com.sytavo.jiaoji.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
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
import java.util.List;

/**
 * 我的照片墙
 */
@SuppressLint("ViewHolder")
public class BgImgsFragment extends BaseFragment implements PictureSelectAdapter.OnButtonDelete {

    private PictureSelectGridView bg_imgs_gridview;
    private String bgimg;
    /**
     * Holds first the ids split from the argument and later the paths returned by the gallery; the
     * handler compares its length with dataLabel.
     */
    private String[] bgimgs;

    private PopupWindow popupWindow;
    private Uri imgUri;


    /**
     * The list the grid renders: server id strings, or local paths containing a dot.
     */
    private ArrayList<String> data_list = new ArrayList<>();

    private boolean isDisplayDelete;
    /**
     * One entry per finished gallery upload in the current batch, the id on success or an empty
     * string on failure; it is used only to count completions.
     */
    private ArrayList<String> dataLabel = new ArrayList<>();
    private LoadingDialog pd;
    /**
     * Comma-joined ids built during Save; ids 5 then 7 give "5,7", with a comma added after each
     * id except the one that completes the set.
     */
    private String imageIds = "";
    private ArrayList<Long> imgsId = new ArrayList<>();


    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        switch (msg.what) {
            case 1:
                // Gallery uploads send message 1 without an id. Their dialog closes once each picked
                // image has been labelled or has failed. dataLabel is cleared at the start of each
                // gallery batch.
                if (msg.obj == null && dataLabel.size() == bgimgs.length) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }

                bg_imgs_gridview.notifyDataSetChanged();
                if (msg.obj == null) {
                    break;
                }
                // Ids arrive in completion order, not list order, because uploads finish
                // asynchronously; with three entries, the third arrival closes the dialog and
                // sends message 2.
                Long imgId = (Long) msg.obj;
                imgsId.add(imgId);
                imageIds += imgId;
                if (!(imgsId.size() == data_list.size())) {
                    imageIds += ",";
                } else {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    getHandler().sendEmptyMessage(2);
                }
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_bg_imgs;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold "bgimg" and "isDisplayDelete"; a missing boolean reads as false,
        // which leaves out delete, Save and add.
        Bundle bundle = getArguments();
        bgimg = bundle.getString("bgimg");
        isDisplayDelete = bundle.getBoolean("isDisplayDelete");

        mTitle.setTitle("照片墙");
        mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                // The later setResult(100, intent) replaces RESULT_OK, so the caller receives
                // result code 100 with data_list under "data".
                getActivity().setResult(Activity.RESULT_OK);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", data_list);
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        });
        if (isDisplayDelete) {
            mTitle.setRightButton("保存", new ActionBarView.OnRightButtonClickListener() {
                @Override
                public void onClick(View button) {
                    if (pd == null) {
                        pd = UIHelper.progressDialog(mContext);
                    } else {
                        pd.show();
                    }
                    // Resetting here lets Save be pressed again without ids from an earlier press
                    // counting toward the size check in the handler.
                    imgsId.clear();
                    imageIds = "";
                    if (data_list != null && data_list.size() > 0) {
                        for (String img : data_list) {
                            // The extension is passed with its dot, e.g. "/x/a.jpg" gives ".jpg".
                            // An entry with no "." is an id the server already holds and is used as is.
                            if (img.lastIndexOf(".") < 0) {
                                Message idMsg = new Message();
                                idMsg.what = 1;
                                // Long.valueOf throws NumberFormatException if a dot-less entry is
                                // not a number.
                                idMsg.obj = Long.valueOf(img);
                                getHandler().sendMessage(idMsg);
                                continue;
                            }
                            // A successful upload sends its new id through message 1, the same
                            // path as existing ids; a failure sends message 3, and that entry adds
                            // nothing to imgsId.
                            QiniuController.addImages(img, img.substring(img.lastIndexOf(".")),
                                    new QiniuController.ImageUploadCallback() {
                                        @Override
                                        public void uploadSuccess(long imgId) {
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
                    } else {
                        // An empty wall skips uploading and sends message 2 at once.
                        getHandler().sendEmptyMessage(2);
                    }
                }
            });
        }
        bg_imgs_gridview = (PictureSelectGridView) findViewById(R.id.bg_imgs_gridview);
        bg_imgs_gridview.setAdapter();
        bg_imgs_gridview.setIsDisplayDelete(isDisplayDelete);
        bg_imgs_gridview.setDeleteListener(this);
        if (isDisplayDelete) {
            bg_imgs_gridview.setOnAddImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ItemImage:
                            PopupwindowHelper popupwindowHelper = PopupwindowHelper.getPopupwindowHelper(mContext);
                            popupWindow = popupwindowHelper.creatPicPopupWindow(
                                    findViewById(R.id.bg_imgs_fragment), R.layout.popupwind_pic, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.popup_pic_camera:
                                                    // Camera output goes to a .jpg named by the current
                                                    // time in the temp path; imgUri is kept in a field
                                                    // so onActivityResult can resolve the file.
                                                    imgUri = Uri.fromFile(new File(PathUtil
                                                            .getInstance().getTempPath()
                                                            .getAbsolutePath(), System
                                                            .currentTimeMillis()
                                                            + ".jpg"));
                                                    PictureHelper.startCamera(BgImgsFragment.this,
                                                            imgUri);
                                                    popupWindow.dismiss();
                                                    break;
                                                case R.id.popup_pic_photo:
                                                    Intent intent = new Intent(mContext,
                                                            SelectPhotoActivity.class);
                                                    // Caps the gallery pick so the wall stays within
                                                    // nine; six images already shown allow three more.
                                                    if(data_list == null) {
                                                        intent.putExtra("max", 9);
                                                    } else {
                                                        intent.putExtra("max", 9 - data_list.size());
                                                    }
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
        }
        // A null or empty bgimg leaves bgimgs null and the grid empty.
        if (bgimg != null && !bgimg.equals("")) {
            bgimgs = bgimg.split(",");
        }
        if (!(bgimgs == null || bgimgs.length == 0)) {
            List<String> temp = new ArrayList<>(Arrays.asList(bgimgs));

            data_list.addAll(temp);
        }
        bg_imgs_gridview.setData(data_list);
        bg_imgs_gridview.setMax(9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 222://相机
                // Nothing is added when the camera is cancelled.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                showLog(PictureHelper.getRealFilePath(mContext, imgUri));
                // Camera shots are added as paths only and are uploaded when Save is pressed.
                data_list.add(PictureHelper
                        .getRealFilePath(mContext, imgUri));
                bg_imgs_gridview.notifyDataSetChanged();
                break;
            case 1111://获取本地图片返回
                // This runs for any result code other than RESULT_OK, as long as extras came back.
                if (resultCode != Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    bgimgs = data.getExtras().getStringArray("imgs");
                    if (bgimgs != null) {
                        data_list.addAll(Arrays.asList(bgimgs));
                    }
                    bg_imgs_gridview.notifyDataSetChanged();
                }
                break;
        }

        // With RESULT_OK, each picked path is uploaded now, attached to the user's wall on the
        // server, and then added to data_list as its id rather than its path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1111://本地图库
                    if (data != null && data.getExtras() != null) {
                        bgimgs = data.getExtras().getStringArray("imgs");
                        if (bgimgs != null) {
                            dataLabel.clear();
                            for (final String path : bgimgs) {
                                // The dialog is created or shown again for each picked path, so it
                                // stays up for the whole batch.
                                if (pd == null) {
                                    pd = UIHelper.progressDialog(mContext);
                                } else {
                                    pd.show();
                                }
                                QiniuController.addImages(path, path.substring(path.lastIndexOf(".")),
                                        new QiniuController.ImageUploadCallback() {
                                            @Override
                                            public void uploadSuccess(final long imgId) {
                                                UserManager.getInstance().addUserBgImgs(imgId, new OnFunctionListener() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                        // Only after addUserBgImgs succeeds is the id added
                                                        // to both the grid list and the completion count.
                                                        data_list.add(imgId+"");
                                                        dataLabel.add(imgId+"");
                                                        getHandler().sendEmptyMessage(1);
                                                    }
                                                });



                                            }

                                            @Override
                                            public void uploadFail() {
                                                // A failed upload still counts toward completion
                                                // with an empty entry; three picks with one failure
                                                // close the dialog after two ids and one empty
                                                // string.
                                                dataLabel.add("");
                                                getHandler().sendEmptyMessage(1);
                                            }
                                        });
                            }
                        } else {
                            return;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(final int position) {
        // The entry at the clicked position is sent as it is, id or path, and is removed locally
        // only after the server reports success.
        UserManager.getInstance().deleteUserBgImgs(data_list.get(position), new OnFunctionListener(mContext) {
            @Override
            public void onSuccess(Object object) {
                data_list.remove(position);
                bg_imgs_gridview.notifyDataSetChanged();

            }
        });
    }
}
