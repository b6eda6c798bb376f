/*
 * Carries a tempCode string and an int vtime, both stored and returned unchanged through plain
 * accessors.
 */
package com.sytavo.jiaoji.bean.login;

public class MobileVerfication {
	private String tempCode;
	private int vtime;

	public String getTempCode() {
		return tempCode;
	}

	public void setTempCode(String tempCode) {
		this.tempCode = tempCode;
	}

	public int getVtime() {
		return vtime;
	}

	public void setVtime(int vtime) {
		this.vtime = vtime;
	}

}
