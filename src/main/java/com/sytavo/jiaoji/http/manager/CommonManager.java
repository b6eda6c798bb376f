/*
 * Singleton that forwards report submissions and upload-token requests for a given type and mime
 * string to HttpUtil, skipping both when the listener is null.
 */
package com.sytavo.jiaoji.http.manager;

import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

public class CommonManager extends BaseManager {

    private static CommonManager instance;

    protected CommonManager() {
    }

    public static CommonManager getInstance() {
        if (instance == null) {
            instance = new CommonManager();
        }
        return instance;
    }

    public void addReport(long to_uid, int type, int to_type, String content, OnFunctionListener listener) {
        if (listener != null) {
            HttpUtil.addReport(to_uid, type, to_type, content, listener);
        }
    }
    /**
     * type and mime are passed on unchanged, and results arrive only through the listener.
     */
    public void getQiniuUptoken(int type,String mime,OnFunctionListener listener){
        if (listener != null) {
            HttpUtil.getQiniuUptoken(type,mime,listener);
        }
    }
}
