/*
 * Caches Stranger rows so other helpers can resolve a user by uid or by ryuid, as MessageDBHelper
 * does when building conversations. Saves are upserts, and the lookups return the first matching
 * row or null. setIsShow changes one flag by ryuid through raw SQL on stranger_db. One shared
 * instance wraps the DbUtils given to the first getInstance call until release clears it.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.Stranger;

public class StrangerDBHelper {
    DbUtils db;
    private static StrangerDBHelper _instance = null;

    private StrangerDBHelper(DbUtils db) {
        this.db = db;
    }

    protected static synchronized StrangerDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new StrangerDBHelper(db);
        }
        return _instance;
    }

    public void saveStranger(Stranger stranger){
        try {
            // Inserts, or updates the row with the same primary key; errors are printed.
            db.saveOrUpdate(stranger);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Stranger getStrangerByUid(long uid){
        Stranger stranger = null;
        try {
            // First row whose uid matches; null when none does or the query throws.
            stranger = db.findFirst(Selector.from(Stranger.class).where("uid", "=", uid));
        } catch (DbException e) {

        }
        return stranger;
    }

    public Stranger getStrangerByRY(String ryuid){
        Stranger stranger = null;
        try {
            // First row whose ryuid matches; null when none does or the query throws.
            stranger = db.findFirst(Selector.from(Stranger.class).where("ryuid", "=", ryuid));
        } catch (DbException e) {

        }
        return stranger;
    }

    public void setIsShow(String ryuid,int isShow){
        try {
            SqlInfo sql = new SqlInfo();
            // isShow is an int written into the statement text; ryuid is passed as a bind
            // argument.
            sql.setSql("update stranger_db set isShow=" + isShow + " where ryuid=?");
            sql.addBindArg(ryuid);
            db.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void release(){
        _instance = null;
    }
}
