// Stand-in for Getui push (com.igexin.sdk) PushConsts: the extras of the broadcast the SDK sends to the app's
// receiver (action "com.igexin.sdk.action.<PUSH_APPID>").
package com.igexin.sdk;

public class PushConsts {
    /** Int extra naming what the broadcast carries. */
    public static final String CMD_ACTION = "action";
    /** A pushed message: byte[] extra "payload" (plus "taskid", "messageid", "appid"). */
    public static final int GET_MSG_DATA = 10001;
    /** The device's client id: String extra "clientid". */
    public static final int GET_CLIENTID = 10002;
}
