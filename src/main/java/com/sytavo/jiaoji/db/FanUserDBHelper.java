/*
 * Keeps the local FanUser table in step with the app's fan list and with the fans counter on
 * AppApplication.user. One shared instance wraps the DbUtils handed to the first getInstance call.
 * release clears it, so the next getInstance builds a new one around whatever DbUtils it is given.
 * Writers fill unamePinyin from hanyuToPinyin2(uname) before storing. saveFan also marks a
 * matching FollowUser row, so both sides carry linked = 1. Every DbException is caught: reads then
 * return null, and writes stop with the counter left as it was.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.List;

public class FanUserDBHelper {
    DbUtils db;
    private static FanUserDBHelper _instance = null;

    private FanUserDBHelper(DbUtils db) {
        this.db = db;
    }

    /**
     * Later calls ignore their db argument and return the existing instance until release is
     * called.
     */
    protected static synchronized FanUserDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new FanUserDBHelper(db);
        }
        return _instance;
    }

    public void saveFanList(List<FanUser> fanList){
        if(fanList == null){
            return;
        }
        try {
            for(int i = 0 ; i < fanList.size() ; i++){
                FanUser fan = fanList.get(i);
                fan.setUnamePinyin(ToolUtil.hanyuToPinyin2(fan.getUname()));
                db.saveOrUpdate(fan);
            }
            // The counter is set to the list size, not the table size, and only after every row is
            // saved. A throw midway leaves the earlier rows stored and the counter unchanged.
            AppApplication.user.setFansCount(fanList.size());
        } catch (DbException e) {

        }
    }


    public void saveFan(FanUser fan){
        try {
            fan.setUnamePinyin(ToolUtil.hanyuToPinyin2(fan.getUname()));
            // A follow row with the same uid means the link is mutual, so both rows get linked =
            // 1. The follow row is updated before the fan is saved.
            FollowUser follow = db.findById(FollowUser.class, fan.getUid());
            if(follow != null){
                fan.setLinked(1);
                follow.setLinked(1);
                db.update(follow);
            }
            db.saveOrUpdate(fan);
            // Incremented even when saveOrUpdate replaced an existing row with the same uid.
            AppApplication.user.addFansCount();
        } catch (DbException e) {

        }
    }

    public void updateFanLinked(long uid,int linked){
        try {
            // Only an existing row is changed; an unknown uid is ignored.
            FanUser fan = db.findById(FanUser.class,uid);
            if(fan != null){
                fan.setLinked(linked);
                db.update(fan);
            }
        } catch (DbException e) {

        }
    }

    public void deleteFan(long uid){
        try {
            db.deleteById(FanUser.class, uid);
            // Reached only if the delete call did not throw.
            AppApplication.user.subtractFansCount();
        } catch (DbException e) {

        }
    }

    public List<FanUser> getAllFanList(){
        List<FanUser> list = null;
        try {
            // Ordered by the time column with the descending flag of orderBy set; null is returned
            // when the query throws.
            List<FanUser> al = db.findAll(Selector.from(FanUser.class).orderBy("time",true));
            list = al;
        } catch (DbException e) {

        }
        return list;
    }

    public List<DbModel> getAllFanName(){
        List<DbModel> list = null;
        try {
            // Each DbModel holds only these five columns; null is returned when the query throws.
            list = db.findDbModelAll(Selector.from(FanUser.class).select("uname", "avatarid", "uid", "ryuid", "gender"));
        } catch (DbException e) {

        }
        return  list;
    }


    public FanUser getFanByUid(long uid){
        FanUser fan = null;
        try {
            fan = db.findById(FanUser.class, uid);
        } catch (DbException e) {

        }
        return fan;
    }

    public void updateFanUser(long uid,String uname,long avatarid){
        try {
            FanUser fan = db.findById(FanUser.class, uid);
            if(fan != null){
                fan.setUname(uname);
                fan.setAvatarid(avatarid);
                db.update(fan);
            }
        } catch (DbException e) {

        }
    }

    public void deleteByUid(long uid){
        try {
            // Removes the row like deleteFan but leaves the fans counter unchanged.
            db.deleteById(FanUser.class, uid);
        } catch (DbException e) {

        }
    }

    public void deleteAll(){
        try {
            db.deleteAll(FanUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void release(){
        _instance = null;
    }
}
