/*
 * The HTTP endpoint addresses for the app's backend, each one a server script name joined to a
 * shared base prefix. Callers hand these strings to the HTTP layer, and results come back through
 * OnFunctionListener. The class has no methods or state: every field is a compile-time constant
 * string.
 */
package com.sytavo.jiaoji.common;

/**
 * 请求URL配置类
 */
public class HttpUrl {
	/**
	 * Every endpoint below except STATEMENT is built as PREFIX1 + script name. Because each field
	 * is a static final constant expression, the Java compiler inlines the joined string into
	 * every class that uses it. Changing the prefix therefore means recompiling those callers, not
	 * just this class.
	 */
	public static final String PREFIX1 = "http://n1.app.example/appV5/";

	/**
	 * The "add discussion group" endpoint sits apart from the user-operation block that follows.
	 */
	public static final String ADDDISCUSS = PREFIX1 + "discussAdd.php";// 添加讨论组
    // 普通用户操作
	public static final String ADDREPORT = PREFIX1 + "addReport.php";// 添加举报
	public static final String ADDTAGS = PREFIX1 + "addTags.php";//添加标签
	public static final String AVATARMODIFY = PREFIX1 + "avatarModify.php";//更换头像
	/**
	 * The existing comment describes this endpoint as unlocking a phone number, even though the
	 * constant is named BAN. Go by the script it points to.
	 */
	public static final String BAN = PREFIX1 + "ban.php";//解锁手机号
	/**
	 * One call returns three things at once: version info, background images and the group list.
	 */
	public static final String BCHECK = PREFIX1 + "bCheck.php";//获取版本信息，背景图片，与群列表
	public static final String BCREATE = PREFIX1 + "bCreate.php";//新建分组
	public static final String BUDDYLIST = PREFIX1 + "getBuddyList.php";//个人分组信息
	public static final String BUDDYPUSH = PREFIX1 + "getBuddyPush.php";//个人频道信息
	/**
	 * One script handles several group actions (rename, enable, delete, reorder). The action is
	 * chosen by request parameters, not by URL.
	 */
	public static final String BUPDATE = PREFIX1 + "bUpdate.php";//设置我的群组信息（重命名、启用、删除、排序）
	public static final String COMMENTADD = PREFIX1 + "commentAdd.php";// 添加评论
	public static final String COMMENTDEL = PREFIX1 + "commentDel.php";// 删除评论
	public static final String COMMENTSUPPORT = PREFIX1 + "commentSupport.php";// 评论点赞操作
	/**
	 * Per its comment this fetches closed discussion groups, although the name reads as "detail".
	 */
	public static final String DISCUSSDETAIL = PREFIX1 + "getDiscussDetail.php";// 获取已关闭的讨论组
	public static final String DISCUSSDISMISS = PREFIX1 + "discussDismiss.php";// 解散
	public static final String DISCUSSIO = PREFIX1 + "discussIO.php";// 获取未加入讨论组
	public static final String DISCUSSUSERLIST = PREFIX1 + "discussUserList.php";// 获取讨论组成员
	public static final String EDITUSERPROFILE = PREFIX1 + "editUserProfile.php";//修改个人资料
	public static final String GETCHANNELLISTFROMTAG = PREFIX1 + "getChannelListFromTag.php";//通过标签获得近三个月的频道名称
	public static final String GETCOMMENTLIST = PREFIX1 + "getCommentList.php";// 获取评论列表
	public static final String GETINFOLIST = PREFIX1 + "getInfoList.php";// 信息广场中获取信息列表
    /**
     * Takes a channel context and returns that channel's info list. GETINFOLIST covers the general
     * square.
     */
    public static final String GETINFOLISTFROMCHANNEL = PREFIX1 +  "getInfoListFromChannel.php";//在频道广场信息列表
    public static final String GETMYCOUNTINFO = PREFIX1 + "getMyCountInfo.php";//获得前三条评论或信息或讨论组
	/**
	 * A V3 script that lives alongside GETMYGROUPLIST further down. The two constants are distinct
	 * endpoints.
	 */
	public static final String GETMYGROUPLISTV3 = PREFIX1 + "getMyGroupListV3.php";
	public static final String GETMYINFOLIST = PREFIX1 + "getMyInfoList.php";// 我的信息
	public static final String GETNICECHANNELLIST = PREFIX1 + "getNiceChannelList.php";//频道广场中推荐的频道
	public static final String GETNICECHANNELLISTBYUSER = PREFIX1 + "getNiceChannelListByUser.php";//频道广场中某个人在推荐
	/**
	 * The constant name says "push info" but the script name is getInfoPushDetail. Keep the script
	 * spelling exactly as written.
	 */
	public static final String GETPUSHINFODETAIL = PREFIX1 + "getInfoPushDetail.php";// 获取已关闭的频道
	/**
	 * Resolves to the same script as RECORDDETAIL, so either constant reaches the same endpoint.
	 */
	public static final String GETRECORDDETAIL = PREFIX1 + "getRecordDetail.php";// 记录详情
	public static final String GETSCHOOLRECOMMEND = PREFIX1 + "getSchoolRecommend.php";//获取学校标签下的信息
	public static final String GETSUPPORTLIST = PREFIX1 + "getSupportList.php";// 点赞列表
    public static final String GETTAGRECOMMEND = PREFIX1 + "getTagRecommend.php";//获取通用标签
	public static final String GETTAGS = PREFIX1 + "getTags.php";//获取标签
    public static final String GETUSERINFOLIST = PREFIX1 + "getUserInfoList.php";//在频道广场中填入个性签名列表
	public static final String IMAGE = PREFIX1 + "image.php";// 上传信息的图片
	public static final String LBSUPDATE = PREFIX1 + "lbsupdate.php";// 更新位置
	public static final String LINKBUDDY = PREFIX1 + "linkBuddy.php";//关注
	public static final String LOGIN = PREFIX1 + "login.php";
	public static final String GETBGIMGS = PREFIX1 + "getBgImgs.php";// 获取背景图

	public static final String CHANGEPASSWORD = PREFIX1 + "changePassword.php";
    public static final String CHANNELSUBSCRIBE = PREFIX1 +  "channelSubscribe.php";//订阅频道
	public static final String CHATROOMIO = PREFIX1 +  "chatRoomIO.php";//聊天大厅
    public static final String CHATROOMUSERLIST = PREFIX1 + "chatRoomUserList.php";//聊天大厅用户列表
	public static final String CONTACTSYNC = PREFIX1 + "contactSync.php";//通讯录好友
	/**
	 * The script name starts with a capital letter, unlike most others. The spelling must match
	 * the server path exactly.
	 */
	public static final String DEVICECHANGE = PREFIX1 + "DeviceChange.php";
	public static final String DISCUSSCOLLECT = PREFIX1 + "discussCollect.php";
	public static final String DISCUSSCOLLECTLIST = PREFIX1 + "getDiscussCollectList.php";
	public static final String FANSLIST = PREFIX1 + "fansList.php";
	public static final String FEEDBACK = PREFIX1 + "getFeedback.php";
	public static final String FEEDBACKLIST = PREFIX1 + "getFeedbackList.php";
	public static final String FLUSHFEEDBACKLIST = PREFIX1 + "flushFeedbackList.php";
	public static final String MYFOLLOWLIST = PREFIX1 + "myFollowList.php";
	/**
	 * The spelling "verfication" is carried in both the constant and the script name, so
	 * correcting one without the other changes the URL.
	 */
	public static final String MOBILEVERFICATION = PREFIX1 + "mobileVerification.php";
	public static final String NAMECARDADD = PREFIX1 + "namecardAdd.php";
	public static final String NAMECARDCOLLECTLIST = PREFIX1 + "getNamecardCollectList.php";
	public static final String CARDCOLLECT = PREFIX1 + "namecardCollect.php";
	public static final String CARDDETAIL = PREFIX1 + "getNamecardDetail.php";
    public static final String FOLLOWBUDDY = PREFIX1 + "followBuddy.php";
	public static final String SYNCPRIVACY = PREFIX1 + "syncPrivacy.php";
	public static final String SYNCDISCUSSCOLLECTLIST = PREFIX1 + "syncDiscussCollectList.php";
	public static final String FINDLIST = PREFIX1 + "getFindList.php";
	public static final String FINDBUDDY = PREFIX1 +  "findBuddy.php";//查找频道
	public static final String GETMYRECORDINFO = PREFIX1 + "getMyRecordInfo.php";
	public static final String GETMYRECORDLIST = PREFIX1 + "getMyRecordList.php";
    public static final String GETCHANNELLISTFROMGROUP = PREFIX1 + "getChannelListFromGroup.php";//查看分组信息
    public static final String GETCONTACTLIST = PREFIX1 +  "getContactList.php";
	public static final String GETMYGROUPLIST = PREFIX1 +  "getMyGroupList.php";
	public static final String GETNEWRYTOKEN = PREFIX1 + "getNewRytoken.php";
	public static final String HXUNAMEGETUSERINFO = PREFIX1 + "hxunameGetUserInfo.php";
	public static final String KEEPALIVE = PREFIX1 + "keepAlive.php";
	public static final String NEWMOBILEBAND = PREFIX1 + "newMobileBand.php";
	public static final String POSTCLIENTID = PREFIX1 + "postClientId.php";
	public static final String RECORDADD = PREFIX1 + "recordAdd.php";
	/**
	 * This is also capitalised at the start of the script name. Keep it exactly as written.
	 */
	public static final String RYGETUSERINFO = PREFIX1 + "RyGetUserInfo.php";
	public static final String SEARCH = PREFIX1 + "search.php";
	public static final String RECORDAPPEND = PREFIX1 + "recordAppend.php";
	public static final String RECORDCOLLECT = PREFIX1 + "recordCollect.php";
	public static final String RECORDCOLLECTLIST = PREFIX1 + "getRecordCollectList.php";
	/**
	 * A V3 variant that lives alongside RECORDCOLLECTLIST. The two constants point to different
	 * scripts.
	 */
	public static final String RECORDCOLLECTLISTV3 = PREFIX1 + "getRecordCollectListV3.php";
	public static final String SUPPORTADD = PREFIX1 + "supportAdd.php";
	public static final String SUPPORTDEL = PREFIX1 + "supportDel.php";
	public static final String RECORDDEL = PREFIX1 + "recordDel.php";
	/**
	 * Same script as GETRECORDDETAIL.
	 */
	public static final String RECORDDETAIL = PREFIX1 + "getRecordDetail.php";
	public static final String RECORDSUPPORT = PREFIX1 + "recordSupport.php";
	public static final String BLACKLIST = PREFIX1 +  "blackList.php";//黑名单
	public static final String REGUSER = PREFIX1 + "regUser.php";
	public static final String RESETPASSVERFICATION = PREFIX1 + "resetpassverification.php";
    /**
     * The constant name is spelled PASSWOED while the script is resetPassword.php. Callers must
     * use the constant's own spelling.
     */
    public static final String RESETPASSWOED = PREFIX1 + "resetPassword.php";//重设密码
    public static final String SAMEBUDDY = PREFIX1 +  "sameBuddy.php";//在频道扫一扫中
	public static final String SYNCBGIMGS = PREFIX1 + "syncBgImgs.php";
	public static final String SYNCPRIVACYPRIVATE = PREFIX1 + "syncPrivacyPrivate.php";
	/**
	 * The name has no version suffix but the script is the V3 profile endpoint.
	 */
	public static final String GETUSERPROFILE = PREFIX1 + "getUserProfileV3.php";
	public static final String GROUPUSERLIST = PREFIX1 + "groupUserList.php";
	/**
	 * GETRANDINTER and RANDINTER build the identical URL. Changing one does not change the other.
	 */
	public static final String GETRANDINTER = PREFIX1 + "getRandInter.php";
	public static final String RANDINTER = PREFIX1 + "getRandInter.php";//通讯录页面的人脉广场
	public static final String AVATATGET =PREFIX1 + "avatarGet.php";
	/**
	 * Per its comment, this endpoint serves upload tokens for Qiniu storage.
	 */
	public static final String UPTOKEN = PREFIX1 +  "upToken.php";//七牛
    public static final String UNLINKBUDDY = PREFIX1 +  "unlinkBuddy.php";//取消关注
	// 其他
	public static final String STATEMENT = "http://n1.app.example/Statement.html";// 用户协议
}
