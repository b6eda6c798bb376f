/*
 * The app's main screen: a five-tab bottom bar that swaps fragments in one container, shown only
 * to a logged-in user. onCreate either redirects to login and finishes, or binds the tab views,
 * builds the fragment list, shows tab 0, and starts the chat connection, location, update check
 * and background service. onClick and changeImageButtonSrc share one index order (0 home, 1
 * mutual, 2 friend, 3 message, 4 my), which must match the order of listViews. The message-tab
 * unread badge is refreshed from several places: onCreate, a successful chat reconnect, and
 * handler message 2.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.application.AppManager;
import com.sytavo.jiaoji.controller.BaiduController;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.BaseActivity;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Points to the running activity once the logged-in branch of onCreate completes, and is reset
	 * to null in onDestroy, so other classes can reach it.
	 */
	public static MainActivity instance = null;
	/**
	 * Index into listViews of the visible fragment; it starts at 0, matching the fragment added in
	 * onCreate.
	 */
	private int currentTabIndex;
	/**
	 * Tab chosen by the last click; as a field it keeps its previous value if onClick gets an
	 * unmatched view id.
	 */
	private int index;
	private View layout_jiaoji, layout_hzq, layout_msg, layout_my, layout_friend;
	private ImageView main_jiaoji_img, main_hzq_img, main_msg_img, main_my_img,main_friend_img;
	private HomeFragment mHomeFragment;
	private MyFragment mMyFragment;
	private ConversationFragment mMessageFragment;
	private CircleGrouplFragment mMutualFragment;
	private FriendCircleFragment mFriendFragment;
	private List<Fragment> listViews;
	private TextView main_jiaoji_text, main_hzq_text, main_my_text, main_msg_unread, main_msg_text,main_friend_text;
	protected NotificationManager notificationManager;

	@Override
	protected void handleActivityMessage(Message msg) {
		super.handleActivityMessage(msg);
		// what == 1 finishes the activity; what == 2 refreshes the unread badge from the chat
		// controller.
		switch (msg.what) {
		case 1:
			finish();
		case 2:
			setUnreadMsg();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Without a login, open the login screen and finish, so none of the views, fragments or
		// services below are set up.
		if (!AppApplication.isLogin) {
			UIHelper.LoginRecommentActivity(mContext);
			finish();
		} else {
			layout_jiaoji = findViewById(R.id.layout_jiaoji);
			layout_hzq = findViewById(R.id.layout_hzq);
			layout_msg = findViewById(R.id.layout_message);
			layout_my = findViewById(R.id.layout_my);
			layout_friend = findViewById(R.id.layout_friend);
			main_msg_unread = (TextView) findViewById(R.id.main_msg_unread);
			layout_jiaoji.setOnClickListener(this);
			layout_hzq.setOnClickListener(this);
			layout_msg.setOnClickListener(this);
			layout_my.setOnClickListener(this);
			layout_friend.setOnClickListener(this);

			main_jiaoji_img = (ImageView) findViewById(R.id.main_jiaoji_img);
			main_hzq_img = (ImageView) findViewById(R.id.main_hzq_img);
			main_msg_img = (ImageView) findViewById(R.id.main_msg_img);
			main_my_img = (ImageView) findViewById(R.id.main_my_img);
			main_friend_img = (ImageView) findViewById(R.id.main_friend_img);

			main_jiaoji_text = (TextView) findViewById(R.id.main_jiaoji_text);
			main_hzq_text = (TextView) findViewById(R.id.main_hzq_text);
			main_msg_text = (TextView) findViewById(R.id.main_msg_text);
			main_my_text = (TextView) findViewById(R.id.main_my_text);
			main_friend_text = (TextView) findViewById(R.id.main_friend_text);

			// The add order fixes each fragment's tab index and must match the id-to-index mapping
			// in onClick.
			listViews = new ArrayList<Fragment>();
			if (mHomeFragment == null)
				mHomeFragment = new HomeFragment();
			if (mMutualFragment == null)
				mMutualFragment = new CircleGrouplFragment();
			if (mFriendFragment==null)
				mFriendFragment=new FriendCircleFragment();
			if (mMessageFragment == null)
				mMessageFragment = new ConversationFragment();
			if (mMyFragment == null)
				mMyFragment = new MyFragment();
			listViews.add(mHomeFragment);
			listViews.add(mMutualFragment);
			listViews.add(mFriendFragment);
			listViews.add(mMessageFragment);
			listViews.add(mMyFragment);
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			// Only the first tab's fragment is attached now; onClick attaches the others the first
			// time they are selected.
			trx.add(R.id.fragment_container, listViews.get(0)).commitAllowingStateLoss();
			changeImageButtonSrc(currentTabIndex);
			// Connects chat with the logged-in user's token; AppApplication.user must be set
			// whenever isLogin is true.
			reconnect(AppApplication.user.getRytoken());
			BaiduController.getInstance().startLocation();
			UmengUpdateAgent.update(this);
			AppApplication.startService();
			RYController.getInstance().registerReceiveMessageListener();
			setUnreadMsg();
			// Published only after setup, so a non-null instance always has its views and fragment
			// list ready.
			instance=this;
			AppManager.getInstance().openMain();

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back sends the task to the background instead of destroying this activity, and returning
		// true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 选中效果
	 ***/
	private void changeImageButtonSrc(int index) {
		switch (index) {
		case 0:
			main_jiaoji_img.setSelected(true);
			main_hzq_img.setSelected(false);
			main_friend_img.setSelected(false);
			main_msg_img.setSelected(false);
			main_my_img.setSelected(false);

			main_jiaoji_text.setSelected(true);
			main_hzq_text.setSelected(false);
			main_friend_text.setSelected(false);
			main_msg_text.setSelected(false);
			main_my_text.setSelected(false);
			break;
		case 1:
			main_jiaoji_img.setSelected(false);
			main_hzq_img.setSelected(true);
			main_friend_img.setSelected(false);
			main_msg_img.setSelected(false);
			main_my_img.setSelected(false);

			main_jiaoji_text.setSelected(false);
			main_hzq_text.setSelected(true);
			main_friend_text.setSelected(false);
			main_msg_text.setSelected(false);
			main_my_text.setSelected(false);
			break;
		case 2:
			main_jiaoji_img.setSelected(false);
			main_hzq_img.setSelected(false);
			main_friend_img.setSelected(true);
			main_msg_img.setSelected(false);
			main_my_img.setSelected(false);

			main_jiaoji_text.setSelected(false);
			main_hzq_text.setSelected(false);
			main_friend_text.setSelected(true);
			main_msg_text.setSelected(false);
			main_my_text.setSelected(false);
			break;
		case 3:
			main_jiaoji_img.setSelected(false);
			main_hzq_img.setSelected(false);
			main_friend_img.setSelected(false);
			main_msg_img.setSelected(true);
			main_my_img.setSelected(false);

			main_jiaoji_text.setSelected(false);
			main_hzq_text.setSelected(false);
			main_friend_text.setSelected(false);
			main_msg_text.setSelected(true);
			main_my_text.setSelected(false);
			break;
		case 4:
			main_jiaoji_img.setSelected(false);
			main_hzq_img.setSelected(false);
			main_friend_img.setSelected(false);
			main_msg_img.setSelected(false);
			main_my_img.setSelected(true);

			main_jiaoji_text.setSelected(false);
			main_hzq_text.setSelected(false);
			main_friend_text.setSelected(false);
			main_msg_text.setSelected(false);
			main_my_text.setSelected(true);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void setUnreadMsg() {
		int count = RYController.getInstance().getUnreadCount();
		if (count <= 0) {
			main_msg_unread.setVisibility(View.GONE);
		} else {
			main_msg_unread.setVisibility(View.VISIBLE);
			// The badge gets a blank string rather than the count, so any positive unread total
			// shows the same marker.
			main_msg_unread.setText(" ");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_jiaoji:
				index = 0;
				break;
			case R.id.layout_hzq:
				index = 1;
				break;
			case R.id.layout_friend:
				index = 2;
				break;
			case R.id.layout_message:
				index = 3;
				break;
			case R.id.layout_my:
				index = 4;
				break;
			}
			// Example: on tab 0, a click on layout_message sets index to 3; listViews[0] is
			// hidden, listViews[3] is added if needed and shown, currentTabIndex becomes 3, and
			// tab 3 is highlighted. Clicking the current tab does nothing.
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(listViews.get(currentTabIndex));
				// Adding a fragment that is already attached would fail, so it is added only on
				// its first selection and merely shown afterwards.
				if (!listViews.get(index).isAdded()) {
					trx.add(R.id.fragment_container, listViews.get(index));
				}
				trx.show(listViews.get(index)).commitAllowingStateLoss();
				currentTabIndex = index;
				changeImageButtonSrc(currentTabIndex);
			}
		
	}

	/**
	 * Logs in to the chat client with the given token; on success the badge and message listener
	 * are refreshed on the activity's handler, not in the callback itself.
	 */
	private void reconnect(String token) {
		try {
			RYController.getInstance().login(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {

						}

					});
				}

				@Override
				public void onSuccess(String s) {
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							setUnreadMsg();
							// The listener is registered again here even though onCreate already
							// registers it, so it is also set once the connection exists.
							RYController.getInstance().registerReceiveMessageListener();
						}
					});
				}
			});
		} catch (Exception e) {
		}

	}
}
