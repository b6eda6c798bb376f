/*
 * Base for the app's activities: it locks portrait orientation, registers each instance with
 * AppManager on create and removes it on destroy. Subclasses get a Handler that forwards messages
 * to handleActivityMessage. On create, it uploads the push client id when the logged-in user's
 * stored id is missing or differs from the push SDK's. The back key is offered first to the
 * currently selected fragment, and resuming resets Notifier and reports session analytics.
 */
package com.sytavo.jiaoji.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.application.AppManager;
import com.sytavo.jiaoji.application.Notifier;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
    protected String TAG = this.getClass().getSimpleName();
    protected Context mContext = this;

    protected Gson gson = new Gson();

    public AppApplication application = null;

    /**
     * Created in onCreate; getHandler returns null before that.
     */
    protected Handler mHandler;

    /**
     * Set by setSelectedFragment; gets the first say on the back key.
     */
    private BaseFragment mBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        application = (AppApplication) getApplication();
        AppManager.getInstance().add(this);

        // Bound to the looper of the thread running onCreate, the main thread; subclasses override
        // handleActivityMessage rather than the handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BaseActivity.this.handleActivityMessage(msg);
            }

        };
        if (AppApplication.user != null) {
            // Uploads when the user has no client id, or when the SDK reports a non-null id that
            // differs; a null SDK id together with a stored user id skips the upload.
            if (AppApplication.user.getClientid() == null
                    || (PushManager.getInstance().getClientid(mContext) != null && !PushManager.getInstance().getClientid(mContext)
                            .equals(AppApplication.user.getClientid()))) {
                // On success, the id is read again and saved on the user, so the next activity's
                // check finds it equal.
                HttpUtil.postClientId(PushManager.getInstance().getClientid(mContext), new OnFunctionListener() {
                    @Override
                    public void onSuccess(Object object) {
                        AppApplication.user.setClientid(PushManager.getInstance().getClientid(mContext));
                        DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Notifier.getInstance(mContext).reset();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟事件结束
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().remove(this);
        super.onDestroy();
        System.gc();
    }

    public void hiddenSoftInputmethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view falls back to the window's focused view; if there is neither, nothing is
        // hidden.
        if (view == null)
            view = getWindow().getCurrentFocus();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 接受Activity 消息通知
    protected void handleActivityMessage(Message msg) {

    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void showLog(String msg) {
        // Concatenating with an empty string turns a null message into the text "null" instead of
        // failing.
        Log.e(TAG, "" + msg);
    }

    protected void showToast(String str) {
        UIHelper.toast(mContext, "" + str);
    }

    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.mBaseFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the selected fragment first: true from its onBackPressed consumes the key,
        // otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBaseFragment != null) {
                if (mBaseFragment.onBackPressed()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
