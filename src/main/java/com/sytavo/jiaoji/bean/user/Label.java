/*
 * Describes one tag that is stored through the xUtils database layer and also passed between
 * Android components as a Parcelable. Only word and tid map to columns of label_db, because every
 * other field is marked @Transient. The key tid is never generated. Parcelling covers all ten
 * fields, and createFromParcel rebuilds them through the no-arg constructor in the same order that
 * writeToParcel writes them.
 */
package com.sytavo.jiaoji.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.sytavo.jiaoji.bean.BaseBean;

/**
 * 标签实体类
 */
@Table( name = "label_db")
public class Label extends BaseBean implements Parcelable{
	private String word;// 标签文字

	/**
	 * Not a column of label_db, so its value is lost when a Label passes only through the
	 * database.
	 */
	@Transient
	private long tcid;// 标签分类id

	/**
	 * Primary key that the caller must supply: with no auto-increment, a Label needs its tid
	 * before it is saved, and two Labels with the same tid address the same row.
	 */
	@Id
	@NoAutoIncrement
	private long tid;// 标签id

	
	public Label(String word, long tcid, long tid) {
		super();
		this.word = word;
		this.tcid = tcid;
		this.tid = tid;
	}

	/**
	 * tcid stays 0 with this constructor.
	 */
	public Label(String word, long tid) {
		super();
		this.word = word;
		this.tid = tid;
	}

	@Transient
	private String tword;
	@Transient
	private long utid;
	@Transient
	private int mode;
	@Transient
	private int same;
	@Transient
	private int count;
	@Transient
	private int module;
	@Transient
	private int protect;

	/**
	 * Used by CREATOR, which then assigns every field directly.
	 */
	public Label() {
		super();
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public long getTcid() {
		return tcid;
	}

	public void setTcid(long tcid) {
		this.tcid = tcid;
	}

	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getTword() {
		return tword;
	}

	public void setTword(String tword) {
		this.tword = tword;
	}

	public long getUtid() {
		return utid;
	}

	public void setUtid(long utid) {
		this.utid = utid;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSame() {
		return same;
	}

	public void setSame(int same) {
		this.same = same;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public int getProtect() {
		return protect;
	}

	public void setProtect(int protect) {
		this.protect = protect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes two strings, then three longs, then five ints. createFromParcel reads them back
		// in this same sequence, so reordering or adding a field must change both places together.
		dest.writeString(this.word);
		dest.writeString(this.tword);
		dest.writeLong(this.tcid);
		dest.writeLong(this.tid);
		dest.writeLong(this.utid);
		dest.writeInt(this.mode);
		dest.writeInt(this.same);
		dest.writeInt(this.count);
		dest.writeInt(this.module);
		dest.writeInt(this.protect);
	}
	
	public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {  
	    public Label createFromParcel(Parcel in) {  
	    	Label tag = new Label();
	    	tag.word = in.readString();
	    	tag.tword = in.readString();
	    	tag.tcid = in.readLong();
	    	tag.tid= in.readLong();
	    	tag.utid = in.readLong();
	    	tag.mode = in.readInt();
	    	tag.same = in.readInt();
	    	tag.count= in.readInt();
	    	tag.module = in.readInt();
	    	tag.protect = in.readInt();
	        return tag;  
	    }  
	      
	    // Returns an array of the given size with every slot set to null.
	    public Label[] newArray(int size) {  
	        return new Label[size];  
	    }  
	};  
}
