/*
 * Wraps each server call of the app as a static method that fills an xUtils RequestParams form and
 * sends it without blocking, handing the response string or the failure to the caller's
 * RequestCallBack. Nearly every endpoint is BASE_URL plus a script name and goes through post or
 * postWithToken. Only avatarGet uses get, with query-string fields and a host of its own. Many
 * methods read the signed-in user from the static AppApplication.user for uid, token or stayIn, so
 * they must be called only after that field holds a user, or they throw a NullPointerException
 * before anything is sent. No state is kept between calls: each send uses a fresh HttpUtils.
 */
package com.sytavo.jiaoji.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.utils.MD5Util;

import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class HttpUtil {
	/**
	 * Common prefix for all endpoint URLs except avatarGet; each method appends a script name such
	 * as "login.php" to it.
	 */
	private static final String BASE_URL = "http://n1.app-server.example/appV5/";

	/**
	 * Returns the current wall-clock time in milliseconds since the epoch, the same clock getT
	 * feeds into its hash.
	 */
	public static long getS(){
		return System.currentTimeMillis();
	}
	/**
	 * Builds a time-dependent digest: the current millisecond count in decimal, followed by the
	 * fixed key, hashed by MD5Util.getMD5ofStr. Two calls within the same millisecond give the
	 * same result; otherwise the result changes.
	 */
	public static String getT(){
		String key="YOUR_TOKEN_SALT";
		// String concatenation turns the long into decimal digits first, so at 1000 ms the hashed
		// text is "1000" followed by the key.
		String s=System.currentTimeMillis()+ key;
		return new MD5Util().getMD5ofStr(s);
	}
    /**
     * Sends params as a POST form to the full url and returns at once; the outcome arrives only
     * through callBack. The params object is used as given, with no token added.
     */
    public static void post(RequestParams params,String url, RequestCallBack<String> callBack){  
    	HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,url,params,callBack);  
    }  
    /**
     * Same as post, except it first appends a "token" body field taken from the signed-in user.
     * Callers therefore must not add "token" themselves, or the form carries the field twice.
     */
    public static void postWithToken(RequestParams params,String url, RequestCallBack<String> callBack){  
    	// Reads the global user on every call, so a token refreshed on that object is picked up by
    	// the next request without any other change.
    	params.addBodyParameter("token", AppApplication.user.getToken()); 
    	HttpUtils http = new HttpUtils();  
        http.send(HttpRequest.HttpMethod.POST, url, params,
                callBack);  
    }  
    
    /**
     * Sends params with the GET method; avatarGet is the only caller here and puts its fields in
     * the query string.
     */
    public static void get(RequestParams params,String url, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
        		url,
                params,
                callBack);
    }
    	
    /**
     * Sends the login form with the client OS fixed to "1" and the device model from Build.MODEL.
     * It does not need a signed-in user, so it is safe to call before AppApplication.user is set.
     */
    public static void login(String loginName, String password, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("loginName", loginName);
		params.addBodyParameter("password", password);
		params.addBodyParameter("clientos", "1");
		// Build.MODEL is the device model string reported by Android, such as a handset model
		// name.
		params.addBodyParameter("devicename", Build.MODEL);
    	
    	post(params, BASE_URL+"login.php", callBack);
    }
    
    /**
     * Fetches an avatar with a GET to a host separate from BASE_URL; id and size go into the URL
     * query string as decimal text. The token here is a fixed literal, not the user's token.
     */
    public static void avatarGet(final Context context, long avatarId, int size, RequestCallBack<String> callBack) {
    	RequestParams params = new RequestParams(); 
		// Appending "" converts the long to its decimal form, for example 42 becomes "42"; the
		// same idiom is used for every numeric field below.
		params.addQueryStringParameter("aid", avatarId+""); 
		params.addQueryStringParameter("size", size+"");  
		params.addQueryStringParameter("token", "20150115"); 
		get(params,"http://api.avatar-server.example/app/avatarGet.php",callBack);
	}
        
    
    /**
     * Posts to the same login.php as login but without the clientos and devicename fields, and
     * takes the login name as a phone number.
     */
    public static void getUserInfo(final Context context, String phone, String password, RequestCallBack<String> callBack) {
    	RequestParams params = new RequestParams();  
		params.addBodyParameter("loginName", phone);
		params.addBodyParameter("password", password);
		post(params,BASE_URL+"login.php",callBack);
    }
    
    //获取发现列表
    public static void getFindList(final Context context, HashMap<String, Object> params1, RequestCallBack<String> callBack) {
    	// Copies up to six optional filters from params1 into the form, then adds the current uid
    	// and posts with the token. A key that is absent or mapped to null is left out entirely,
    	// so the text "null" is never sent for it; params1 itself must not be null.
    	RequestParams params = new RequestParams(); 
		if(params1.get("request_type") != null)
			params.addBodyParameter("request_type", ""+params1.get("request_type")); 
		if(params1.get("rid") != null)
			params.addBodyParameter("rid", ""+params1.get("rid")); 
		if(params1.get("rtype") != null)
			params.addBodyParameter("rtype", ""+params1.get("rtype")); 
		if(params1.get("sex") != null)
			params.addBodyParameter("sex", ""+params1.get("sex")); 
		if(params1.get("stayIn") != null)
			params.addBodyParameter("stayIn", ""+params1.get("stayIn"));
		if(params1.get("ptype") != null)
			params.addBodyParameter("ptype", ""+params1.get("ptype"));
		// The uid is always the signed-in user; callers cannot request the list for someone else
		// through this method.
		params.addBodyParameter("uid", AppApplication.user.getUserId()+""); 
		postWithToken(params,BASE_URL+"getFindList.php",callBack);
    }
    
    //获取七牛上传token
    public static void getQiniuUptoken(int types,String ContentType,RequestCallBack<String> callBack){
    	// Asks the server for an upload token for one file; type is sent as a number and mime as
    	// the content-type string supplied by the caller. Posts without the user token, so it
    	// works before sign-in.
    	RequestParams params = new RequestParams();
		params.addBodyParameter("type", types+"");
		params.addBodyParameter("mime",ContentType);
		post(params,BASE_URL+"upToken.php",callBack);
    }

    
    //申请验证码
    public static void getMobileVerfication(String mobileNum,RequestCallBack<String> callBack){
    	// Requests a verification code for a phone number. The four mobileVerification methods
    	// share one script and differ only in the action letter and the extra fields they send.
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "A");
		post(params,BASE_URL+"mobileVerification.php",callBack);
    }
    
    /**
     * Submits a received code with action "V" together with a password; the overload below sends
     * the same request without the password field.
     */
    public static void upMobileVerfication(String mobileNum,String password, String captcha,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("password", password);
		params.addBodyParameter("action", "V");
		params.addBodyParameter("captcha", captcha);
		post(params,BASE_URL+"mobileVerification.php",callBack);
    }
    
    /**
     * Same action "V" as the overload above, but only the number and the code are posted.
     */
    public static void upMobileVerfication(String mobileNum, String captcha,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "V");
		params.addBodyParameter("captcha", captcha);
		post(params,BASE_URL+"mobileVerification.php",callBack);
    }
    
    /**
     * Posts the phone number with action "R" to the shared mobileVerification script, with no code
     * or password.
     */
    public static void resetMobileVerfication(String mobileNum,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("action", "R");
		post(params,BASE_URL+"mobileVerification.php",callBack);
    }
    
    /**
     * Sets the current user's avatar to avatarid; uid and token both come from the signed-in user.
     */
    public static void avatarModify(long avatarid,RequestCallBack<String> callBack){
    	 RequestParams params = new RequestParams(); 
		 params.addBodyParameter("avatarid", avatarid+"");
		 params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		 postWithToken(params, BASE_URL+"avatarModify.php", callBack);
    }
    
    /**
     * Unlike most methods, the token is passed in by the caller and sent with plain post, so any
     * uid and token pair can be supplied.
     */
    public static void sameBuddy(long uid,long uid2,String token,RequestCallBack<String> callBack){
    	 RequestParams params = new RequestParams(); 
		 params.addBodyParameter("uid", uid+"");
		 params.addBodyParameter("uid2", uid2+"");
		 params.addBodyParameter("token", token);
		 post(params, BASE_URL+"sameBuddy.php", callBack);
    }
    
    /**
     * Caller supplies both uid and token; nothing is read from the global user.
     */
    public static void getContactList(long uid,String token,RequestCallBack<String> callBack){
    	 RequestParams params = new RequestParams(); 
		 params.addBodyParameter("uid", uid+"");
		 params.addBodyParameter("token", token);
		 post(params, BASE_URL+"getContactList.php", callBack);
    }
    
    /**
     * Creates a record in a channel for the current user; imgIds is sent exactly as the caller
     * formatted it.
     */
    public static void recordAdd(long channelid,String desc,String imgIds,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("channelid", channelid+"");
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("desc",desc);
		params.addBodyParameter("imgIds",imgIds);
		postWithToken(params, BASE_URL+"recordAdd.php", callBack);
    }
    
    /**
     * Creates a discussion under group gid; imgId is always sent, as "0" when the caller passes 0.
     */
    public static void discussAdd(long gid,String name,long imgId,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("gid", gid+"");
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("imgId", imgId+"");
		params.addBodyParameter("name", name);
		postWithToken(params, BASE_URL+"discussAdd.php", callBack);
    }
    
    /**
     * Adds text to record rid using the uid and token given by the caller, not the global user.
     */
    public static void recordAppend(long uid,long rid,String token,String desc,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("desc", desc);
		params.addBodyParameter("token", token);
		post(params, BASE_URL+"recordAppend.php", callBack);
    }
    
    /**
     * Fetches one record by id without a uid field; the overload further down adds a position
     * field.
     */
    public static void getRecordDetail(long rid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("rid", rid+"");
		postWithToken(params, BASE_URL+"getRecordDetail.php", callBack);
    }
    
    /**
     * Lists comments on a record for the current user. A position of 0 means the field is omitted,
     * which a caller can use for the first page; any other value, including negatives, is sent.
     */
    public static void getCommentList(long rid,int position,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		if(position!=0){
			params.addBodyParameter("position", position+"");
		}
		postWithToken(params, BASE_URL+"getCommentList.php", callBack);
    }
    /**
     * Fetches support entries with page size and gtype both fixed at 1, using the caller's uid and
     * token.
     */
    public static void getSupportList(long rid,long uid,String token, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	// 1+"" yields the string "1".
    	params.addBodyParameter("pagesize", 1+"");
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("gtype", 1+"");
		params.addBodyParameter("token", token);
		post(params, BASE_URL+"getSupportList.php", callBack);
    }

    /**
     * Full form of the support list request: page, sid and gtype come from the caller, while
     * pagesize is still fixed at "1".
     */
    public static void getSupportList(int page,long rid,int gtype,long uid,long sid,String token, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("pagesize", 1+"");
    	params.addBodyParameter("page", page+"");
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("sid", sid+"");
		params.addBodyParameter("gtype", gtype+"");
		params.addBodyParameter("token", token);
		post(params, BASE_URL+"getSupportList.php", callBack);
    }
    
    /**
     * Marks comment cid as supported by the current user.
     */
    public static void commentSupport(long cid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("cid", cid+"");
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		postWithToken(params, BASE_URL+"commentSupport.php", callBack);
    }
    
    /**
     * Adds a support with a comment text for record rid, using the caller's uid and token rather
     * than the global user.
     */
    public static void supportAdd(long rid,long uid,String comment,String token,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("comment", comment);
		params.addBodyParameter("token", token);
		post(params, BASE_URL+"supportAdd.php", callBack);
    }
    
    /**
     * Posts a comment on record rid as the current user. replyUid 0 means a plain comment and no
     * replyUid field is sent; any other value marks it as a reply to that user.
     */
    public static void commentAdd(long rid,long replyUid,String comment,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("rid", rid+"");
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		if(replyUid!=0){
			params.addBodyParameter("replyUid", replyUid+"");
		}
		params.addBodyParameter("comment", comment);
		postWithToken(params, BASE_URL+"commentAdd.php", callBack);
    }
    //删除评论
    public static void commentDelete(long cid,RequestCallBack<String> callBack){
    	// Deletes comment cid; the current user's uid is sent so the server can match it against
    	// the comment.
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("cid", cid+"");
		postWithToken(params, BASE_URL+"commentDel.php", callBack);
    }
    //删除记录
    public static void recordDel(long rid,RequestCallBack<String> callBack){
    	// Deletes record rid on behalf of the current user.
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("rid", rid+"");
		postWithToken(params, BASE_URL+"recordDel.php", callBack);
    }
    
    /**
     * Removes support sid using the caller's uid and token.
     */
    public static void supportDelete(long uid,long sid,String token,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("sid", sid+"");
		params.addBodyParameter("token", token);
		post(params, BASE_URL+"supportDel.php", callBack);
    }
    
    /**
     * Completes registration for the already-assigned uid of the global user, so a user object
     * with an id and token must exist before this is called. clientos is fixed to "1" as in login,
     * but devicename comes from the caller here.
     */
    public static void regUser(String uname ,String birthDay,int sex,long avatarId,String stayIn,String devicename,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();  
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("birthDay", birthDay);
		params.addBodyParameter("sex", sex+"");
		// avatarId 0 means no avatar was chosen and the field is left out.
		if(avatarId!=0){
			params.addBodyParameter("avatarId", avatarId+"");
		}
		params.addBodyParameter("stayIn", stayIn);
		params.addBodyParameter("devicename", devicename);
		params.addBodyParameter("clientos", "1");
		postWithToken(params,BASE_URL+"regUser.php",callBack); 
    }
    
    /**
     * Posts only the current uid and token; the caller decides how often to repeat it.
     */
    public static void keepAlive(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();  
    	params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		postWithToken(params, BASE_URL+"keepAlive.php", callBack);
    }
    
    /**
     * Fetches the profile of uid as seen by the current user, who is sent as fromuid.
     */
    public static void getUserProfile(long uid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();  
		params.addBodyParameter("fromuid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("uid", uid+"");
		postWithToken(params, BASE_URL+"getUserProfileV3.php", callBack);
    }
    
    /**
     * Updates name, residence and birthday of the current user in one request; the overload below
     * updates only the signature on the same script.
     */
    public static void editUserProfile(Context context,String uname,String stayIn,String birthday,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uname", uname);
		params.addBodyParameter("stayIn", stayIn);
		params.addBodyParameter("birthday", birthday);
		postWithToken(params, BASE_URL+"editUserProfile.php", callBack);
    }
    /**
     * Posts just the signature field through postWithToken; changeUserSign sends the same fields
     * to the same script but adds the token by hand.
     */
    public static void editUserProfile(Context context,String usersign,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("usersign", usersign);
		postWithToken(params, BASE_URL+"editUserProfile.php", callBack);
    }
    
    /**
     * The token is added here directly and post is used, so the form matches the usersign overload
     * of editUserProfile.
     */
    public static void changeUserSign(String usersign,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("usersign", usersign);
		post(params, BASE_URL+"editUserProfile.php", callBack);
    }
    
    /**
     * Pages through records of uid of type rtype. Note the argument order perPage, curPage, uid,
     * which differs from getBuddyRecordList although both hit the same script; the token is always
     * the signed-in user's.
     */
    public static void getMyRecordList(final Context context,final int perPage,final int curPage,long uid, int rtype, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("rtype", rtype+""); 
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		post(params, BASE_URL+"getMyRecordList.php", callBack);
    }
    
    /**
     * Same request as getMyRecordList but with uid as the first argument after context; swapping
     * the two methods without reordering arguments sends the wrong ids.
     */
    public static void getBuddyRecordList(final Context context,long uid,int perPage,int curPage,int rtype, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("rtype", rtype+""); 
		params.addBodyParameter("curPage", curPage+"");
		params.addBodyParameter("perPage", perPage+"");
		post(params, BASE_URL+"getMyRecordList.php", callBack);
    }
    
    /**
     * Record summary for the signed-in user; getBuddyRecordInfo sends the same form with a chosen
     * uid.
     */
    public static void getMyRecordInfo(final Context context, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params,BASE_URL+"getMyRecordInfo.php", callBack);
    }
    
    /**
     * Same script as getMyRecordInfo, with the target uid from the caller and the token from the
     * signed-in user.
     */
    public static void getBuddyRecordInfo(final Context context,long uid, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		post(params,BASE_URL+"getMyRecordInfo.php", callBack);
    }
    
    /**
     * Sets a new password using the phone number and a temporary code; needs no signed-in user.
     */
    public static void resetPassword(String mobileNum,String tempCode,String password,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		params.addBodyParameter("tempCode", tempCode);
		params.addBodyParameter("password", password);
		post(params, BASE_URL+"resetPassword.php", callBack);
    }
    
    /**
     * Sends only the phone number to start the password reset; does not read the global user.
     */
    public static void resetpassverification(final Context context, String mobileNum, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("mobileNum", mobileNum);
		post(params, BASE_URL+"resetpassverification.php", callBack);
    }
    
    /**
     * Reads privacy settings of uid with action "G"; uploadSyncPrivacy uses action "S" and adds
     * the data field on the same script.
     */
    public static void getSyncPrivacy(long uid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid+"");
		params.addBodyParameter("token", AppApplication.user.getToken()); 
		params.addBodyParameter("action", "G"); 
		post(params, BASE_URL+"syncPrivacy.php", callBack);
    }
    
    /**
     * data is passed through as the caller encoded it; the token always belongs to the signed-in
     * user, whatever uid is given.
     */
    public static void uploadSyncPrivacy(long uid,String data,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",uid+"");
		params.addBodyParameter("token", AppApplication.user.getToken()); 
		params.addBodyParameter("action", "S"); 
		params.addBodyParameter("data", data); 
		post(params, BASE_URL+"syncPrivacy.php", callBack);
    }
    
    /**
     * Reports a location as two doubles. They are converted with Double.toString, so 116.5 becomes
     * "116.5" and values below 0.001 such as 0.0001 become "1.0E-4".
     */
    public static void lbsupdate(double x,double y,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("x", x+""); 
		params.addBodyParameter("y", y+""); 
		post(params, BASE_URL+"lbsupdate.php", callBack);
    }
    
    /**
     * Sends the sync text unchanged together with the current uid and token.
     */
    public static void contactSync(String sync,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("token", AppApplication.user.getToken());
		params.addBodyParameter("sync", sync); 
		post(params, BASE_URL+"contactSync.php", callBack);
    }
    
    /**
     * Pages through the current user's buddy list; curPage and perPage are sent as given with no
     * bounds check.
     */
    public static void getBuddyList(int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("token", AppApplication.user.getToken()); 
		params.addBodyParameter("curPage", curPage+""); 
		params.addBodyParameter("perPage", perPage+""); 
		post(params, BASE_URL+"getBuddyList.php", callBack);
    }
    
    /**
     * Follow list of the current user, or of tuid when it is not 0; the page size is fixed at 50.
     */
    public static void myFollowList(int rtype,long tuid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("rtype",rtype+"");
		if(tuid!=0){
			params.addBodyParameter("tuid",tuid+"");
		}
		params.addBodyParameter("size", 50+"");
		postWithToken(params, BASE_URL+"myFollowList.php", callBack);
    }
    
    /**
     * Same pattern as myFollowList against the fans script: tuid 0 omits the field and size is
     * fixed at 50.
     */
    public static void myFansList(int rtype,long tuid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("uid",AppApplication.user.getUserId()+"");
		params.addBodyParameter("rtype",rtype+"");
		if(tuid!=0){
			params.addBodyParameter("tuid",tuid+"");
		}
		params.addBodyParameter("size", 50+"");
		postWithToken(params, BASE_URL+"fansList.php", callBack);
    }
    
    /**
     * The current user is always the uid_r side and the other user is uid_s; type is sent as its
     * decimal value.
     */
    public static void linkBuddy(final Context context,long uid_s,int type,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("uid_r", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uid_s", uid_s+"");
		params.addBodyParameter("type", type+""); 
		postWithToken(params, BASE_URL+"linkBuddy.php", callBack);
    }
    
    /**
     * Reverses linkBuddy for the same uid_r and uid_s pair, without a type field.
     */
    public static void unlinkBuddy(final Context context,long uid_s, RequestCallBack<String> callBack ){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("uid_r", AppApplication.user.getUserId()+"");
		params.addBodyParameter("uid_s", uid_s+"");
		postWithToken(params, BASE_URL+"unlinkBuddy.php", callBack);
    }
    
    /**
     * Pages through pushes for the current user; fields are added in page-first order, which has
     * no effect on the form's meaning.
     */
    public static void getBuddyPush(Context context,int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
		params.addBodyParameter("curPage", curPage+""); 
		params.addBodyParameter("perPage", perPage+""); 
		params.addBodyParameter("uid", AppApplication.user.getUserId()+""); 
		postWithToken(params, BASE_URL+"getBuddyPush.php", callBack);
    }
    
    public static void addReport(long to_uid,int type,int to_type,
    		String content,RequestCallBack<String> callBack){
    	// Files a report from the current user about to_uid; content is sent unchanged.
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("to_uid", to_uid+"");
    	params.addBodyParameter("type", type+"");
    	params.addBodyParameter("to_type", to_type+"");
    	params.addBodyParameter("content", content);
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"addReport.php", callBack);
    }
    
    /**
     * Looks up a user by the hxuname string alone; only the token identifies the caller.
     */
    public static void hxunameGetUserInfo(String hxuname,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("hxuname", hxuname);
    	postWithToken(params, BASE_URL+"hxunameGetUserInfo.php", callBack);
    }
    
    /**
     * Fetches one name card by nid with the token as the only other field.
     */
    public static void getNamecardDetail(Context context,long nid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("nid", nid+"");
    	postWithToken(params, BASE_URL+"getNamecardDetail.php", callBack);
    }
    /**
     * Overload of getRecordDetail that also sends position; a null position becomes the text
     * "null" through the concatenation.
     */
    public static void getRecordDetail(Context context,long rid,String position,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("rid", rid+"");
    	params.addBodyParameter("position", position+"");
    	postWithToken(params, BASE_URL+"getRecordDetail.php", callBack);
    }
    
    /**
     * Adds name card nid to the current user's collection with action "A"; namecardCollectCancel
     * posts the same form with "C".
     */
    public static void namecardCollectAdd(Context context,long nid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("nid", nid+"");
    	params.addBodyParameter("action", "A");
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"namecardCollect.php", callBack);
    }
    /**
     * Same form and script as namecardCollectAdd, differing only in action "C".
     */
    public static void namecardCollectCancel(Context context,long nid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("nid", nid+"");
    	params.addBodyParameter("action", "C");
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"namecardCollect.php", callBack);
    }
    
    /**
     * Name card for an existing user: isUser is "1", and tuid is always sent, even when 0.
     */
    public static void namecardAdd(Context context,String comment,long rid,int isTransfer,long tuid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("rid", rid+"");
    	params.addBodyParameter("comment", comment);
    	params.addBodyParameter("isUser", "1");
    	params.addBodyParameter("isTransfer", isTransfer+"");
    	params.addBodyParameter("tuid", tuid+"");
    	postWithToken(params, BASE_URL+"namecardAdd.php", callBack);
    }
    /**
     * Name card for someone identified by name and phone number: isUser is "0" and isSms is sent
     * as "true" or "false".
     */
    public static void namecardAdd(Context context,String comment,long rid,String nameSet,String mobileNum,boolean isSms,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("comment", comment);
    	params.addBodyParameter("rid", rid+"");
    	params.addBodyParameter("isUser", "0");
    	params.addBodyParameter("nameSet", nameSet);
    	params.addBodyParameter("mobileNum", mobileNum);
    	params.addBodyParameter("isSms", isSms+"");
    	postWithToken(params, BASE_URL+"namecardAdd.php", callBack);
    }
    
    /**
     * The action string is passed straight through, so the caller chooses the collect or uncollect
     * value.
     */
    public static void recordCollect(long rid,String action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("action", action);
    	params.addBodyParameter("rid", rid+"");
    	postWithToken(params, BASE_URL+"recordCollect.php", callBack);
    }
    /**
     * Marks record rid as supported by the current user.
     */
    public static void recordSupport(long rid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("rid", rid+"");
    	postWithToken(params, BASE_URL+"recordSupport.php", callBack);
    }
    
    /**
     * Pages through the current user's collected records.
     */
    public static void getRecordCollectList(int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	postWithToken(params, BASE_URL+"getRecordCollectList.php", callBack);
    }
    /**
     * Pages through collected name cards; despite the name it posts to the list script, not
     * namecardCollect.php.
     */
    public static void namecardCollect(int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	postWithToken(params, BASE_URL+"getNamecardCollectList.php", callBack);
    }
    /**
     * Sends the old and new passwords for the current uid; the server decides whether the old one
     * matches.
     */
    public static void changePassword(String oldpassword,String newpassword,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("oldpassword", oldpassword);
    	params.addBodyParameter("newpassword", newpassword);
    	postWithToken(params, BASE_URL+"changePassword.php", callBack);
    }
    public static void getFeedback(RequestCallBack<String> callBack){
    }
    /**
     * Posts only uid and token; flushFeedbackList sends the same form to its own script.
     */
    public static void getFeedbackList(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"getFeedbackList.php", callBack);
    }
    /**
     * Same form as getFeedbackList, sent to the flush script.
     */
    public static void flushFeedbackList(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"flushFeedbackList.php", callBack);
    }
    /**
     * Reports a device code for the current user.
     */
    public static void deviceChange(String deviceCode,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("deviceCode", deviceCode);
    	postWithToken(params, BASE_URL+"DeviceChange.php", callBack);
    }
    /**
     * Sends from_uid from the caller rather than the signed-in uid; the token still identifies the
     * signed-in user.
     */
    public static void bCreate(long rid,long from_uid,long to_aid,int etype,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("rid", rid+"");
    	params.addBodyParameter("from_uid", from_uid+"");
    	params.addBodyParameter("to_aid", to_aid+"");
    	params.addBodyParameter("etype", etype+"");
    	postWithToken(params, BASE_URL+"bCreate.php", callBack);
    }
    
    /**
     * Checks entry bid for the current user; bUpdate adds an action string to the same pair of
     * ids.
     */
    public static void bCheck(long bid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("bid", bid+"");
    	postWithToken(params, BASE_URL+"bCheck.php", callBack);
    }
    /**
     * The action string is forwarded unchanged together with bid and the current uid.
     */
    public static void bUpdate(long bid,String action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("bid", bid+"");
    	params.addBodyParameter("action", action);
    	postWithToken(params, BASE_URL+"bUpdate.php", callBack);
    }
    
    /**
     * 修改手机绑定
     */
    public static void newMobileBand(String mobileNum,String tempCode,RequestCallBack<String> callBack){
    	// Binds a new phone number to the current user, proving it with the temporary code.
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("mobileNum", mobileNum);
    	params.addBodyParameter("tempCode", tempCode);
    	postWithToken(params, BASE_URL+"newMobileBand.php", callBack);
    }
    
    /**
     * Reads the private privacy setting between the current user and puid with action "G".
     */
    public static void syncPrivacyPrivate(Context context,long puid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("puid", puid+"");
    	params.addBodyParameter("action", "G");
    	postWithToken(params, BASE_URL+"syncPrivacyPrivate.php", callBack);
    }
    
    /**
     * Writes the setting with action "S"; here puid is a String, so a list or single id formatted
     * by the caller passes through unchanged.
     */
    public static void syncPrivacyPrivate(Context context,String puid,int ptype,int oriented,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("action", "S");
    	params.addBodyParameter("ptype", ptype+"");
    	params.addBodyParameter("puid", puid);
    	params.addBodyParameter("oriented",oriented+"");
    	postWithToken(params, BASE_URL+"syncPrivacyPrivate.php", callBack);
    }
    
    /**
     * Makes the current user follow uid2.
     */
    public static void followBuddy(long uid2,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("uid2", uid2+"");
    	postWithToken(params, BASE_URL+"followBuddy.php", callBack);
    }
    
    /**
     * Pages through the current user's groups on the older script; getMyGroupListV3 sends the same
     * fields to the V3 script.
     */
    public static void getMyGroupList(int curPage, int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	postWithToken(params, BASE_URL+"getMyGroupList.php", callBack);
    }
    /**
     * Identical form to getMyGroupList, posted to the V3 script.
     */
    public static void getMyGroupListV3(int curPage, int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	postWithToken(params, BASE_URL+"getMyGroupListV3.php", callBack);
    }
    /**
     * Channels in group tid; channelid 0 leaves the field out, any other value is sent as a
     * starting or selected channel.
     */
    public static void getChannelListFromGroup(long tid,long channelid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("tid", tid+"");
    	if(channelid!=0){
    		params.addBodyParameter("channelid", channelid+"");
    	}
    	postWithToken(params, BASE_URL+"getChannelListFromGroup.php", callBack);
    }
    /**
     * Same form as getChannelListFromGroup posted to the tag script.
     */
    public static void getChannelListFromTag(long tid, long channelid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("tid", tid+"");
    	if(channelid!=0){
    		params.addBodyParameter("channelid", channelid+"");
    	}
    	postWithToken(params, BASE_URL+"getChannelListFromTag.php", callBack);
    }
    
    /**
     * Info list for group gid without an oid; the two-id overload further down always adds oid.
     */
    public static void getInfoList(long gid,RequestCallBack<String> callBack) {
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("gid", gid+"");
    	postWithToken(params, BASE_URL+"getInfoList.php", callBack);
    }
    
/**
 * 
 * @param channelid
 * @param oid
 * @param withdesc 是否返回简介
 * @param callBack
 */
    public static void getInfoListFromChannel(long channelid,long oid,int withdesc,RequestCallBack<String> callBack) {
    	// Lists info for a channel; oid 0 omits the field, and withdesc is sent as given, per the
    	// doc comment choosing whether summaries are returned.
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("channelid", channelid+"");
    	if(0!=oid)
		params.addBodyParameter("oid", oid+"");
    	params.addBodyParameter("withdesc", withdesc+"");
    	postWithToken(params, BASE_URL+"getInfoListFromChannel.php", callBack);
    }
    
    /**
     * Always sends oid, even "0", unlike getInfoListFromChannel which skips a zero oid.
     */
    public static void getInfoList(long gid,long oid, RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("gid", gid+"");
    	params.addBodyParameter("oid", oid+"");
    	postWithToken(params, BASE_URL+"getInfoList.php", callBack);
    }
    
    /**
     * Lists the current user's info; gid 0 omits the group filter.
     */
    public static void getMyInfoList(long gid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	if(gid!=0){
    		params.addBodyParameter("gid", gid+"");
    	}
    	postWithToken(params, BASE_URL+"getMyInfoList.php", callBack);
    }
    
    /**
     * Sends the given uid in place of the signed-in one and always includes gid; the token still
     * belongs to the signed-in user.
     */
    public static void getMyInfoList(long gid,long uid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", uid+"");
    	params.addBodyParameter("gid", gid+"");
    	postWithToken(params, BASE_URL+"getMyInfoList.php", callBack);
    }
    
    /**
     * Counters for the signed-in user; the overload below asks for another uid with the same
     * token.
     */
    public static void getMyCountInfo(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"getMyCountInfo.php", callBack);
    }
    /**
     * Same script with a caller-chosen uid.
     */
    public static void getMyCountInfo(long uid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", uid+"");
    	postWithToken(params, BASE_URL+"getMyCountInfo.php", callBack);
    }
    
    /**
     * Requests random matches using the caller's uid and token. gender 2 leaves the gender filter
     * out, and a non-zero myScreenArea adds the signed-in user's stayIn rather than any value
     * passed in.
     */
    public static void getRandInter(long uid,int gender,int myScreenArea,String token,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", uid+"");
    	// Example: gender 0 or 1 is sent as "0" or "1"; gender 2 sends nothing.
    	if(gender!=2){
    		params.addBodyParameter("gender", gender+"");
    	}
    	if(myScreenArea!=0){
    		// The value of myScreenArea is only tested against 0; the area itself always comes
    		// from the global user.
    		params.addBodyParameter("stayIn", AppApplication.user.getStayIn()+"");
    	}
    	params.addBodyParameter("token", token);
    	post(params, BASE_URL+"getRandInter.php", callBack);
    }
    /**
     * bgimg_id is already a String, so +"" only changes a null into "null"; action is sent as its
     * decimal value.
     */
    public static void syncBgImgs(String bgimg_id,int action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("bgimg_id", bgimg_id+"");
    	params.addBodyParameter("action", action+"");
    	postWithToken(params, BASE_URL+"syncBgImgs.php", callBack);
    }
    /**
     * Enters or leaves chat room gid depending on the numeric action passed by the caller.
     */
    public static void chatRoomIO(long gid,int action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("gid", gid+"");
    	params.addBodyParameter("action", action+"");
    	postWithToken(params, BASE_URL+"chatRoomIO.php", callBack);
    }
    
    /**
     * Same pattern as chatRoomIO, keyed by discussion id did.
     */
    public static void discussIO(long did,int action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("did", did+"");
    	params.addBodyParameter("action", action+"");
    	postWithToken(params, BASE_URL+"discussIO.php", callBack);
    }
    /**
     * Collects or uncollects discussion did according to the action string from the caller.
     */
    public static void discussCollect(long did,String action,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("did", did+"");
    	params.addBodyParameter("action", action);
    	postWithToken(params, BASE_URL+"discussCollect.php", callBack);
    }
    /**
     * Pages through the current user's collected discussions.
     */
    public static void getDiscussCollectList(int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	postWithToken(params, BASE_URL+"getDiscussCollectList.php", callBack);
    }
    /**
     * Fetches a discussion by its string id, with no uid field.
     */
    public static void getDiscussDetail(String did,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("did", did);
    	postWithToken(params, BASE_URL+"getDiscussDetail.php", callBack);
    }
    /**
     * Sends the current uid and the target uid2 to the ban script.
     */
    public static void ban(long uid2,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("uid2", uid2+"");
    	postWithToken(params,BASE_URL+"ban.php",callBack);
    }
    
    /**
     * Members of discussion did; paging fields are sent only when rtype is 2, so for other types
     * curPage and perPage are ignored.
     */
    public static void discussUserList(String did,int rtype,int curPage,int perPage,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("did", did);
    	params.addBodyParameter("rtype", rtype+"");
    	// Example: rtype 2 with curPage 3 and perPage 20 adds "3" and "20"; rtype 1 sends neither.
    	if(rtype==2){
    		params.addBodyParameter("curPage", curPage+"");
    		params.addBodyParameter("perPage", perPage+"");
    	}
    	postWithToken(params,BASE_URL+"discussUserList.php",callBack);
    }
    
    /**
     * Posts only uid and token for the current user.
     */
    public static void blackList(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params,BASE_URL+"blackList.php",callBack);
    }
    
    /**
     * Looks up a buddy by mobile number on behalf of the current user.
     */
    public static void findBuddy(String mobile,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("mobile", mobile);
    	postWithToken(params, BASE_URL+"findBuddy.php", callBack);
    }
    /**
     * Sends tag data as the caller formatted it.
     */
    public static void addTags(String data,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("data", data);
    	postWithToken(params, BASE_URL+"addTags.php", callBack);
    }
    /**
     * Recommended tags for category cate.
     */
    public static void getTagRecommend(int cate,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("cate", cate+"");
    	postWithToken(params, BASE_URL+"getTagRecommend.php", callBack);
    }
    
    /**
     * An empty stayin makes the request use the field name "ustayin" with the signed-in user's
     * value; otherwise "stayin" carries the given text. A null stayin throws a
     * NullPointerException at the equals call.
     */
    public static void getSchoolRecommend(int type,String stayin,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("type", type+"");
    	if(stayin.equals(""))
    		params.addBodyParameter("ustayin", AppApplication.user.getStayIn());
    	else
    		params.addBodyParameter("stayin", stayin);
    	postWithToken(params, BASE_URL+"getSchoolRecommend.php", callBack);
    }
    
    /**
     * Reads the current user's tags.
     */
    public static void getTags(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"getTags.php", callBack);
    }
    	
    /**
     * Members of group tid, paged and filtered by rtype, all sent unconditionally.
     */
    public static void groupUserList(int curPage,int perPage,int rtype,long tid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("tid", tid+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	params.addBodyParameter("rtype", rtype+"");
    	postWithToken(params, BASE_URL+"groupUserList.php", callBack);
    }
    
    /**
     * Same form as groupUserList keyed by chat room gid.
     */
    public static void chatRoomUserList(int curPage,int perPage,int rtype,long gid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("gid", gid+"");
    	params.addBodyParameter("curPage", curPage+"");
    	params.addBodyParameter("perPage", perPage+"");
    	params.addBodyParameter("rtype", rtype+"");
    	postWithToken(params, BASE_URL+"chatRoomUserList.php", callBack);
    }
    /**
     * Looks up a user by ryUid; the form field is named "ryuid" in lower case, and a null ryUid is
     * sent as "null".
     */
    public static void ryGetUserInfo(String ryUid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("ryuid", ryUid+"");
    	postWithToken(params, BASE_URL+"RyGetUserInfo.php", callBack);
    }
    
    /**
     * Dismisses discussion did within group gid for the current user.
     */
    public static void discussDismiss(String did,long gid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("did", did);
    	params.addBodyParameter("gid", gid+"");
    	postWithToken(params, BASE_URL+"discussDismiss.php", callBack);
    }
    
    /**
     * Posts only uid and token to obtain a fresh token for the ry service from the server.
     */
    public static void getNewRytoken(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams(); 
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	postWithToken(params, BASE_URL+"getNewRytoken.php", callBack);
    }
    /**
     * Sends the discussion id list string as the caller formatted it.
     */
    public static void syncDiscussCollectList(String dids,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("dids", dids);
    	postWithToken(params, BASE_URL+"syncDiscussCollectList.php", callBack);
    }
    /**
     * Registers the push client id held in AppApplication.pushClientId for the current user, so
     * that field should be set before this is called.
     */
    public static void postClientId(RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("clientid", AppApplication.pushClientId);
    	postWithToken(params, BASE_URL+"postClientId.php", callBack);
    }
    /**
     * Channel list for category cate with no starting channel; the two overloads below add
     * channelid or CacheData.
     */
    public static void getNiceChannelList(int cate,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("cate", cate+"");
    	postWithToken(params, BASE_URL+"getNiceChannelList.php", callBack);
    }
    /**
     * channelid 0 omits the field; type is always sent.
     */
    public static void getNiceChannelListByUser(long channelid, int type,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	if(channelid!=0)
    		params.addBodyParameter("channelid", channelid+"");
    	params.addBodyParameter("type", type+"");
    	postWithToken(params, BASE_URL+"getNiceChannelListByUser.php", callBack);
    }
    /**
     * Same script as getNiceChannelList(cate) plus channelid when it is not 0.
     */
    public static void getNiceChannelList(int cate,long channelId,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("cate", cate+"");
    	if(channelId!=0)
    		params.addBodyParameter("channelid", channelId+"");
    	postWithToken(params, BASE_URL+"getNiceChannelList.php", callBack);
    }
    
    /**
     * CacheData is sent only when non-empty, so an empty string yields the same form as the
     * cate-only overload; a null CacheData throws a NullPointerException at the equals call.
     */
    public static void getNiceChannelList(int cate,String CacheData,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("cate", cate+"");
    	if(!CacheData.equals(""))
    		params.addBodyParameter("CacheData", CacheData);
    	postWithToken(params, BASE_URL+"getNiceChannelList.php", callBack);
    }
    /**
     * Subscribes the current user to channelid.
     */
    public static void channelSubscribe(long channelid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("channelid", channelid+"");
    	postWithToken(params, BASE_URL+"channelSubscribe.php", callBack);
    }
    /**
     * Searches with type and word; the overload below restricts it to a channel.
     */
    public static void search(int type,String word,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("type", type+"");
    	params.addBodyParameter("word", word);
    	postWithToken(params, BASE_URL+"search.php", callBack);
    }
    /**
     * Always sends channelid, so passing 0 sends "0" rather than falling back to the unrestricted
     * search above.
     */
    public static void search(int type,String word,long channelid,RequestCallBack<String> callBack){
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("uid", AppApplication.user.getUserId()+"");
    	params.addBodyParameter("type", type+"");
    	params.addBodyParameter("word", word);
    	params.addBodyParameter("channelid", channelid+"");
    	postWithToken(params, BASE_URL+"search.php", callBack);
    }
    

}
