/*
 * Shared constants for the app: int request codes passed between screens, 1/0 flags for user and
 * friend status, category codes for profile entries, and the action strings for chat broadcasts
 * grouped in a nested class. Everything except the nested class's strings is a compile-time
 * constant.
 */
package com.sytavo.jiaoji.common;

public class Constant {
    public static final int CHANGESIGN = 12345;//MyInfoFregment中修改个性签名
    public static final int EDITUSERINFO = 10001;//编辑个人信息页面的请求码
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";//发送的通话记录属性
    public static final int OPENSOWOINFOACTIVITY = 12346;//跳转sowoinfoactivitya
    /**
     * ISSOWOUSER and NOTISSOWOUSER are a 1/0 pair, so code that compares against them treats any
     * other value as neither.
     */
    public static final int ISSOWOUSER = 1;
    public static final int NOTISSOWOUSER = 0;
    public static final int MYFRAGMENTCHANGED = 12347;//MyInfoFregment页面设置背景修改,通讯录删除好友
    public static final int OPENDISTURB = 12348;//开启消息免打扰
    public static final int CHANGELABEL = 12349;//修改标签
    /**
     * These three request codes use the values 1 to 3, the same numbers IWANT, ISUPPLY and IGOODAT
     * use below, so the two groups can't be told apart by value alone.
     */
    public static final int REQUEST_TOPIC_FROWARD = 0x01;
    public static final int REQUEST_TOPIC_RECOMMEND = 0x02;
    public static final int REQUEST_CHANNEL_FROWARD = 0x03;
    /**
     * The four entry categories run from 1 to 4 in this order. Code that stores or compares them
     * by number depends on these exact values.
     */
    public static final int IWANT = 1;//想要
    public static final int ISUPPLY = 2;//能提供
    public static final int IGOODAT = 3;//擅长的
    public static final int ABOUTME = 4;//关于我

    /**
     * The friend flag uses the same 1/0 convention as the user flag above.
     */
    public static final int ISFRIEND = 1;
    public static final int NOTISFRIEND = 0;

    /**
     * These fields are static but not final, so any code can reassign them at runtime, and readers
     * see the current value rather than an inlined constant. Each value begins with a dot, and
     * nothing here adds anything in front of it.
     */
    public static class CHATBROADCAST {
        public static String ACTION_APP_MESSAGE_RECEIVE = ".message.app.receive";// 应用函数的消息回调广播
        public static String ACTION_P2P_MESSAGE_SEND = ".message.logic.p2p_send"; //点对点的消息的发送包
        public static String ACTION_P2P_MESSAGE_RECEIVE = ".message.logic.p2p.receive";// 点对点的消息广播

        public static String ACTION_GROUP_MESSAGE_RECEIVE = ".message.logic.group.receive";// 群组的消息广播

        public static String ACTION_DISCUSSION_MESSAGE_SEND = ".message.logic.discussion.send"; //讨论组消息发送包

        public static String ACTION_DISCUSSION_MESSAGE_RECEIVE = ".message.logic.discussion.receive";// 讨论组聊天的消息广播

        public static String ACTION_CUSTOMER_SERVICE_MESSAGE_RECEIVE = ".message.logic.customer_server.receive"; // 客服系统消息广播

        public static String ACTION_SYSTEM_MESSAGE_RECEIVE = ".message.logic.system.message.receive"; // 系统消息广播

        public static String ACTION_DISCUSSION_CREATE = ".message.logic.discussion.create"; // 讨论组创建

        public static String ACTION_DISCUSSION_INFO_GET = ".message.logic.discussion.info.get"; // 讨论组获取信息

        public static String ACTION_DISCUSSION_QUIT = ".message.logic.discussion.quit";	// 讨论组退出

        public static String ACTION_DISCUSSION_INVITE_MEMBER = ".message.logic.discussion.invite.member"; // 讨论组添加成员

        public static String ACTION_DISCUSSION_UPDATE_NAME = ".message.logic.discussion.update.name"; // 讨论组修改名称

        public static String ACTION_MESSAGE_IMAGE_DOWNLOAD = ".message.logic.message.image.download"; // 图片消息下载

        public static String ACTION_CHATROOM_MESSAGE_RECEIVE = ".message.logic.message.chatroom.receive"; // 聊天室消息

        /**
         * This action and the two after it are the only ones in the group that carry settings
         * requests instead of message traffic or discussion-group management.
         */
        public static String ACTION_SET_DISCUSSION_INVITE_STATUS = ".message.logic.set.discussion.invite.status"; // 设置开放或者关闭邀请讨论组排他协议
        public static String ACTION_SET_BLOCK_PUSH_STATUS = ".message.logic.set.block.push.status"; // 设置屏蔽对方消息的排他协议
        public static String ACTION_GET_BLOCK_PUSH_STATUS = ".message.logic.get.block.push.status"; // 获取对方是否屏蔽我的推送信息
    }
}
