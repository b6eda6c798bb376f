/*
 * Holds one WeChat IWXAPI, created and registered with APP_ID when getInstance first runs, and
 * uses it to send share requests and a login authorization request. sendSessionReq and
 * sendTimeLineReq wrap a given media object with a fixed title and description, and only the
 * second sets the timeline scene. shareRecordURL and shareChannelURL fetch share details from the
 * server, load the icon through ImageLoader, and then send a webpage share to the caller's scene.
 * The icon becomes the thumbnail when loading succeeds and is left out when it fails, and each
 * request's transaction is the current time in milliseconds.
 */
package com.sytavo.jiaoji.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.Gson;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.ShareUrl;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage.IMediaObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *    微信分享/登陆控制器
 */
public class WechatController  extends BaseController {
	private static WechatController instance;
	private WechatController()
	{
		// The last argument asks the SDK to check the app's signature; registration must happen
		// before any sendReq.
		api = WXAPIFactory.createWXAPI(AppApplication.getAppContext(), APP_ID, true);
		api.registerApp(APP_ID);
	}
	/**
	 * Synchronized so concurrent first calls build and register only one API instance.
	 */
	public static synchronized WechatController getInstance()
	{
		if (instance == null)
		{
			instance = new WechatController();
		}
		return instance;
	}
	
	/**
	 * Used by the constructor; as a compile-time constant it already holds its value when the
	 * constructor body runs.
	 */
	private final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    public void sendSessionReq(IMediaObject mediaObject){

        //创建一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.description = "示例应用测试";
        msg.title = "示例应用";
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are millisecond timestamps, so two requests built in the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // No scene is set here, so the SDK's default scene applies, unlike sendTimeLineReq.
        if(api != null)
        	api.sendReq(req);
    }

    public void sendTimeLineReq(IMediaObject mediaObject){

        //创建一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.description = "示例应用测试";
        msg.title = "示例应用";
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        if(api != null)
        	api.sendReq(req);
    }
    
    public void sendResp(BaseResp req){
    	if(api != null)
    		api.sendResp(req);
    }
    
    /**
     * type goes straight into req.scene, so callers pass a SendMessageToWX.Req scene value such as
     * WXSceneTimeline.
     */
    public void shareRecordURL(final Context context,long rid, final int type){
    	HttpUtil.shareRecordURL(rid, new OnFunctionListener(context){

			@Override
			public void onSuccess(Object object) {
				  Gson gson = new Gson();
	        	   final ShareUrl share = gson.fromJson(object.toString(), ShareUrl.class);
	        	 
	        	   
	        	// The request is sent from the image callbacks, so the share waits for the icon
	        	// load to finish or fail; a cancelled load sends nothing.
	        	ImageLoader.getInstance().loadImage(share.getHtmlIcon(), new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						 WXWebpageObject mediaObject  = new WXWebpageObject();

				         mediaObject.webpageUrl = share.getHtmlUrl();
				        WXMediaMessage msg = new WXMediaMessage();
				        msg.mediaObject = mediaObject;
				        msg.description = share.getHtmlAbs();
				        msg.title = share.getHtmlTitle();
				        msg.setThumbImage(loadedImage);
				        //构造一个Req
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = type;
				        
				        // Goes through getInstance rather than a captured reference, and does not
				        // check api for null.
				        WechatController.getInstance().getApi().sendReq(req);
						
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
						 WXWebpageObject mediaObject  = new WXWebpageObject();

				         mediaObject.webpageUrl = share.getHtmlUrl();
				        WXMediaMessage msg = new WXMediaMessage();
				        msg.mediaObject = mediaObject;
				        msg.description = share.getHtmlAbs();
				        msg.title = share.getHtmlTitle();
				        //构造一个Req
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = type;
				        
				        WechatController.getInstance().getApi().sendReq(req);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
	        		 
	        	 });
	          
			}
    		
    	});
  
    }
    
    
    /**
     * Same flow as shareRecordURL, but the share details are fetched by channel id.
     */
    public void shareChannelURL(final Context context,long channelid, final int type){
    	HttpUtil.shareChannelURL(channelid, new OnFunctionListener(context){

			@Override
			public void onSuccess(Object object) {
				  Gson gson = new Gson();
	        	   final ShareUrl share = gson.fromJson(object.toString(), ShareUrl.class);
	        	 
	        	   
	        	ImageLoader.getInstance().loadImage(share.getHtmlIcon(), new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						 WXWebpageObject mediaObject  = new WXWebpageObject();

				         mediaObject.webpageUrl = share.getHtmlUrl();
				        WXMediaMessage msg = new WXMediaMessage();
				        msg.mediaObject = mediaObject;
				        msg.description = share.getHtmlAbs();
				        msg.title = share.getHtmlTitle();
				        msg.setThumbImage(loadedImage);
				        //构造一个Req
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = type;
				        
				        WechatController.getInstance().getApi().sendReq(req);
						
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
						 WXWebpageObject mediaObject  = new WXWebpageObject();

				         mediaObject.webpageUrl = share.getHtmlUrl();
				        WXMediaMessage msg = new WXMediaMessage();
				        msg.mediaObject = mediaObject;
				        msg.description = share.getHtmlAbs();
				        msg.title = share.getHtmlTitle();
				        
				        //构造一个Req
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = type;
				        
				        WechatController.getInstance().getApi().sendReq(req);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
	        		 
	        	 });
	          
			}
    		
    	});
  
    }

    /**
     * 微信登陆
     */
    public void login() {
        // Asks for the user-info scope with a fixed state string; unlike the share methods, it
        // does not check api for null.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

	/**
	 * Lets the share callbacks send through the same registered instance.
	 */
	public IWXAPI getApi() {
		return api;
	}

    
    
    
}
