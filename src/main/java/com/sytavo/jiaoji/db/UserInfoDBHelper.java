/*
 * Stores and loads the app's single UserInfo row through DbUtils: saveOrUpdate writes by key,
 * findFirst reads the first row and deleteAll clears the table. One instance is cached the same
 * way as the notice helper, but getInstance here is not synchronized.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.UserInfo;

public class UserInfoDBHelper {
	private DbUtils db;
	private static UserInfoDBHelper _instance = null;

	private UserInfoDBHelper(DbUtils db) {
		this.db = db;
	}

	protected static UserInfoDBHelper getInstance(DbUtils db) {
		if(_instance == null) {
			_instance = new UserInfoDBHelper(db);
		}
		return _instance;
	}

	public void release() {
		_instance = null;
	}

	public void saveUserInfo(UserInfo user){
		try {
			db.saveOrUpdate(user);
		} catch (DbException e) {
		}
	}

	public void emptyUserInfo() {
		try {
			db.deleteAll(UserInfo.class);
		} catch (DbException e) {
		}
	}

	public UserInfo getUserInfo(){
		UserInfo user = null;
		try {
			// Any exception is caught here, so the result is null both for an empty table and for
			// a failed query.
			user = db.findFirst(Selector.from(UserInfo.class));
		}catch (Exception e) {
		}
		return user;
	}

}
