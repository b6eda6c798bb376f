/*
 * Stores the user's labels in the Label table and keeps the label counter on AppApplication.user
 * in step. Single saves and removals move the counter by one. The list form of saveLabel replaces
 * the whole table and sets the counter to the list size. One shared instance wraps the DbUtils
 * passed to the first getInstance call until release.
 */
package com.sytavo.jiaoji.db;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;

import java.util.ArrayList;

public class MyLabelDBHelper {
    DbUtils db;
    private static MyLabelDBHelper _instance = null;

    private MyLabelDBHelper(DbUtils db) {
        this.db = db;
    }

    protected static synchronized MyLabelDBHelper getInstance(DbUtils db) {
        if (_instance == null) {
            _instance = new MyLabelDBHelper(db);
        }
        return _instance;
    }

    public void saveLabel(Label label){
        try {
            db.save(label);
            // Incremented only if save did not throw.
            AppApplication.user.addLabelCount();
        } catch (DbException e) {

        }
    }

    public void removeLabel(long tid){
        try {
            // Deletes by primary key; the counter drops after any delete call that does not throw.
            db.deleteById(Label.class,tid);
            AppApplication.user.subtractLabelCount();
        } catch (DbException e) {

        }
    }

    public void removeLabel(Label label){
        try {
            db.delete(label);
            AppApplication.user.subtractLabelCount();
        } catch (DbException e) {

        }
    }

    public void saveLabel(ArrayList<Label> data){
        try {
            // Clears the table first. If a save then throws, only the labels saved so far remain
            // and the counter keeps its old value.
            db.deleteAll(Label.class);
            for(Label temp : data){
                db.save(temp);
            }
            AppApplication.user.setLabelCount(data.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public long getCount(){
        long i = 0;
        try {
            // Counts rows in the table rather than reading the counter; returns 0 on failure.
            i=  db.count(Selector.from(Label.class));
        } catch (DbException e) {

        }
        return i;
    }

    public Label getLabelByTid(long tid){
        Label label = null;
        try {
            // Matches on the tid column and returns the first hit, or null.
            label=  db.findFirst(Selector.from(Label.class).where("tid","=",tid));
        } catch (Exception e) {

        }
        return label;
    }

    public ArrayList<Label> getAll(){
        ArrayList<Label> labels = null;
        try{
            // Returns null when the query throws.
            labels = (ArrayList<Label>) db.findAll(Label.class);
        }catch(DbException e){

        }
        return labels;
    }

    public void release(){
        _instance = null;
    }
}
