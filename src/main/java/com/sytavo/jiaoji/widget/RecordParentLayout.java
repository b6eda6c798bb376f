/*
 * Renders a post author's header: avatar, nickname and a sex/age/stay-in line, filled from either
 * a RecordDetail or a FriendCircleBean. setRightText then shows one of two right-side controls.
 * For the logged-in user's own post it shows a delete icon; for anyone else it shows a report
 * link. Delete runs HttpUtil.recordDel behind a confirmation dialog. On success it can broadcast a
 * refresh and close the hosting activity with a result, but only when setFragmentActivity was
 * called beforehand.
 */
package com.sytavo.jiaoji.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.FriendCircleBean;
import com.sytavo.jiaoji.bean.record.RecordDetail;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;

public class RecordParentLayout extends LinearLayout {
	private ImageView record_user_avatar, record_user_delete;

	private TextView record_user_nickname;
	private SexAndAge record_user_info;
	private TextView record_user_right;
	private Context mContext;
	/**
	 * Set only through setFragmentActivity; when it is null, a successful delete shows the toast
	 * and nothing else.
	 */
	private FragmentActivity fa;

	public RecordParentLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RecordParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordParentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_record_parent, this, true);

		record_user_avatar = (ImageView) findViewById(R.id.record_user_avatar);

		record_user_nickname = (TextView) findViewById(R.id.record_user_nickname);
		
		record_user_right = (TextView) findViewById(R.id.record_user_right);
		record_user_delete = (ImageView) findViewById(R.id.record_user_delete);
		record_user_info = (SexAndAge) findViewById(R.id.record_user_info);
		// Both right-side controls stay hidden until setRightText makes one of them visible.
		record_user_right.setVisibility(GONE);
		record_user_delete.setVisibility(GONE);
	}

	public void setRecordDetail(final RecordDetail rd) {
		setUserAvatar(rd.getAvatarid(), rd.getSex(),
				rd.getUid());
		setUserNickname(rd.getUname());
		setUserInfo(rd.getSex(), rd.getAge(), rd.getStayin());
	}

	public void setFriendCircle(final FriendCircleBean friendCircle) {
		setUserAvatar(friendCircle.getAvatarid(),
				friendCircle.getSex(), friendCircle.getUid());
		setUserNickname(friendCircle.getUname());
		setUserInfo(friendCircle.getSex(), friendCircle.getAge(),
				friendCircle.getStayin());
	}

	public void setUserAvatar(long avatarId, int sex, long uid) {
		ImageLoaderUtil.displayAvatar(record_user_avatar, avatarId,
				sex, uid);
	}

	public void setUserAvatar(long avatarId, int sex) {
		ImageLoaderUtil.displayAvatar(record_user_avatar, avatarId,
				sex);
	}

	public void setAvatarListener(View.OnClickListener listener) {
		record_user_avatar.setOnClickListener(listener);
	}

	public void setUserNickname(String nickName) {
		record_user_nickname.setText(nickName);
	}

	public void setUserInfo(int sex, int age, String stayIn) {
		record_user_info.setUserInfo(sex, age, stayIn);
	}

	public void setRightText(final long uid, final long rid, String distance,
			String stayIn) {
		// Ownership is decided by comparing the post's uid with AppApplication.user's id.
		if (uid == AppApplication.user.getUserId()) {
			record_user_right.setVisibility(GONE);
			record_user_delete.setVisibility(VISIBLE);
			record_user_delete.setImageResource(R.drawable.xq_shanchuhuati);
			record_user_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new HPDialog.Builder(mContext)
					.setTitle("是否删除该留言")
					.setPositiveButton("删除",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The rid captured from setRightText identifies the post to
									// delete on the server.
									HttpUtil.recordDel(rid, new OnFunctionListener(mContext) {

										@Override
										public void onSuccess(Object object) {
											UIHelper.toast("删除成功");
											if (fa != null) {
												Intent intent = new Intent();
												intent.setAction("action_refresh_user");
												intent.putExtra("type", 3);
												// This broadcast carries action
												// "action_refresh_user" with type 3, and it is sent
												// before the activity finishes.
												mContext.sendBroadcast(intent);
												
												Intent it = new Intent();
												it.putExtra("isRefresh", true);
												it.putExtra("rid", rid);
												// The result carries isRefresh and the deleted rid,
												// so the caller learns which post is gone.
												fa.setResult(Activity.RESULT_OK, it);
												fa.finish();
											}
										}

										@Override
										public void onFail(int code, String msg) {
											// The base failure handling runs first, then the fixed
											// failure toast is shown.
											super.onFail(code, msg);
											UIHelper.toast("删除失败");
										}										
									});
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
								}
							})
					.show();
				}
			});
		} else {
			record_user_delete.setVisibility(GONE);
			record_user_right.setVisibility(VISIBLE);
			record_user_right.setText("举报TA");
			record_user_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the report screen with the author uid, the post rid and the argument
					// 1.
					UIHelper.openReportActivity(mContext, uid, rid, 1);
				}
			});
		}
	}
	
	/**
	 * This changes only the report text; the delete icon keeps whatever visibility setRightText
	 * gave it.
	 */
	public void disableRightText(int visibility) {
		record_user_right.setVisibility(visibility);
	}
	
	public void setFragmentActivity(FragmentActivity fa) {
		this.fa = fa;
	}
}
