/*
 * Holds an area record in four mutable fields, an int id, an area name, a father string and an
 * areaID string, each reached only through its plain getter and setter.
 */
package com.sytavo.jiaoji.bean.city;

public class Area {
	private int id;
	private String area;
	private String father;
	private String areaID;
	public int getId() {
		return id;
	}
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}
	public void setFather(String father) {
		this.father = father;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAreaID() {
		return areaID;
	}
	public String getFather() {
		return father;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
