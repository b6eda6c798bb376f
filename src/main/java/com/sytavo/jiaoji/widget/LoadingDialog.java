/*
 * Shows a loading dialog with an animated image and an optional message, and keeps it on screen
 * for at least 500 ms. The first show() creates the inner Builder, which builds and shows the
 * AlertDialog, inflates loading_dialog, starts the animation and applies any message stored
 * earlier. Later show() calls re-show the same dialog. Each call resets the start time that
 * dismiss() measures against. dismiss() closes the dialog at once, or on a new thread once the
 * rest of the 500 ms has passed.
 */
package com.sytavo.jiaoji.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ToolUtil;

@SuppressLint("InflateParams")
public class LoadingDialog {

	private AlertDialog mAlertDialog;
	private Context mContext;
	private boolean mHasShow = false;
	private Builder mBuilder;
	private CharSequence message;
	private long showTime;
	private long dismissTime;
	/**
	 * Minimum time in milliseconds between the last show() and the actual dismissal.
	 */
	private final int DIALOGSHOWTIME=500;

	public LoadingDialog(Context context) {
		mContext = context;
	}

	public LoadingDialog show() {
		if (!mHasShow) {
			// The Builder constructor both creates and shows the dialog, so a first show() needs
			// no separate mAlertDialog.show().
			mBuilder = new Builder();
		} else {
			// The dialog is re-shown only when ToolUtil.isBackground returns false.
			if (!ToolUtil.isBackground(mContext))
				mAlertDialog.show();
		}
		mHasShow = true;
		showTime=System.currentTimeMillis();
		return this;
	}

	public void dismiss() {
		dismissTime=System.currentTimeMillis();
		// If dismiss() comes 200 ms after show(), 200 < 500, so a thread sleeps the remaining 300
		// ms first.
		if((dismissTime-showTime)<DIALOGSHOWTIME){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(DIALOGSHOWTIME-(dismissTime-showTime));
						// The timestamps are cleared only after a full sleep; if the sleep is
						// interrupted they stay set, but the dismissal below still runs.
						showTime=0;
						dismissTime=0;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The isShowing check skips a dialog that is already hidden by the time the
					// delay ends.
					if(mAlertDialog!=null&&mAlertDialog.isShowing()){
						mAlertDialog.dismiss();
					}
				}
			}).start();
		}else{
			// mAlertDialog stays null when the Builder ran with a null context.
			if(mAlertDialog!=null){
				mAlertDialog.dismiss();
			}
		}
	}

	public void cancel() {
		dismiss();
	}

	public boolean isShowing() {
		// mAlertDialog is only assigned by the Builder, so this needs show() to have been called
		// with a non-null context.
		return mAlertDialog.isShowing();
	}

	public LoadingDialog setMessage(CharSequence message) {
		// The message is stored so that a dialog built later can pick it up in the Builder
		// constructor.
		this.message = message;
		if (mBuilder != null) {
			mBuilder.setMessage(message);
		}
		return this;
	}

	public class Builder {

		private Window mAlertDialogWindow;
		private TextView mTextView;

		/**
		 * 初始化dialog的视图
		 */
		public Builder() {
			if (mContext != null) {
				mAlertDialog = new AlertDialog.Builder(mContext).create();
				// The two flags are separate bits, so adding them equals OR-ing them; clearing
				// them lets the content views take focus and the input method.
				mAlertDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								+ WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				mAlertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if (!ToolUtil.isBackground(mContext))
					mAlertDialog.show();
				mAlertDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
								+ WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				mAlertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				mAlertDialogWindow = mAlertDialog.getWindow();
				View contv = LayoutInflater
						.from(mContext)
						.inflate(R.layout.loading_dialog, null);
				contv.setFocusable(true);
				contv.setFocusableInTouchMode(true);
				// This replaces the AlertDialog's standard layout with the custom loading view.
				mAlertDialogWindow.setContentView(contv);
				mTextView = (TextView) mAlertDialogWindow
						.findViewById(R.id.loading_message);

				ImageView iv = (ImageView) mAlertDialogWindow
						.findViewById(R.id.loading_img);
				// The background of loading_img must be an AnimationDrawable, or this cast throws.
				AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
				ad.start();
				// Applies a message that setMessage stored before the dialog existed.
				if (message != null) {
					setMessage(message);
				}
			}
		}

		/**
		 * 设置内容
		 */
		public void setMessage(int resId) {
			// mTextView is null if the constructor ran with a null context.
			mTextView.setText(resId);
		}

		public void setMessage(CharSequence message) {
			mTextView.setText(message);
		}
	}
}
