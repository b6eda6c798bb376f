/*
 * Keeps a per-id counter in the count_info table: saveCount adds one, getCount reads it, and
 * resetCount sets it back to zero.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.CountInfo;

public class CountInfoDBHelper {
	
	private static CountInfoDBHelper _instance = null;
	DbUtils db ;
	private CountInfoDBHelper(DbUtils db){
		this.db=db;
	}
	
	protected static CountInfoDBHelper getInstance(DbUtils db){
		if(_instance ==null){
			_instance = new CountInfoDBHelper(db);
		}
		return _instance;
	}
	
	public void release(){
		_instance=null;
	}
	
	public void saveCount(long id){
		CountInfo count = new CountInfo();
		count.setId(id);
		try {
			CountInfo temp = db.findById(CountInfo.class, count.getId());
			if(temp!=null){
				// Read-then-write increment: a stored count of 3 becomes 4, and a missing row
				// starts at 1.
				count.setCount(temp.getCount()+1);
			}else count.setCount(1);
			db.saveOrUpdate(count);
		} catch (DbException e) {
		}
	}
	
	public int getCount(long id){
		try {
			CountInfo count = db.findById(CountInfo.class, id);
			if(count!=null){
				return count.getCount();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached when no row exists or the lookup fails, so callers see 0 in both cases.
		return 0;
	}
	
	public void resetCount(long id){
		try {
			// Updates only an existing row; an unknown id gets no row, and getCount still reports
			// 0 for it.
			db.execNonQuery("update count_info set count=0 where id = "+id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
