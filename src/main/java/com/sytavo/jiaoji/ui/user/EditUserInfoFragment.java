/*
 * Edits the user's nickname, birthday, area and avatar. Nickname, birthday and area are filled
 * from AppApplication.user, changed through the nickname box, a date-wheel dialog and an
 * area-wheel dialog, and held in fields. Save then sends them together through
 * HttpUtil.editUserProfile, and they are copied back into the user, saved locally and broadcast
 * only after the server succeeds. The avatar takes a separate path. A tap opens a picture popup, a
 * result with request 222 goes to EditAvatarActivity, and its 223 result is shown at once and
 * uploaded through QiniuController, apart from Save.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.FileUtils;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ImageUtil;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.MaterialDialog;
import com.sytavo.jiaoji.widget.wheelview.WheelArea;
import com.sytavo.jiaoji.widget.wheelview.WheelDate;
import com.xinlan.imageedit.editimage.EditAvatarActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditUserInfoFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView edit_user_info_birthday;
	private TextView edit_user_info_area;
	private EditText edit_user_info_nikename;
	private ImageView edit_user_info_avatar;
	private RelativeLayout edit_user_info_avatar_rl;

	private PopupWindow popupWindow;

	private MaterialDialog areaMD, timeMD;
	private WheelArea wheelarea;
	/**
	 * Indices of the last confirmed area-wheel selection, starting at {0, 0, 0}; they are passed
	 * back in so the area picker reopens on the previous choice.
	 */
	private int[] item = { 0, 0, 0 };
	private String stayIn;
	private String name;
	private String birthday;
	private String avatarUrl;
	
	private WheelDate wheelMain;

	/**
	 * A fixed temp file, so each camera photo overwrites the last one; the same Uri is later
	 * resolved to a path for the avatar editor.
	 */
	Uri imageUri = Uri.fromFile(new File(PathUtil.getInstance().getTempPath()
			.getAbsolutePath(), "sowotemp.jpg"));

	public static final int EDITUSERLABEL = 10000;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_edit_user_info;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mTitle.setTitle("资料编辑");
		mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				getActivity().finish();
			}
		});

		mTitle.setRightButton("保存", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				name = edit_user_info_nikename.getText().toString();
				birthday = edit_user_info_birthday.getText().toString();
				// The text from an EditText is never null, so only an exactly empty nickname is
				// rejected; a name made of spaces is still sent.
				if (name != null && name.equals("")) {
					UIHelper.toast("必须填写用户名");
				} else {
					editUserProfile();
				}
			}
		});

		edit_user_info_nikename = (EditText) findViewById(R.id.edit_user_info_nikename);
		edit_user_info_birthday = (TextView) findViewById(R.id.edit_user_info_birthday);
		edit_user_info_area = (TextView) findViewById(R.id.edit_user_info_area);
		edit_user_info_avatar_rl = (RelativeLayout) findViewById(R.id.edit_user_info_avatar_rl);
		edit_user_info_avatar = (ImageView) findViewById(R.id.edit_user_info_avatar);
		ImageLoaderUtil.displayAvatar(edit_user_info_avatar, AppApplication.user.getUserAvatarId(),
				AppApplication.user.getUserSex());
	}

	/**
	 * stayIn starts as the stored area id, so Save resends the current area unless the area picker
	 * confirms a new one.
	 */
	private void initData() {
		edit_user_info_nikename.setText(AppApplication.user.getUserName());
		edit_user_info_birthday.setText(AppApplication.user.getUserBirthday());
		edit_user_info_birthday.setOnClickListener(this);
		stayIn = AppApplication.user.getStayIn();
		edit_user_info_area.setText(DBHelper.getInstance().getCityDBHelper()
				.getArea(AppApplication.user.getStayIn() + ""));
		edit_user_info_area.setOnClickListener(this);
		edit_user_info_avatar_rl.setOnClickListener(this);
	}

	private void selectTime() { //实现时间的按钮创建
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final Calendar calendar = Calendar.getInstance();
		final View timepickerview = inflater.inflate(R.layout.three_picker, null);
		                wheelMain = new WheelDate(mContext, timepickerview);               
		                // If the birthday text does not parse as yyyy-MM-dd, the calendar keeps
		                // the current time and the wheel opens on today. For example, "1990-05-12"
		                // opens on year 1990, month index 4 (Calendar months are zero-based) and
		                // day 12.
		                try {
		                	calendar.setTime(dateFormat.parse(edit_user_info_birthday
							.getText().toString()));
						} catch (ParseException e1) {
							e1.printStackTrace();
						}	
		                int year = calendar.get(Calendar.YEAR);
		                int month = calendar.get(Calendar.MONTH);
		                int day = calendar.get(Calendar.DAY_OF_MONTH);      
		                wheelMain.initDateTimePicker(year, month, day); 
		                // A new wheel is built on every call, but a new dialog is shown only when
		                // none is currently showing.
		                if (timeMD == null || !timeMD.isShowing()) {
			timeMD = new MaterialDialog(mContext).setTitle("选择时间")
					.setContentView(timepickerview)
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(dateFormat.parse(wheelMain
										.getTime()));
								// A compareTo result of 1 means the picked date is after now, so
								// future dates are refused. Today's date parses to midnight, which
								// is before now, so today is accepted. The dialog closes in every
								// case, including on a parse error.
								if (calendar.compareTo(Calendar.getInstance()) == 1){
									UIHelper.toast(mContext, "时间必须小于今天");
								}else{
									String str = wheelMain.getTime();									
									edit_user_info_birthday.setText(str);	//把时间set到文本	
								}							
							} catch (Exception e) {
							}
							timeMD.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							timeMD.dismiss();							
						}
					});
			timeMD.show();
		}
	}

	private void selectArea() {
		// The flag is set as soon as the picker opens, even if the user then cancels.
		AppApplication.isRefreshCircle = true;
		View areapicker = LayoutInflater.from(mContext).inflate(
				R.layout.three_picker, null);
		wheelarea = new WheelArea(mContext, areapicker);
		wheelarea.initAreaPicker(item, mContext);
		if (areaMD == null || !areaMD.isShowing()) {
			areaMD = new MaterialDialog(mContext).setTitle("选择地区")
					.setContentView(areapicker)
					.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								// stayIn and the area text change only on confirm; a cancel keeps
								// the earlier area.
								item = wheelarea.getItem();
								stayIn = wheelarea.getId();
								edit_user_info_area.setText(DBHelper
										.getInstance().getCityDBHelper()
										.getArea(stayIn));
							} catch (Exception e) {
							}
							areaMD.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							areaMD.dismiss();
						}
					});
			areaMD.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar stays as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// The photo at imageUri is handed to EditAvatarActivity, along with an output path,
			// and that activity's result returns here as request 223.
			case 222:
				Intent it = new Intent(mContext,
						EditAvatarActivity.class);
				it.putExtra("file_path", PictureHelper.getRealFilePath(mContext,
						imageUri));
				it.putExtra("extra_output", FileUtils.getEditPicFile()
						.getAbsolutePath());
				it.putExtra("isAvatar", true);
				startActivityForResult(it, 223);
				break;
			case 223:
				avatarUrl = data.getStringExtra("save_file_path");
				displayImage(avatarUrl);
				// The upload suffix is taken from the last dot of the path, so "/tmp/a.jpg" is
				// sent with ".jpg".
				QiniuController.avatarUpload(mContext, avatarUrl, avatarUrl
						.substring(avatarUrl.lastIndexOf(".")));
				break;
			default:
				break;
			}
		}
	}

	private void displayImage(String url) {
		// Any failure while decoding or rounding the file is swallowed, leaving the previous
		// avatar on screen.
		try {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.outHeight = 500;
			ops.outWidth = 500;
			Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeFile(
					url, ops), 500.0F);
			edit_user_info_avatar.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}

	private void editUserProfile() {
		HttpUtil.editUserProfile(mContext, name, stayIn, birthday,
				new OnFunctionListener(mContext) {

					@Override
					public void onSuccess(Object object) {
						AppApplication.user.setUserName(name);
						AppApplication.user.setUserBirthday(birthday);
						AppApplication.user.setStayIn(stayIn);
						DBHelper2.getInstance().getUserInfoDBHelper()
								.saveUserInfo(AppApplication.user);
						Intent intent = new Intent();
						intent.setAction("action_refresh_user");
						intent.putExtra("type", 2);
						mContext.sendBroadcast(intent);
						getActivity().finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_user_info_avatar_rl:
			// The popup gets this fragment as its click listener, so its camera and photo buttons
			// come back to this method. popupWindow is set here, and the two cases below depend on
			// it.
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
					.creatPicPopupWindow(
							findViewById(R.id.edit_user_info_activity),
							R.layout.popupwind_pic, EditUserInfoFragment.this);
			break;

		case R.id.edit_user_info_birthday:
			selectTime();
			break;
		case R.id.edit_user_info_area:
			selectArea();
			break;
		case R.id.popup_pic_camera:
			// The popup is closed after the camera or gallery is launched; the chosen picture
			// returns through onActivityResult.
			PictureHelper.startCamera(EditUserInfoFragment.this, imageUri);
			popupWindow.dismiss();
			break;
		case R.id.popup_pic_photo:
			PictureHelper.startCropGallery(EditUserInfoFragment.this,
					mContext, true);
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
