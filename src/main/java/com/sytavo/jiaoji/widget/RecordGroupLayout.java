/*
 * Shows a one-group summary row, with avatar, name, time, creator and member count, inflated from
 * layout_record_group into this LinearLayout. Each public setter writes one child view and keeps
 * no other state, so callers can fill the row in any order and refill recycled views.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

public class RecordGroupLayout extends LinearLayout {
	private TextView record_group_name, record_group_time, record_group_create,
			record_group_member;

	private ImageView record_group_avatar;
	private Context mContext;

	public RecordGroupLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RecordGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordGroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_record_group, this, true);

		record_group_avatar = (ImageView) findViewById(R.id.record_group_avatar);
		record_group_name = (TextView) findViewById(R.id.record_group_name);

		record_group_time = (TextView) findViewById(R.id.record_group_time);

		record_group_create = (TextView) findViewById(R.id.record_group_create);

		record_group_member = (TextView) findViewById(R.id.record_group_member);
	}

	public void setGroupName(String name) {
		record_group_name.setText(name);
	}

	public void setGroupTime(long time) {
		// The timestamp is formatted through ToolUtil.getTime, the same formatter the record rows
		// use.
		record_group_time.setText(ToolUtil.getTime(time));
	}

	public void setGroupCreate(String creator) {
		record_group_create.setText(creator);
	}

	public void setGroupMember(int member) {
		// Concatenating with an empty string passes text. setText(int) would instead treat the
		// number as a string resource id.
		record_group_member.setText(member + "");
	}

	public void setGroupAvatar(long avatarId) {
		ImageLoaderUtil.displayGroupAvatar(record_group_avatar, avatarId);
	}
}
