/*
 * Opens the signed-in user's own database, named after the user id. It hands out one helper per
 * table, each created lazily on first request and bound to that DbUtils. The synchronized
 * getInstance creates this object once. releaseDBHelper clears the helpers' static instances and
 * this singleton, so the next getInstance opens the database for whoever is logged in at that
 * time.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.entity.Blacklist;
import com.sytavo.jiaoji.db.entity.CountInfo;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.db.entity.Message;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.db.entity.SystemNotice;

public class DBHelper {

	private DbUtils db;
	private static DBHelper _instance = null;
	/**
	 * Schema version passed to DbUtils; raising it runs onUpgrade with the old number.
	 */
	private static int version =11;
	private DiscussInfoDBHelper discussInfoDBHelper = null;
	private SystemNoticeDBHelper systemNoticeDBHelper = null;
	private StrangerDBHelper strangerDBHelper = null;
	private CityDBHelper cityDBHelper = null;
	private CountInfoDBHelper countInfoDBHelper = null;
	private BlacklistDBheleper blacklistDBheleper = null;
	private MessageDBHelper messageDBHelper = null;
	private MyLabelDBHelper myLabelDBHelper = null;

	private DBHelper() {
		try {
			// With no logged-in user nothing is opened, db stays null, and every helper obtained
			// later is bound to null.
			if(AppApplication.user!=null){
			db = DbUtils.create(AppApplication.getAppContext(), AppApplication.user.getUserId()+".db",version,new DbUtils.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
					// Databases at version 10 or earlier drop these four tables; the other tables
					// are kept.
					if(oldVersion<=10){
						try {
							db.execNonQuery("DROP TABLE IF EXISTS follow_user");
							db.execNonQuery("DROP TABLE IF EXISTS fan_user");
							db.execNonQuery("DROP TABLE IF EXISTS group_update");
							db.execNonQuery("DROP TABLE IF EXISTS notice");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Runs on every open, so a fresh or just-upgraded file gets all seven entity tables.
			// Any exception in this block is swallowed.
			db.createTableIfNotExist(Stranger.class);
			db.createTableIfNotExist(SystemNotice.class);
			db.createTableIfNotExist(DiscussInfo.class);
			db.createTableIfNotExist(CountInfo.class);
			db.createTableIfNotExist(Blacklist.class);
			db.createTableIfNotExist(Message.class);
			db.createTableIfNotExist(Label.class);
			}
		} catch (Exception e) {
		}
	}

	public static synchronized DBHelper getInstance() {
		if (_instance == null) {
			_instance = new DBHelper();
		}
		return _instance;
	}


	public StrangerDBHelper getStrangerDBHelper() {
		if (strangerDBHelper == null) {
			strangerDBHelper = StrangerDBHelper.getInstance(db);
		}
		return strangerDBHelper;
	}
	public DiscussInfoDBHelper getDiscussInfoDBHelper() {
		if (discussInfoDBHelper == null) {
			discussInfoDBHelper = DiscussInfoDBHelper.getInstance(db);
		}
		return discussInfoDBHelper;
	}

	public CityDBHelper getCityDBHelper() {
		if (cityDBHelper == null) {
			// City data lives in its own file, so this helper takes the context instead of db.
			cityDBHelper = CityDBHelper.getInstance(AppApplication.getAppContext());
		}
		return cityDBHelper;
	}
	public SystemNoticeDBHelper getSystemNoticeDBHelper() {
		if (systemNoticeDBHelper == null) {
			systemNoticeDBHelper = SystemNoticeDBHelper.getInstance(db);
		}
		return systemNoticeDBHelper;
	}
	
	public CountInfoDBHelper getCountInfoDBHelper(){
		if (countInfoDBHelper == null) {
			countInfoDBHelper = CountInfoDBHelper.getInstance(db);
		}
		return countInfoDBHelper;
	}
	
	public BlacklistDBheleper getBlacklistDBheleper(){
		if (blacklistDBheleper == null) {
			blacklistDBheleper = BlacklistDBheleper.getInstance(db);
		}
		return blacklistDBheleper;
	}
	public MessageDBHelper getMessageDBHelper(){
		if (messageDBHelper == null) {
			messageDBHelper = MessageDBHelper.getInstance(db);
		}
		return messageDBHelper;
	}
	
	public MyLabelDBHelper getMyLabelDBHelper(){
		if (myLabelDBHelper == null) {
			myLabelDBHelper = MyLabelDBHelper.getInstance(db);
		}
		return myLabelDBHelper;
	}

	// 数据库释放
	public void releaseDBHelper() {
		// Each sub-helper's getInstance returns its old instance regardless of the db passed.
		// Their statics must be cleared here, or a new DBHelper would reuse helpers bound to the
		// previous database.
		if (strangerDBHelper != null)
			strangerDBHelper.release();
		if (systemNoticeDBHelper!= null)
			systemNoticeDBHelper.release();
		if (discussInfoDBHelper != null)
			discussInfoDBHelper.release();
		if (countInfoDBHelper != null) {
			countInfoDBHelper.release();
		}
		if (cityDBHelper!= null) {
			cityDBHelper.release();
		}
		if (blacklistDBheleper!= null) {
			blacklistDBheleper.release();
		}
		if (messageDBHelper!= null) {
			messageDBHelper.release();
		}
		if (myLabelDBHelper!= null) {
			myLabelDBHelper.release();
		}
		db = null;
		// Clearing the singleton last makes the next getInstance build a new DBHelper that
		// requests fresh helpers.
		_instance = null;
	}
}
