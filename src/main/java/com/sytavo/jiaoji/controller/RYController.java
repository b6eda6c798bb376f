/*
 * Wraps one RongIMClient connection for the app: init stores the context and records the
 * MessageTag object names of supported message types, and login saves the token and connects. Most
 * other methods forward to the client only when a client object exists; otherwise they return an
 * empty or false result, do nothing, or throw. Incoming messages pass through
 * onReceiveMessageListener, which stores each one and makes sure the sender is cached locally as a
 * Stranger, fetching it from the server when absent. The listener then broadcasts the message and
 * records praise, comment or follow notices. getConversationList filters the SDK's conversations
 * against those local stranger and discussion records, and init must run before login for the
 * token to be saved.
 */
package com.sytavo.jiaoji.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sytavo.jiaoji.Manifest;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.FollowMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.bean.chat.UIUserInfo;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.entity.DiscussInfo;
import com.sytavo.jiaoji.db.entity.Stranger;
import com.sytavo.jiaoji.db.entity.SystemNotice;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.utils.Constant;
import com.sytavo.jiaoji.utils.SharedUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.AddToBlackCallback;
import io.rong.imlib.RongIMClient.Conversation;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.DiscussionNotificationMessage;
import io.rong.imlib.RongIMClient.DownloadMediaCallback;
import io.rong.imlib.RongIMClient.GetUserInfoCallback;
import io.rong.imlib.RongIMClient.MediaType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.RemoveFromBlacklistCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.RongIMClient.UploadMediaCallback;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RYController extends BaseController {
	private static RYController instance = null;

	/**
	 * Creates the shared instance lazily on the first call; every later call returns that same
	 * object.
	 */
	public static RYController getInstance() {
		if (instance == null) {
			instance = new RYController();
		}
		return instance;
	}

	private Context context;

	/**
	 * Keeps the context used for broadcasts and preferences, then registers message types; calling
	 * it again only re-offers names already listed, which setMessageType ignores.
	 */
	public void init(Context context) {
		this.context = context;
		/**
		 * 注册你自定义的消息类型
		 */
		setMessageType(TextMessage.class);
		setMessageType(VoiceMessage.class);
		setMessageType(ImageMessage.class);
		setMessageType(LocationMessage.class);
		setMessageType(RichContentMessage.class);
		setMessageType(InformationNotificationMessage.class);
		setMessageType(DiscussionNotificationMessage.class);
		setMessageType(TopicShareMessage.class);
		setMessageType(SystemNoticeMessage.class);
		setMessageType(ChannelShareMessage.class);
		setMessageType(CommentMessage.class);
		setMessageType(PraiseMessage.class);
		setMessageType(FollowMessage.class);

	}

	/**
	 * Object names taken from the MessageTag annotations of registered types, shared by all
	 * callers; setMessageType keeps empty names and duplicates out.
	 */
	private static ArrayList<String> mMessageTypeList = new ArrayList<String>();

	/**
	 * True only for names registered through init; a message class with no MessageTag annotation
	 * never adds a name, so this returns false for it.
	 */
	public static boolean isExitMessageType(String objName) {
		return mMessageTypeList.contains(objName);
	}

	private static void setMessageType(String objName) {
		if (TextUtils.isEmpty(objName) || mMessageTypeList.contains(objName))
			return;

		mMessageTypeList.add(objName);
	}

	private static void setMessageType(
			Class<? extends MessageContent> messageType) {

		MessageTag messageTag = null;
		// A class without a MessageTag annotation is skipped without error.
		if ((messageTag = messageType.getAnnotation(MessageTag.class)) != null)
			setMessageType(messageTag.value());
	}

	/**
	 * Only stored by setUserId and returned by getUserId; nothing else in this class reads it.
	 */
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private RongIMClient mRongIMClient;

	/**
	 * The token is saved before connecting, so getLastToken returns it even if the connect call
	 * fails; any previous client is disconnected first.
	 */
	public void login(String token, RongIMClient.ConnectCallback callBack) {
		saveToken(token);
		if (mRongIMClient != null) {
			mRongIMClient.disconnect();
		}
		// Cleared before connecting, so an exception from connect leaves no client and isConnect
		// reports false instead of keeping the old, disconnected one.
		mRongIMClient = null;
		try {
			mRongIMClient = RongIMClient.connect(token, callBack);
		} catch (Exception e) {
		}
	}

	/**
	 * Removes the receive listener before dropping the client, so onReceiveMessageListener gets no
	 * more messages from it.
	 */
	public void loginOut() {
		if (mRongIMClient != null) {
			mRongIMClient.disconnect(false);
			mRongIMClient.setOnReceiveMessageListener(null);
		}
		mRongIMClient = null;
	}

	/**
	 * 发送消息。
	 * 
	 * @param conversationType
	 *            会话类型
	 * @param msg
	 *            消息内容
	 * @param toUserId
	 *            会话 ID。根据不同的 conversationType，可能是用户 ID、讨论组
	 *            ID、群组 ID 或聊天室 ID。
	 * @param callback
	 *            发送消息的回调，可参考 {@link SendMessageCallback}。
	 */
	public void sendMessage(ConversationType conversationType,
			MessageContent msg, String toUserId, SendMessageCallback callback) {

		// With no client the call fails inside the try, the exception is printed, and the callback
		// is never handed to the SDK.
		try {
			mRongIMClient.sendMessage(conversationType, toUserId, msg, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <strong>注意：</strong> 所有 {@link io.rong.imlib.RongIMClient} 的方法调用都需要在
	 * connect 成功后进行。
	 * <p/>
	 * 
	 * 获取历史消息记录。
	 * 
	 * @param conversationType
	 *            会话类型。
	 * @param targetId
	 *            会话 ID。根据不同的 conversationType，可能是用户 ID、讨论组
	 *            ID、群组 ID 或聊天室 ID。
	 * @param oldestMessageId
	 *            最后一条消息的 ID，获取此消息之前的 count 条消息。
	 * @param count
	 *            要获取的消息数量
	 * 
	 * @return 消息实体列表 {@link com.sytavo.jiaoji.bean.chat.UIMessage}
	 */
	public ArrayList<UIMessage> getHistoryMessages(
			ConversationType conversationType, String targetId,
			int oldestMessageId, int count) {
		// Filled as messages convert; without a client, with a null SDK result, or after an
		// exception, the caller gets an empty or partly filled list rather than null.
		ArrayList<UIMessage> uiMessages = new ArrayList<UIMessage>();
		try {
			List<Message> messages = null;
			if (mRongIMClient != null) {
				messages = mRongIMClient.getHistoryMessages(conversationType,
						targetId, oldestMessageId, count);
			}

			if (messages != null) {
				for (Message message : messages) {
					// Messages without decoded content are skipped, so fewer than count items can
					// come back.
					if (message.getContent() == null)
						continue;
					UIMessage uiMessage = new UIMessage(message);
					
					uiMessages.add(uiMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return uiMessages;
		}
		return uiMessages;
	}

	/**
	 * Picks the broadcast action from the conversation type; any other type gets an Intent with no
	 * action, so only its second, app-wide broadcast carries an action.
	 */
	OnReceiveMessageListener onReceiveMessageListener = new OnReceiveMessageListener() {
		@Override
		public void onReceived(Message message, int left) {

			Intent intent;
			if (message.getConversationType() == ConversationType.PRIVATE) {
				intent = new Intent(
						Constant.CHATBROADCAST.ACTION_P2P_MESSAGE_RECEIVE);
			} else if (message.getConversationType() == ConversationType.CHATROOM) {
				intent = new Intent(
						Constant.CHATBROADCAST.ACTION_CHATROOM_MESSAGE_RECEIVE);
			} else if (message.getConversationType() == ConversationType.GROUP) {
				intent = new Intent(
						Constant.CHATBROADCAST.ACTION_GROUP_MESSAGE_RECEIVE);
			} else if (message.getConversationType() == ConversationType.SYSTEM) {
				intent = new Intent(
						Constant.CHATBROADCAST.ACTION_SYSTEM_MESSAGE_RECEIVE);
			} else {
				intent = new Intent();
			}
			final UIMessage uimessage = new UIMessage(message);

			// Each message is stored before the sender lookup and before any broadcast, including
			// messages whose sender still has to be fetched.
			DBHelper.getInstance().getMessageDBHelper()
					.saveMessage(uimessage);
			if (uimessage.getConversationType() != ConversationType.SYSTEM) {
				Stranger stranger = DBHelper.getInstance().getStrangerDBHelper()
						.getStrangerByRY(uimessage.getSenderUserId());

				// Unknown sender: broadcasting waits until the profile has been fetched and saved,
				// so receivers can look the sender up locally; nothing is broadcast for this
				// message unless onSuccess runs.
				if (stranger == null) {
					// The anonymous callback needs a final reference to the intent chosen above.
					final Intent finalIntent = intent;
					UserManager.getInstance().ryGetUserInfo(
							uimessage.getSenderUserId(),
							new OnFunctionListener() {
								@Override
								public void onSuccess(Object object) {

									Gson gson = new Gson();
									Stranger stranger = gson.fromJson(
											object.toString(), Stranger.class);

									// The server record is keyed by the sender's IM id, so
									// getStrangerByRY finds it for the next message without
									// another request.
									stranger.setRyuid(uimessage
											.getSenderUserId());
									DBHelper.getInstance()
											.getStrangerDBHelper()
											.saveStranger(stranger);
									finalIntent.putExtra("message_obj",
											uimessage);
									finalIntent.putExtra("target_id",
											uimessage.getTargetId());

									// The first broadcast reaches only receivers holding the
									// MESSAGE permission; the same intent is then re-sent under
									// the app-wide action without a permission requirement.
									context.sendBroadcast(finalIntent, Manifest.permission.MESSAGE);
									finalIntent.setAction(Constant.CHATBROADCAST.ACTION_APP_MESSAGE_RECEIVE);
									context.sendBroadcast(finalIntent);
									
									saveNotice(uimessage, stranger);
								}
							});
				}	else {
					intent.putExtra("message_obj", uimessage);
					intent.putExtra("target_id", message.getTargetId());

					context.sendBroadcast(intent, Manifest.permission.MESSAGE);
					intent.setAction(Constant.CHATBROADCAST.ACTION_APP_MESSAGE_RECEIVE);
					context.sendBroadcast(intent);

					saveNotice(uimessage, stranger);
				}
				
			} else if(uimessage.getConversationType() == ConversationType.SYSTEM){
				intent.putExtra("message_obj", uimessage);
				intent.putExtra("target_id", message.getTargetId());

				context.sendBroadcast(intent, Manifest.permission.MESSAGE);
				intent.setAction(Constant.CHATBROADCAST.ACTION_APP_MESSAGE_RECEIVE);
				context.sendBroadcast(intent);
			}
		}

		
	};

	/**
	 * Praise, comment and follow contents become SystemNotice rows of kind 2, 1 and 3 under the
	 * stranger's uid and set the box indicator flag. Any other content marks the stranger as
	 * shown, which is what lets getConversationList list that chat.
	 */
	private void saveNotice(UIMessage uimessage, Stranger stranger) {

		if (uimessage.getContent() instanceof PraiseMessage) {
			PraiseMessage content = (PraiseMessage) uimessage.getContent();
			SystemNotice newNotice = new SystemNotice(
					stranger.getUid(), 2, uimessage.getSentTime(),
					content.encode());
			DBHelper.getInstance().getSystemNoticeDBHelper()
					.saveNewComment(newNotice);
			SharedUtil.saveBoxIndicate(true);
		} else if (uimessage.getContent() instanceof CommentMessage) {
			CommentMessage content = (CommentMessage) uimessage.getContent();
			SystemNotice newNotice = new SystemNotice(
					stranger.getUid(), 1, uimessage.getSentTime(),

					content.encode());
			DBHelper.getInstance().getSystemNoticeDBHelper()
					.saveNewComment(newNotice);
			SharedUtil.saveBoxIndicate(true);
		} else if (uimessage.getContent() instanceof FollowMessage) {
			SystemNotice newNotice = new SystemNotice(
					stranger.getUid(), 3, uimessage.getSentTime(),

					uimessage.getContent().encode());
			DBHelper.getInstance().getSystemNoticeDBHelper()
					.saveNewComment(newNotice);
			SharedUtil.saveBoxIndicate(true);
		} else {
			// Set again because a stranger loaded from the local cache is saved back here, and it
			// must stay findable by sender id.
			stranger.setRyuid(uimessage.getSenderUserId());
			stranger.setShow(true);

			DBHelper.getInstance().getStrangerDBHelper()
					.saveStranger(stranger);
		}
	}

	/**
	 * <strong>注意：</strong> 所有 {@link io.rong.imlib.RongIMClient} 的方法调用都需要在
	 * connect 成功后进行。
	 * <p/>
	 * 注册接收消息的监听器。
	 */
	public void registerReceiveMessageListener() {
		// Has effect only after a login that produced a client; because login replaces the client,
		// this must be called again after each login.
		if (mRongIMClient != null)
			mRongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
	}

	/**
	 * <p>
	 * <strong>注意：</strong> 所有 {@link io.rong.imlib.RongIMClient} 的方法调用都需要在
	 * connect 成功后进行。
	 * </p>
	 * 获取会话列表。
	 * 
	 * @return 会话实体的列表 {@link com.sytavo.jiaoji.bean.chat.UIConversation}
	 */
	public List<UIConversation> getConversationList() {
		// Returns null if the SDK call throws, but an empty list when there is no client; callers
		// must handle both.
		List<Conversation> conversations = null;
		try {
			if (mRongIMClient != null) {
				conversations = mRongIMClient.getConversationList();
			}
		} catch (final Exception e) {
			return null;
		}

		ArrayList<UIConversation> uiConversations = new ArrayList<UIConversation>();
		if (conversations != null) {
			for (Conversation conversation : conversations) {
				// Conversations with no latest message are never listed.
				if (conversation.getLatestMessage() != null) {
					UIConversation uiConversation = new UIConversation(
							conversation);
					if (uiConversation.getConversationType() == ConversationType.SYSTEM) {
						// System conversations are listed unless the sender id is "888"; those are
						// hidden and their unread status cleared. Either way, system entries skip
						// the stranger and discussion lookups.
						if (!uiConversation.getSenderUserId().equals("888")) {
							uiConversations.add(uiConversation);
						} else {
							RYController.getInstance()
									.clearMessagesUnreadStatus(
											uiConversation
													.getConversationType(),
											uiConversation.getTargetId());
						}
						continue;
					} 
				
					Stranger stranger = DBHelper.getInstance()
							.getStrangerDBHelper()
							.getStrangerByRY(uiConversation.getTargetId());
					DiscussInfo discuss = DBHelper.getInstance()
							.getDiscussInfoDBHelper()
							.getDiscuss(uiConversation.getTargetId());
					// A private chat is listed with the stranger's profile only when the stranger
					// is marked shown. With neither a shown stranger nor a discussion record, the
					// chat is left out and marked read, so it does not count in getUnreadCount.
					if(stranger != null && stranger.isShow()){
							
							UIUserInfo user = new UIUserInfo(stranger.getUid(), stranger.getAvatarid(), stranger.getUname(), stranger.getSex());
							uiConversation.setUserInfo(user);
							uiConversations.add(uiConversation);
					} else if (discuss == null) {
						RYController.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getTargetId());
					}

					if (discuss != null) {
						uiConversation.setDiscussInfo(discuss);
						uiConversations.add(uiConversation);
					}

				}

			}
		}
		return uiConversations;
	}

	public void getCurrentUserInfo(String userId) {

	}

	public void getUserInfo(String ryUserId, GetUserInfoCallback callBack) {
		if (mRongIMClient != null)
			mRongIMClient.getUserInfo(ryUserId, callBack);
	}

	/**
	 * Throws IllegalArgumentException for an empty id or name, and also when there is no client,
	 * unlike joinChatRoom, which throws RuntimeException in that case.
	 */
	public void joinGroup(String id, String name, OperationCallback callBack) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)
				|| mRongIMClient == null) {
			throw new IllegalArgumentException();
		}
		mRongIMClient.joinGroup(id, name, callBack);
	}

	public void quitGroup(String id, OperationCallback callBack) {
		if (TextUtils.isEmpty(id) || mRongIMClient == null) {
			throw new IllegalArgumentException();
		}
		mRongIMClient.quitGroup(id, callBack);
	}

	/**
	 * The client check comes before the argument check; defMessageCount may be 0, but a negative
	 * count is rejected.
	 */
	public void joinChatRoom(String id, int defMessageCount,
			OperationCallback callBack) {
		if (mRongIMClient == null) {
			throw new RuntimeException("Connect is not initialized!");
		}
		if (TextUtils.isEmpty(id) || defMessageCount < 0) {
			throw new IllegalArgumentException();
		}
		mRongIMClient.joinChatRoom(id, defMessageCount, callBack);
	}

	public void quitChatRoom(String id, OperationCallback callBack) {
		if (mRongIMClient == null) {
			throw new RuntimeException("Connect is not initialized!");
		}
		if (TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException();
		}
		mRongIMClient.quitChatRoom(id, callBack);
	}

	/**
	 * 下载多媒体文件，例如：图片。
	 * 
	 * @param intentArg
	 *            携带会话 ID、会话类型和媒体资源地址的 Intent；资源地址为空时在其中标记下载失败。
	 * @param callback
	 *            下载多媒体的回调，可参考 {@link DownloadMediaCallback}。
	 */
	public void downloadFile(Intent intentArg, DownloadMediaCallback callback) {
		// Reads the target id, a conversation type number (1 when the extra is absent) and a
		// resource URI from the intent. Without a URI it marks the intent complete with a failed
		// status and returns without touching the callback; otherwise it always downloads as
		// MediaType.IMAGE.
		if (intentArg != null) {

			String downloadID = intentArg.getStringExtra("target_id");
			int msgtype = intentArg.getIntExtra("intent_message_file_download_type", 1);
			ConversationType conversationType = ConversationType.setValue(msgtype);
			Uri localUri = intentArg.getParcelableExtra("intent_message_file_download_res");

			if (localUri == null) {
				intentArg.putExtra("intent_is_complete", true);
				intentArg.putExtra("intent_api_operation_status", false);
				return;
			}
			if (mRongIMClient != null)
				mRongIMClient.downloadMedia(conversationType, downloadID,MediaType.IMAGE, localUri.toString(), callback);
		}

	}

	/**
	 * <p>
	 * <strong>注意：</strong> 所有 {@link io.rong.imlib.RongIMClient} 的方法调用都需要在
	 * connect 成功后进行。
	 * </p>
	 * 上传多媒体文件，例如：图片。
	 * 
	 * @param inputStream
	 *            InputStream
	 * @param conversationType
	 *            会话类型。
	 * @param targetId
	 *            会话 ID。根据不同的 conversationType，可能是用户 ID、讨论组
	 *            ID、群组 ID 或聊天室 ID。
	 * @param callback
	 *            上传多媒体的回调，可参考 {@link UploadMediaCallback}。
	 */

	public void uploadMedia(ConversationType conversationType, String targetId, InputStream inputStream, UploadMediaCallback callback) {
		// Without a client nothing is uploaded and the callback is never called.
		if (mRongIMClient != null) {
			mRongIMClient.uploadMedia(conversationType, targetId, inputStream, callback);
		}
	}

	public String getUserId() {
		return userId;
	}

	public void clearMessagesUnreadStatus(ConversationType conversationType,
			String targetId) {
		if (mRongIMClient != null)
			mRongIMClient.clearMessagesUnreadStatus(conversationType, targetId);
	}

	/**
	 * Returns false without a client, so false can mean either not connected or the SDK refused.
	 */
	public boolean deleteMessages(int[] messageIds) {
		return mRongIMClient != null ? mRongIMClient.deleteMessages(messageIds)
				: false;
	}

	public boolean deleteMessage(int messageId) {
		// Wraps the single id in a one-element array so it shares the bulk delete path.
		int[] messageIds = { messageId };
		return mRongIMClient != null ? mRongIMClient.deleteMessages(messageIds)
				: false;
	}

	/**
	 * Reports only that the last login produced a client object, not whether that connection is
	 * still live.
	 */
	public boolean isConnect() {
		return mRongIMClient != null ? true : false;
	}

	/**
	 * The "RONG_SDK" preferences, opened lazily by whichever of saveToken or getLastToken runs
	 * first with a context set.
	 */
	private SharedPreferences mPreferences;

	private void saveToken(String token) {
		// Before init has set a context, no preferences can be opened and the token is not stored.
		if (mPreferences == null && context != null) {

			mPreferences = context.getSharedPreferences("RONG_SDK",
					Context.MODE_PRIVATE);
		}
		if (mPreferences != null) {
			SharedPreferences.Editor ed = mPreferences.edit();
			ed.putString("token_value", token);
			// commit writes synchronously, so the token is on disk before connect is attempted.
			ed.commit();
		}

	}

	public String getLastToken() {
		if (mPreferences == null && context != null) {

			mPreferences = context.getSharedPreferences("RONG_SDK",
					Context.MODE_PRIVATE);
		}
		// Returns null when no token was ever saved, but "" when there is no context; callers
		// should treat both as no token.
		return mPreferences != null ? mPreferences.getString("token_value",
				null) : "";
	}

	public boolean clearMessages(ConversationType conversationType,
			String targetId) {
		boolean result = false;
		if (mRongIMClient != null) {
			result = mRongIMClient.clearMessages(conversationType, targetId);
		}
		return result;
	}

	/**
	 * Clears private, group, chat room and system conversations in one call; other conversation
	 * types are left untouched.
	 */
	public void clearConversations() {
		if (mRongIMClient != null) {
			mRongIMClient.clearConversations(ConversationType.PRIVATE,

			ConversationType.GROUP,

			ConversationType.CHATROOM,

			ConversationType.SYSTEM);
		}
	}

	public void addToBlacklist(String userId,
			AddToBlackCallback addToBlackCallback) {
		if (mRongIMClient != null) {
			mRongIMClient.addToBlacklist(userId, addToBlackCallback);
		}
	}

	public void removeFromBlacklist(String userId,
			RemoveFromBlacklistCallback removeFromBlacklistCallback) {
		if (mRongIMClient != null) {
			mRongIMClient.removeFromBlacklist(userId,
					removeFromBlacklistCallback);
		}
	}

	public void setMessageExtra(int messageId, String value) {
		if (mRongIMClient != null) {
			mRongIMClient.setMessageExtra(messageId, value);
		}
	}

	/**
	 * Sums unread messages over group, private and system conversations only; chat rooms are
	 * excluded, and the result is 0 without a client.
	 */
	public int getUnreadCount() {
		return mRongIMClient != null ? mRongIMClient.getUnreadCount(
				ConversationType.GROUP, ConversationType.PRIVATE,
				ConversationType.SYSTEM) : 0;

	}

	public void removeConversation(ConversationType conversationType,
			String targetId) {
		if (mRongIMClient != null) {
			mRongIMClient.removeConversation(conversationType, targetId);
		}
	}

}
