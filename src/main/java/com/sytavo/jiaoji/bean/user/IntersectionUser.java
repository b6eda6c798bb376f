/*
 * Holds one user's profile values as plain fields: numeric id, nickname, avatar id, age,
 * signature, gender, an int location code, birthday and an LBS string. The tag list is kept as an
 * unparsed Gson JsonElement rather than a typed list.
 */
package com.sytavo.jiaoji.bean.user;

import com.google.gson.JsonElement;

/**
 * 交集用户的实体类
 */
public class IntersectionUser{
	// uid
	private long Uid;
	// 昵称
	private String Uname;
	// 头像
	private long avatarid;
	// 年龄
	private int Age;
	// 个性签名
	private String Sign;
	// 性别
	private int Gender;
	// 所在地
	private int StayIn;
	// 出生日期
	private String birthday;
	// LBS
	private String LBS;
	// 标签列表
	private JsonElement Tags;

	public long getUid() {
		return Uid;
	}

	/**
	 * The parameter is lower-case, so assigning to the capitalised field needs no this prefix.
	 */
	public void setUid(long uid) {
		Uid = uid;
	}

	public String getUname() {
		return Uname;
	}

	public void setUname(String uname) {
		Uname = uname;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int age) {
		Age = age;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public long getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(long avatarid) {
		this.avatarid = avatarid;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public int getStayIn() {
		return StayIn;
	}

	public void setStayIn(int stayIn) {
		StayIn = stayIn;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Returns the raw tree, which may be null or any kind of JsonElement, so readers check its
	 * type before reading tags from it.
	 */
	public JsonElement getTags() {
		return Tags;
	}

	public void setTags(JsonElement tags) {
		Tags = tags;
	}

	public String getLBS() {
		return LBS;
	}

	public void setLBS(String lBS) {
		LBS = lBS;
	}

}
