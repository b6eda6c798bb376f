/*
 * Maps stranger_db rows keyed by a uid the caller supplies. Rows are built from explicit values,
 * or from a UIUserInfo plus a separately passed ryuid. isShow has no @Transient, so it is stored
 * with the row like the other fields.
 */
package com.sytavo.jiaoji.db.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;

@Table(name="stranger_db")
public class Stranger extends BaseEntity {

	@Id
	@NoAutoIncrement
	private long uid;
	private String uname;
	private long avatarid;
	private int sex;
	private String ryuid;
	/**
	 * Starts false on every new object, including ones built by the constructors below.
	 */
	private boolean isShow = false;

	public Stranger(){
		
	}
	
	public Stranger(long uid, String uname, long avatarid, int sex, String ryuid) {
		super();
		this.uid = uid;
		this.uname = uname;
		this.avatarid = avatarid;
		this.sex = sex;
		this.ryuid = ryuid;
	}

	/**
	 * The ryuid comes from the second argument, not from userInfo, so the caller must supply it.
	 */
	public Stranger(UIUserInfo userInfo,String ryuid) {
		super();
		this.uid = userInfo.getUid();
		this.uname = userInfo.getUname();
		this.avatarid = userInfo.getAvatarId();
		this.sex = userInfo.getSex();
		this.ryuid = ryuid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getAvatarid() {
		return avatarid;
	}

	public void setAvatarid(long avatarid) {
		this.avatarid = avatarid;
	}

	public String getRyuid() {
		return ryuid;
	}

	public void setRyuid(String ryuid) {
		this.ryuid = ryuid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
