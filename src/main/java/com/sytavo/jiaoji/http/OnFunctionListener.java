/*
 * Base xUtils string-request callback that turns a JSON response envelope into calls on
 * overridable hooks. onStart may show a loading dialog, and onSuccess(ResponseInfo) parses the
 * body with Gson into DataResponse. It then routes to the abstract onSuccess(Object), to
 * noDataResult, or to onFail plus onError. Every outcome, including failure and parse errors, ends
 * in onFinishWork, which dismisses the dialog. A file cache keyed by the MD5 of the URL lets
 * isFromHttp replay a stored response before a network request is made.
 */
package com.sytavo.jiaoji.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.widget.LoadingDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class OnFunctionListener extends RequestCallBack<String> {
    private Context mContext;
    private LoadingDialog mProgressDialog;
    /**
     * Stays 0 unless the int constructor sets it, so the context-only and String constructors also
     * get the dialog and the cache lookup.
     */
    private int isRefresh;
    private String msg;

    public int getIsRefresh() {
        return isRefresh;
    }

    // isRefresh 为 0 或 3 时显示加载对话框；为 0 时 isFromHttp 会先尝试读取缓存。

    public OnFunctionListener(Context context) {
        mContext = context;
    }

    public OnFunctionListener(Context context, String msg) {
        mContext = context;
        this.isRefresh = 0;
        this.msg = msg;
    }

    public OnFunctionListener(Context context, int isRefresh) {
        mContext = context;
        this.isRefresh = isRefresh;
    }

    /**
     * Leaves mContext null, so onStart never shows a dialog for this instance.
     */
    public OnFunctionListener() {
    }

    /**
     * Returns true when the caller should go to the network. With isRefresh 0 and a non-empty
     * cached file, the raw file text goes to onSuccess(Object) without parsing the envelope, the
     * work is finished, and false is returned. Any other isRefresh value skips the cache.
     */
    public boolean isFromHttp(String argUrl) {
        boolean bol=false;
        if(getIsRefresh()==0) {
            String result = readFromFile(argUrl);
            // An empty string means no cache file exists or reading it failed.
            if(!result.equals("")) {
                onSuccess(result);
                onFinishWork();
                bol=true;
            }
        }
        return !bol;
    }

    @Override
    public void onStart() {

        // A dialog needs both a context and isRefresh 0 or 3. Otherwise mProgressDialog stays null
        // and onFinishWork does nothing.
        if (mContext != null && (isRefresh == 0 || isRefresh == 3)) {
            if (msg == null) {
                mProgressDialog = UIHelper.progressDialog(mContext, "连接中...");
            } else {
                mProgressDialog = UIHelper.progressDialog(mContext, msg);
            }
        }

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        // The network-error toast comes first, then the same hooks as a failed envelope, then the
        // dialog is dismissed.
        onConnectError();
        noDataResult();
        onError();
        onFinishWork();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        Log.e("OnFunctionListener", getRequestUrl());
        Log.e("OnFunctionListener", responseInfo.result);
        try {
            Gson gson = new Gson();
            DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);

            // Successful data whose string form is exactly "[]" counts as an empty result and
            // never reaches onSuccess(Object).
            if (dr.isSuccess()) {
                if (dr.getData() != null && dr.getData().toString().equals("[]")) {
                    noDataResult();
                } else {
                    onSuccess(dr.getData());
                }

            } else {
                onFail(dr.getCode(), dr.getMessage());
                onError();
                noDataResult();
            }
            onFinishWork();
        } catch (Exception e2) {
            e2.printStackTrace();
            onJsonError();
            noDataResult();
            onError();
            onFinishWork();
        }

    }

    public abstract void onSuccess(Object t);

    public void onFinishWork() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // If dismiss throws, the reference is dropped so later calls skip the dialog.
                mProgressDialog = null;
            }
        }

    }

    public void onConnectError() {
        UIHelper.toast(AppApplication.getAppContext(), "网络异常");
    }

    public void onFail(int code, String msg) {
        // Messages equal to this text are not shown. A null msg throws here.
        if (!msg.equals("用户没有权限(令牌)")) {
            UIHelper.toast(AppApplication.getAppContext(), msg);
        }
    }

    public void onJsonError() {
    }

    public void noDataResult() {
    }

    public void onError() {
    }

    /**
     * Overwrites the file named by the MD5 of url under the HTTP cache directory. Write errors are
     * printed and otherwise ignored.
     */
    public static void writeToFile(String result, String url) {

        File myFile = new File(PathUtil.getInstance().getHttpPath(),
                new MD5Util().getMD5ofStr(url));

        FileOutputStream fos = null;
        try {
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            fos = new FileOutputStream(myFile);
            fos.write(result.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    public String readFromFile(String url) {

        // 获取文件路径
        File myFile = new File(PathUtil.getInstance().getHttpPath(),
                new MD5Util().getMD5ofStr(url));
        StringBuilder result = new StringBuilder();
        // 读取文件内容
        if (myFile.exists()) {
            BufferedReader br = null;
            try {
                InputStream is = new FileInputStream(myFile);
                br = new BufferedReader(new InputStreamReader(is));

                String temp = "";

                // readLine strips line breaks, so multi-line content is joined without separators.
                // A mid-read failure returns whatever was read so far.
                while ((temp = br.readLine()) != null) {
                    result.append(temp);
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
        }

        return result.toString();
    }


}
