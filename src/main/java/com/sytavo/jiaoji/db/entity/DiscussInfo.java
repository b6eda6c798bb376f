/*
 * Maps a discuss_info row, keyed by a did the caller supplies because it does not auto-increment.
 * The same data also travels between Android components as a Parcelable. Instances come from a
 * server JsonObject, from a DiscussDetail, from explicit values for a newly created discussion, or
 * from a Parcel through CREATOR. Parcel reads are positional, so writeToParcel and the Parcel
 * constructor must keep one field order.
 */
package com.sytavo.jiaoji.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.record.DiscussDetail;

@Table(name="discuss_info")
public class DiscussInfo extends BaseEntity implements Parcelable{

	@Id
	@NoAutoIncrement
	private long did;
	private String name;
	private String gname;
	private long imgId;
	private long uid;
	private long createTime;
	private long gid;
	private int count;
	
	public DiscussInfo() {
	}
	
	/**
	 * Each of the eight keys must be present and non-null in the object, otherwise the getAs call
	 * on it throws.
	 */
	public DiscussInfo(JsonObject object) {
		name = object.get("name").getAsString();
		imgId = object.get("imgId").getAsLong();
		did = object.get("did").getAsLong();
		gname = object.get("gname").getAsString();
		gid = object.get("gid").getAsLong();
		count = object.get("count").getAsInt();
		uid = object.get("uid").getAsLong();
		createTime = object.get("createTime").getAsLong();
	}
	
	/**
	 * For a new discussion the count starts at 1, the creator is the logged-in user, and the
	 * creation time is now. AppApplication.user must already be set here.
	 */
	public DiscussInfo(String name, long imgId, long did, String gname, long gid) {
		this.name = name;
		this.imgId = imgId;
		this.did = did;
		this.gname = gname;
		this.gid = gid;
		this.count = 1;
		uid = AppApplication.user.getUserId();
		createTime = System.currentTimeMillis();
	}
	
	/**
	 * Reads the fields in the order did, name, gname, imgId, uid, createTime, gid, count, which is
	 * the order writeToParcel writes them.
	 */
	public DiscussInfo(Parcel source) {
		did = source.readLong();
		name = source.readString();
		gname = source.readString();
		imgId = source.readLong();
		uid = source.readLong();
		createTime = source.readLong();
		gid = source.readLong();
		count = source.readInt();
	}
	
	/**
	 * The detail's owner becomes uid, so uid holds the discussion's owner rather than the current
	 * user.
	 */
	public DiscussInfo(DiscussDetail detail) {
		did = detail.getDid();
		name = detail.getName();
		gname = detail.getGname();
		imgId = detail.getImgId();
		uid = detail.getOwner();
		gid = detail.getGid();
		createTime = detail.getCreateTime();
		count = detail.getCount();
	}

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public long getImgId() {
		return imgId;
	}

	public void setImgId(long imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(did);
		dest.writeString(name);
		dest.writeString(gname);
		dest.writeLong(imgId);
		dest.writeLong(uid);
		dest.writeLong(createTime);
		dest.writeLong(gid);
		dest.writeInt(count);
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DiscussInfo> CREATOR = new Parcelable.Creator<DiscussInfo>() {

		@Override
		public DiscussInfo createFromParcel(Parcel source) {
			return new DiscussInfo(source);
		}

		@Override
		public DiscussInfo[] newArray(int size) {
			return new DiscussInfo[size];
		}
	};
	
}
