/*
 * Collects the nickname, sex, birthday, region and avatar for the user already held in
 * AppApplication.user, then registers that profile through UserManager.regUser. Form state lives
 * in fields: sex stays -1 until chosen, and birthDay and stayIn are set only by the confirm
 * buttons of the picker dialogs. avatarId starts from the user and is replaced by the upload
 * callback after a new avatar is taken and edited (requests 222 then 223). On successful
 * registration the returned RongCloud credentials are stored and RYController connects. A connect
 * failure posts message 1 to the handler for a toast, while success opens the label-editing
 * screen.
 */
package com.sytavo.jiaoji.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.QiniuController;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.PopupwindowHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.utils.FileUtils;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.sytavo.jiaoji.widget.MaterialDialog;
import com.sytavo.jiaoji.widget.wheelview.WheelArea;
import com.sytavo.jiaoji.widget.wheelview.WheelDate;
import com.xinlan.imageedit.editimage.EditAvatarActivity;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class RegisterSecondActivity extends BaseActivity implements
		View.OnClickListener {

	private ActionBarView title;
	private ImageView register_avatar, register_man_check, register_woman_check;
	private TextView register_man_tv, register_woman_tv, register_area,
			register_birthday;
	private EditText register_nikename;

	private View register_man_layout, register_woman_layout,
			register_birthday_layout, register_area_layout;

	private PopupWindow popupWindow;
	private MaterialDialog timeMD, areaMD;
	private WheelDate wheelMain;
	private WheelArea wheelarea;

	private String avatarUrl;
	private long avatarId;
	private String uname, birthDay, stayIn;
	// Fixed temporary file that the camera writes its full-size picture to (EXTRA_OUTPUT); request
	// 222 reads it back, so each capture overwrites the previous one.
	private Uri imageUri = Uri.fromFile(new File(PathUtil.getInstance()
			.getTempPath().getAbsolutePath(), "sowotemp.jpg"));
	// Positions of the three area wheels, starting at 0,0,0; fed to initAreaPicker so reopening
	// the picker restores the last confirmed choice, and replaced only when the area dialog is
	// confirmed.
	private int[] item = new int[] { 0, 0, 0 };
	// -1 means no sex chosen yet, 1 is man and 0 is woman; the finish button refuses -1 and
	// choseSex draws nothing for it.
	private int sex = -1;
	private RelativeLayout register_updata;

	// Message 1 is posted from the RongCloud connect error callback, so the toast is shown through
	// the activity's handler.
	@Override
	protected void handleActivityMessage(Message msg) {
		super.handleActivityMessage(msg);
		switch (msg.what) {
		case 1:
			showToast("聊天服务器连接不上");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user the form cannot be filled or submitted; when restored after the
		// process was reclaimed, the whole process is killed instead of only this screen being
		// finished.
		if (AppApplication.user == null){
			if (null != savedInstanceState) {// 进程被回收后恢复该界面的情况
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				finish();
			}
		}else{
			setContentView(R.layout.activity_register_second);
			title = (ActionBarView) findViewById(R.id.title);
			register_avatar = (ImageView) findViewById(R.id.register_avatar);
			register_man_layout = findViewById(R.id.register_man_layout);
			register_man_layout.setOnClickListener(this);
			register_man_check = (ImageView) findViewById(R.id.register_man_check);
			register_man_tv = (TextView) findViewById(R.id.register_man_tv);
			register_woman_layout = (LinearLayout) findViewById(R.id.register_woman_layout);
			register_woman_layout.setOnClickListener(this);
			register_woman_check = (ImageView) findViewById(R.id.register_woman_check);
			register_woman_tv = (TextView) findViewById(R.id.register_woman_tv);
	
			register_area = (TextView) findViewById(R.id.register_area);
			register_birthday = (TextView) findViewById(R.id.register_birthday);
	
			register_nikename = (EditText) findViewById(R.id.register_nikename);
			register_birthday_layout = findViewById(R.id.register_birthday_layout);
			register_birthday_layout.setOnClickListener(this);
			register_area_layout = findViewById(R.id.register_area_layout);
			register_area_layout.setOnClickListener(this);
			register_updata = (RelativeLayout) findViewById(R.id.register_updata);
			register_updata.setOnClickListener(this);
			
			// Sex, nickname and avatar are prefilled so finishing without touching them keeps the
			// existing values; birthday and area are not prefilled and must be picked before
			// finishing.
			if (AppApplication.user != null) {
				ImageLoaderUtil.displayAvatar(register_avatar,
						AppApplication.user.getUserAvatarId(),
						AppApplication.user.getUserSex());
				sex = AppApplication.user.getUserSex();
				register_nikename.setText(AppApplication.user.getUserName());
				avatarId = AppApplication.user.getUserAvatarId();
			}
			// Runs after sex is loaded so the check marks match the prefilled value.
			choseSex();
			initTitle();
		}

	}

	private void initTitle() {
		title.setTitle("填写基本资料");
		title.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				finish();
			}
		});

		title.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Checks run in order nickname, sex, birthday, area; the first failing one shows
				// its toast and nothing is sent, and regUser is called only when all four pass.
				uname = register_nikename.getText().toString();
				if (uname != null && !uname.equals("")) {
					showLog(sex + "");
					if (sex == -1) {
						showToast("请选择性别");
					} else if (birthDay != null && !birthDay.equals("")) {
						if (stayIn != null && !stayIn.equals("")) {
							UserManager.getInstance().regUser(uname, birthDay,
									sex, avatarId, stayIn,
									new OnFunctionListener() {
										// Created when the listener object is built, so the
										// progress dialog appears before the request goes out; it
										// is cancelled by regUser failure or by either RongCloud
										// connect outcome, so it stays up through the connect
										// step.
										LoadingDialog pd = UIHelper
												.progressDialog(mContext);

										@Override
										public void onSuccess(Object object) {
											// The success payload must be a JsonObject carrying
											// ryuid and rytoken strings; the token is stored first
											// because the login call below reads it back from the
											// user.
											AppApplication.user
													.setRyUid(((JsonObject) object).get(
															"ryuid")
															.getAsString());
											AppApplication.user.setRytoken(((JsonObject) object).get(
													"rytoken").getAsString());
											AppApplication.user.setUserAvatarId(avatarId);
											AppApplication.user.setUserName(uname);
											AppApplication.user.setUserSex(sex);
											AppApplication.user
													.setUserBirthday(birthDay);
											AppApplication.user.setStayIn(stayIn);

											RYController.getInstance()
													.login(AppApplication.user.getRytoken(),
															new RongIMClient.ConnectCallback() {

																@Override
																public void onError(
																		RongIMClient.ConnectCallback.ErrorCode errorCode) {
																	// Routed to handleActivityMessage case 1, which
																	// shows the cannot-connect toast.
																	getHandler()
																			.sendEmptyMessage(
																					1);
																	if (pd != null
																			&& pd.isShowing())
																		pd.cancel();
																}

																@Override
																public void onSuccess(
																		String userId) {
																	// Replaces the ryuid from the registration response
																	// with the id the chat server reports on connect.
																	AppApplication.user.setRyUid(userId);
																	RYController
																			.getInstance()
																			.registerReceiveMessageListener();
																	UIHelper.openEditUserLabelActivity(
																					mContext,
																					true);
																	if (pd != null
																			&& pd.isShowing())
																		pd.cancel();
																}
															});
										}

										@Override
										public void onError() {
											super.onError();
											if (pd != null && pd.isShowing())
												pd.cancel();
										}
									});
						} else {
							UIHelper.toast(mContext, "请选择所在地");
						}
					} else {
						UIHelper.toast(mContext, "请选择生日");
					}
				} else {
					UIHelper.toast(mContext, "请输入用户名");
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void selectTime() {
		// Seeds the wheels from the birthday text; when it is empty or unparsable the
		// ParseException is ignored and the calendar keeps the current date.
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		View timepickerview = LayoutInflater.from(mContext).inflate(
				R.layout.three_picker, null);
		wheelMain = new WheelDate(mContext, timepickerview);
		final String time = register_birthday.getText().toString();
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(time));
		} catch (ParseException e) {
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a shown birthday of 1990-05-20 seeds year 1990, month
		// 4, day 20.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		// A new dialog is built only when none is showing, which prevents stacking two pickers.
		if (timeMD == null || !timeMD.isShowing()) {
			timeMD = new MaterialDialog(mContext).setTitle("选择时间")
					.setContentView(timepickerview)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								Calendar calendar = Calendar.getInstance();
								calendar.setTime(dateFormat.parse(wheelMain
										.getTime()));
								// A positive comparison means the picked date is after now and is
								// rejected with a toast, leaving birthDay unchanged; today itself
								// parses to midnight, which is before now, so it is accepted.
								if (calendar
										.compareTo(Calendar.getInstance()) == 1) {
									UIHelper.toast(mContext, "时间必须小于今天");
								} else {
									String str = wheelMain.getTime();
									register_birthday.setText(str);
									birthDay = str;
								}
							} catch (Exception e) {
							}
							// Dismissed whether the date was accepted, rejected or failed to
							// parse.
							timeMD.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							timeMD.dismiss();
						}
					});
			timeMD.show();
		}
	}

	private void selectArea() {
		View areapicker = LayoutInflater.from(mContext).inflate(
				R.layout.three_picker, null);
		wheelarea = new WheelArea(mContext, areapicker);
		wheelarea.initAreaPicker(item, mContext);

		if (areaMD == null || !areaMD.isShowing()) {
			areaMD = new MaterialDialog(mContext).setTitle("选择地区")
					.setContentView(areapicker)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// The region id becomes stayIn and the visible text is the name
								// looked up for that id in the city database.
								item = wheelarea.getItem();
								stayIn = wheelarea.getId();
								register_area.setText(DBHelper.getInstance()
										.getCityDBHelper()
										.getArea(stayIn + ""));
							} catch (Exception e) {
							}
							areaMD.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							areaMD.dismiss();
						}
					});
			areaMD.show();
		}
	}

	// Sex 1 shows the man check and colours his label amber (0xffffc000) while blacking out the
	// woman label; sex 0 is the mirror image, and any other value leaves the views as they are.
	private void choseSex() {
		if (sex == 1) {
			register_man_check.setVisibility(View.VISIBLE);
			register_woman_check.setVisibility(View.INVISIBLE);
			register_man_tv.setTextColor(0xffffc000);
			register_woman_tv
					.setTextColor(getResources().getColor(R.color.black));
		} else if (sex == 0) {
			register_man_check.setVisibility(View.INVISIBLE);
			register_woman_check.setVisibility(View.VISIBLE);
			register_man_tv
					.setTextColor(getResources().getColor(R.color.black));
			register_woman_tv.setTextColor(0xffffc000);
		}
	}

	private void updata() {
		// Popup anchored on the screen's root view; the camera item captures into imageUri with
		// request 222, the gallery item hands off to PictureHelper.startCropGallery, and every
		// click dismisses the popup.
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatPicPopupWindow(findViewById(R.id.register_second),
						R.layout.popupwind_pic, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.popup_pic_camera:
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											imageUri);
									startActivityForResult(intent, 222);
									break;

								case R.id.popup_pic_photo:

									PictureHelper.startCropGallery(mContext,
											true);

									break;

								default:
									break;
								}
								popupWindow.dismiss();
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is handled.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 222:
				// Sends the captured file to the avatar editor, which writes to the edit-picture
				// file and answers with request 223.
				Intent it = new Intent(mContext, EditAvatarActivity.class);
				it.putExtra("file_path", PictureHelper.getRealFilePath(mContext,
						imageUri));
				it.putExtra("extra_output", FileUtils.getEditPicFile()
						.getAbsolutePath());
				it.putExtra("isAvatar", true);
				startActivityForResult(it, 223);
				break;
			case 223:
				// The edited file is shown locally at once, then uploaded with the extension taken
				// from the last dot, e.g. "/p/a.jpg" gives ".jpg". avatarId changes only when the
				// upload callback fires, becoming the new image id or 0 on failure, so finishing
				// before then submits the previous id.
				avatarUrl = data.getStringExtra("save_file_path");
				ImageLoaderUtil.displayLocalImg(register_avatar, avatarUrl);
				QiniuController.UploadFile(mContext, avatarUrl, 1,
						avatarUrl.substring(avatarUrl.lastIndexOf(".")),
						new QiniuController.ImageUploadCallback() {
							@Override
							public void uploadSuccess(long imgId) {
								avatarId = imgId;
							}

							@Override
							public void uploadFail() {
								avatarId = 0;
							}
						});
				break;
			default:
				break;
			}
		}
	}

	// Decodes the whole stream at full size; if the uri cannot be opened the bitmap stays null and
	// the avatar view is cleared.
	protected void displayImage(Uri url) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(mContext.getContentResolver()
					.openInputStream(url));
		} catch (FileNotFoundException e) {
		}
		register_avatar.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		// The sex rows update the field before redrawing so choseSex sees the new value.
		switch (v.getId()) {
		case R.id.register_updata:
			updata();
			break;
		case R.id.register_man_layout:
			sex = 1;
			choseSex();
			break;
		case R.id.register_woman_layout:
			sex = 0;
			choseSex();
			break;
		case R.id.register_birthday_layout:
			selectTime();
			break;
		case R.id.register_area_layout:
			selectArea();
			break;
		}
	}

}
