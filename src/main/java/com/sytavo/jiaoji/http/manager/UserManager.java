/*
 * Singleton that turns account, profile, social-graph, background-image and location actions into
 * HttpUtil requests, and hands a RongIMClient token to RYController for messaging login. Most
 * methods only check the listener and delegate, so a null listener means no request and no
 * callback. followBuddy instead supplies its own RequestCallBack and maps the raw response onto
 * the listener, using the gson field from BaseManager. The user-info and collect-list methods
 * build RequestParams themselves from AppApplication.user, which must be non-null when they run.
 */
package com.sytavo.jiaoji.http.manager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

import io.rong.imlib.RongIMClient;

public class UserManager extends BaseManager {

    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void login(String loginName, String password, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.login(loginName, password, listener);
        }
    }

    /**
     * Guards on the token rather than the callback, so a null callback is passed on to
     * RYController as is.
     */
    public void ryLogin(String token,RongIMClient.ConnectCallback callback){
        if(token!=null){
            RYController.getInstance().login(token,callback);
        }
    }

    public void getNewRytoken(OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.getNewRytoken(listener);
        }
    }
    public void keepAlive(OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.keepAlive(listener);
        }
    }
    public void regUser(String uname, String birthDay, int sex,long avatarId,String stayIn,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.regUser(uname,birthDay,sex,avatarId,stayIn,listener);
        }
    }

    public void resetPassword(String mobileNum, String tempCode, String password,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.resetPassword(mobileNum,tempCode,password,listener);
        }
    }

    public void changePassword(String oldpassword,String newpassword,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.changePassword(oldpassword,newpassword,listener);
        }
    }

    public void resetMobileVerfication(String mobileNum, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.resetMobileVerfication(mobileNum, listener);
        }
    }

    public void getUserProfile(long userId, OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getUserProfile(userId,listener);
        }
    }

    public void followBuddy(long uid2, final OnFunctionListener listener){
        if (listener != null) {
            // Unlike the other methods, this one handles the raw response here and turns it into
            // listener callbacks, with each outcome ending in onFinishWork.
            HttpUtil.followBuddy(uid2, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JsonParser parser = new JsonParser();
                        // The body is parsed twice: once into a JsonObject to read the status
                        // field, and once by gson into DataResponse for the success flag, code and
                        // message.
                        JsonObject json = (JsonObject) parser.parse(responseInfo.result);
                        DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
                        if (dr.isSuccess()) {
                            // status is read as an int only on success, so a missing or
                            // non-numeric status lands in the catch and is reported as
                            // onJsonError.
                            listener.onSuccess(json.get("status").getAsInt());
                            listener.onFinishWork();
                        } else {
                            listener.onFail(dr.getCode(), dr.getMessage());
                            listener.onFinishWork();
                        }
                    } catch (Exception e) {
                        listener.onJsonError();
                        listener.onFinishWork();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failures never reach the parsing code. They map to onConnectError,
                    // and the exception and message are dropped.
                    listener.onConnectError();
                    listener.onFinishWork();
                }
            });
        }
    }

    public void ban(long uid2, OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.ban(uid2,listener);
        }
    }

    public void blackList(OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.blackList(listener);
        }
    }

    public void getMyFollowList(int rtype,long tuid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.myFollowList(rtype,tuid,listener);
        }
    }
    public void getFansList(int rtype,long tuid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.myFansList(rtype,tuid,listener);
        }
    }

    public void getMyCountInfo(OnFunctionListener listener){
        if(listener != null){
            HttpUtil.getMyCountInfo(listener);
        }
    }

    public void getRecordCollectList(int curPage,int perPage,OnFunctionListener listener){
        if(listener != null){
            HttpUtil.getRecordCollectList(curPage,perPage,listener);
        }
    }

    public void editUserProfile(OnFunctionListener listener) {

    }

    /**
     * The numeric id is turned into a string and sent with mode 1, so adding and deleting both go
     * through HttpUtil.syncBgImgs. deleteUserBgImgs passes its string as is with mode 2.
     */
    public void addUserBgImgs(long bgimg_id, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.syncBgImgs(bgimg_id + "", 1, listener);
        }
    }
    public void deleteUserBgImgs(String bgimg_id, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.syncBgImgs(bgimg_id, 2, listener);
        }
    }


    public void changeUserSign(String usersign,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.changeUserSign(usersign, listener);
        }
    }

    public void getMyInfoList(long gid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getMyInfoList(gid,listener);
        }
    }

    public void getMyInfoList(long gid,long uid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getMyInfoList(gid,uid,listener);
        }
    }

    public void findBuddy(String mobile,OnFunctionListener listener){
        if(listener!=null){
            HttpUtil.findBuddy(mobile,listener);
        }
    }

    /**
     * Takes no listener and passes null to HttpUtil, so the caller gets no result or error
     * callback.
     */
    public void lbsupdate(double x, double y) {
        HttpUtil.lbsupdate(x, y, null);
    }
    public void avatarModify(long avatarId,OnFunctionListener listener){
        if(listener!=null){
            HttpUtil.avatarModify(avatarId,listener);
        }
    }

    public void newMobileBand(String mobileNum,String tempCode,OnFunctionListener listener){
        if(listener!=null){
            HttpUtil.newMobileBand(mobileNum,tempCode,listener);
        }
    }

    public void getTags(OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getTags(listener);
        }
    }

    public void ryGetUserInfo(String ryuid,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.ryGetUserInfo(ryuid,listener);
        }
    }

    public void getUserInfoList(long oid,OnFunctionListener listener){
        if(listener!=null){
            RequestParams params = new RequestParams();
            // Both uid and fromuid carry the current user's id, read from AppApplication.user at
            // call time.
            params.addBodyParameter("uid", AppApplication.user.getUserId() + "");
            params.addBodyParameter("fromuid", AppApplication.user.getUserId() + "");
            // An oid of 0 means the parameter is omitted entirely rather than sent as "0".
            if(oid!=0){
                params.addBodyParameter("oid", oid + "");
            }
            // Sent through postWithToken, and only when listener.isFromHttp returns true for the
            // endpoint. Otherwise the params are built and dropped with no callback.
            if(listener.isFromHttp("http://n1.api-host.example/appV6/getUserInfoList.php")){
                HttpUtil.postWithToken(params, "http://n1.api-host.example/appV6/getUserInfoList.php", listener);
            }
        }
    }
    /**
     * Same endpoint as the one-id overload, but uid is the given fromuid while fromuid stays the
     * current user. For example, fromuid 42 sends uid=42 with the caller's own id as fromuid.
     */
    public void getUserInfoList(long fromuid,long oid,OnFunctionListener listener){
        if(listener!=null){
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", fromuid + "");
            params.addBodyParameter("fromuid", AppApplication.user.getUserId() + "");
            // The token goes in as an ordinary body parameter here, and plain post is used with no
            // isFromHttp check.
            params.addBodyParameter("token",AppApplication.user.getToken());
            if(oid!=0){
                params.addBodyParameter("oid", oid + "");
            }
            HttpUtil.post(params, "http://n1.api-host.example/appV6/getUserInfoList.php", listener);
        }
    }

    /**
     * Sends the current user's uid, plus cid only when it is non-zero, and like getUserInfoList
     * posts only if listener.isFromHttp returns true.
     */
    public void getRecordCollectListV3(long cid,OnFunctionListener listener){
        if(listener!=null){
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", AppApplication.user.getUserId() + "");
            if(cid!=0){
                params.addBodyParameter("cid", cid + "");
            }
            if(listener.isFromHttp("http://n1.api-host.example/appV6/getRecordCollectListV3.php")){
                HttpUtil.postWithToken(params, "http://n1.api-host.example/appV6/getRecordCollectListV3.php", listener);
            }
        }
    }
}
