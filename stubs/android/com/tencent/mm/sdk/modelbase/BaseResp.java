// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase) BaseResp: WeChat's answer, handed to the app's
// IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
