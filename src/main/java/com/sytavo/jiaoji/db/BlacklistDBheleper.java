/*
 * Keeps a local table of blocked users and answers whether a user id is in it. The three save
 * methods each replace the whole table. They first call deleteAll and then saveOrUpdate for each
 * entry, taking the entries from a server response, a ready list or a list of fan users. Single
 * rows are added or removed by id. DBHelper obtains one shared instance through a static field and
 * later clears it with release, so the next getInstance binds to the DbUtils passed at that time.
 */
package com.sytavo.jiaoji.db;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.db.entity.Blacklist;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;

import java.util.List;

public class BlacklistDBheleper {
	
	private static BlacklistDBheleper _instance = null;
	DbUtils db ;
	private List<Blacklist> blacklist = null;
	private BlacklistDBheleper(DbUtils db){
		this.db=db;
	}
	
	/**
	 * Returns the existing instance whatever db is passed; only the first call after release binds
	 * a new DbUtils.
	 */
	protected static BlacklistDBheleper getInstance(DbUtils db){
		if(_instance ==null){
			_instance = new BlacklistDBheleper(db);
		}
		return _instance;
	}
	
	public void release(){
		_instance=null;
	}
	
	public void saveBlacklist(){
		HttpUtil.blackList(new OnFunctionListener() {
			@Override
			public void onSuccess(Object object) {
				Gson gson = new Gson();
				// Gson parses the response into a list through the TypeToken. A null result leaves
				// the stored table untouched, while an empty list clears it.
				blacklist = gson.fromJson((JsonElement)object,new TypeToken<List<Blacklist>>() {}.getType());
				if(blacklist!=null){
				try {
					db.deleteAll(Blacklist.class);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				for(int i =0;i<blacklist.size();i++){
					try {
						Blacklist black = blacklist.get(i);
						// A failing row is skipped silently so the rest of the list is still
						// written.
						db.saveOrUpdate(black);
					} catch (DbException e) {
					}
				}
				}
			}
		});
	}
public void saveBlacklist(List<Blacklist> blacklist){
		
		if(blacklist!=null){
		try {
			db.deleteAll(Blacklist.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		for(int i =0;i<blacklist.size();i++){
			try {
				Blacklist black = blacklist.get(i);
				db.saveOrUpdate(black);
			} catch (DbException e) {
			}
		}
		}
	}
	public void saveBlacklist2(List<FanUser>blacklist){
		if(blacklist!=null){
		try {
			db.deleteAll(Blacklist.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
			for(int i =0;i<blacklist.size();i++){
				try {
					// Only uid, uname and avatarid are carried over from each fan user.
					Blacklist black = new Blacklist(blacklist.get(i).getUid(),blacklist.get(i).getUname(),blacklist.get(i).getAvatarid());
					db.saveOrUpdate(black);
				} catch (DbException e) {
				}
			}
		}
	}
	
	public boolean getIsBlack(long uid){
		boolean flag = false;
		try {
			// Looks the row up by id, so a uid counts as blocked only if a row exists; a database
			// error also yields false.
			Blacklist black = db.findById(Blacklist.class,uid);
			if(black!=null) flag =true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public void deleteBlack(long uid){
		try {
			db.deleteById(Blacklist.class,uid);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveBlack(Blacklist bl){
		try {
			db.save(bl);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		try {
			db.deleteAll(Blacklist.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

}
