/*
 * Builds one form request per server endpoint and hands it to xUtils, which reports the raw
 * response text through the caller's RequestCallBack<String>. Almost every method fills a new
 * RequestParams and funnels into post; GET is used only by avatarGet. The one shared state is
 * AppApplication.user, which supplies uid and token in two ways: postWithToken appends both, while
 * other methods read the token (and sometimes the user id) themselves and call post. A user must
 * therefore be logged in before any session call: postWithToken then sends nothing, and the
 * methods that dereference AppApplication.user directly throw NullPointerException.
 */
package com.sytavo.jiaoji.http;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.HashMap;

/**
 * Holds no fields. Every method is static and builds its own RequestParams, so concurrent calls
 * share nothing except the session user read from AppApplication.
 */
public class HttpUtil {

	/**
	 * The common exit for all POST requests. The params are sent as the form body to url, and the
	 * outcome arrives only through callBack. Whatever send returns is discarded, so callers get no
	 * handle to cancel the request.
	 */
	public static void post(RequestParams params, String url, RequestCallBack<String> callBack){
		// A new HttpUtils client is created for every request; no client configuration is kept
		// between calls.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);		
	}
	/**
	 * Adds the logged-in user's uid and token to the caller's params object, which it modifies in
	 * place, then posts. Callers must not also add uid or token themselves, or the body would
	 * carry them twice.
	 */
	public static void postWithToken(RequestParams params, String url, RequestCallBack<String> callBack){
		// With no logged-in user the request is skipped without any signal: callBack is never
		// invoked, so a caller waiting on it never proceeds.
		if(AppApplication.user != null){
			// The numeric user id becomes decimal text through string concatenation, e.g. 10086
			// becomes "10086"; the same idiom converts every number in this class.
			params.addBodyParameter("uid", AppApplication.user.getUserId() + "");
			params.addBodyParameter("token", AppApplication.user.getToken());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}
	// GET 请求不发送 params，参数需写在 url 中
	public static void get(RequestParams params, String url, RequestCallBack<String> callBack){
		// Only the URL reaches the server, so every value must already be encoded in its query
		// string.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, callBack);
	}

	/**
	 * Password login needs no session. Besides the credentials it sends the same device fields as
	 * SSOLogin and regUser, so a new device field should be added to all three.
	 */
	public static void login(String loginName, String password, RequestCallBack<String> callBack){

		RequestParams params = new RequestParams();
		params.addBodyParameter("loginName",loginName);
		params.addBodyParameter("password", password);
		// Build.MODEL is the device model string and Build.VERSION.RELEASE (sent below) is the
		// Android release name, such as "9". clientos is the constant "1" in every request that
		// sends it.
		params.addBodyParameter("devicename", Build.MODEL);
		params.addBodyParameter("clientos", "1");
		params.addBodyParameter("appversion", ToolUtil.getMyAppVersion(AppApplication.getAppContext()));
		params.addBodyParameter("osversion", Build.VERSION.RELEASE);
		post(params, "http://n1.app.example/appV6/login.php", callBack);
	}
	// 第三方登录
	public static void SSOLogin(int platform, String tempToken, RequestCallBack<String> callBack){
		// Third-party login exchanges the temporary token from the external platform. It is posted
		// without a session, since it is meant to create one. platform goes out as decimal text,
		// e.g. 2 becomes "2".
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform",""+platform);
		params.addBodyParameter("tempToken",tempToken);
		params.addBodyParameter("devicename", Build.MODEL);
		params.addBodyParameter("clientos", "1");
		params.addBodyParameter("appversion", ToolUtil.getMyAppVersion(AppApplication.getAppContext()));
		params.addBodyParameter("osversion", Build.VERSION.RELEASE);
		post(params, "http://n1.app.example/appV6/SSOLogin.php", callBack);
	}
	// 第三方登录，直接用openId
	public static void SSOLoginLite(int platform,String openId,String ssoToken, RequestCallBack<String> callBack){
		// A lighter third-party login: it sends openId and ssoToken directly and carries only
		// clientos among the device fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("platform",""+platform);
		params.addBodyParameter("openId",openId);
		params.addBodyParameter("ssoToken",ssoToken);
		params.addBodyParameter("clientos", "1");
		post(params, "http://n1.app.example/appV6/SSOLoginLite.php", callBack);
	}

    /**
     * The body holds nothing but the uid and token that postWithToken appends.
     */
    public static void SSOBindList(RequestCallBack<String> callBack){
        RequestParams params = new RequestParams();
        postWithToken(params, "http://n1.app.example/appV6/SSOBindList.php", callBack);
    }

    /**
     * Unbinding names the platform and the openId to release, and acts on the logged-in account's
     * session.
     */
    public static void SSORelease(int platform,String openId, RequestCallBack<String> callBack){
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform",""+platform);
        params.addBodyParameter("openId",openId);
        postWithToken(params, "http://n1.app.example/appV6/SSORelease.php", callBack);
    }

    // 绑定第三方账号
    public static void SSOBind(int platform, String tempToken, RequestCallBack<String> callBack){
        // The same platform and tempToken pair as SSOLogin, but posted with the session, so it
        // attaches the external account to the current user instead of logging in.
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform",""+platform);
        params.addBodyParameter("tempToken",tempToken);
        postWithToken(params, "http://n1.app.example/appV6/SSOBind.php", callBack);
    }

	public static void avatarGet(Context context, long avatarId, int size, RequestCallBack<String> callBack){
		// The aid and size values reach the server through the query string built below. For
		// avatarId 7 and size 100 the URL ends in "?aid=7&size=100&token=" followed by the token
		// text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("aid", avatarId + "");
		params.addBodyParameter("size", size + "");
		params.addBodyParameter("token", "YOUR_API_TOKEN");
		get(params, "http://api.avatar.example/app/avatarGet.php?aid=" + avatarId + "&size=" + size + "&token=YOUR_API_TOKEN", callBack);
	}
	//获取用户信息
	public static void getUserInfo(Context context, String phone, String password, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		post(params, "http://n1.app.example/appV6/login.php", callBack);
	}

	/**
	 * The map may hold values of any type. Each value is turned into text with +"", so an Integer
	 * 3 is sent as "3". Keys outside the six listed here are never sent.
	 */
	public static void getFindList(Context context, HashMap<String,Object> hashmap, RequestCallBack<String> callBack){
		// 只提交 hashmap 中存在的参数
		RequestParams params = new RequestParams();
		// get returns null both for a missing key and for a key mapped to null, so either case
		// leaves that field out of the body.
		if(hashmap.get("request_type") != null){
			params.addBodyParameter("request_type", hashmap.get("request_type")+"");
		}
		if(hashmap.get("rid") != null){
			params.addBodyParameter("rid", hashmap.get("rid")+"");
		}
		if(hashmap.get("rtype") != null){
			params.addBodyParameter("rtype", hashmap.get("rtype")+"");
		}
		if(hashmap.get("sex") != null){
			params.addBodyParameter("sex", hashmap.get("sex")+"");
		}
		if(hashmap.get("stayIn") != null){
			params.addBodyParameter("stayIn", hashmap.get("stayIn")+"");
		}
		if(hashmap.get("ptype") != null){
			params.addBodyParameter("ptype", hashmap.get("ptype")+"");
		}
		postWithToken(params, "http://n1.app.example/appV6/getFindList.php", callBack);
	}

	/*
	 * 获取七牛上传图片UpToken
	 * type 类型 0=记录 1=头像 2=讨论图像 
	 * mime：文件类型(1 图片 2 音频 3 短视频）
	 */
	public static void getQiniuUptoken(int type, String mime, RequestCallBack<String> callBack){
		// Posted without the session, so it can run before login, for example for an avatar upload
		// during registration. Both type and mime are forwarded exactly as given.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("mime",mime);
		post(params, "http://n1.app.example/appV6/upToken.php", callBack);
	}
	
	// 获取验证码
	public static void getMobileVerfication(String mobileNum, RequestCallBack<String> callBack){
		// The mobileVerification endpoint serves three steps, chosen only by the action field: "A"
		// here, "V" in both upMobileVerfication overloads and "R" in resetMobileVerfication.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "A");
		post(params, "http://n1.app.example/appV6/mobileVerification.php", callBack);
	}

	//注册时提交验证码
	public static void upMobileVerfication(String mobileNum, String password, String captcha, RequestCallBack<String> callBack){
		// mobileNum,password,action,captcha
		RequestParams params = new RequestParams();
		// The only verification request that also carries a password; with captcha it completes
		// registration in a single post.
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("password", password);
		params.addBodyParameter("action", "V");
		params.addBodyParameter("captcha", captcha);
		post(params, "http://n1.app.example/appV6/mobileVerification.php", callBack);
		
	}
	//发送验证码
	public static void upMobileVerfication(String mobileNum, String captcha, RequestCallBack<String> callBack){
		// mobileNum,action,captcha
		RequestParams params = new RequestParams();
		// Differs from the overload above only in omitting password. Java picks between them by
		// argument count, so passing three strings plus a callback selects the version with a
		// password.
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "V");
		params.addBodyParameter("captcha", captcha);
		post(params, "http://n1.app.example/appV6/mobileVerification.php", callBack);
	}
	//重新发送验证码
	public static void resetMobileVerfication(String mobileNum, RequestCallBack<String> callBack){
		// mobileNum,action
		RequestParams params = new RequestParams();
		// Sends only the number and action "R"; no captcha is involved in a resend.
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "R");
		post(params, "http://n1.app.example/appV6/mobileVerification.php", callBack);
	}
	
	/**
	 * 修改用户头像
	 * @param avatarid  上传七牛后返回的id
	 * @param callBack
	 */
	public static void avatarModify(long avatarid, RequestCallBack<String> callBack){
		// avatarid is the id returned by the upload service after the image is stored, so the
		// upload must finish before this call.
		RequestParams params = new RequestParams();
		params.addBodyParameter("avatarid", avatarid + "");
		postWithToken(params, "http://n1.app.example/appV6/avatarModify.php", callBack);
		
	}
	/**
	 * 获取共同好友
	 * @param uid
	 * @param uid2
	 * @param token
	 * @param callBack
	 */
	public static void sameBuddy(long uid, long uid2, String token, RequestCallBack<String> callBack){
		// Takes uid and token from the caller and uses post instead of postWithToken, so the
		// caller decides which credentials go out. uid2 is the other user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("uid2", uid2 + "");
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/sameBuddy.php", callBack);
	}
	/**
	 * 获取通讯录列表
	 * @param uid
	 * @param token
	 * @param callBack
	 */
	public static void getContactList(long uid, String token, RequestCallBack<String> callBack){
		// Uses caller-supplied uid and token like sameBuddy, so it can run whether or not
		// AppApplication.user is set.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/getContactList.php", callBack);
	}
	
	/**
	 * 发记录
	 * @param channelid
	 * @param desc
	 * @param imgIds
	 * @param callBack
	 */
	public static void recordAdd(long channelid, String desc, String imgIds, RequestCallBack<String> callBack){
		// imgIds is a single string passed through unchanged; any joining of several ids must be
		// done by the caller.
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelid", channelid + "");
		params.addBodyParameter("desc", desc);
		params.addBodyParameter("imgIds", imgIds);
		postWithToken(params, "http://n1.app.example/appV6/recordAdd.php", callBack);
		
	}
	//创建讨论组
	public static void discussAdd(long gid, String name, long imgId, RequestCallBack<String> callBack){
		// imgId is always sent, including 0, unlike the optional ids elsewhere in this class.
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid + "");
		params.addBodyParameter("imgId", imgId + "");
		params.addBodyParameter("name", name);
		postWithToken(params, "http://n1.app.example/appV6/discussAdd.php", callBack);
	}
	/**
	 * 追记
	 * @param uid
	 * @param rid
	 * @param token
	 * @param desc
	 * @param callBack
	 */
	public static void recordAppend(long uid, long rid, String token, String desc, RequestCallBack<String> callBack){
		// Posts with caller-supplied uid and token and adds desc to the existing record rid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("rid", rid + "");
		params.addBodyParameter("desc", desc);
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/recordAppend.php", callBack);
		
	}
	/**
	 * 获取记录详情
	 * @param rid
	 * @param callBack
	 */
	public static void getRecordDetail(long rid, RequestCallBack<String> callBack){
		// Sends only rid; the overload taking a Context also sends a position.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid + "");
		postWithToken(params, "http://n1.app.example/appV6/getRecordDetail.php", callBack);
		
	}
	/** 获取评论列表
	 * @param rid
	 * @param position  获取更多评论时 传入position  不等于0
	 * @param callBack
	 */
	public static void getCommentList(long rid, int position, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid + "");
		// Position 0 means the first page, so the field is left out. Any other value, including a
		// negative one, is sent to fetch more comments.
		if(position != 0){
			params.addBodyParameter("position", position + "");
		}
		postWithToken(params, "http://n1.app.example/appV6/getCommentList.php", callBack);
		
	}
	/**
	 * 获取赞列表
	 * @param rid
	 * @param uid
	 * @param token
	 * @param callBack
	 */
	public static void getSupportList(long rid, long uid, String token, RequestCallBack<String> callBack){
		// pagesize and gtype are fixed at "1" here. The overload below takes gtype, page and sid
		// from the caller but keeps pagesize at "1".
		RequestParams params = new RequestParams();
		params.addBodyParameter("pagesize", "1");
		params.addBodyParameter("rid", rid + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("gtype","1");
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/getSupportList.php", callBack);
	}
	
	/**
	 * Every argument is always sent; none is left out when zero.
	 */
	public static void getSupportList(int page, long rid, int gtype, long uid, long sid, String token, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("pagesize", "1");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("rid", rid + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("sid", sid + "");
		params.addBodyParameter("gtype", gtype + "");
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/getSupportList.php", callBack);
	}
	/** 评论点赞
	 * @param cid
	 * @param callBack
	 */
	public static void commentSupport(long cid, RequestCallBack<String> callBack){
		// Likes the comment cid as the logged-in user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid + "");
		postWithToken(params, "http://n1.app.example/appV6/commentSupport.php", callBack);
		
	}
	/** 小赞  大赞
	 * @param rid
	 * @param uid
	 * @param comment
	 * @param token
	 * @param callBack
	 */
	public static void supportAdd(long rid, long uid, String comment, String token, RequestCallBack<String> callBack){
		// Uses post with caller-supplied uid and token, like the other support calls
		// (getSupportList, supportDelete), rather than the session helper.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("comment", comment);
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/supportAdd.php", callBack);
		
	}
	/**
	 * 发评论
	 * @param rid
	 * @param replyUid
	 * @param replyPoi
	 * @param comment
	 * @param callBack
	 */
	public static void commentAdd(long rid, long replyUid, String replyPoi, String comment, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid + "");
		// 0是原记录留言
		if(replyUid != 0 && !replyPoi.equals("")){
			params.addBodyParameter("replyUid", replyUid + "");
			params.addBodyParameter("replyPoi", replyPoi);
		}
		
		// comment is always sent, whether or not this is a reply.
		params.addBodyParameter("comment", comment);
		postWithToken(params, "http://n1.app.example/appV6/commentAdd.php", callBack);
		
	}
	/**
	 * 根据cid删除评论
	 * @param cid
	 * @param callBack
	 */
	public static void commentDelete(long cid, RequestCallBack<String> callBack){
		// Deletes by comment id through the session helper. The server endpoint is commentDel, not
		// commentDelete.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid + "");
		postWithToken(params, "http://n1.app.example/appV6/commentDel.php", callBack);
	}
	
	
	/**
	 * 根据rid删除记录
	 * @param rid
	 * @param callBack
	 */
	public static void recordDel(long rid, RequestCallBack<String> callBack){
		// Deletes the record rid through the session helper.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid + "");
		postWithToken(params, "http://n1.app.example/appV6/recordDel.php", callBack);
	}
	
	/**
	 * 取消点赞
	 */
	public static void supportDelete(long uid, long sid, String token, RequestCallBack<String> callBack){
		// Unlike commentDelete and recordDel, this uses explicit uid and token with post, and
		// identifies the like by sid rather than by record.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("sid", sid + "");
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/supportDel.php", callBack);
		
	}
	/**
	 * 注册用户信息
	 * @param uname
	 * @param birthDay
	 * @param sex
	 * @param avatarId  为0时不提交
	 * @param stayIn
	 * @param callBack
	 */
	public static void regUser(String uname, String birthDay, int sex, long avatarId, String stayIn, RequestCallBack<String> callBack){
		// Registration is posted with the session helper, so the user must already hold a session
		// (for example from a verification or SSO step) when this runs; otherwise nothing is sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("birthDay", birthDay);
		params.addBodyParameter("sex", sex + "");
		// An avatarId of 0 means no avatar was uploaded; any other value, including a negative
		// one, is sent.
		if(avatarId != 0){
			params.addBodyParameter("avatarId", avatarId + "");
		}
		
		params.addBodyParameter("stayIn", stayIn);
		// The same four device fields as login and SSOLogin.
		params.addBodyParameter("devicename", Build.MODEL);
		params.addBodyParameter("clientos", "1");
		params.addBodyParameter("appversion", ToolUtil.getMyAppVersion(AppApplication.getAppContext()));
		params.addBodyParameter("osversion", Build.VERSION.RELEASE);
		postWithToken(params, "http://n1.app.example/appV6/regUser.php", callBack);
	}
	/**
	 * 保持在线
	 * @param callBack
	 */
	public static void keepAlive(RequestCallBack<String> callBack){
		// This null check duplicates the one in postWithToken; either way, without a user nothing
		// is sent and callBack stays silent.
		if(AppApplication.user != null){
			RequestParams params = new RequestParams();
			postWithToken(params, "http://n1.app.example/appV6/keepAlive.php", callBack);}
	}
	
	/**
	 * 获取用户信息
	 * @param uid
	 * @param callBack
	 */
	public static void getUserProfile(long uid, RequestCallBack<String> callBack){
		// Reads AppApplication.user directly, so it throws NullPointerException when logged out.
		// The viewer's own id goes out as fromuid and the profile owner as uid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("fromuid", AppApplication.user.getUserId() + "");
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/getUserProfileV3.php", callBack);
	}
	
	/**
	 * Sends all three profile fields together; each string is forwarded as given.
	 */
	public static void editUserProfile(Context context, String nickName, String stayIn, String birthday, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uname", nickName);
		params.addBodyParameter("stayIn", stayIn);
		params.addBodyParameter("birthday", birthday);
		postWithToken(params, "http://n1.app.example/appV6/editUserProfile.php", callBack);
	}
	/**
	 * Posts the same body as changeUserSign, which only lacks the Context argument.
	 */
	public static void editUserProfile(Context context, String usersign, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersign", usersign);
		postWithToken(params, "http://n1.app.example/appV6/editUserProfile.php", callBack);
	}
	
	/**
	 * Posts the same body as the two-argument editUserProfile.
	 */
	public static void changeUserSign(String usersign, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersign", usersign);
		postWithToken(params, "http://n1.app.example/appV6/editUserProfile.php", callBack);
	}
	
	
	/**
	 * Sends the given uid with the session token via post, so the uid in the body is whatever the
	 * caller passes, not necessarily the logged-in user's.
	 */
	public static void getMyRecordList(Context context, int perPage, int curPage, long uid, int rtype, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("rtype", rtype + "");
		params.addBodyParameter("curPage", curPage + "");
		params.addBodyParameter("perPage", perPage + "");
		post(params, "http://n1.app.example/appV6/getMyRecordList.php", callBack);
	}
	/**
	 * The same endpoint and fields as getMyRecordList; only the parameter order differs.
	 */
	public static void getBuddyRecordList(Context context, long uid, int perPage, int curPage, int rtype,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("rtype", rtype + "");
		params.addBodyParameter("curPage", curPage + "");
		params.addBodyParameter("perPage", perPage + "");
		post(params, "http://n1.app.example/appV6/getMyRecordList.php", callBack);
		
	}
	/**
	 * Relies on postWithToken, so the server receives the logged-in user's uid. getBuddyRecordInfo
	 * below instead sends a chosen uid to the same endpoint.
	 */
	public static void getMyRecordInfo(Context context,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/getMyRecordInfo.php", callBack);
		
	}
	
	/**
	 * Pairs the session token with the uid of another user; it needs AppApplication.user to be
	 * non-null for the token.
	 */
	public static void getBuddyRecordInfo(Context context,long uid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/getMyRecordInfo.php", callBack);
		
	}
	
	/**
	 * The verification code goes out under the field name tempCode, not captcha. No session is
	 * needed, since this serves users who cannot log in.
	 */
	public static void resetPassword(String mobileNum,String captcha,String newpassword, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("tempCode", captcha);
		params.addBodyParameter("password", newpassword);
		post(params, "http://n1.app.example/appV6/resetPassword.php", callBack);
		
	}
	
	/**
	 * Sends only the number; the code it triggers is what resetPassword then submits.
	 */
	public static void resetpassverification(Context context,String mobileNum,  RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("mobileNum", mobileNum);
		post(params, "http://n1.app.example/appV6/resetpassverification.php", callBack);
		
	}
	/**
	 * 同步隐私信息
	 * @param uid
	 * @param callBack
	 */
	public static void getSyncPrivacy(long uid, RequestCallBack<String> callBack){
		// Action "G" reads the privacy data and uploadSyncPrivacy uses action "S" on the same
		// endpoint; both need a logged-in user for the token.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("action", "G");
		post(params, "http://n1.app.example/appV6/syncPrivacy.php", callBack);
		
	}
	/**
	 * 上传隐私同步数据
	 * @param uid
	 * @param data
	 * @param callBack
	 */
	public static void uploadSyncPrivacy(long uid, String data, RequestCallBack<String> callBack){
		// data is posted as one opaque string; building and parsing its format is left to callers.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("action", "S");
		params.addBodyParameter("data", data);
		post(params, "http://n1.app.example/appV6/syncPrivacy.php", callBack);
		
	}
	
	/**
	 * 上传自己的坐标
	 * @param x
	 * @param y
	 * @param callBack
	 */
	public static void lbsupdate(double x, double y,  RequestCallBack<String> callBack){
		// Doubles become text through Double.toString: 116.397 becomes "116.397", but values below
		// 0.001 switch to exponent form, e.g. 0.0001 becomes "1.0E-4".
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("x", x + "");
		params.addBodyParameter("y", y + "");
		post(params, "http://n1.app.example/appV6/lbsupdate.php", callBack);
		
	}
	
	
	/**
	 * 通讯录同步
	 * @param sync
	 * @param callBack
	 */
	public static void contactSync(String sync,  RequestCallBack<String> callBack){
		// Needs the session token but sends no uid; sync is forwarded unchanged.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("sync", sync);
		post(params, "http://n1.app.example/appV6/contactSync.php", callBack);
		
	}
	
	/**
	 * 获取好友列表
	 * @param curPage
	 * @param perPage
	 * @param callBack
	 */
	public static void getBuddyList(int curPage, int perPage, RequestCallBack<String> callBack){
		// Sends the session token but, unlike postWithToken, no uid.
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("token", AppApplication.user.getToken());
		
		params.addBodyParameter("curPage", curPage + "");
		params.addBodyParameter("perPage", perPage + "");
		post(params, "http://n1.app.example/appV6/getBuddyList.php", callBack);
		
	}
	
	
	// 关注列表，tuid为0时不提交
	public static void myFollowList(int rtype, long tuid,  RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("rtype", rtype + "");
		// tuid 0 means no specific target user, so the field is left out. The page size is fixed
		// at 50, while myFansList below uses 10.
		if(tuid != 0){
			params.addBodyParameter("tuid", tuid + "");
		}
		params.addBodyParameter("size", 50+"");
		postWithToken(params, "http://n1.app.example/appV6/myFollowList.php", callBack);
		
	}
	
	
	// 粉丝列表，tuid为0时不提交
	public static void myFansList(int rtype, long tuid,  RequestCallBack<String> callBack){
		// The same tuid rule as myFollowList, but posted to fansList with a fixed size of 10.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rtype",rtype+"");
		if(tuid != 0){
			params.addBodyParameter("tuid", tuid+"");
		}
		params.addBodyParameter("size", 10+"");
		postWithToken(params, "http://n1.app.example/appV6/fansList.php", callBack);
		
	}
	
	
	
	
	
	/**
	 * The logged-in user is always sent as uid_r and the other party as uid_s; both user reads
	 * throw when nobody is logged in.
	 */
	public static void linkBuddy(Context context,long uid_s,int type, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid_r", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uid_s", uid_s+"");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/linkBuddy.php", callBack);
		
	}
	/**
	 * Mirrors linkBuddy without the type field.
	 */
	public static void unlinkBuddy(Context context,long uid_s, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid_r", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uid_s", uid_s+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/unlinkBuddy.php", callBack);
		
	}
	
	
	/**
	 * Pages through buddy pushes; curPage and perPage are sent as given, with no defaults.
	 */
	public static void getBuddyPush(Context context,int curPage,int perPage,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		postWithToken(params, "http://n1.app.example/appV6/getBuddyPush.php", callBack);
		
	}
	
	/**
	 * All four report fields are always sent; content may be any string.
	 */
	public static void addReport(long to_uid,int type,int to_type,String content,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("to_uid", to_uid+"");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("to_type", to_type+"");
		params.addBodyParameter("content", content);
		postWithToken(params, "http://n1.app.example/appV6/addReport.php", callBack);
		
	}
	//通过环信用户名获取信息
	public static void hxunameGetUserInfo(String hxuname,RequestCallBack<String> callBack){
		// Looks up a user by the chat-service user name.
		RequestParams params = new RequestParams();
		params.addBodyParameter("hxuname", hxuname);
		postWithToken(params, "http://n1.app.example/appV6/hxunameGetUserInfo.php", callBack);
	}
	//获取用户名片
	public static void  getNamecardDetail(Context context,long nid,RequestCallBack<String> callBack){
		// Fetches one name card by nid as the logged-in user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", nid+"");
		postWithToken(params, "http://n1.app.example/appV6/getNamecardDetail.php", callBack);
	}
	
	/**
	 * Concatenating a String with "" leaves it unchanged, except that a null position is sent as
	 * the four-letter text "null".
	 */
	public static void getRecordDetail(Context context,long rid,String position,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("position", position+"");
		postWithToken(params, "http://n1.app.example/appV6/getRecordDetail.php", callBack);
	}
	/**
	 * Collecting and cancelling share the namecardCollect endpoint, told apart only by action "A"
	 * or "C".
	 */
	public static void namecardCollectAdd(Context context, long nid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", nid+"");
		params.addBodyParameter("action", "A");
		postWithToken(params, "http://n1.app.example/appV6/namecardCollect.php", callBack);
	}
	public static void namecardCollectCancel(Context context, long nid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", nid+"");
		params.addBodyParameter("action", "C");
		postWithToken(params, "http://n1.app.example/appV6/namecardCollect.php", callBack);
	}
	
	
	//添加名片
	public static void namecardAdd(Context context,String comment,long rid,int isTransfer,long tuid,RequestCallBack<String> callBack){
		// isUser "1" marks a card for an existing user, identified by tuid. The overload below
		// sends isUser "0" with a name and phone number instead.
		RequestParams params = new RequestParams();
		// comment  用户留言
		//rid 记录id
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("comment", comment);
		params.addBodyParameter("isUser", "1");
		params.addBodyParameter("isTransfer", isTransfer+"");
		params.addBodyParameter("tuid", tuid+"");
		postWithToken(params, "http://n1.app.example/appV6/namecardAdd.php", callBack);
	}
	
	/**
	 * isSms goes out as "true" or "false", the text of the boolean.
	 */
	public static void namecardAdd(Context context,String comment, long rid, String nameSet, String mobileNum, boolean isSms , RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("comment" ,comment);
		params.addBodyParameter("rid" ,rid + "");
		params.addBodyParameter("isUser", "0");
		params.addBodyParameter("nameSet", nameSet);
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("isSms", isSms + "");
		postWithToken(params, "http://n1.app.example/appV6/namecardAdd.php", callBack);
	}
	
	
	/**
	 * action is forwarded as given; the valid values are decided by the server.
	 */
	public static void recordCollect(long rid, String action, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", action);
		params.addBodyParameter("rid", rid+"");
		postWithToken(params, "http://n1.app.example/appV6/recordCollect.php", callBack);
	}
	
	/**
	 * Likes the record rid as the logged-in user.
	 */
	public static void recordSupport(long rid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid+"");
		postWithToken(params, "http://n1.app.example/appV6/recordSupport.php", callBack);
	}
	
	/**
	 * A paged list of collected records; both numbers are sent as given.
	 */
	public static void getRecordCollectList(int curPage, int perPage, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");		
		postWithToken(params, "http://n1.app.example/appV6/getRecordCollectList.php", callBack);
	}
	
	/**
	 * Despite its name this fetches the collected name-card list, from getNamecardCollectList.
	 */
	public static void namecardCollect(int curPage, int perPage, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");		
		postWithToken(params, "http://n1.app.example/appV6/getNamecardCollectList.php", callBack);
	}
	
	/**
	 * Both passwords are sent as given, with the session appended by postWithToken.
	 */
	public static void changePassword(String oldpassword,String newpassword ,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("oldpassword", oldpassword);
		params.addBodyParameter("newpassword", newpassword);		
		postWithToken(params, "http://n1.app.example/appV6/changePassword.php", callBack);
	}
	/**
	 * getFeedbackList and flushFeedbackList send nothing beyond the session fields.
	 */
	public static void getFeedbackList(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/getFeedbackList.php", callBack);
	}
	public static void flushFeedbackList(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/flushFeedbackList.php", callBack);
	}
	
	/**
	 * deviceCode is sent to the DeviceChange endpoint under the session.
	 */
	public static void deviceChange(String deviceCode,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceCode",deviceCode);
		postWithToken(params, "http://n1.app.example/appV6/DeviceChange.php", callBack);
	}
	//个人中心名片交换接口
	public static void bCreate(long rid, long from_uid, long to_aid, int etype,RequestCallBack<String> callBack){
	       // Uses post with the session token and a caller-chosen from_uid, so it sends no session
	       // uid field.
	       RequestParams params = new RequestParams();
	        params.addBodyParameter("rid",rid+"");
	        params.addBodyParameter("from_uid",from_uid+"");
	        params.addBodyParameter("to_aid",to_aid+"");//名片集ID
	        params.addBodyParameter("etype",etype+"");//交换动作
	        params.addBodyParameter("token",AppApplication.user.getToken());
	        post(params, "http://n1.app.example/appV6/bCreate.php", callBack);
	 }
	 //检测当前是否可以和这个人交换名片
	 public static void bCheck(long bid,RequestCallBack<String> callBack){
	          // Sends only the exchange id bid with the session.
	          RequestParams params = new RequestParams();
	          params.addBodyParameter("bid",bid+"");
	          postWithToken(params, "http://n1.app.example/appV6/bCheck.php", callBack);
	 }
	 public static void bUpdate(long bid,String action,RequestCallBack<String> callBack){
	          RequestParams params = new RequestParams();
	          params.addBodyParameter("bid",bid+"");
	          // action is a string so that two-character codes keep their leading zero.
	          params.addBodyParameter("action",action);//动作引用类型00 = 当前时刻，01= 已读, 02 = 同意/不同意(01=是 02=不是)
			  postWithToken(params, "http://n1.app.example/appV6/bUpdate.php", callBack);
	 }
	 //绑定新手机号
	public static void newMobileBand(String mobileNum,String tempCode,
			RequestCallBack<String> callBack) {
		// The new number must already have been sent a code; tempCode carries it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("tempCode", tempCode);
		postWithToken(params, "http://n1.app.example/appV6/newMobileBand.php", callBack);
	}
	
	/**
	 * 获取权限设置
	 * @param context
	 * @param puid
	 * @param callBack
	 */
	public static void syncPrivacyPrivate(Context context, long puid,RequestCallBack<String> callBack){
		
		// Action "G" reads the settings; the overload below writes them with action "S".
		RequestParams params = new RequestParams();
		params.addBodyParameter("puid",puid+"");
		params.addBodyParameter("action", "G");
        postWithToken(params, "http://n1.app.example/appV6/syncPrivacyPrivate.php", callBack);
	}
	
	
	/**
	 * 权限更新
	 * @param context
	 * @param puid
	 * @param ptype
	 * @param oriented
	 * @param callBack
	 */
	public static void syncPrivacyPrivate(Context context, String puid, int ptype,int oriented,RequestCallBack<String> callBack){
		
		// Here puid is a String, while the read overload takes a long; Java picks the overload
		// from the argument types.
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "S");
		params.addBodyParameter("ptype",ptype+"");
		params.addBodyParameter("puid",puid);
		params.addBodyParameter("oriented",oriented+"");
        postWithToken(params, "http://n1.app.example/appV6/syncPrivacyPrivate.php", callBack);
	}
	
	/**
	 * 关注接口
	 * @param uid2
	 * @param callBack
	 */
	public static void followBuddy(long uid2,RequestCallBack<String> callBack){
		
		// Follows the user uid2 as the logged-in user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid2",uid2+"");
		postWithToken(params, "http://n1.app.example/appV6/followBuddy.php", callBack);
	}
	
	
	/**
	 * getMyGroupList and getMyGroupListV3 send identical bodies to different endpoints.
	 */
	public static void getMyGroupList(int curPage, int perPage, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");		
		postWithToken(params, "http://n1.app.example/appV6/getMyGroupList.php", callBack);
	}
	
	public static void getMyGroupListV3(int curPage, int perPage, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");		
		postWithToken(params, "http://n1.app.example/appV6/getMyGroupListV3.php", callBack);
	}
	
	/**
	 * channelid 0 is left out, so the request then covers the group tid without a channel filter.
	 */
	public static void getChannelListFromGroup(long tid, long channelid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid+"");
		if(channelid != 0){
			params.addBodyParameter("channelid", channelid+"");	
		}
		postWithToken(params, "http://n1.app.example/appV6/getChannelListFromGroup.php", callBack);
	}
	
	/**
	 * Sends only gid; the two-argument overload below also sends oid, even when it is 0.
	 */
	public static void getInfoList(long gid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid+"");
		postWithToken(params, "http://n1.app.example/appV6/getInfoList.php", callBack);
	}
	/**
	 * oid 0 is left out, as with the other oid paging calls. orderBy and withdesc are always sent.
	 */
	public static void getInfoListFromChannel(long channelid,long oid, int withdesc,int orderBy, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelid", channelid+"");
		if(0 != oid){
			params.addBodyParameter("oid", oid+"");	
		}
		params.addBodyParameter("orderBy", orderBy+"");		
		params.addBodyParameter("withdesc", withdesc+"");		
		postWithToken(params, "http://n1.app.example/appV6/getInfoListFromChannel.php", callBack);
	}
	
	
	/**
	 * Unlike getInfoListFromChannel and getInfoListAsFollowers, oid is always sent here, including
	 * 0.
	 */
	public static void getInfoList( long gid,long oid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid+"");
		params.addBodyParameter("oid", oid+"");
		postWithToken(params, "http://n1.app.example/appV6/getInfoList.php", callBack);
	}
	
	/**
	 * gid 0 is left out. The overload below always sends gid and a caller-chosen uid.
	 */
	public static void getMyInfoList(long gid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		if(gid != 0){
			params.addBodyParameter("gid", gid+"");	
		}
		postWithToken(params, "http://n1.app.example/appV6/getMyInfoList.php", callBack);
	}
	
	/**
	 * Uses post with the session token, so uid can name a user other than the logged-in one.
	 */
	public static void getMyInfoList(long gid,long uid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid+"");	
		params.addBodyParameter("gid", gid+"");	
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/getMyInfoList.php", callBack);
	}
	
	/**
	 * The no-argument form gets the logged-in user's counts through postWithToken; the uid form
	 * asks for a chosen user.
	 */
	public static void getMyCountInfo(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/getMyCountInfo.php", callBack);
	}
	public static void getMyCountInfo(long uid,RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid+"");	
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params, "http://n1.app.example/appV6/getMyCountInfo.php", callBack);
	}
	
	/**
	 * 获取位置相近的人
	 * @param uid
	 * @param gender  为2时不提交
	 * @param myScreenArea  不为0时按当前用户所在地筛选
	 * @param token
	 * @param callBack
	 */
	public static void getRandInter(long uid, int gender, int myScreenArea, String token, RequestCallBack<String> callBack){
		// gender 2 is left out of the body. A nonzero myScreenArea adds the session user's stayIn,
		// which throws when nobody is logged in, even though token comes from the caller.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid + "");
		if(gender != 2){
			params.addBodyParameter("gender", gender+"");	
		}
		if(myScreenArea != 0){
			params.addBodyParameter("stayIn", "" + AppApplication.user.getStayIn());	
		}
		params.addBodyParameter("token", token);
		post(params, "http://n1.app.example/appV6/getRandInter.php", callBack);
	}
	
	/**
	 * 记录背景图片同步
	 * @param bgimg_id
	 * @param action
	 * @param callBack
	 */
	public static void syncBgImgs(String bgimg_id, int action, RequestCallBack<String> callBack){
		// bgimg_id is already a String, so +"" only changes a null into the text "null".
		RequestParams params = new RequestParams();
		params.addBodyParameter("bgimg_id", bgimg_id + "");
		params.addBodyParameter("action", action + "");
		postWithToken(params, "http://n1.app.example/appV6/syncBgImgs.php", callBack);
	}
	
	
	//ACTION 1=实时 2=被踢 3=退出
	public static void chatRoomIO(long gid, int action, RequestCallBack<String> callBack){
		// gid names the chat room; action is sent as its decimal text.
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid+"");
		params.addBodyParameter("action", action+"");
		postWithToken(params, "http://n1.app.example/appV6/chatRoomIO.php", callBack);
	}
	//ACTION 0=自己动作 1=退出/踢人
	public static void discussIO(long did, int action, RequestCallBack<String> callBack){
		// Sends the discussion id did and the action code under the session.
		RequestParams params = new RequestParams();
		params.addBodyParameter("did", did+"");
		params.addBodyParameter("action", action+"");
		postWithToken(params, "http://n1.app.example/appV6/discussIO.php", callBack);
	}
	/**
	 * action is forwarded as a string and is not checked here.
	 */
	public static void discussCollect(long did, String action, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("did", did+"");
		params.addBodyParameter("action", action);
		postWithToken(params, "http://n1.app.example/appV6/discussCollect.php", callBack);
	}
	/**
	 * A paged list of collected discussions.
	 */
	public static void getDiscussCollectList(int curPage, int perPage, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		postWithToken(params, "http://n1.app.example/appV6/getDiscussCollectList.php", callBack);
	}
	/**
	 * did is a String here, though other discussion calls take the id as a long.
	 */
	public static void getDiscussDetail(String did, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("did", did);
		postWithToken(params, "http://n1.app.example/appV6/getDiscussDetail.php", callBack);
	}
	/**
	 * Bans user uid2 as the logged-in user.
	 */
	public static void ban(long uid2, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid2", uid2+"");
		postWithToken(params, "http://n1.app.example/appV6/ban.php", callBack);
	}
	public static void discussUserList(String did, int rtype , int curPage, int preNum , RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("did", did);
		params.addBodyParameter("rtype", rtype + "");// 2为增量
		// Only the incremental mode, rtype 2, sends paging. Note the preNum argument is sent as
		// perPage.
		if(rtype == 2){
			params.addBodyParameter("curPage", curPage + "");
			params.addBodyParameter("perPage", preNum + "");
		}
		postWithToken(params, "http://n1.app.example/appV6/discussUserList.php", callBack);
	}
	/**
	 * Sends only the session fields.
	 */
	public static void blackList(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/blackList.php", callBack);
	}
	/**
	 * Looks up a buddy by mobile number under the session.
	 */
	public static void findBuddy(String mobile, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		postWithToken(params, "http://n1.app.example/appV6/findBuddy.php", callBack);
	}
	/**
	 * data is one opaque string; its format is set by callers.
	 */
	public static void addTags(String data, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data);
		postWithToken(params, "http://n1.app.example/appV6/addTags.php", callBack);
	}
	/**
	 * cate is sent as decimal text.
	 */
	public static void getTagRecommend(int cate, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("cate", cate+"");
		postWithToken(params, "http://n1.app.example/appV6/getTagRecommend.php", callBack);
	}
	public static void getSchoolRecommend(int type, String stayin, RequestCallBack<String> callBack){
		// stayin must not be null, since equals is called on it. An empty string switches to the
		// session user's location under the different field name ustayin, so exactly one of stayin
		// or ustayin is sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + "");
		// stayin为空时使用当前用户所在地
		if(stayin.equals("")){
			params.addBodyParameter("ustayin", AppApplication.user.getStayIn());
		}else{
			params.addBodyParameter("stayin", stayin);
		}
		postWithToken(params, "http://n1.app.example/appV6/getSchoolRecommend.php", callBack);
	}
	/**
	 * Sends only the session fields.
	 */
	public static void getTags(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/getTags.php", callBack);
	}
	/**
	 * Unlike discussUserList, paging fields are sent for every rtype, not only the incremental
	 * one.
	 */
	public static void groupUserList(int curPage, int perPage, int rtype,long tid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", tid+"");
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		params.addBodyParameter("rtype", rtype + "");// 2为增量
		postWithToken(params, "http://n1.app.example/appV6/groupUserList.php", callBack);
	}
	/**
	 * The same layout as groupUserList, keyed by gid instead of tid.
	 */
	public static void chatRoomUserList(int curPage, int perPage, int rtype,long gid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid+"");
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		params.addBodyParameter("rtype", rtype + "");// 2为增量
		postWithToken(params, "http://n1.app.example/appV6/chatRoomUserList.php", callBack);
	}
	/**
	 * ryUid is already a String, so +"" only turns a null into "null".
	 */
	public static void ryGetUserInfo(String ryUid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("ryuid", ryUid + "");
		postWithToken(params, "http://n1.app.example/appV6/RyGetUserInfo.php", callBack);
	}
	/**
	 * Sends both the discussion id and its group id.
	 */
	public static void discussDismiss(String did, long gid, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("did", did);
		params.addBodyParameter("gid", gid + "");
		postWithToken(params, "http://n1.app.example/appV6/discussDismiss.php", callBack);
	}
	/**
	 * Sends only the session fields; the new token arrives in the response text.
	 */
	public static void getNewRytoken(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		postWithToken(params, "http://n1.app.example/appV6/getNewRytoken.php", callBack);
	}
	/**
	 * dids is passed through as one string.
	 */
	public static void syncDiscussCollectList(String dids, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("dids", dids);
		postWithToken(params, "http://n1.app.example/appV6/syncDiscussCollectList.php", callBack);
	}
	/**
	 * Registers the push client id; clientos is the same constant "1" sent at login.
	 */
	public static void postClientId(String clientId, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientid", clientId);
		params.addBodyParameter("clientos", "1");
		postWithToken(params, "http://n1.app.example/appV6/postClientId.php", callBack);
	}
	
	/**
	 * Three getNiceChannelList overloads share one endpoint: this one sends only cate, the long
	 * form adds channelid when it is nonzero, and the String form adds CacheData when it is
	 * non-empty.
	 */
	public static void getNiceChannelList(int cate, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("cate", cate+"");
		postWithToken(params, "http://n1.app.example/appV6/getNiceChannelList.php", callBack);
	}
	/**
	 * channelid 0 is left out; type is always sent.
	 */
	public static void getNiceChannelListByUser(long channelid,int type, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		if(channelid!=0){
			params.addBodyParameter("channelid", channelid+"");
		}
		params.addBodyParameter("type", type+"");
		postWithToken(params, "http://n1.app.example/appV6/getNiceChannelListByUser.php", callBack);
	}
	
	/**
	 * channelId 0 is left out, so the request matches the one-argument form.
	 */
	public static void getNiceChannelList(int cate,long channelId, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("cate", cate+"");
		if(channelId != 0){
			params.addBodyParameter("channelid", channelId+"");
		}
		postWithToken(params, "http://n1.app.example/appV6/getNiceChannelList.php", callBack);
	}
	
	/**
	 * CacheData must not be null, because equals is called on it. An empty string is left out.
	 */
	public static void getNiceChannelList(int cate,String CacheData, RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter("cate", cate+"");
		if(!CacheData.equals("")){
			params.addBodyParameter("CacheData", CacheData);
		}
		postWithToken(params, "http://n1.app.example/appV6/getNiceChannelList.php", callBack);
	}
	//频道订阅
	public static void channelSubscribe(long channelid,RequestCallBack<String> callBack){
		// Subscribes the logged-in user to the channel.
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelid", channelid+"");
		postWithToken(params, "http://n1.app.example/appV6/channelSubscribe.php", callBack);
	}
	//全局搜索
	public static void search(int type,String word,RequestCallBack<String> callBack){
		// The global search sends no channelid; the overload below always sends one, even 0.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("word",word);
		postWithToken(params, "http://n1.app.example/appV6/search.php", callBack);
	}
	//频道内部搜索
	public static void search(int type,String word,long channelid,RequestCallBack<String> callBack){
		// channelid narrows the search to one channel.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("word",word);
		params.addBodyParameter("channelid", channelid+"");
		postWithToken(params, "http://n1.app.example/appV6/search.php", callBack);
	}
	//获取频道URL
	public static void shareChannelURL(long channelid,RequestCallBack<String> callBack){
		// shareChannelURL and shareRecordURL post to the same endpoint; the server can only tell
		// them apart by whether channelid or rid is present.
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelid", channelid+"");
		postWithToken(params, "http://n1.app.example/appV6/shareURL.php", callBack);
	}
	//生成记录URL
	public static void shareRecordURL(long rid,RequestCallBack<String> callBack){
		// Sends rid, so the link is for a record.
		RequestParams params = new RequestParams();
		params.addBodyParameter("rid", rid+"");
		postWithToken(params, "http://n1.app.example/appV6/shareURL.php", callBack);
	}
	/**
	 * Uses post without the session, so it works before login.
	 */
	public static void getInfoListAsNewbie(RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		post(params, "http://n1.app.example/appV6/getInfoListAsNewbie.php", callBack);
	}
	/**
	 * 
	 * @param oid 最后一条数据的唯一ID（为0或者不传的时候为拉取最新消息）
	 * @param callBack
	 */
	public static void getInfoListAsFollowers(long oid,RequestCallBack<String> callBack){
		// The test is oid > 0, so 0 and negative values both leave the field out and fetch the
		// newest entries.
		RequestParams params = new RequestParams();
		if(oid>0){
			params.addBodyParameter("oid", oid+"");
		}
		postWithToken(params, "http://n1.app.example/appV6/getInfoListAsFollowers.php", callBack);
	}
    /**
     * oid follows the same > 0 rule as getInfoListAsFollowers. Both user ids are strings forwarded
     * unchanged.
     */
    public static void getUserChatMessages(String fromuid,String touid,long oid, RequestCallBack<String> callBack){
        RequestParams params = new RequestParams();
        if(oid>0){
            params.addBodyParameter("oid", oid+"");
        }
        params.addBodyParameter("fromuid", fromuid);
        params.addBodyParameter("touid", touid);
        postWithToken(params, "http://n1.app.example/appV6/getUserChatMessages.php", callBack);
    }
}
