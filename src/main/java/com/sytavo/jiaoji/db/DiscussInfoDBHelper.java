/*
 * Stores discussion records in the user's database and updates them from lists or JSON arrays.
 * Saves are upserts by id and never clear the table first, unlike the blacklist. A failing row is
 * skipped silently so one bad entry does not stop the rest. Reads return null rather than throwing
 * when the lookup fails.
 */
package com.sytavo.jiaoji.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.DiscussInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscussInfoDBHelper {
	
	private static DiscussInfoDBHelper _instance = null;
	DbUtils db ;
	private DiscussInfoDBHelper(DbUtils db){
		this.db=db;
	}
	
	protected static DiscussInfoDBHelper getInstance(DbUtils db){
		if(_instance ==null){
			_instance = new DiscussInfoDBHelper(db);
		}
		return _instance;
	}
	
	public void release(){
		_instance=null;
	}
	
	public void saveDiscussList(List<DiscussInfo> discussList){
		
		if(discussList!=null){
		for(int i =0;i<discussList.size();i++){
			try {
				DiscussInfo discuss = discussList.get(i);
				db.saveOrUpdate(discuss);
			} catch (DbException e) {
			}
		}
		}
	}
	
	public void saveDiscuss(DiscussInfo discuss){
			try {
				db.saveOrUpdate(discuss);
			} catch (DbException e) {
			}
	}
	
	public void deleteDiscuss(String did){
		try {
			db.deleteById(DiscussInfo.class, did);
		} catch (DbException e) {
		}
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<DiscussInfo> getDiscussList(){
		ArrayList<DiscussInfo> list = null;
		try {
			// The findAll result is cast to ArrayList; a database error leaves the returned value
			// null.
			list =(ArrayList<DiscussInfo>) db.findAll(DiscussInfo.class);
		} catch (DbException e) {
		}
		return list;
	}
	
	public List<DbModel> getAllDiscussName(){
		List<DbModel> list = null;
		try {
			// Reads only the did, name and imgId columns into DbModel rows without building full
			// entities.
			list = db.findDbModelAll(Selector.from(DiscussInfo.class)
					.select("did","name","imgId"));
		} catch (DbException e) {
		}
		return list;
	}
	
	public DiscussInfo getDiscuss(String did){
		DiscussInfo info = null;
		try {
			info = db.findById(DiscussInfo.class, did);
		} catch (DbException e) {
		}
		return info;
	}
	
	public void updateCount(JsonArray array){
		if(array!=null){
			for(int i = 0;i<array.size();i++){
				 try {
					JsonObject temp =(JsonObject) array.get(i);
					int count = temp.get("count").getAsInt();
					long did = temp.get("did").getAsLong();
					// A count of -1 removes the discussion, and any other value is written as is.
					// For example, {"count":5,"did":12} runs "update discuss_info set count = 5
					// where did = 12". A non-object element or a missing key throws, and only that
					// element is skipped.
					if(count ==-1){
						db.deleteById(DiscussInfo.class, did);
					}else db.execNonQuery("update discuss_info set count = "+count+" where did = "+did); 
				}  catch (Exception e) {
				}
			}
		}
	}
	
	public void saveDiscussList(JsonArray array){
		if(array!=null){
			for(int i = 0;i<array.size();i++){
				 try {
					JsonObject temp =(JsonObject) array.get(i);
					// Each element becomes a DiscussInfo through its JSON constructor and is
					// upserted.
					DiscussInfo discuss =new DiscussInfo(temp);
					db.saveOrUpdate(discuss);
				}  catch (Exception e) {
				}
			}
		}
	}
	public void deleteAll(){
		try {
			db.deleteAll(DiscussInfo.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

}
