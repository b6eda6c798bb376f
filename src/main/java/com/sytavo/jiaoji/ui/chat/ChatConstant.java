/*
 * Integer codes shared by the chat screens: REQUEST_CODE_* values identify which screen returned a
 * result, and RESULT_CODE_* values name the action a menu or settings screen chose. Both sets are
 * plain ints with no checks, so any new value must be kept distinct by hand.
 */
package com.sytavo.jiaoji.ui.chat;

public class ChatConstant {
	/**
	 * Request code and result code values overlap (for example 3 appears in both sets), which is
	 * harmless only because request codes and result codes are separate parameters of an activity
	 * result.
	 */
	public final static int REQUEST_CODE_CONTEXT_MENU = 3;

	public final static int REQUEST_CODE_MAP = 4;
	public final static int REQUEST_CODE_TEXT = 5;
	public final static int REQUEST_CODE_VOICE = 6;
	public final static int REQUEST_CODE_PICTURE = 7;
	public final static int REQUEST_CODE_LOCATION = 8;
	public final static int REQUEST_CODE_NET_DISK = 9;
	public final static int REQUEST_CODE_FILE = 10;
	public final static int REQUEST_CODE_COPY_AND_PASTE = 11;
	public final static int REQUEST_CODE_PICK_VIDEO = 12;
	public final static int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public final static int REQUEST_CODE_VIDEO = 14;
	public final static int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	public final static int REQUEST_CODE_SELECT_USER_CARD = 16;
	public final static int REQUEST_CODE_SEND_USER_CARD = 17;
	public final static int REQUEST_CODE_CAMERA = 18;
	public final static int REQUEST_CODE_LOCAL = 19;
	public final static int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public final static int REQUEST_CODE_GROUP_DETAIL = 21;

	public final static int REQUEST_CODE_ADD_TO_BLACKLIST = 25;


    /**
     * These two sit after 25 in the file but take 23 and 24; request codes must stay unique among
     * themselves, so check the whole list before adding one.
     */
    public final static int REQUEST_CODE_SELECT_VIDEO = 23;
    public final static int REQUEST_CODE_SELECT_FILE = 24;

	/**
	 * 转发
	 */
	public static final int RESULT_CODE_FORWARD = 3;

	/**
	 * 复制
	 */
	public static final int RESULT_CODE_COPY = 1;
	/**
	 * 删除
	 */
	public static final int RESULT_CODE_DELETE = 2;
	/**
	 * 打开
	 */
	public static final int RESULT_CODE_OPEN = 4;
	/**
	 * 下载
	 */
	public static final int RESULT_CODE_DWONLOAD = 5;
	/**
	 * 转存到云端
	 */
	public static final int RESULT_CODE_TO_CLOUD = 6;
	/**
	 * 退出讨论组
	 */
	public static final int RESULT_CODE_EXIT_GROUP = 7;

}
