/*
 * Base class for the app's fragments, which must be hosted by a BaseActivity. On view creation it
 * captures the host as context, creates a Handler that forwards messages to handleFragmentMessage,
 * and looks up the host's shared title bar. Subclasses give their layout through setLayoutId, and
 * they should use findViewById and mTitle only after onCreateView, since both depend on that step.
 * onStart registers the fragment as the host's selected fragment.
 */
package com.sytavo.jiaoji.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.sytavo.jiaoji.widget.ActionBarView;

/**
 * @ClassName:BaseFragment
 * @Description:Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Handler mHandler;
    protected ActionBarView mTitle;
    protected Gson gson = new Gson();

    protected BaseActivity mBaseActivity;

    protected abstract int setLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast in onCreate, so later code such as onStart can use mBaseActivity without
        // checking its type.
        if (getActivity() instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) getActivity();
        } else {
            throw new ClassCastException(
                    "Hosting Activity must implement BaseActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled only while one of them is still null, so a recreated view keeps
        // the same Handler, and messages already queued still reach this fragment.
        if (mTitle == null || mContext == null || mHandler == null) {
            mContext = getActivity();
            // new Handler() binds to the looper of the calling thread, which is the main thread in
            // onCreateView, so handleFragmentMessage runs on the UI thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    handleFragmentMessage(msg);
                }
            };
            // The title bar belongs to the host activity's layout, not the fragment's, and stays
            // null if the host has no view with id base_title.
            mTitle = (ActionBarView) getActivity().findViewById(R.id.base_title);
        }
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc(); //回收无用的系统垃圾
    }

    @Override
    public void onStart() {
        super.onStart();
        mBaseActivity.setSelectedFragment(this);
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected void handleFragmentMessage(Message msg) {
        //子类实现
    }

    protected View findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so calling
        // this at those times throws.
        return getView().findViewById(id);
    }

    protected void showLog(String msg) {
        Log.e(TAG, msg);
    }

    protected void showToast(String msg) {
        UIHelper.toast(mContext, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void toggleInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides the soft keyboard for the window holding the given view; it never shows it.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Default answer of false for back presses; subclasses may override it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
