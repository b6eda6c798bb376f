/*
 * Maps follow_user rows keyed by a uid the caller supplies. Rows are built from a UserProfile, a
 * FollowMessage or explicit values. None of these paths sets unamePinyin, linked, time or stayIn,
 * which are filled only through setters. compareTo gives a case-insensitive order by the pinyin of
 * the name.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.sytavo.jiaoji.bean.chat.FollowMessage;
import com.sytavo.jiaoji.bean.user.UserProfile;
import com.sytavo.jiaoji.utils.ToolUtil;

@Table(name = "follow_user")
public class FollowUser extends BaseEntity {

	@Id
	@NoAutoIncrement
	private long uid;

	private long avatarid;
	private String uname;
	private int gender;
	private String unamePinyin;
	private int age;
	private String ryuid;
	private int linked;
	private long time;
	private String stayIn;

	public FollowUser() {
	}

	/**
	 * Profile sex is stored as gender, and age is derived from the birthday string by
	 * ToolUtil.birthdatToAge rather than copied.
	 */
	public FollowUser(UserProfile userProfile) {
		this.uid = userProfile.getUid();
		this.avatarid = userProfile.getAvatarid();
		this.uname = userProfile.getUname();
		this.gender = userProfile.getSex();
		this.ryuid = userProfile.getRyuid();
		this.age = ToolUtil.birthdatToAge(userProfile.getBirthday());
	}

	public FollowUser(long uid, long avatarid, String uname, int gender, String ryuid, int age) {
		this.uid = uid;
		this.avatarid = avatarid;
		this.uname = uname;
		this.gender = gender;
		this.ryuid = ryuid;
		this.age = age;
	}

	/**
	 * Copies the message's fields one to one, and age is taken as already computed.
	 */
	public FollowUser(FollowMessage follow) {
        this.uid = follow.getUid();
        this.avatarid = follow.getAvatarid();
        this.uname = follow.getUname();
        this.gender = follow.getGender();
        this.ryuid = follow.getRyuid();
        this.age = follow.getAge();
    }

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(long avatarid) {
		this.avatarid = avatarid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getUnamePinyin() {
		return unamePinyin;
	}

	public void setUnamePinyin(String unamePinyin) {
		this.unamePinyin = unamePinyin;
	}

	/**
	 * Lower-casing both converted names keeps capitals from sorting first: with "Wang" and "li", a
	 * raw compare puts "Wang" first because uppercase code points are smaller, while here "li"
	 * comes first.
	 */
	public int compareTo(FollowUser rhs) {
		return ToolUtil.hanyuToPinyin(getUname()).toLowerCase()
		        .compareTo(ToolUtil.hanyuToPinyin(rhs.getUname()).toLowerCase());
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getRyuid() {
		return ryuid;
	}

	public void setRyuid(String ryuid) {
		this.ryuid = ryuid;
	}

	public int getLinked() {
		return linked;
	}

	public void setLinked(int linked) {
		this.linked = linked;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getStayIn() {
		return stayIn;
	}

	public void setStayIn(String stayIn) {
		this.stayIn = stayIn;
	}

}
