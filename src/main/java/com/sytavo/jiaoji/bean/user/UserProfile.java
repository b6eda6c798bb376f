/*
 * Carries one user's full profile, including counts, relationship flags, a tag list and a list of
 * tags shared with another user, and moves it between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and CREATOR rebuilds a blank instance by
 * reading that order back. The two label lists travel as Label Parcelables. No value is derived
 * from another here; age, birthday, sex and gender are all stored separately.
 */
package com.sytavo.jiaoji.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息实体类
 */
public class UserProfile implements Parcelable{
	// uid
	private long uid;
	// 昵称
	private String uname;
	private String ryuid;
	// 个性签名
	private String usersign;
	// 头像
	private long avatarid;
	// 所在地
	private String stayIn;
	// 性别
	private int sex;
	// 生日
	private String birthday;
	// 年龄
	private int age;
	// 拼接的lbs
	private String LBS;
	// 背景图
	private String bgimgs;
	private int usercount;
	//关注数
	private int follownum;
	//粉丝数
	private int fansnum;
	//标签数
	private int tagnum;
	//关注关系
	private int linked;
	//性别
	private int gender;
	//是否为黑名单
	private int isblack;
	// 标签列表
	private List<Label> Tags;
	// 交集标签
	private List<Label> sametags;
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUsersign() {
		return usersign;
	}
	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}
	public long getAvatarid() {
		return avatarid;
	}
	public void setAvatarid(long avatarid) {
		this.avatarid = avatarid;
	}
	public String getStayIn() {
		return stayIn;
	}
	public void setStayIn(String stayIn) {
		this.stayIn = stayIn;
	}
	/**
	 * Reads the same sametags field as getSametags. setSameTags and setSametags likewise write
	 * that one field, so either pair may be used.
	 */
	public List<Label> getSameTags() {
		return sametags;
	}
	public void setSameTags(List<Label> sameTags) {
		this.sametags = sameTags;
	}
	/**
	 * sex is a separate field from gender. Both are parcelled independently, and nothing here
	 * keeps them consistent.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getRyuid() {
		return ryuid;
	}
	public void setRyuid(String ryuid) {
		this.ryuid = ryuid;
	}

	public String getLBS() {
		return LBS;
	}
	public void setLBS(String lBS) {
		LBS = lBS;
	}
	public String getBgimgs() {
		return bgimgs;
	}
	public void setBgimgs(String bgimgs) {
		this.bgimgs = bgimgs;
	}
	/**
	 * May return null on an instance built by hand, but after unparceling it is always a non-null
	 * list.
	 */
	public List<Label> getTags() {
		return Tags;
	}
	public void setTags(List<Label> tags) {
		Tags = tags;
	}
	public List<Label> getSametags() {
		return sametags;
	}
	public void setSametags(List<Label> sametags) {
		this.sametags = sametags;
	}
	public int getLinked() {
		return linked;
	}
	public void setLinked(int linked) {
		this.linked = linked;
	}
	public int getFansnum() {
		return fansnum;
	}
	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}
	public int getFollownum() {
		return follownum;
	}
	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}
	public int getTagnum() {
		return tagnum;
	}
	public void setTagnum(int tagnum) {
		this.tagnum = tagnum;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match createFromParcel: the longs, strings and ints are read
		// in this exact sequence, so any new field must take the same position on both sides.
		dest.writeLong(this.uid);
		dest.writeString(this.uname);
		dest.writeString(this.ryuid);
		dest.writeString(this.usersign);
		dest.writeLong(this.avatarid);
		dest.writeString(this.stayIn);
		dest.writeInt(this.sex);
		dest.writeString(birthday);
		dest.writeInt(this.age);
		dest.writeString(this.LBS);
		dest.writeString(this.bgimgs);
		dest.writeInt(this.usercount);
		dest.writeInt(this.follownum);
		dest.writeInt(this.fansnum);
		dest.writeInt(this.tagnum);
		dest.writeInt(this.linked);
		dest.writeInt(this.gender);
		dest.writeInt(this.isblack);
		// Each list is written with its size, or a marker for null, followed by every Label
		// written as a Parcelable value.
		dest.writeList(this.Tags);
		dest.writeList(this.sametags);
	}
	public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {  
	    public UserProfile createFromParcel(Parcel in) {  
	    	// UserProfile declares no constructor, so the implicit one yields a blank object that
	    	// the reads below fill field by field.
	    	UserProfile userProfile = new UserProfile();
	    	userProfile.uid = in.readLong();
	    	userProfile.uname = in.readString();
	    	userProfile.ryuid = in.readString();
	    	userProfile.usersign = in.readString();
	    	userProfile.avatarid = in.readLong();
	    	userProfile.stayIn = in.readString();
	    	userProfile.sex = in.readInt();
	    	userProfile.birthday= in.readString();
	    	userProfile.age = in.readInt();
	    	userProfile.LBS = in.readString();	
	    	userProfile.bgimgs = in.readString();
	    	userProfile.usercount = in.readInt();
	    	userProfile.follownum = in.readInt();
	    	userProfile.fansnum = in.readInt();
	    	userProfile.tagnum = in.readInt();
	    	userProfile.linked = in.readInt();
	    	userProfile.gender = in.readInt();
	    	userProfile.isblack = in.readInt();
	    	// A fresh list is always supplied before readList, so Tags comes back non-null even if
	    	// it was null when written. The second list is handled the same way.
	    	userProfile.Tags = new ArrayList<Label>(); 
	    	// getClass() here is the anonymous Creator class, and its class loader resolves Label
	    	// when each element is read.
	    	in.readList(userProfile.Tags, getClass().getClassLoader());
	    	userProfile.sametags = new ArrayList<Label>(); 
	    	in.readList(userProfile.sametags, getClass().getClassLoader());
	        return userProfile;  
	    }  
	      
	    // Every slot in the new array starts as null.
	    public UserProfile[] newArray(int size) {  
	        return new UserProfile[size];  
	    }  
	};
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getUsercount() {
		return usercount;
	}
	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}
	public int getIsblack() {
		return isblack;
	}
	public void setIsblack(int isblack) {
		this.isblack = isblack;
	}  
}
