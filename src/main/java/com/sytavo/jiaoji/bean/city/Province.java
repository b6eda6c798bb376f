/*
 * Plain holder with a setter per column; provinceID is a string, so it compares directly with
 * City's father.
 */
package com.sytavo.jiaoji.bean.city;

/**
 * One row of the Province table of city.db.
 */
public class Province {
	private String provinceID;
	private String province;

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
