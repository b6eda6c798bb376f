// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase) BaseReq: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** False when the request lacks what WeChat needs; sendReq then refuses it. */
    public abstract boolean checkArgs();
}
