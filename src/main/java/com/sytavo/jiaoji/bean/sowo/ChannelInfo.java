/*
 * Declares a Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.sytavo.jiaoji.bean.sowo;

import java.io.Serializable;

/**
 * 频道信息实体类
 */
public class ChannelInfo implements Serializable{
	private static final long serialVersionUID = 1L;
}
