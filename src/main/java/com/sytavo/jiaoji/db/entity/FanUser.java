/*
 * Maps fan_user rows keyed by a uid the caller supplies. Every field is filled through setters on
 * a default-constructed object. It holds the same fields as FollowUser.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.sytavo.jiaoji.utils.ToolUtil;

@Table(name = "fan_user")
public class FanUser extends BaseEntity {

	@Id
	@NoAutoIncrement
	private long uid;

	private long avatarid;
	private String uname;
	private int gender;
	private String unamePinyin;
	private int age;
	private String ryuid;
	/**
	 * Plain int with no meaning attached here; only the setter and getter touch it.
	 */
	private int linked;
	private long time;
	private String stayIn;
	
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
	 * Orders by the strings that ToolUtil.hanyuToPinyin returns for the two names, using
	 * case-sensitive String.compareTo. The argument is a FollowUser.
	 */
	public int compareTo(FollowUser rhs) {
		return ToolUtil.hanyuToPinyin(getUname()).compareTo(ToolUtil.hanyuToPinyin(rhs.getUname()));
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
