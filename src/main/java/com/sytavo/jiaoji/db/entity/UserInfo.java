/*
 * Maps the user_info row of the logged-in user, naming each column explicitly. Fields marked
 * @Transient are never stored; they live only on the in-memory object and are changed through set,
 * add and subtract calls. getLabelCount fills its value lazily from the label table, and getPhone
 * reads from preferences instead of this row.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.utils.SharedUtil;

@Table(name = "user_info")
public class UserInfo {

	/**
	 * Stored in column uid and supplied by the caller, so saveOrUpdate replaces the row that has
	 * the same user id.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "uid")
	private long userId;

	@Column(column = "name")
	private String userName;

	@Column(column = "ryUid")
	private String ryUid;

	@Column(column = "ryToken")
	private String rytoken;

	@Column(column = "stayIn")
	private String stayIn;

	@Column(column = "avatarId")
	private long userAvatarId;

	@Column(column = "token")
	private String token;

	/**
	 * Starts at -1 rather than 0, so a row saved without setUserSex stores -1.
	 */
	@Column(column = "sex")
	private int userSex = -1;

	@Column(column = "sign")
	private String userSign;

	@Column(column = "birthday")
	private String userBirthday;

	@Column(column = "clientId")
	private String clientid;

	/**
	 * These four values are not columns, so a freshly loaded object has them at 0 until code sets
	 * them.
	 */
	@Transient
	private int detail;

	@Transient
	private int labelCount;

	@Transient
	private int followCount;

	@Transient
	private int fansCount;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getUserAvatarId() {
		return userAvatarId;
	}

	public void setUserAvatarId(long userAvatarId) {
		this.userAvatarId = userAvatarId;
	}

	@Override
	public String toString() {
		// Joins id, name and avatar id with spaces: an object with id 42 and nothing else set
		// prints "42 null 0".
		StringBuffer sb = new StringBuffer();
		sb.append(getUserId() + " " + getUserName() + " " + getUserAvatarId());
		return sb.toString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getRyUid() {
		return ryUid;
	}

	public void setRyUid(String ryUid) {
		this.ryUid = ryUid;
	}

	public String getRytoken() {
		return rytoken;
	}

	public void setRytoken(String rytoken) {
		this.rytoken = rytoken;
	}

	public int getDetail() {
		return detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public String getStayIn() {
		return stayIn;
	}

	public void setStayIn(String stayIn) {
		this.stayIn = stayIn;
	}

	/**
	 * The login mobile number, which is kept in the preferences (main_setting/mobile), not in this
	 * table.
	 */
	public String getPhone() {
		return SharedUtil.getPreferStr("main_setting", "mobile");
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public int getLabelCount() {
		// Zero counts as not loaded, so a user with no labels queries on every call. The long
		// count is cast to int.
		if (labelCount == 0) {
			labelCount = (int) DBHelper.getInstance().getMyLabelDBHelper().getCount();
		}
		return labelCount;
	}

	public void setLabelCount(int labelCount) {
		this.labelCount = labelCount;
	}

	/**
	 * If this runs before any getLabelCount, the value becomes 1 and the label table is never
	 * queried.
	 */
	public void addLabelCount() {
		this.labelCount++;
	}

	/**
	 * There is no lower bound: from 0 this gives -1, which getLabelCount then returns as is, since
	 * only 0 triggers the reload.
	 */
	public void subtractLabelCount() {
		this.labelCount--;
	}

	/**
	 * Unlike the label count, this is never loaded from storage and stays 0 until set or
	 * incremented.
	 */
	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void addFollowCount() {
		this.followCount++;
	}

	public void subtractFollowCount() {
		this.followCount--;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void addFansCount() {
		this.fansCount++;
	}

	public void subtractFansCount() {
		this.fansCount--;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

}
