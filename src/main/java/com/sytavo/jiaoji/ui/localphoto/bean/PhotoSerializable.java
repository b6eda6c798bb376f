package com.sytavo.jiaoji.ui.localphoto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of one folder, handed to the photo grid fragment as a Bundle argument.
 */
public class PhotoSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
