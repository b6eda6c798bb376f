/*
 * Base callback for xUtils string requests. It shows an optional loading dialog, parses the JSON
 * reply into DataResponse, and sends the outcome to overridable hooks: onSuccess(Object), onFail,
 * noDataResult, onError and onFinishWork. The last one always runs after any outcome and closes
 * the dialog. Subclasses must implement onSuccess(Object). They can also cache a raw reply on disk
 * with writeToFile and replay it through isFromHttp. The cache file name is the MD5 of a
 * caller-chosen TAG.
 */
package com.sytavo.jiaoji.common;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 网络请求的监听器
 */
public abstract class OnFunctionListener extends RequestCallBack<String> {
	private String msg;
	private Context mContext;
	private LoadingDialog mProgressDialog;
	/**
	 * A value of 0 lets onStart show a dialog. Values 1 and 2 make isFromHttp skip the cache. Any
	 * other non-zero value suppresses the dialog and still reads the cache.
	 */
	private int isRefresh;//是否是刷新操作

	/**
	 * Leaves isRefresh at 0 and msg null, so a request started with this listener shows the
	 * default "连接中..." dialog.
	 */
	public OnFunctionListener(Context context) {
		this.mContext = context;
	}

	public OnFunctionListener(Context context, String msg) {
		this.mContext = context;
		this.isRefresh = 0;
		this.msg = msg;
	}

	public OnFunctionListener(Context context, int isRefresh) {
		this.mContext = context;
		this.isRefresh = isRefresh;
	}
	/**
	 * With no context no dialog is ever shown, and onFinishWork finds mProgressDialog null and
	 * does nothing.
	 */
	public OnFunctionListener(){

	}
	public void onStart() {
		if (mContext != null && isRefresh == 0) {
			if (msg == null)
				mProgressDialog = UIHelper.progressDialog(mContext, "连接中...");
			else
				mProgressDialog = UIHelper.progressDialog(mContext, msg);
		}
	};

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}
	
	/**
	 * On a transport failure the hooks run in a fixed order: toast, noDataResult, onError, then
	 * onFinishWork to close the dialog.
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
		onConnectError();
		noDataResult();
		onError();
		onFinishWork();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String rs = responseInfo.result;
		try {

			Gson g = new Gson();
			DataResponse dr = g.fromJson(rs, DataResponse.class);
			// A null data field still goes to onSuccess(null). A data field whose string form is
			// exactly "[]" (an empty JSON array) goes to noDataResult instead. Any other data, for
			// example [1], reaches onSuccess.
			if (dr.isSuccess()) {
				if (dr.getData() == null
						|| !dr.getData().toString().equals("[]")) {
					onSuccess(dr.getData());
				} else {
					noDataResult();
				}
			} else {
				onFail(dr.getCode(), dr.getMessage());
				onError();
				noDataResult();
			}
			onFinishWork();
		} catch (Exception ex) {
			onJsonError();
			noDataResult();
			onError();
			onFinishWork();
		}
	}

	public void onFinishWork() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception ex) {
				// If dismiss throws, the reference is dropped, so a later onFinishWork call does
				// not try again.
				mProgressDialog = null;
			}
		}
	}

	public void onConnectError() {
		UIHelper.toast(AppApplication.contextApp, "网络异常");
	}

	public void onFail(int code, String msg) {

		// Failures carrying this exact token-permission message are not toasted. Every other
		// server message is shown to the user.
		if(!msg.equals("用户没有权限(令牌)")){
			UIHelper.toast(AppApplication.contextApp, msg);
		}
	}

	public void onJsonError() {
		
	}

	public void noDataResult() {
	}
	
	public void onError() {
		
	}

	public abstract void onSuccess(Object data);

	/**
	 * 将本次请求结果写入到文件中
	 * @param data
	 * @param TAG
	 */
	public void writeToFile(String data,String TAG){
		File myFile = new File(PathUtil.getInstance().getHttpPath(), new MD5Util().getMD5ofStr(TAG));
		FileOutputStream fos = null;
		try {
			if (!myFile.exists()) {
				myFile.createNewFile();
			}
			fos = new FileOutputStream(myFile);
			fos.write(data.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				fos.close();
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 通过请求参数TAG读出文件data
	 * @param TAG
	 * @return
	 */
	public String readFromFile(String TAG){
		File file = new File(PathUtil.getInstance().getHttpPath(), new MD5Util().getMD5ofStr(TAG));
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				br = new BufferedReader(new InputStreamReader(fis));
				String mimeTypeLine = null;
				while ((mimeTypeLine = br.readLine()) != null) {
					sb.append(mimeTypeLine);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 判断是否从网络请求数据
	 * @param TAG
	 * @return
	 */
	public boolean isFromHttp(String TAG){
		if(getIsRefresh() == 1||getIsRefresh() == 2){
			return true;
		}else {
			String resultData = readFromFile(TAG);
			if(!resultData.equals("")){
				onSuccess(resultData);
				onFinishWork();
				return false;
			}else {
				return true;
			}
		}
	}
	
	public int getIsRefresh(){
		return isRefresh;
	}
}
