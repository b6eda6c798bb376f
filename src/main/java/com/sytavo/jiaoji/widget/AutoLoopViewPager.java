/*
 * Advances a ViewPager one page on a timer. A private Handler handles message 0 by stepping one
 * page and reposting itself after time milliseconds, 4000 by default. onResume starts the loop
 * only when an adapter with at least one page is set, and onPause removes the pending message to
 * stop it.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoLoopViewPager extends ViewPager {
	private long time = 4000;

	private Handler mHandler;

	private final class RepeatHandler extends Handler {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setCurrentItem();
				mHandler.sendEmptyMessageDelayed(0, time);
			}
		}

	}

	private void setHandlerTime(long time) {
		// Clearing first keeps a single pending tick, so repeated onResume calls don't stack
		// loops.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, time);
	}

	private void init() {
		mHandler = new RepeatHandler();
	}

	public AutoLoopViewPager(Context context) {
		super(context);
		init();
	}

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void onResume() {
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		setHandlerTime(time);
	}

	public final void onPause() {
		mHandler.removeMessages(0);
	}

	public final void setCurrentItem() {
		int current = getCurrentItem();
		// Pages cycle 0, 1, 2, 3 and then back to 0, whatever the adapter's count.
		if (current >= 3) {
			current = 0;
		} else {
			current = current + 1;
		}
		setCurrentItem(current);
	}
}
