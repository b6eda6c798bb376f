/*
 * Creates a discussion in the group named by the gid and gname arguments, with a required text and
 * an optional picture. Tapping the picture row opens a picture popup. The picked image comes back
 * through onActivityResult, is shown rounded and is uploaded with QiniuController, whose success
 * stores the returned file id in imgId. The create button posts message 1 to the handler. The
 * handler sends gid, the text and imgId through DiscussManager.discussAdd. When the response's
 * success flag is true, it saves a DiscussInfo locally, sets RESULT_OK and finishes.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.DiscussManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ImageUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.widget.ActionBarView;

import java.io.FileNotFoundException;

public class DiscussPublishFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText publish_discuss_text;
	private RelativeLayout publish_discuss_avatar_layout;
	private ImageView publish_discuss_avatar;
	private PopupWindow popupWindow;
	private String avatarUrl;
	/**
	 * Uploaded picture id sent with the discussion. It stays 0 until an upload succeeds, so
	 * creating before an upload completes sends 0.
	 */
	private long imgId = 0;
	/**
	 * Group id from the arguments; -1 means the argument was missing, and the host activity is
	 * finished.
	 */
	private long gid;
	private String gname;

	@Override
	protected void handleFragmentMessage(Message msg) {
		super.handleFragmentMessage(msg);
		switch (msg.what) {
		case 1:
			// Text is required but a picture is not. An empty field only shows a toast, and
			// nothing is sent.
			if (publish_discuss_text != null
					&& !publish_discuss_text.getText().toString().equals("")) {
				DiscussManager.getInstance().discussAdd(gid,
						publish_discuss_text.getText().toString(), imgId,
						new OnFunctionListener(mContext) {

							@Override
							public void onSuccess(Object object) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JsonParser parser = new JsonParser();
								try {
									// The body is expected to be a JSON object with a boolean
									// success and, when that is true, a long did. did is passed to
									// DiscussInfo along with the text, imgId, gname and gid.
									JsonObject object = (JsonObject) parser.parse(responseInfo.result);
									if(object.get("success").getAsBoolean()){
										DiscussInfo discussInfo = new DiscussInfo(
												publish_discuss_text.getText()
														.toString(), imgId,object.get("did").getAsLong(),gname,gid);
										DBHelper.getInstance().getDiscussInfoDBHelper()
												.saveDiscuss(discussInfo);
										// RESULT_OK is set before finish() so the launching screen
										// can tell that a discussion was created.
										getActivity().setResult(Activity.RESULT_OK);
										UIHelper.toast(mContext, "创建群聊成功");
										getActivity().finish();
									}
								}catch (Exception e) {
									
								}finally{
									// onFinishWork runs in every case: after a successful save,
									// when success is false, or when parsing throws.
									onFinishWork();
								}
							}
						});
			} else {
				showToast("内容不可为空");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_publish_discuss;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		// The title bar belongs to the host activity. mContext must therefore be a TitleActivity
		// whose layout holds R.id.base_title, or the cast fails.
		mTitle = (ActionBarView) ((TitleActivity) mContext)
				.findViewById(R.id.base_title);
		mTitle.setTitle("发布");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});
		mTitle.setRightButton("创建",
				new ActionBarView.OnRightButtonClickListener() {

					@Override
					public void onClick(View button) {
						// Creation runs in the handler's case 1, which reads the text field at
						// that moment.
						getHandler().sendEmptyMessage(1);
					}
				});
		publish_discuss_text = (EditText) findViewById(R.id.publish_discuss_text);
		publish_discuss_avatar_layout = (RelativeLayout) findViewById(R.id.publish_discuss_avatar_layout);
		publish_discuss_avatar_layout.setOnClickListener(this);
		publish_discuss_avatar = (ImageView) findViewById(R.id.publish_discuss_avatar);
	}

	private void initData() {
		// Both arguments are required. A missing gid, read as -1, or a null gname finishes the
		// host activity.
		gid = getArguments().getLong("gid", -1);
		if (gid == -1) {
			getActivity().finish();
		}else{
			gname = getArguments().getString("gname");
			if(gname == null){
				getActivity().finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_discuss_avatar_layout:
			toggleInputMethod(publish_discuss_text);
			// A new popup is built whenever none is showing.
			if (popupWindow == null || !popupWindow.isShowing()) {
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
						.createFragmentPic(mContext, this,
								findViewById(R.id.fragment_publish_discuss));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result but a cancel is handled.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// Request 222 starts a crop through PictureHelper. Requests 223 and 225 take identical
			// steps: read the real file path, show PictureHelper.PIC_PATH and upload the file.
			case 222:
				PictureHelper.cropImageUri(this);
				break;
			case 223:
				avatarUrl = PictureHelper.getRealFilePath(mContext);
				displayImage(PictureHelper.PIC_PATH);
				// The extension passed is everything from the last dot; for example, a path ending
				// in photo.jpg gives ".jpg".
				QiniuController.UploadFile(mContext, avatarUrl,
						2, avatarUrl.substring(avatarUrl
								.lastIndexOf(".")),
						new QiniuController.ImageUploadCallback() {

							@Override
							public void uploadSuccess(long fileid) {
								// imgId changes only on success, so a failed upload keeps the
								// previous id, which is 0 if none succeeded.
								imgId = fileid;
							}

							@Override
							public void uploadFail() {
								showToast("头像上传失败");
							}
						});
				break;
			case 225:
				avatarUrl = PictureHelper.getRealFilePath(mContext);
				displayImage(PictureHelper.PIC_PATH);
				QiniuController.UploadFile(mContext, avatarUrl,
						2, avatarUrl.substring(avatarUrl
								.lastIndexOf(".")),
						new QiniuController.ImageUploadCallback() {

							@Override
							public void uploadSuccess(long fileid) {
								imgId = fileid;
							}

							@Override
							public void uploadFail() {
								showToast("头像上传失败");
							}
						});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the image behind the Uri, rounds its corners with ImageUtil using 500 and shows the
	 * result. A FileNotFoundException leaves the current image in place.
	 */
	protected void displayImage(Uri url) {
		try {
			Bitmap bmp = BitmapFactory.decodeStream(mContext
					.getContentResolver().openInputStream(url));
			Bitmap bm = ImageUtil.getRoundedCornerBitmap(bmp, 500);
			publish_discuss_avatar.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
		}
	}

}
