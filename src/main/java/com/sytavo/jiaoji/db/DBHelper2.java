/*
 * Opens the app-wide jiaoji.db, shared across logins, which holds user info and push users. It
 * hands out lazily created helpers for those two tables. Like DBHelper, it is a synchronized
 * singleton. Its releaseDBHelper clears the helpers' statics and then itself, so the next
 * getInstance starts over.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.PushUser;
import com.sytavo.jiaoji.db.entity.UserInfo;
import com.sytavo.jiaoji.utils.SharedUtil;

public class DBHelper2 {

	private DbUtils jiaojiDB;
	private static DBHelper2 _instance = null;
	
	/**
	 * Schema version; files at version 1 or below go through the migration in onUpgrade.
	 */
	private static int jiaojiVersion =2;

	private UserInfoDBHelper userIonfoDBHelper = null;
	private PushUserDBHelper pushUserDBHelper = null;


	private DBHelper2() {
		try {
			jiaojiDB = DbUtils.create(AppApplication.getAppContext(), "jiaoji.db",jiaojiVersion,new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					// Reads the first user_info row before dropping the table and push_user, then
					// rebuilds user_info with the new schema.
					if(oldVersion<=1){
						try {
							SqlInfo sql =new SqlInfo("select * from user_info");
							DbModel model = db.findDbModelFirst(sql);
							db.dropTable(UserInfo.class);
							db.execNonQuery("DROP TABLE IF EXISTS push_user");
							// When an old row existed, its phone and password go into the
							// main_setting preferences with platform set to 0. The user is then
							// saved again with the listed columns copied one by one.
							if(model!=null){
								SharedUtil.setPreferInt(AppApplication.getAppContext(),
										"main_setting", "platform", 0);
								SharedUtil.setPreferStr("main_setting", "mobile", model.getString("phone"));
								SharedUtil.setPreferStr("main_setting", "pass", model.getString("password"));
								db.createTableIfNotExist(UserInfo.class);
								UserInfo user = new UserInfo();
								user.setUserId(model.getLong("userId"));
								user.setClientid(model.getString("clientid"));
								user.setRyUid(model.getString("ryUid"));
								user.setToken(model.getString("token"));
								user.setStayIn(model.getString("stayIn"));
								user.setUserSex(model.getInt("userSex"));
								user.setRytoken(model.getString("rytoken"));
								user.setUserAvatarId(model.getLong("userAvatarId"));
								user.setUserName(model.getString("userName"));
								user.setUserSign(model.getString("userSign"));
								user.setUserBirthday(model.getString("userBirthday"));
								db.save(user);
							}
						} catch (DbException e) {
						}
					}
				}
			});
			
			// Runs after any upgrade so both tables exist whether or not a row was migrated;
			// exceptions from creation or upgrade are swallowed.
			jiaojiDB.createTableIfNotExist(UserInfo.class);
			jiaojiDB.createTableIfNotExist(PushUser.class);
		} catch (Exception e) {
		}
	}

	public static synchronized DBHelper2 getInstance() {
		if (_instance == null) {
			_instance = new DBHelper2();
		}
		return _instance;
	}


	public UserInfoDBHelper getUserInfoDBHelper() {
		if (userIonfoDBHelper== null) {
			userIonfoDBHelper= UserInfoDBHelper.getInstance(jiaojiDB);
		}
		return userIonfoDBHelper;
	}

	public PushUserDBHelper getPushUserDBHelper() {
		if (pushUserDBHelper== null) {
			pushUserDBHelper = PushUserDBHelper.getInstance(jiaojiDB);
		}
		return pushUserDBHelper;
	}


	// 数据库释放
	public void releaseDBHelper() {
		if (userIonfoDBHelper != null)
			userIonfoDBHelper.release();
		if (pushUserDBHelper != null)
			pushUserDBHelper.release();
		jiaojiDB=null;
		_instance = null;
	}
}
