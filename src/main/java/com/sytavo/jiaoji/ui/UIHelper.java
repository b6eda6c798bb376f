/*
 * Static helpers for the UI layer: rate-limited toasts, progress and alert dialogs, screen
 * launchers, a contact-name lookup and empty-list placeholder views. The two toast overloads share
 * three static fields, so a call from either one affects whether the next call from either one
 * shows anything. Many launchers do not name an activity. They pass a Fragment subclass and a
 * Bundle to openTitleActivity or openTitleActivityForResult, which start the hosting
 * TitleActivity. Others build an Intent for a dedicated activity. Launchers that cast the Context
 * to Activity need an Activity. The ForResult variants tag each screen with a fixed request code
 * that the caller's onActivityResult must match.
 */
package com.sytavo.jiaoji.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.ui.activity.BaiduMapActivity;
import com.sytavo.jiaoji.ui.activity.ShowBigImageActivity;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.activity.TopicSearchActivity;
import com.sytavo.jiaoji.ui.chat.ChatActivity;
import com.sytavo.jiaoji.ui.chat.ChatMessageMenuActivity;
import com.sytavo.jiaoji.ui.chat.DiscussUserFragment;
import com.sytavo.jiaoji.ui.chat.GroupSettingFragment;
import com.sytavo.jiaoji.ui.chat.PrivateSettingFragment;
import com.sytavo.jiaoji.ui.fragment.BgImgsFragment;
import com.sytavo.jiaoji.ui.localphoto.SelectPhotoActivity;
import com.sytavo.jiaoji.ui.login.AgreementActivity;
import com.sytavo.jiaoji.ui.login.EditUserLabelActivity;
import com.sytavo.jiaoji.ui.login.GuidePageActivity;
import com.sytavo.jiaoji.ui.login.LoginActivity;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.sytavo.jiaoji.ui.login.RegisterFirstActivity;
import com.sytavo.jiaoji.ui.login.RegisterSecondActivity;
import com.sytavo.jiaoji.ui.login.ResetPasswordActivity;
import com.sytavo.jiaoji.ui.login.ResetPasswordSecondActivity;
import com.sytavo.jiaoji.ui.main.DiscussFragment;
import com.sytavo.jiaoji.ui.main.FansFragment;
import com.sytavo.jiaoji.ui.main.FollowFragment;
import com.sytavo.jiaoji.ui.main.GroupChannelDescFragment;
import com.sytavo.jiaoji.ui.main.GroupChannelFragment;
import com.sytavo.jiaoji.ui.main.GroupMemberFragment;
import com.sytavo.jiaoji.ui.main.HotTopicFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.main.MessageBoxFragment;
import com.sytavo.jiaoji.ui.main.RecordListFragment;
import com.sytavo.jiaoji.ui.main.ReportFragment;
import com.sytavo.jiaoji.ui.main.SearchUserFragment;
import com.sytavo.jiaoji.ui.main.SearchUserResultFragment;
import com.sytavo.jiaoji.ui.main.home.LabelListActivity;
import com.sytavo.jiaoji.ui.setting.AboutJiaojiActivity;
import com.sytavo.jiaoji.ui.setting.AccountBindActivity;
import com.sytavo.jiaoji.ui.setting.AccountGeneralActivity;
import com.sytavo.jiaoji.ui.setting.AccountNoticeActivity;
import com.sytavo.jiaoji.ui.setting.AccountSecretActivity;
import com.sytavo.jiaoji.ui.setting.AccountSecureActivity;
import com.sytavo.jiaoji.ui.setting.BlackListFragment;
import com.sytavo.jiaoji.ui.setting.ChangePasswordActivity;
import com.sytavo.jiaoji.ui.setting.ChangePhoneFragment;
import com.sytavo.jiaoji.ui.setting.DisturbActivity;
import com.sytavo.jiaoji.ui.setting.FeedBackActivity;
import com.sytavo.jiaoji.ui.setting.SettingActivity;
import com.sytavo.jiaoji.ui.setting.TypefaceActivity;
import com.sytavo.jiaoji.ui.sowo.ChannelShareFragment;
import com.sytavo.jiaoji.ui.sowo.DiscussPublishFragment;
import com.sytavo.jiaoji.ui.sowo.ForwardActivity;
import com.sytavo.jiaoji.ui.sowo.PublishCountFragment;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;
import com.sytavo.jiaoji.ui.sowo.SowoRecommendComment;
import com.sytavo.jiaoji.ui.sowo.TopicPublishFragment;
import com.sytavo.jiaoji.ui.sowo.TopicShareFragment;
import com.sytavo.jiaoji.ui.user.ChangeSignFragment;
import com.sytavo.jiaoji.ui.user.EditUserInfoFragment;
import com.sytavo.jiaoji.ui.user.EditUserLabelFragment;
import com.sytavo.jiaoji.ui.user.MyCollectFragment;
import com.sytavo.jiaoji.ui.user.MyRecordListFragment;
import com.sytavo.jiaoji.ui.user.UserProfileFragment;
import com.sytavo.jiaoji.ui.user.UserSettingFragment;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 *
 */
@SuppressLint("InflateParams")
public class UIHelper {
	/**
	 * Text of the most recently shown toast. Shared by both toast overloads and compared with
	 * equals to suppress repeats.
	 */
	private static String lastToastStr = "";
	/**
	 * Time in milliseconds of the most recent shown toast, from System.currentTimeMillis.
	 */
	private static long lastToastStrTime = 0;
	/**
	 * The toast last shown, kept so a different message arriving soon after can cancel it instead
	 * of queuing behind it.
	 */
	private static Toast lastToast;

	public static void toast(String str) {
		// A toast is shown only if its text differs from the last one or at least 2500 ms have
		// passed. Example: "A" at t=0, then "A" at t=1000, is dropped. "A" again at t=2600 is
		// shown.
		if (!lastToastStr.equals(str)
				|| (System.currentTimeMillis() - lastToastStrTime) >= 2500) {
			// A different message within 2000 ms cancels the visible toast so the new one appears
			// at once. Example: "A" at t=0, then "B" at t=1000, cancels A and shows B. "B" at
			// t=2200 would show B without cancelling A.
			if (!lastToastStr.equals(str)
					&& (System.currentTimeMillis() - lastToastStrTime) < 2000
					&& lastToast != null) {
				lastToast.cancel();
			}
			// Uses the application context, so this overload can be called where no Activity is at
			// hand.
			lastToast = Toast.makeText(AppApplication.getAppContext(), str,
					Toast.LENGTH_SHORT);
			lastToast.show();
			// The text and time are stored only when a toast is actually shown, so suppressed
			// calls do not extend the 2500 ms window.
			lastToastStr = str;
			lastToastStrTime = System.currentTimeMillis();
		}
	}

	/**
	 * Same rate-limiting as the single-argument overload and the same shared state. The only
	 * difference is that the toast is built with the caller's context.
	 */
	public static void toast(Context context, String str) {
		if (!lastToastStr.equals(str)
				|| (System.currentTimeMillis() - lastToastStrTime) >= 2500) {
			if (!lastToastStr.equals(str)
					&& (System.currentTimeMillis() - lastToastStrTime) < 2000
					&& lastToast != null) {
				lastToast.cancel();
			}
			lastToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			lastToast.show();
			lastToastStr = str;
			lastToastStrTime = System.currentTimeMillis();
		}
	}
	public static void progressMessage(Context context, String upMsg,
			String downMsg, boolean cancle, boolean go) {
		// ProgressDialog.show takes the indeterminate flag fourth and the cancelable flag fifth,
		// so cancle and go fill those positions in that order.
		ProgressDialog.show(context, upMsg, downMsg, cancle, go);
	}
	
	/**
	 * Shows a LoadingDialog with a fixed loading text and returns it, so the caller can dismiss it
	 * when work finishes.
	 */
	public static LoadingDialog progressDialog(Context context) {
		LoadingDialog pDialog = new LoadingDialog(context).setMessage("加载中...")
				.show();
		return pDialog;
	}

	/**
	 * Same as the other progressDialog overload, with caller-supplied text.
	 */
	public static LoadingDialog progressDialog(Context context, String msg) {
		LoadingDialog pDialog = new LoadingDialog(context).setMessage(msg)
				.show();
		return pDialog;
	}
	
	
	/**
	 * The positive button runs the caller's listener. The negative button has an empty listener,
	 * so it only dismisses the dialog.
	 */
	public static void showUpdataDialog(Context context, String title,String message,DialogInterface.OnClickListener click){
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle(title);
		builer.setMessage(message);
		builer.setPositiveButton("确定", click);
		builer.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/**
	 * The positive button has a null listener, so tapping it only closes the dialog. Nothing here
	 * navigates to login.
	 */
	public static void showUnLoginDialog(Context context){
		new AlertDialog.Builder(context)
		.setTitle("登陆")
		.setMessage("用户未登陆，请登陆")
		.setPositiveButton("确定", null).show();
	}
	
	/**
	 * The fragment is passed by its fully qualified class name from getName(), so moving or
	 * renaming a fragment class changes this extra. The bundle may be null; several callers below
	 * pass null.
	 */
	public static void openTitleActivity(Context context,Class<? extends Fragment> fragment,Bundle bundle){
		Intent intent = new Intent(context, TitleActivity.class);
		intent.putExtra(":fragment_name", fragment.getName());
		intent.putExtra(":fragment_args", bundle);
		context.startActivity(intent);
	}
	
	/**
	 * The context is used only to build the intent. The result is delivered to baseFragment's
	 * onActivityResult with requestCode.
	 */
	public static void openTitleActivityForResult(Fragment baseFragment,Context context,Class<? extends Fragment> fragment,Bundle bundle,int requestCode){
		Intent intent = new Intent(context, TitleActivity.class);
		intent.putExtra(":fragment_name", fragment.getName());
		intent.putExtra(":fragment_args", bundle);
		baseFragment.startActivityForResult(intent, requestCode);
	}
	/**
	 * Activity-based variant. The context must be an Activity or the cast throws
	 * ClassCastException, and the result goes to that activity's onActivityResult.
	 */
	public static void openTitleActivityForResult(Context context,Class<? extends Fragment> fragment,Bundle bundle,int requestCode){
		Intent intent = new Intent(context, TitleActivity.class);
		intent.putExtra(":fragment_name", fragment.getName());
		intent.putExtra(":fragment_args", bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The context must be an Activity because of the cast.
	 */
	public static void OpenGuidePageActivity(Context context,boolean isLogin) {
		Intent intent = new Intent(context, GuidePageActivity.class);
		intent.putExtra("isLogin", isLogin);
		((Activity) context).startActivity(intent);
	}
	
	public static void OpenLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	public static void LoginRecommentActivity(Context context) {
		Intent intent = new Intent(context, LoginRecommentActivity.class);
		context.startActivity(intent);
	}
	
	public static void OpenRegisterFirst(Context context){
		Intent intent = new Intent(context, RegisterFirstActivity.class);
		context.startActivity(intent);
	}
	
	public static void OpenRegisterSecond(Context context){
		Intent intent = new Intent(context, RegisterSecondActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The context must be an Activity because of the cast.
	 */
	public static void OpenMainActivity(Context context){
		Intent intent = new Intent(context, MainActivity.class);
		((Activity) context).startActivity(intent);
	}
	
	
	/**
	 * The address to load is passed as the "url" extra.
	 */
	public static void openAgreement(Context context,String url){
		Intent intent = new Intent(context, AgreementActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	public static void openRetrievePassword(Context context){
		Intent intent = new Intent(context, ResetPasswordActivity.class);
		context.startActivity(intent);
	}

	public static void openSelectPhoto(Context context){
		Intent intent = new Intent(context, SelectPhotoActivity.class);
		context.startActivity(intent);
	}
	
	public static void openSearchUserActivity(Context context){
		openTitleActivity(context, SearchUserFragment.class,null);
	}
	
	/**
	 * The found profile travels as a Parcelable under "friend".
	 */
	public static void openSearchFriendResult(Context context,UserProfile friend){
		Bundle bundle=new Bundle();
		bundle.putParcelable("friend", friend);
		openTitleActivity(context, SearchUserResultFragment.class,bundle);
	}
	
	public static void opentel(Context context,String phone){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
		Intent DialIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phone));
		DialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(DialIntent);
	}
	
	public static void openSendMsg(Context context,String phone){
		//跳转到发送短信页面
		Uri uri = Uri.parse("smsto:"+phone);
		// The smsto: URI sets the recipient, and the sms_body extra pre-fills the message with a
		// fixed invitation text.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);
		sendIntent.putExtra("sms_body", "你的好友推荐你使用搜我");
		context.startActivity(sendIntent);
	}
	
	public static void openUserInfoActivity(Context context,Long userId) {
		// userId is a boxed Long, so this comparison unboxes it and a null value throws
		// NullPointerException. An id of 0 opens nothing and gives no feedback.
		if(userId!=0){
			Bundle bundle=new Bundle();
			bundle.putLong("userId", userId);
			openTitleActivity(context, UserProfileFragment.class,bundle);
		}
	}

	public static void openEditUserInfoActivity(Fragment baseFragment,Context context) {
		// Opens the edit screen without waiting for a result.
		openTitleActivity(context,EditUserInfoFragment.class,null);
	}

	public static void openUserSettingFragment(Fragment baseFragment,Context context,UserProfile userProfile,int isblack) {
		Bundle args = new Bundle();
		args.putParcelable("userProfile", userProfile);
		args.putInt("isblack", isblack);
		// Request code 10002. isblack is passed as an int flag alongside the profile.
		openTitleActivityForResult(baseFragment, context, UserSettingFragment.class,args,10002);
	}

	public static void openEditUserLabel(Fragment baseFragment,Context context,ArrayList<Label> tags){
		Bundle b = new Bundle();
		b.putParcelableArrayList("tags", tags);
		// Request code 10000. Here "tags" holds a Parcelable list of Label.
		openTitleActivityForResult(baseFragment, context, EditUserLabelFragment.class,b,10000);
	}
	/**
	 * Opens the same fragment as the other overloads with only the isRegister flag and no tags.
	 */
	public static void openEditUserLabel(Context context,boolean isRegister) {
		Bundle b = new Bundle();
		b.putBoolean("isRegister", isRegister);
		openTitleActivity(context, EditUserLabelFragment.class,b);
	}
	// 注册时候添加标签的详细标签界面
	public static void openEditUserLabel(Context context,ArrayList<String> tags){
		// isRegister is forced to true. "tags" is a String list here, not a Label list, so the
		// fragment must read the key with the type that matches its caller.
		Bundle b = new Bundle();
		b.putBoolean("isRegister", true);
		b.putStringArrayList("tags", tags);
		openTitleActivity(context, EditUserLabelFragment.class,b);
	}
	public static void openEditUserLabelActivity(Context context,Fragment fragment,ArrayList<Label> labelsOld,ArrayList<Label> changeData){
		Intent intent =new Intent(context, EditUserLabelActivity.class);
		intent.putParcelableArrayListExtra("labelsOld", labelsOld);
		intent.putParcelableArrayListExtra("changeData", changeData);
		// Request code 100, delivered to the given fragment. The context only builds the intent.
		fragment.startActivityForResult(intent, 100);
	}
	//注册标签界面
	public static void openEditUserLabelActivity(Context context,boolean isRegister) {
		// Plain start with no result, used on the registration path via the isRegister extra.
		Intent intent =new Intent(context, EditUserLabelActivity.class);
		intent.putExtra("isRegister", isRegister);
		context.startActivity(intent);
	}
	public static void openBgImgsActivity(Fragment baseFragment,Context context,String bgimg,boolean isDisplayDelete) {
		Bundle args = new Bundle();
		args.putString("bgimg", bgimg);
		args.putBoolean("isDisplayDelete", isDisplayDelete);
		// Request code 20, delivered to baseFragment.
		openTitleActivityForResult(baseFragment,context,BgImgsFragment.class, args,20);
	}
	//搜我数统计
	public static void openPublishCountActivity(Context context,long userId,String userName) {
		Bundle args = new Bundle();
		args.putLong("userId", userId);
		args.putString("userName", userName);
		// userId and userName identify whose statistics the fragment shows.
		openTitleActivity(context, PublishCountFragment.class,args);
	}
	//我的收藏
	public static void openMyCollectActivity(Context context) {
		openTitleActivity(context, MyCollectFragment.class,null);
	}
	public static void openSettingActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
	//账号与安全
	public static void openAccountSecureActivity(Context context) {
		Intent intent = new Intent(context, AccountSecureActivity.class);
		context.startActivity(intent);
	}
	//修改密码
	public static void openChangePasswordActivity(Context context) {
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		context.startActivity(intent);
	}
	//关联帐号
	public static void openAccountBindActivity(Context context) {
		Intent intent = new Intent(context, AccountBindActivity.class);
		context.startActivity(intent);
	}
	//通知设置
	public static void openAccountNoticeActivity(Context context) {
		Intent intent = new Intent(context, AccountNoticeActivity.class);
		context.startActivity(intent);
	}
	//免打扰设置
	public static void openDisturbActivity(Context context) {
		Intent intent = new Intent(context, DisturbActivity.class);
		((Activity) context).startActivityForResult(intent,12348);
	}
	public static void openAccountGeneralActivity(Context context) {
		Intent intent = new Intent(context, AccountGeneralActivity.class);
		context.startActivity(intent);
	}
	public static void openAccountSecretActivity(Context context) {
		Intent intent = new Intent(context, AccountSecretActivity.class);
		context.startActivity(intent);	
	}
	// 字体设置
	public static void openTypefaceActivity(Context context) {
		Intent intent = new Intent(context, TypefaceActivity.class);
		context.startActivity(intent);	
	}

	public static void openSowoInfoActivity(Context context,long rid) {
		Bundle bundle=new Bundle();
		bundle.putLong("rid", rid);
		// Opens the detail screen for record rid without waiting for a result.
		openTitleActivity(context, SowoInfoFragment.class,bundle);		
	}
	public static void openSowoInfoActivity(Context context,Fragment baseFragment,long rid) {
		Bundle bundle=new Bundle();
		bundle.putLong("rid", rid);
		// Request code 4, delivered to baseFragment so the caller can react to changes made in the
		// detail screen.
		openTitleActivityForResult(baseFragment, context, SowoInfoFragment.class, bundle, 4);
	}
	//发表单向粉频搜Me内容
	public static void openTopicPublish(Context context,Fragment baseFragment,long gid) {
		Bundle bundle = new Bundle();
		bundle.putLong("gid", gid);
		// Request code 1000, the same code openDiscussPublish uses, so a caller using both cannot
		// tell them apart by code alone.
		openTitleActivityForResult(baseFragment, context, TopicPublishFragment.class, bundle,1000);
	}	
	//发表多向分频搜Me内容
	public static void openDiscussPublish(Context context,Fragment baseFragment,long gid, String gname) {
		Bundle bundle = new Bundle();
		bundle.putLong("gid", gid);
		bundle.putString("gname", gname);
		// Request code 1000. gname is passed alongside gid.
		openTitleActivityForResult(baseFragment, context, DiscussPublishFragment.class, bundle,1000);
	}	
	
	//消息盒子
	public static void openMessageBox(Context context) {
		
		openTitleActivity(context, MessageBoxFragment.class,null);
	}
	public static void openRetrievePasswordSecond(Context context,String mobileNum,String tempCode){
		// mobileNum and tempCode carry the phone number and temporary code from the first reset
		// step into the second.
		Intent intent = new Intent(context, ResetPasswordSecondActivity.class);
		intent.putExtra("mobileNum", mobileNum);
		intent.putExtra("tempCode", tempCode);
		context.startActivity(intent);
	}
	// 编辑个性签名
	public static void openChangeSignActivity(Context context) {
		
		openTitleActivity(context, ChangeSignFragment.class,null);
	}
	
	/**
	 * to_uid, id and to_type are passed through unchanged to the report fragment.
	 */
	public static void openReportActivity(Context context, long to_uid, long id, int to_type) {
		Bundle args = new Bundle();
		args.putLong("to_uid", to_uid);
		args.putLong("id", id);
		args.putInt("to_type", to_type);
		openTitleActivity(context, ReportFragment.class,args);
	}

	// 跳转聊天界面
	public static void openChatActivity(Context context,UIConversation uiConversation){
		Intent intent = new Intent(context, ChatActivity.class);
		// The chat screen receives the conversation under "conversation". The setting screens
		// below use the key "uiConversation" instead.
		intent.putExtra("conversation", uiConversation);
		context.startActivity(intent);
	}
	public static void openGroupSetting(Context context, UIConversation uiConversation) {
		Bundle args=new Bundle();
		args.putParcelable("uiConversation", uiConversation);
		// Request code 20 via the Activity variant, so the context must be an Activity.
		openTitleActivityForResult(context, GroupSettingFragment.class, args, 20);
	}
	
	public static void openPrivateSetting(Context context, UIConversation uiConversation) {
		Bundle args=new Bundle();
		args.putParcelable("uiConversation", uiConversation);
		// Request code 21 via the Activity variant, so the context must be an Activity.
		openTitleActivityForResult(context, PrivateSettingFragment.class, args, 21);
	}
	
	public static void openAvatarPreviewActivity(Context context,long avatarId){
		// Only positive ids open the preview. Zero or a negative id shows a toast through the
		// application-context overload.
		if(avatarId > 0){
			Intent intent =new Intent(context,ShowBigImageActivity.class);
			intent.putExtra("avatarId",avatarId);
			context.startActivity(intent);
		}else{
			toast("用户没有上传头像");
		}
	}

	public static void openForwardActivity(Context context,Fragment fragment, int requestcod) {
		Intent intent = new Intent(context,ForwardActivity.class);
		// The result goes to the fragment with the caller's request code.
		fragment.startActivityForResult(intent, requestcod);
	}
	public static void openForwardActivity(Context context, int requestcod) {
		Intent intent = new Intent(context,ForwardActivity.class);
		((Activity) context).startActivityForResult(intent,requestcod);
	}
	//推荐评论
	public static void openSowoRecommendComment(Context context, int requestcod) {
		Intent intent = new Intent(context,SowoRecommendComment.class);
		((Activity) context).startActivityForResult(intent,requestcod);

	}

	/**
	 * 根据手机号查找通讯录姓名
	 * @param context
	 * @param phone
	 * @return
	 */
	public static String getNameFromPhone(Context context, String phone){
		String contactName = null;
		ContentResolver cr = context.getContentResolver();// 需要context参数
		// Queries the contacts phone table for a row whose NUMBER exactly equals phone, fetching
		// only DISPLAY_NAME. Reading contacts needs the READ_CONTACTS permission, and the provider
		// throws SecurityException without it.
		Cursor pCur = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
				ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",// 匹配条件
				new String[] { phone }, // 选择通讯录中指定的电话号码
				null);
		if (pCur != null) {
			// Only the first matching row is used. With no match, contactName stays null.
			if (pCur.moveToNext()) { // 向下移一位
				// 取得联系人名字
				int nameFieldColumnIndex = pCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				contactName = pCur.getString(nameFieldColumnIndex);
			}
			// The cursor is closed once the name is read.
			pCur.close();
		}
		// Returns null when nothing matches or when the query returns no cursor.
		return contactName;
	}
//    更换手机号
	public static void openChangePhoneActivity(Context context) {
		// Request code 100 via the Activity variant, with no arguments.
		openTitleActivityForResult(context, ChangePhoneFragment.class,null,100);
	}
	//群频道
	public static void openGroupChannel(Context context,long tid,String gname) {
		Bundle args=new Bundle();
		args.putLong("tid", tid);
		args.putString("gname", gname);
		// tid and gname identify the channel and supply its name.
		openTitleActivity(context, GroupChannelFragment.class,args);
	}
	public static void openRecordList(Context context,long channelid,int isTopic){
		Bundle args=new Bundle();
		args.putLong("channelid", channelid);
		args.putInt("isTopic", isTopic);
		// isTopic is passed as an int flag, not a boolean.
		openTitleActivity(context, RecordListFragment.class, args);
	}
	public static void openRecordListForResult(Context context,long channelid,int isTopic){
		Bundle args=new Bundle();
		args.putLong("channelid", channelid);
		args.putInt("isTopic", isTopic);
		// Same arguments as openRecordList, started for result with request code 1. The context
		// must be an Activity.
		openTitleActivityForResult(context, RecordListFragment.class, args,1);
	}
	public static void openMyRecordList(Context context,long gid,String gname) {
		Bundle args=new Bundle();
		args.putLong("gid", gid);
		args.putString("gname", gname);
		// Same screen as the four-argument overload, but without a uid extra.
		openTitleActivity(context, MyRecordListFragment.class, args);
	}
	public static void openMyRecordList(Context context,long gid,long uid,String gname) {
		Bundle args=new Bundle();
		args.putLong("gid", gid);
		args.putLong("uid", uid);
		args.putString("gname", gname);
		// Adds uid so the record list can be limited to one user within group gid.
		openTitleActivity(context, MyRecordListFragment.class, args);
	}
	public static void openTopicShare(Context context,UIConversation uiconversation,long rid) {
		Bundle args=new Bundle();
		args.putParcelable("uiconversation", uiconversation);
		args.putLong("rid", rid);
		// Shares record rid into the given conversation.
		openTitleActivity(context, TopicShareFragment.class, args);
	}
	public static void openChanenelShare(Context context,UIConversation uiconversation,ChannelShareMessage message) {
		Bundle args=new Bundle();
		args.putParcelable("uiconversation", uiconversation);
		args.putParcelable("content", message);
		// The ChannelShareMessage travels as a Parcelable under "content".
		openTitleActivity(context, ChannelShareFragment.class, args);
	}
	public static void opendiscussUserList(Context context,String did) {
		Bundle args = new Bundle();
		// Unlike the other ids here, did is a String.
		args.putString("did", did);
		openTitleActivity(context, DiscussUserFragment.class, args);
	}
	public static void openGroupMemberActivity(Context context,long tid) {
		Bundle args=new Bundle();
		args.putLong("tid", tid);
		openTitleActivity(context, GroupMemberFragment.class, args);
	}
	public static void openBlackListActivity(Context context) {
		openTitleActivity(context, BlackListFragment.class, null);
	}
	public static void openBaiduMapActivity(Context context,int requestCode,boolean isFinish){
		Intent intent = new Intent(context, BaiduMapActivity.class);
		intent.putExtra("isFinish",isFinish);
		((Activity)context).startActivityForResult(intent,requestCode);
	};
	/**
	 * Shows a given position and address. Nothing is returned to the caller.
	 */
	public static void openBaiduMapActivity(Context context,double latitude,double longitude,String address,boolean isFinish){
		Intent intent = new Intent(context, BaiduMapActivity.class);
		intent.putExtra("latitude",latitude);
		intent.putExtra("longitude",longitude);
		intent.putExtra("address",address);
		intent.putExtra("isFinish",isFinish);
		context.startActivity(intent);
	};

	public static void openChatMessageMenuActivity(Context context,int messageId, int type) {
		Intent intent = new Intent(context,ChatMessageMenuActivity.class);
		intent.putExtra("messageId",messageId);
		intent.putExtra("type",type);
		((Activity)context).startActivityForResult(intent,3);
	}
	
	public static void openAboutJiaoActivity(Context context){
		Intent intent = new Intent(context,AboutJiaojiActivity.class);
		context.startActivity(intent);
	}
	public static void openFeedBackActivity(Context context){
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Returns a detached placeholder view. The caller must attach it, for example with
	 * ListView.setEmptyView after adding it to a layout.
	 */
	public static NoDataView GetEmptyView(Context context, String text) {
		NoDataView view = new NoDataView(context);
		view.setNoDataText(text);
		return view;
	}
	public static NoDataView GetEmptyView(Context context, ListView list, String text) {
		NoDataView view = new NoDataView(context);
		// The placeholder takes its size and gravity from the list's own layout params, so it
		// occupies the list's place.
		FrameLayout.LayoutParams lp = convertEmptyViewLayoutParams((list).getLayoutParams());
		((ViewGroup)list.getParent()).addView(view, lp);
		view.setNoDataText(text);
		return view;
	}
	/**
	 * Converts arbitrary layout params into FrameLayout params by copying width and height, then
	 * picking a gravity. Returns null if lp is null.
	 */
	private static FrameLayout.LayoutParams convertEmptyViewLayoutParams(ViewGroup.LayoutParams lp){
		FrameLayout.LayoutParams newLp = null;
		if(lp != null){
			newLp = new FrameLayout.LayoutParams(lp);
			// A LinearLayout gravity is kept as is, even the unset default. Any other params type
			// is centred.
			if(lp instanceof LinearLayout.LayoutParams){
				newLp.gravity = ((LinearLayout.LayoutParams) lp).gravity;
			}else{
				newLp.gravity = Gravity.CENTER;
			}
		}
		return newLp;
	}
	
	public static void openMyFollow(Context context){
		openTitleActivity(context,FollowFragment.class,null);
	}
	public static void openMyFan(Context context){
		openTitleActivity(context,FansFragment.class,null);
	}
	public static void openMyGroup(Context context){
		openTitleActivity(context,DiscussFragment.class,null);
	}
	public static void openLabelList(Context context) {
		Intent intent = new Intent(context,LabelListActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Passes channelid and isTopic the same way as openRecordList, but opens the channel
	 * description.
	 */
	public static void openGroupChannelDesc(Context context,long channelid,int isTopic) {
		Bundle args=new Bundle();
		args.putLong("channelid", channelid);
		args.putInt("isTopic", isTopic);
		openTitleActivity(context, GroupChannelDescFragment.class, args);
	}
	public static void openHotTopic(Context context) {
		openTitleActivity(context, HotTopicFragment.class,null);
	}
	public static void openTopicSearch(Context context){
		Intent intent =new Intent(context, TopicSearchActivity.class);
		context.startActivity(intent);
	}
}
