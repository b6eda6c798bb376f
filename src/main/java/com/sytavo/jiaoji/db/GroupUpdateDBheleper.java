/*
 * Tracks the latest oid seen for each group gid and channel in the group_update table. insertData
 * keeps one row per (gid, channelid) pair, updating oid on an existing row or inserting a new one.
 * getChannelUpdate lists a group's channels. getGroupUpdate folds the table into one maximum oid
 * per group as JSON. Errors are printed, and the readers then return null or an empty array.
 */
package com.sytavo.jiaoji.db;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.db.entity.GroupUpdate;

import java.util.List;

public class GroupUpdateDBheleper {
    DbUtils db;
    private static GroupUpdateDBheleper _instance = null;

    private GroupUpdateDBheleper(DbUtils db) {
        this.db = db;
    }

    protected static GroupUpdateDBheleper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new GroupUpdateDBheleper(db);
        }
        return _instance;
    }

    public void release() {
        _instance = null;
    }

    public void insertData(long gid, long channelid, long oid){
        try {
            // Both where clauses apply together, so the match is on the pair of gid and channelid.
            GroupUpdate temp = db.findFirst(Selector.from(GroupUpdate.class).where("gid", "=", gid).where("channelid", "=", channelid));
            if(temp != null){
                temp.setOid(oid);
                db.update(temp);
            }else{
                // Raw insert naming only the three columns; all values are longs written straight
                // into the statement.
                db.execNonQuery("insert into group_update(\"gid\",\"channelid\",\"oid\") values("+gid+","+channelid+","+oid+")");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<DbModel> getChannelUpdate(long gid){
        List<DbModel> datas = null;
        try {
            // Returns channelid and oid for every channel row of the group, or null when the query
            // throws.
            datas  =db.findDbModelAll(Selector.from(GroupUpdate.class).where("gid","=",gid).select("channelid","oid"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public JsonArray getGroupUpdate(){
        JsonArray jsonArray = new JsonArray();
        try {
            // Example: rows (gid 5, oid 10), (gid 5, oid 12) and (gid 7, oid 3) give two result
            // rows, 5 with 12 and 7 with 3.
            Cursor cursor = db.execQuery("select gid,max(oid) oid from group_update group by gid");
            // Walks from the last row back to the first, so the array lists groups in the reverse
            // of the cursor order.
            if (cursor.moveToLast()){
                do {
                    String gid = cursor.getString(cursor.getColumnIndex("gid"));
                    long oid = cursor.getLong(cursor.getColumnIndex("oid"));
                    JsonObject object = new JsonObject();
                    // Each object holds a single property keyed by the gid as text, e.g. {"5":12}.
                    object.addProperty(gid, oid);
                    jsonArray.add(object);
                } while (cursor.moveToPrevious());
                cursor.close();
            }else  {
                cursor.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public void deleteAll(){
        try {
            db.deleteAll(GroupUpdate.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
