/*
 * Wraps the PushUser table: upsert, clear, read the first row or all rows for a uid, and delete by
 * primary key. One shared instance holds the DbUtils from the first getInstance call until release
 * clears it. Failures are printed or ignored, and reads then return null.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.PushUser;

import java.util.List;

public class PushUserDBHelper {
    DbUtils db;
    private static PushUserDBHelper _instance = null;

    private PushUserDBHelper(DbUtils db) {
        this.db = db;
    }

    protected static PushUserDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new PushUserDBHelper(db);
        }
        return _instance;
    }

    public void release() {
        _instance = null;
    }

    public void savePushUser(PushUser push){
        try {
            // Inserts, or updates the row with the same primary key.
            db.saveOrUpdate(push);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void emptyPushUser(){
        try {
            // Removes every row; a failure is ignored silently.
            db.deleteAll(PushUser.class);
        } catch (DbException e) {

        }
    }

    public PushUser getPushUser(){
        PushUser push = null;
        try {
            // No ordering is given, so this is whichever row the query returns first; null when
            // the table is empty.
            push = db.findFirst(Selector.from(PushUser.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return push;
    }

    public List<PushUser> getPushUsers(long uid){
        List<PushUser> pushUsers = null;
        try {
            // Several rows may share a uid, hence a list; null when the query throws.
            pushUsers = db.findAll(Selector.from(PushUser.class).where("uid","=",uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pushUsers;
    }

    public void deletePushUser(long _id){
        try {
            // Deletes by the primary key, not by uid.
            db.deleteById(PushUser.class, _id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
