/*
 * Mirrors the fan helper for FollowUser rows, keeping the follow counter on AppApplication.user in
 * step with inserts and deletes. One shared instance wraps the DbUtils given to the first
 * getInstance call until release clears it. Writers fill unamePinyin from hanyuToPinyin2(uname)
 * first. Lookups and removals go through the uid primary key.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.entity.FollowUser;
import com.sytavo.jiaoji.utils.ToolUtil;

import java.util.List;

public class FollowUserDBHelper {
    DbUtils db;
    private static FollowUserDBHelper _instance = null;

    private FollowUserDBHelper(DbUtils db) {
        this.db = db;
    }

    /**
     * The db argument only matters on the first call after construction or release.
     */
    protected static synchronized FollowUserDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new FollowUserDBHelper(db);
        }
        return _instance;
    }

    public void saveFollowList(List<FollowUser> followList){
        try {
            for(int i = 0 ; i < followList.size() ; i++){
                FollowUser follow = followList.get(i);
                follow.setUnamePinyin(ToolUtil.hanyuToPinyin2(follow.getUname()));
                db.saveOrUpdate(follow);
            }
            // Set to the list size once every row is stored. A DbException partway through is only
            // printed and leaves the counter untouched.
            AppApplication.user.setFollowCount(followList.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveFollow(FollowUser follow){
        try {
            follow.setUnamePinyin(ToolUtil.hanyuToPinyin2(follow.getUname()));
            // Uses save rather than saveOrUpdate; if the insert throws, the counter is not
            // incremented. Unlike saveFan, it does not touch any linked flag.
            db.save(follow);
            AppApplication.user.addFollowCount();
        } catch (DbException e) {
        }
    }

    public void deleteFollow(long uid){
        try {
            db.deleteById(FollowUser.class, uid);
            // The counter drops only when deleteById did not throw.
            AppApplication.user.subtractFollowCount();
        } catch (DbException e) {

        }
    }

    public List<FollowUser> getAllFollowList(){
        List list = null;
        try {
            // Sorted by uname with the descending flag set; null is returned when the query
            // throws.
            list = db.findAll(Selector.from(FollowUser.class).orderBy("uname", true));
        } catch (DbException e) {
        }
        return  list;
    }

    public List<DbModel> getAllFollowName(){
        List<DbModel> list = null;
        try {
            // Projection for name lists: each DbModel carries only these five columns.
            list = db.findDbModelAll(Selector.from(FollowUser.class).select("uname", "avatarid", "uid", "ryuid", "gender"));
        } catch (DbException e) {

        }
        return  list;
    }

    public FollowUser getFollowByUid(long uid){
        FollowUser follow = null;
        try {
            follow = db.findById(FollowUser.class, uid);
        } catch (DbException e) {

        }
        return follow;
    }

    public void updateFollowUser(long uid,String uname,long avatarid){
        try {
            // Only an existing row is changed; an unknown uid is ignored.
            FollowUser follow = db.findById(FollowUser.class, uid);
            if(follow != null){
                follow.setUname(uname);
                follow.setAvatarid(avatarid);
                db.update(follow);
            }
        } catch (DbException e) {

        }
    }

    public void deleteAll(){
        try {
            db.deleteAll(FollowUser.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void release(){
        _instance = null;
    }
}
