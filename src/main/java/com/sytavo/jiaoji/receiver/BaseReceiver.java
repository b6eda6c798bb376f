/*
 * Base for broadcast receivers: gives each subclass a log tag taken from its runtime class name,
 * and a Gson instance.
 */
package com.sytavo.jiaoji.receiver;

import android.content.BroadcastReceiver;

import com.google.gson.Gson;

/**
 * 接收onReceive Receiver的基类
 */
public abstract class BaseReceiver extends BroadcastReceiver {
    protected String TAG = this.getClass().getSimpleName();
    protected Gson gson = new Gson();
}
