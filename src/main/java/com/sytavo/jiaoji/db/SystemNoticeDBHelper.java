/*
 * Wraps an xUtils DbUtils handle to read and write SystemNotice rows: saving, paging, splitting by
 * read flag, counting unread notices and marking notices read. getInstance creates one shared
 * instance from the first DbUtils it is given, and later calls get that instance back until
 * release() clears it. Every method catches DbException, so a failed list query returns null and a
 * failed write has no visible effect.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.SystemNotice;

import java.util.List;

public class SystemNoticeDBHelper {
	
	DbUtils db;
	
	private static SystemNoticeDBHelper _instance = null;
	
	private SystemNoticeDBHelper(DbUtils db) {
		this.db = db;
	}
	
	/**
	 * The db argument is used only when no instance exists, so a different DbUtils passed later is
	 * ignored; synchronized keeps two threads from both building one.
	 */
	protected static synchronized SystemNoticeDBHelper getInstance(DbUtils db) {
		if(_instance == null) {
			_instance = new SystemNoticeDBHelper(db);
		}
		return _instance;
	}
	
	/**
	 * This drops only the cached reference, and the next getInstance call builds a new helper
	 * around whatever DbUtils it receives.
	 */
	public void release() {
		_instance = null;
	}
	
	public void saveNewComment(SystemNotice comment){
		try {
			db.saveOrUpdate(comment);
		} catch (DbException e) {
		}
	}
	

	public List<SystemNotice> getNewCommentList(int offset) {
		List<SystemNotice> temp = null;
		try {
			// Returns a page of at most 10 rows in ascending time order, so offset 20 gives the
			// 21st to 30th oldest notices.
			temp=db.findAll(Selector.from(SystemNotice.class).offset(offset).limit(10).orderBy("time"));
		} catch (DbException e) {
		}
		return temp;
	}
	
	public void deleteAll() {
		try {
			db.deleteAll(SystemNotice.class);
		} catch (DbException e) {
		}
	}
	
	public void deleteRead() {
		try {
			db.delete(SystemNotice.class, WhereBuilder.b("isRead", "=", "1"));
		} catch (DbException e) {
		}
	}
	
	public List<SystemNotice> getUnReadList() {
		List<SystemNotice> temp = null;
		try {
			// Passing true to orderBy sorts newest first, unlike the paged query above.
			temp = db.findAll(Selector.from(SystemNotice.class).where("isRead", "=", "0").orderBy("time", true));
		} catch (DbException e) {
		}
		return temp;
	}
	
	public List<SystemNotice> getReadList() {
		List<SystemNotice> temp = null;
		try {
			temp = db.findAll(Selector.from(SystemNotice.class).where("isRead","=","1").orderBy("time",true));
		} catch (DbException e) {
		}
		return temp;
	} 
	
	public void updateRead(SystemNotice notice) {
		try {
			// The flag is set on the caller's object before the write, so the in-memory notice
			// reads as read even if update throws.
			notice.setRead(true);
			db.update(notice);
		} catch (DbException e) {
		}
	}
	
	public long getUnreadCount() {
		long count = 0;
		try {
			count = db.count(Selector.from(SystemNotice.class).where("isRead", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public void updateUserRead(long uid) {
		try {
			// Marks every notice of one uid as read in a single statement; the long is joined into
			// the SQL text directly.
			db.execNonQuery("update system_notice set isRead = 1 where uid = "+uid);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
