/*
 * Each service instance gets its own Gson with default settings, created when the service object
 * is built.
 */
package com.sytavo.jiaoji.service;

import android.app.Service;

import com.google.gson.Gson;

/**
 * Base of the app's services; like BaseActivity and BaseFragment it carries a shared Gson.
 */
public abstract class BaseService extends Service {
    protected Gson gson = new Gson();
}
