// Stand-in for RongCloud IM client 1.x (io.rong.imlib.RongIMClient): connects with a chat token, sends and receives through the backend stand-in's chat relay (/work/RELAY.md), and keeps each user's conversations and messages in memory for the life of the process.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.core.resource.ResourceManager;
import com.sea_monster.core.resource.model.Resource;

import io.rong.imlib.RongIMClient.BaseCallback.ErrorCode;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.JsonMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per connect(). Network work runs on one background thread (so sends keep their
 * order); while connected a second thread polls the relay about every 300 ms. Every callback and
 * OnReceiveMessageListener.onReceived runs on the main thread. Message ids are local ints, given
 * out per user in arrival order.
 */
public class RongIMClient {
    private static final Map<String, Constructor<? extends MessageContent>> decoders = new HashMap<>();
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rong-io");
        thread.setDaemon(true);
        return thread;
    });

    static {
        for (Class<? extends MessageContent> type : Arrays.<Class<? extends MessageContent>>asList(TextMessage.class,
                ImageMessage.class, VoiceMessage.class, LocationMessage.class, RichContentMessage.class,
                InformationNotificationMessage.class, DiscussionNotificationMessage.class)) {
            try {
                registerMessageType(type);
            } catch (AnnotationNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets the cache directory for received media; the built-in message types are always known. */
    public static void init(Context context) {
        ResourceManager.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Makes incoming messages with this class's @MessageTag value decode through its byte[]
     * constructor. Messages whose object name was never registered are dropped on receipt.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            synchronized (decoders) {
                decoders.put(tag.value(), constructor);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no byte[] constructor", e);
        }
    }

    private static MessageContent decode(String objectName, byte[] data) {
        Constructor<? extends MessageContent> constructor;
        synchronized (decoders) {
            constructor = decoders.get(objectName);
        }
        try {
            return constructor == null ? null : constructor.newInstance((Object) data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MessageTag tagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(content.getClass().getName() + " has no @MessageTag");
        }
        return tag;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** On the main thread, unless callback is null: success when error is null, else failure(error). */
    private static void reply(Object callback, final ErrorCode error, final Runnable success, final Consumer<ErrorCode> failure) {
        post(() -> {
            if (callback != null) {
                if (error == null) {
                    success.run();
                } else {
                    failure.accept(error);
                }
            }
        });
    }

    /** Relay work: null when it succeeded, else the error the relay's answer means. */
    private interface RelayCall {
        ErrorCode run() throws IOException, JSONException;
    }

    /** An unreachable relay is TIMEOUT, an answer that cannot be read UNKNOWN. */
    private static ErrorCode attempt(RelayCall call) {
        try {
            return call.run();
        } catch (IOException e) {
            return ErrorCode.TIMEOUT;
        } catch (JSONException e) {
            return ErrorCode.UNKNOWN;
        }
    }

    /** The enum constant whose value this is; null for an unknown value. */
    private static <E extends Enum<E>> E byValue(E[] constants, ToIntFunction<E> valueOf, int value) {
        for (E constant : constants) {
            if (valueOf.applyAsInt(constant) == value) {
                return constant;
            }
        }
        return null;
    }

    private final String token;
    private volatile String userId;
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile OnReceiveMessageListener receiveListener;
    /** Received messages not yet handed to a listener; touched on the main thread only. */
    private final List<Message> pending = new ArrayList<>();
    private Thread poller;

    private RongIMClient(String token) {
        this.token = token;
    }

    /**
     * Returns at once; the callback follows. A token the backend issued connects as its user; any
     * other token fails with TOKEN_INCORRECT, and an unreachable relay with TIMEOUT.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = new RongIMClient(token);
        worker.execute(() -> client.doConnect(callback));
        return client;
    }

    private void doConnect(final ConnectCallback callback) {
        ErrorCode result = attempt(() -> {
            JSONObject answer = Relay.get("/relay/connect", "token", token);
            if (answer.optInt("code") == 200) {
                userId = answer.getString("userId");
                return null;
            }
            return answer.optInt("code") == 31004 ? ErrorCode.TOKEN_INCORRECT : ErrorCode.UNKNOWN;
        });
        final String id = userId;
        reply(callback, result, () -> callback.onSuccess(id), e -> callback.onError(e));
        if (result == null) {
            startPolling();
        }
    }

    private synchronized void startPolling() {
        if (closed) {
            return;
        }
        connected = true;
        poller = new Thread(() -> {
            while (!closed) {
                try {
                    JSONArray messages = Relay.get("/relay/poll", "token", token).optJSONArray("messages");
                    if (messages != null && messages.length() > 0) {
                        receive(messages);
                    }
                } catch (Exception e) {
                    // the relay is unreachable for now: try again on the next round
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /** Stores each message (unknown object names are skipped), then hands them on in order. */
    private void receive(JSONArray array) throws JSONException {
        final List<Message> received = new ArrayList<>();
        Store store = store();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ConversationType type;
            try {
                type = ConversationType.valueOf(item.getString("type"));
            } catch (IllegalArgumentException e) {
                continue;
            }
            String objectName = item.getString("objectName");
            MessageContent content = decode(objectName, Base64.getDecoder().decode(item.optString("content")));
            if (content == null) {
                continue;
            }
            Message message = new Message();
            message.setConversationType(type);
            message.setTargetId(item.getString("targetId"));
            message.setSenderUserId(item.getString("senderUserId"));
            message.setObjectName(objectName);
            message.setContent(content);
            message.setMessageDirection(MessageDirection.RECEIVE);
            message.setSentStatus(SentStatus.RECEIVED);
            message.setSentTime(item.optLong("sentTime", System.currentTimeMillis()));
            message.setReceivedTime(System.currentTimeMillis());
            synchronized (store) {
                add(store, message, tagOf(content).flag());
                received.add(copy(message));
            }
        }
        post(() -> {
            pending.addAll(received);
            deliver();
        });
    }

    /** Main thread: onReceived(message, left) where left counts the messages still to come. */
    private void deliver() {
        while (receiveListener != null && !pending.isEmpty()) {
            Message message = pending.remove(0);
            receiveListener.onReceived(message, pending.size());
        }
    }

    /** Messages that arrive while no listener is set wait for the next one. */
    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
        if (listener != null) {
            post(this::deliver);
        }
    }

    public void disconnect() {
        disconnect(true);
    }

    /** Stops polling; the user's messages and conversations stay for the next connect. */
    public synchronized void disconnect(boolean isReceivePush) {
        closed = true;
        connected = false;
        if (poller != null) {
            poller.interrupt();
        }
    }

    // ---- the per-user store ----

    private static final class Store {
        int nextId = 1;
        final List<Message> messages = new ArrayList<>();
        final Map<String, Conversation> conversations = new HashMap<>();
    }

    private Store store() {
        String id = userId;
        if (id == null) {
            return null;
        }
        synchronized (stores) {
            Store store = stores.get(id);
            if (store == null) {
                store = new Store();
                stores.put(id, store);
            }
            return store;
        }
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Flag bit 1: kept (gets an id and becomes the latest message); bit 2: counts as unread. */
    private static void add(Store store, Message message, int flag) {
        if ((flag & 1) == 0) {
            return;
        }
        message.setMessageId(store.nextId++);
        message.setReceivedStatus(new ReceivedStatus(0, message.getMessageId()));
        store.messages.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(message.getTargetId());
            store.conversations.put(key, conversation);
        }
        showLatest(conversation, message);
        if (message.getMessageDirection() == MessageDirection.RECEIVE && (flag & 2) != 0) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    private static void showLatest(Conversation conversation, Message message) {
        conversation.setLatestMessage(message == null ? null : message.getContent());
        conversation.setLatestMessageId(message == null ? 0 : message.getMessageId());
        conversation.setObjectName(message == null ? null : message.getObjectName());
        conversation.setSenderUserId(message == null ? null : message.getSenderUserId());
        conversation.setSentStatus(message == null ? null : message.getSentStatus());
        conversation.setSentTime(message == null ? 0 : message.getSentTime());
        conversation.setReceivedTime(message == null ? 0 : message.getReceivedTime());
    }

    /** Points the conversation of key at its newest remaining message. */
    private static void refreshLatest(Store store, String key) {
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            return;
        }
        Message latest = null;
        for (Message message : store.messages) {
            if (key(message.getConversationType(), message.getTargetId()).equals(key)) {
                latest = message;
            }
        }
        showLatest(conversation, latest);
    }

    private static Message copy(Message m) {
        Message c = new Message();
        c.setContent(m.getContent());
        c.setConversationType(m.getConversationType());
        c.setExtra(m.getExtra());
        c.setMessageDirection(m.getMessageDirection());
        c.setMessageId(m.getMessageId());
        c.setObjectName(m.getObjectName());
        c.setReceivedStatus(m.getReceivedStatus());
        c.setReceivedTime(m.getReceivedTime());
        c.setSenderUserId(m.getSenderUserId());
        c.setSentStatus(m.getSentStatus());
        c.setSentTime(m.getSentTime());
        c.setTargetId(m.getTargetId());
        return c;
    }

    private static Conversation copy(Conversation o) {
        Conversation c = new Conversation();
        c.setConversationTitle(o.getConversationTitle());
        c.setConversationType(o.getConversationType());
        c.setDraft(o.getDraft());
        c.setLatestMessageId(o.getLatestMessageId());
        c.setLatestMessage(o.getLatestMessage());
        c.setObjectName(o.getObjectName());
        c.setReceivedTime(o.getReceivedTime());
        c.setSenderUserId(o.getSenderUserId());
        c.setSenderUserName(o.getSenderUserName());
        c.setSentStatus(o.getSentStatus());
        c.setSentTime(o.getSentTime());
        c.setTargetId(o.getTargetId());
        c.setTop(o.isTop());
        c.setUnreadMessageCount(o.getUnreadMessageCount());
        c.setNotificationStatus(o.getNotificationStatus());
        return c;
    }

    // ---- sending ----

    /**
     * Stores the message as SENDING at once, then sends it on the background thread: an
     * ImageMessage's local file is uploaded first (onProgress), then the content's encode() bytes go
     * to /relay/send. The status becomes SENT (onSuccess) or FAILED (onError). Not connected:
     * FAILED with NOT_CONNECTED.
     */
    public void sendMessage(final ConversationType type, final String targetId, final MessageContent content,
                            final SendMessageCallback callback) {
        if (type == null || targetId == null || content == null) {
            throw new IllegalArgumentException("conversation type, target id and content are required");
        }
        final MessageTag tag = tagOf(content);
        final Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setContent(content);
        message.setObjectName(tag.value());
        message.setMessageDirection(MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentStatus(SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        final Store store = store();
        if (store != null) {
            synchronized (store) {
                add(store, message, tag.flag());
            }
        }
        if (!connected) {
            finishSend(store, message, ErrorCode.NOT_CONNECTED, callback);
            return;
        }
        worker.execute(() -> {
            ErrorCode error = null;
            try {
                if (content instanceof ImageMessage) {
                    uploadImage((ImageMessage) content, message.getMessageId(), callback);
                }
                byte[] data = content.encode();
                JSONObject answer = Relay.post("/relay/send", "token", token, "type", type.name(), "targetId", targetId,
                        "objectName", tag.value(), "content", Base64.getEncoder().encodeToString(data));
                int code = answer.optInt("code");
                if (code == 200) {
                    message.setSentTime(answer.optLong("sentTime", message.getSentTime()));
                } else {
                    error = code == 405 ? ErrorCode.REJECTED_BY_BLACKLIST : ErrorCode.UNKNOWN;
                }
            } catch (IOException e) {
                error = ErrorCode.TIMEOUT;
            } catch (Exception e) {
                e.printStackTrace();
                error = ErrorCode.UNKNOWN;
            }
            finishSend(store, message, error, callback);
        });
    }

    private void finishSend(Store store, Message message, final ErrorCode error, final SendMessageCallback callback) {
        SentStatus status = error == null ? SentStatus.SENT : SentStatus.FAILED;
        if (store != null) {
            synchronized (store) {
                message.setSentStatus(status);
                Conversation conversation = store.conversations.get(key(message.getConversationType(), message.getTargetId()));
                if (conversation != null && conversation.getLatestMessageId() == message.getMessageId()) {
                    showLatest(conversation, message);
                }
            }
        } else {
            message.setSentStatus(status);
        }
        final int messageId = message.getMessageId();
        reply(callback, error, () -> callback.onSuccess(messageId), e -> callback.onError(messageId, e));
    }

    /** Uploads the image's local file unless it already has a remote Uri, and sets that Uri. */
    private void uploadImage(ImageMessage image, final int messageId, final SendMessageCallback callback)
            throws IOException, JSONException {
        if (image.getRemoteUri() != null || image.getLocalUri() == null) {
            return;
        }
        File file = ResourceManager.getInstance().getFile(new Resource(image.getLocalUri()));
        image.setRemoteUri(Uri.parse(upload(Files.readAllBytes(file.toPath()), percent -> post(() -> {
            if (callback != null) {
                callback.onProgress(messageId, percent);
            }
        }))));
    }

    private static String upload(byte[] data, Relay.Progress progress) throws IOException, JSONException {
        final int[] last = {-1};
        JSONObject answer = Relay.upload(data, percent -> {
            if (percent != last[0]) {
                last[0] = percent;
                progress.onProgress(percent);
            }
        });
        if (answer.optInt("code") != 200) {
            throw new JSONException("upload refused: " + answer);
        }
        return answer.getString("url");
    }

    /** Uploads the stream's bytes to the relay; onSuccess gets the file's URL. */
    public void uploadMedia(ConversationType type, String targetId, final InputStream inputStream,
                            final UploadMediaCallback callback) {
        worker.execute(() -> {
            final String[] url = new String[1];
            ErrorCode result = attempt(() -> {
                url[0] = upload(ResourceManager.readBytes(inputStream), percent -> post(() -> callback.onProgress(percent)));
                return null;
            });
            reply(callback, result, () -> callback.onSuccess(url[0]), e -> callback.onError(e));
        });
    }

    /** Downloads remoteUrl into the media cache (once); onSuccess gets the local path. */
    public void downloadMedia(ConversationType type, String targetId, MediaType mediaType, final String remoteUrl,
                              final DownloadMediaCallback callback) {
        worker.execute(() -> {
            try {
                final File file = ResourceManager.getInstance().getFile(new Resource(Uri.parse(remoteUrl)));
                post(() -> {
                    callback.onProgress(100);
                    callback.onSuccess(file.getAbsolutePath());
                });
            } catch (Exception e) {
                post(() -> callback.onError(e instanceof IOException ? ErrorCode.TIMEOUT : ErrorCode.UNKNOWN));
            }
        });
    }

    // ---- reading and changing the store ----

    /** body on the current user's store, under its lock; none while no user is connected. */
    private <T> T withStore(T none, Function<Store, T> body) {
        Store store = store();
        if (store == null) {
            return none;
        }
        synchronized (store) {
            return body.apply(store);
        }
    }

    /**
     * Newest first: the count messages before oldestMessageId, or the newest count when
     * oldestMessageId is 0 or less.
     */
    public List<Message> getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count) {
        return withStore(new ArrayList<>(), store -> {
            List<Message> result = new ArrayList<>();
            for (int i = store.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = store.messages.get(i);
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)
                        && (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId)) {
                    result.add(copy(message));
                }
            }
            return result;
        });
    }

    /** Top conversations first, then by the latest message's time, newest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> result = withStore(new ArrayList<>(), store -> {
            List<Conversation> copies = new ArrayList<>();
            for (Conversation conversation : store.conversations.values()) {
                copies.add(copy(conversation));
            }
            return copies;
        });
        Collections.sort(result, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        return result;
    }

    /** Sets the unread count to 0 and marks the conversation's received messages read. */
    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        return withStore(false, store -> {
            Conversation conversation = store.conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
            for (Message message : store.messages) {
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)
                        && message.getMessageDirection() == MessageDirection.RECEIVE) {
                    message.getReceivedStatus().flag |= ReceivedStatus.READ;
                }
            }
            return true;
        });
    }

    /** True when at least one of the ids was found and removed. */
    public boolean deleteMessages(int[] messageIds) {
        if (messageIds == null) {
            return false;
        }
        return withStore(false, store -> {
            boolean removed = false;
            List<String> touched = new ArrayList<>();
            for (Iterator<Message> it = store.messages.iterator(); it.hasNext(); ) {
                Message message = it.next();
                for (int id : messageIds) {
                    if (message.getMessageId() == id) {
                        it.remove();
                        touched.add(key(message.getConversationType(), message.getTargetId()));
                        removed = true;
                        break;
                    }
                }
            }
            for (String key : touched) {
                refreshLatest(store, key);
            }
            return removed;
        });
    }

    /** Removes the conversation's messages; the conversation stays, without a latest message. */
    public boolean clearMessages(ConversationType type, String targetId) {
        return withStore(false, store -> {
            removeMessages(store, type, targetId);
            Conversation conversation = store.conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
                showLatest(conversation, null);
            }
            return true;
        });
    }

    private static void removeMessages(Store store, ConversationType type, String targetId) {
        for (Iterator<Message> it = store.messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.getConversationType() == type && (targetId == null || message.getTargetId().equals(targetId))) {
                it.remove();
            }
        }
    }

    /** Removes every conversation of these types together with its messages. */
    public boolean clearConversations(ConversationType... types) {
        return withStore(false, store -> {
            for (ConversationType type : types) {
                removeMessages(store, type, null);
                for (Iterator<Conversation> it = store.conversations.values().iterator(); it.hasNext(); ) {
                    if (it.next().getConversationType() == type) {
                        it.remove();
                    }
                }
            }
            return true;
        });
    }

    /** Drops the conversation from the list; its messages stay, and a new message brings it back. */
    public boolean removeConversation(ConversationType type, String targetId) {
        return withStore(false, store -> store.conversations.remove(key(type, targetId)) != null);
    }

    public boolean setMessageExtra(int messageId, String value) {
        return withStore(false, store -> {
            for (Message message : store.messages) {
                if (message.getMessageId() == messageId) {
                    message.setExtra(value);
                    return true;
                }
            }
            return false;
        });
    }

    /** The sum of the unread counts of the conversations of these types. */
    public int getUnreadCount(ConversationType... types) {
        return withStore(0, store -> {
            int count = 0;
            for (Conversation conversation : store.conversations.values()) {
                if (Arrays.asList(types).contains(conversation.getConversationType())) {
                    count += conversation.getUnreadMessageCount();
                }
            }
            return count;
        });
    }

    /** The client knows users only by id; the app keeps names and avatars itself. */
    public void getUserInfo(final String userId, final GetUserInfoCallback callback) {
        post(() -> {
            if (userId == null || userId.length() == 0) {
                callback.onError(ErrorCode.UNKNOWN);
            } else if (this.userId == null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            } else {
                callback.onSuccess(new UserInfo(userId, null, null));
            }
        });
    }

    // ---- groups, chat rooms and the blacklist (relay calls) ----

    public void joinGroup(String groupId, String groupName, OperationCallback callback) {
        operation(callback, "/relay/join", "groupId", groupId);
    }

    public void quitGroup(String groupId, OperationCallback callback) {
        operation(callback, "/relay/quit", "groupId", groupId);
    }

    /** Joins the room's relay group; the relay keeps no room history, so defMessageCount brings none. */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        operation(callback, "/relay/join", "groupId", chatRoomId);
    }

    /** Leaves the room's relay group and forgets the room's messages, as a chat room keeps none. */
    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        withStore(null, store -> {
            removeMessages(store, ConversationType.CHATROOM, chatRoomId);
            return store.conversations.remove(key(ConversationType.CHATROOM, chatRoomId));
        });
        operation(callback, "/relay/quit", "groupId", chatRoomId);
    }

    /** The relay then refuses this user's private messages to the current user (code 405). */
    public void addToBlacklist(String userId, AddToBlackCallback callback) {
        operation(callback, "/relay/blacklist", "userId", userId, "action", "add");
    }

    public void removeFromBlacklist(String userId, RemoveFromBlacklistCallback callback) {
        operation(callback, "/relay/blacklist", "userId", userId, "action", "remove");
    }

    /** POSTs token + form on the background thread; the callback (may be null) on the main thread. */
    private void operation(final OperationCallback callback, final String path, final String... form) {
        worker.execute(() -> {
            ErrorCode result = !connected ? ErrorCode.NOT_CONNECTED : attempt(() -> {
                String[] all = new String[form.length + 2];
                all[0] = "token";
                all[1] = token;
                System.arraycopy(form, 0, all, 2, form.length);
                return Relay.post(path, all).optInt("code") != 200 ? ErrorCode.UNKNOWN : null;
            });
            reply(callback, result, () -> callback.onSuccess(), e -> callback.onError(e));
        });
    }

    // ---- types ----

    /** Gives every callback below the same nested ErrorCode (XxxCallback.ErrorCode). */
    public interface BaseCallback {
        enum ErrorCode {
            TOKEN_INCORRECT, NOT_CONNECTED, TIMEOUT, REJECTED_BY_BLACKLIST, UNKNOWN
        }
    }

    public interface ConnectCallback extends BaseCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback extends BaseCallback {
        void onSuccess(int messageId);

        void onError(int messageId, ErrorCode errorCode);

        void onProgress(int messageId, int percent);
    }

    public interface OperationCallback extends BaseCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface AddToBlackCallback extends OperationCallback {
    }

    public interface RemoveFromBlacklistCallback extends OperationCallback {
    }

    public interface GetUserInfoCallback extends BaseCallback {
        void onSuccess(UserInfo userInfo);

        void onError(ErrorCode errorCode);
    }

    public interface UploadMediaCallback extends BaseCallback {
        void onProgress(int percent);

        void onSuccess(String url);

        void onError(ErrorCode errorCode);
    }

    public interface DownloadMediaCallback extends BaseCallback {
        void onProgress(int percent);

        void onSuccess(String localMediaPath);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more received messages follow this one right away. */
        void onReceived(Message message, int left);
    }

    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), SYSTEM(5);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** null for an unknown value. */
        public static ConversationType setValue(int value) {
            return byValue(values(), ConversationType::getValue, value);
        }
    }

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int value) {
            return byValue(values(), MessageDirection::getValue, value);
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SentStatus setValue(int value) {
            return byValue(values(), SentStatus::getValue, value);
        }
    }

    public enum MediaType {
        IMAGE, AUDIO
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** null for an unknown value. */
        public static ConversationNotificationStatus setValue(int value) {
            return byValue(values(), ConversationNotificationStatus::getValue, value);
        }
    }

    /** Flag bits: 1 read, 2 listened (voice). */
    public static class ReceivedStatus {
        static final int READ = 1;
        static final int LISTENED = 2;
        private int flag;
        private final int messageId;

        public ReceivedStatus(int flag, int messageId) {
            this.flag = flag;
            this.messageId = messageId;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isListened() {
            return (flag & LISTENED) != 0;
        }

        public void setListened() {
            flag |= LISTENED;
        }
    }

    public static class UserInfo {
        private final String userId;
        private final String name;
        private final String portraitUri;

        public UserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }
    }

    /** The content of a message: encode() gives its wire bytes, a byte[] constructor reads them. */
    public abstract static class MessageContent implements Parcelable {
        public MessageContent() {
        }

        public abstract byte[] encode();
    }

    public static class Message {
        private MessageContent content;
        private ConversationType conversationType;
        private String extra;
        private MessageDirection messageDirection;
        private int messageId;
        private String objectName;
        private ReceivedStatus receivedStatus;
        private long receivedTime;
        private String senderUserId;
        private SentStatus sentStatus;
        private long sentTime;
        private String targetId;

        public Message() {
        }

        public MessageContent getContent() {
            return content;
        }

        public void setContent(MessageContent content) {
            this.content = content;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public MessageDirection getMessageDirection() {
            return messageDirection;
        }

        public void setMessageDirection(MessageDirection messageDirection) {
            this.messageDirection = messageDirection;
        }

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public ReceivedStatus getReceivedStatus() {
            return receivedStatus;
        }

        public void setReceivedStatus(ReceivedStatus receivedStatus) {
            this.receivedStatus = receivedStatus;
        }

        public long getReceivedTime() {
            return receivedTime;
        }

        public void setReceivedTime(long receivedTime) {
            this.receivedTime = receivedTime;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
        }

        public SentStatus getSentStatus() {
            return sentStatus;
        }

        public void setSentStatus(SentStatus sentStatus) {
            this.sentStatus = sentStatus;
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    public static class Conversation {
        private String conversationTitle;
        private ConversationType conversationType;
        private String draft;
        private int latestMessageId;
        private MessageContent latestMessage;
        private String objectName;
        private long receivedTime;
        private String senderUserId;
        private String senderUserName;
        private SentStatus sentStatus;
        private long sentTime;
        private String targetId;
        private boolean top;
        private int unreadMessageCount;
        private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

        public Conversation() {
        }

        public String getConversationTitle() {
            return conversationTitle;
        }

        public void setConversationTitle(String conversationTitle) {
            this.conversationTitle = conversationTitle;
        }

        public ConversationType getConversationType() {
            return conversationType;
        }

        public void setConversationType(ConversationType conversationType) {
            this.conversationType = conversationType;
        }

        public String getDraft() {
            return draft;
        }

        public void setDraft(String draft) {
            this.draft = draft;
        }

        public int getLatestMessageId() {
            return latestMessageId;
        }

        public void setLatestMessageId(int latestMessageId) {
            this.latestMessageId = latestMessageId;
        }

        public MessageContent getLatestMessage() {
            return latestMessage;
        }

        public void setLatestMessage(MessageContent latestMessage) {
            this.latestMessage = latestMessage;
        }

        public String getObjectName() {
            return objectName;
        }

        public void setObjectName(String objectName) {
            this.objectName = objectName;
        }

        public long getReceivedTime() {
            return receivedTime;
        }

        public void setReceivedTime(long receivedTime) {
            this.receivedTime = receivedTime;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public void setSenderUserId(String senderUserId) {
            this.senderUserId = senderUserId;
        }

        public String getSenderUserName() {
            return senderUserName;
        }

        public void setSenderUserName(String senderUserName) {
            this.senderUserName = senderUserName;
        }

        public SentStatus getSentStatus() {
            return sentStatus;
        }

        public void setSentStatus(SentStatus sentStatus) {
            this.sentStatus = sentStatus;
        }

        public long getSentTime() {
            return sentTime;
        }

        public void setSentTime(long sentTime) {
            this.sentTime = sentTime;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public int getUnreadMessageCount() {
            return unreadMessageCount;
        }

        public void setUnreadMessageCount(int unreadMessageCount) {
            this.unreadMessageCount = unreadMessageCount;
        }

        public ConversationNotificationStatus getNotificationStatus() {
            return notificationStatus;
        }

        public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
            this.notificationStatus = notificationStatus;
        }
    }

    /** A discussion's membership change (stored, not counted); wire form {"type","operator","extension"}. */
    @MessageTag(value = "RC:DizNtf", flag = 1)
    public static class DiscussionNotificationMessage extends JsonMessage {
        private int type;
        private String operator;
        private String extension;

        public DiscussionNotificationMessage() {
        }

        public DiscussionNotificationMessage(Parcel in) {
            type = in.readInt();
            operator = in.readString();
            extension = in.readString();
        }

        public DiscussionNotificationMessage(byte[] data) {
            decode(data);
        }

        @Override
        protected void read(JSONObject json) {
            type = json.optInt("type");
            operator = json.optString("operator", null);
            extension = json.optString("extension", null);
        }

        @Override
        protected void write(JSONObject json) throws Exception {
            json.put("type", type);
            json.put("operator", operator);
            json.put("extension", extension);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(operator);
            dest.writeString(extension);
        }

        public static final Parcelable.Creator<DiscussionNotificationMessage> CREATOR = creator(DiscussionNotificationMessage::new,
                DiscussionNotificationMessage[]::new);
    }
}
