/*
 * Plain holder whose setters let a query fill it one column at a time. Ids are strings, so
 * matching a city to its province is a string comparison of father with provinceID.
 */
package com.sytavo.jiaoji.bean.city;

/**
 * One row of the City table of city.db. father holds the provinceID of its province.
 */
public class City {
	private String cityID;
	private String city;
	private String father;

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}
}
