/*
 * Holds shared integer codes, conversation keys and broadcast action suffixes used across the app.
 * The same number appears under different names, so each value has meaning only together with the
 * code that reads it.
 */
package com.sytavo.jiaoji.utils;

public class Constant {
	/**
	 * IWANT and ISSOWOUSER are both 1 but belong to different choices, so compare each value only
	 * against its own group.
	 */
	public static final int IWANT = 1;//悬赏
	public static final int ISSOWOUSER = 1;//是否搜我的
	public static final int ISUPPLY = 2;
	public static final int NOTISSOWOUSER = 0;
	public static final int IGOODAT = 3;//我擅长
	/**
	 * Request codes 1 to 4 identify how a screen was entered, and they overlap with the other
	 * small values in this class.
	 */
	public static final int REQUEST_TOPIC_FROWARD = 1;
	public static final int REQUEST_TOPIC_RECOMMEND = 2;
	public static final int REQUEST_CHANNEL_FROWARD = 3;
	public static final int REQUEST_SOWO_INFO = 4;//从搜我的进入个人主页
	/**
	 * The large values 12347 to 12349 keep these message codes apart from the small request and
	 * type codes.
	 */
	public static final int CHANGELABEL = 12349;
	public static final int ISFRIEND = 1;//是好友
	public static final int NOTISFRIEND = 0;//不是好友
	/**选项卡被改变**/
	public static final int MYFRAGMENTCHANGED = 12347;
	public static final int OPENDISTURB = 12348;
	public static final int ABOUTME = 4;//关于我的
	
	public static final int NOPULLUP = 3;//没有数据了
	/** 好友请求 **/
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/** 群聊信息 **/
	public static final String GROUP_USERNAME = "item_groups";
	/** 是否为语音通话 **/
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * Each action name begins with a dot, so it is a suffix rather than a full action. Unlike the
	 * outer constants, these fields are not final and can be reassigned at runtime.
	 */
	public static class CHATBROADCAST {
		public static String ACTION_APP_MESSAGE_RECEIVE = ".message.app.receive";
		public static String ACTION_P2P_MESSAGE_SEND = ".message.logic.p2p_send";
		public static String ACTION_P2P_MESSAGE_RECEIVE = ".message.logic.p2p.receive";
		public static String ACTION_GROUP_MESSAGE_RECEIVE = ".message.logic.group.receive";
		public static String ACTION_DISCUSSION_MESSAGE_SEND = ".message.logic.discussion.send";
		public static String ACTION_DISCUSSION_MESSAGE_RECEIVE = ".message.logic.discussion.receive";
		public static String ACTION_CUSTOMER_SERVICE_MESSAGE_RECEIVE = ".message.logic.customer_server.receive";
		public static String ACTION_SYSTEM_MESSAGE_RECEIVE = ".message.logic.system.message.receive";
		public static String ACTION_DISCUSSION_CREATE = ".message.logic.discussion.create";
		public static String ACTION_DISCUSSION_INFO_GET = ".message.logic.discussion.info.get";
		public static String ACTION_DISCUSSION_QUIT = ".message.logic.discussion.quit";
		public static String ACTION_DISCUSSION_INVITE_MEMBER = ".message.logic.discussion.invite.member";
		public static String ACTION_DISCUSSION_UPDATE_NAME = ".message.logic.discussion.update.name";
		public static String ACTION_MESSAGE_IMAGE_DOWNLOAD = ".message.logic.message.image.download";
		public static String ACTION_CHATROOM_MESSAGE_RECEIVE = ".message.logic.message.chatroom.receive";
		public static String ACTION_SET_DISCUSSION_INVITE_STATUS = ".message.logic.set.discussion.invite.status";
		public static String ACTION_SET_BLOCK_PUSH_STATUS = ".message.logic.set.block.push.status";
		public static String ACTION_GET_BLOCK_PUSH_STATUS = ".message.logic.get.block.push.status";
	}
}
