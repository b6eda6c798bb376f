/*
 * Keeps the app's open activities and running services in one shared registry so they can be
 * closed together. Callers add and remove entries; reset ends the session and drops the singleton,
 * so the next getInstance starts with empty lists.
 */
package com.sytavo.jiaoji.application;

import android.app.Activity;
import android.app.Service;

import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理Activity和Service
 *
 */
public class AppManager {
    private List<BaseActivity> mActivitys = new CopyOnWriteArrayList<BaseActivity>();
    private List<Service> mServices = new CopyOnWriteArrayList<Service>();
    private static AppManager _instance;

    public static AppManager getInstance() {
        if (_instance == null) {
            _instance = new AppManager();
        }
        return _instance;
    }

    public void add(BaseActivity activity) {
        // Duplicate adds are ignored, so each object appears at most once.
        if (!mActivitys.contains(activity)) {
            mActivitys.add(activity);
        }
    }

    public void add(Service service) {
        if (!mServices.contains(service)) {
            mServices.add(service);
        }
    }

    /**
     * Finishes each tracked activity that is not already finishing, except the login screen; for
     * services, only the first non-null entry is stopped before the loop breaks.
     */
    public void reset() {
        for (int i = 0; i < mActivitys.size(); i++) {
            BaseActivity activity = mActivitys.get(i);
            if (activity != null && !activity.isFinishing()
                    && !(activity instanceof LoginRecommentActivity)) {
                activity.finish();
            }
        }
        for (int i = 0; i < mServices.size(); i++) {
            Service service = mServices.get(i);
            if (service != null) {
                service.stopSelf();
                break;
            }
        }
        // The next getInstance call builds a fresh, empty manager.
        _instance = null;
    }

    public void remove(Activity activity) {
        try {
            mActivitys.remove(activity);
        } catch (Exception e) {
        }
    }

    public void remove(Service service) {
        try {
            mServices.remove(service);
        } catch (Exception e) {
        }
    }

    /**
     * Finishes every tracked activity except MainActivity instances, without checking whether they
     * are already finishing.
     */
    public void openMain() {
        if (mActivitys != null) {
            for (int i = 0; i < mActivitys.size(); i++) {
                BaseActivity activity = mActivitys.get(i);
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        }

    }

}
