/*
 * Keeps all state in static collections, with the message and conversation maps guarded by locking
 * messages. store rebuilds each content through its byte[] constructor, then re-inserts the
 * conversation at the end of its LinkedHashMap. getConversations reverses that order and stably
 * sorts pinned ones first. Callbacks and change notices go through one main-thread Handler.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud IMKit's RongIM (io.rong.imkit.RongIM): the IM service, run in this process.
 * Standing in for RongCloud's server too, it keeps each user's conversations and messages (nothing leaves
 * the process): what the connected user sends goes into the sender's conversation with the target and
 * into the target's conversation with the sender, received and unread. It keeps the registered message
 * types, providers and listeners, calls back on the main thread, and starts the conversation screen
 * through its rong:// URI. init() starts it empty (one fresh store per app start), with the built-in
 * TextMessage type and its provider registered.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 每位用户各自的消息与会话（按用户 id）；会话按最近活动排序：最新的在最后
    private static final Map<String, List<Message>> messages = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> providers = new LinkedHashMap<>();
    private static final List<Runnable> changeListeners = new ArrayList<>();
    private static String currentUserId = "";
    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        messages.clear();
        conversations.clear();
        messageTypes.clear();
        providers.clear();
        changeListeners.clear();
        currentUserId = "";
        conversationClickListener = null;
        conversationListBehaviorListener = null;
        onReceiveMessageListener = null;
        RongUserInfoManager.getInstance().setUserInfoProvider(null);
        RongExtensionManager.getInstance().getExtensionModules().clear();
        // 内置的文字消息及其显示模板
        registerMessageType(TextMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
    }

    /** The user is the token's part before the first '@' (the whole token if it has none). */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            mainHandler.post(callback::onTokenIncorrect);
            return;
        }
        // RongCloud's connect checks the token with its server; here any non-empty token succeeds,
        // and "u1@abc" gives user "u1".
        currentUserId = token.contains("@") ? token.substring(0, token.indexOf('@')) : token;
        final String userId = currentUserId;
        mainHandler.post(() -> callback.onSuccess(userId));
    }

    /**
     * Only forgets the user id; stored conversations and listeners stay until init.
     */
    public void disconnect() {
        currentUserId = "";
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /**
     * isCacheUserInfo is ignored here, unlike IMKit, which honours it; the cache is always
     * cleared.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        EventBus.getDefault().post(userInfo);
        notifyChanged();
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * IMKit sends to RongCloud's server and may report progress or server errors; here the message
     * is stored locally for both sides, and onAttached and onSuccess run back to back. The only
     * error is PARAMETER_ERROR, for an unregistered type.
     */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMediaMessageCallback callback) {
        final Message stored = store(currentUserId, message.getConversationType(), message.getTargetId(), currentUserId,
                Message.MessageDirection.SEND, message.getContent());
        if (stored != null) {
            store(message.getTargetId(), message.getConversationType(), currentUserId, currentUserId,
                    Message.MessageDirection.RECEIVE, message.getContent());
        }
        mainHandler.post(() -> {
            if (callback == null) {
                return;
            }
            if (stored == null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
                return;
            }
            callback.onAttached(stored);
            callback.onSuccess(stored);
        });
    }

    /** 替身独有：服务器送来另一位用户的私聊消息（测试或后台替身调用），交给接收监听 */
    public void receiveMessage(String senderUserId, MessageContent content) {
        final Message stored = store(currentUserId, Conversation.ConversationType.PRIVATE, senderUserId, senderUserId,
                Message.MessageDirection.RECEIVE, content);
        mainHandler.post(() -> {
            if (stored != null && onReceiveMessageListener != null) {
                onReceiveMessageListener.onReceived(stored, 0);
            }
        });
    }

    /**
     * Only the local flag changes, and onSuccess(true) follows unconditionally, with no server
     * round trip or error path as in IMKit.
     */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, final RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (messages) {
            conversation(currentUserId, type, targetId).setTop(isTop);
        }
        notifyChanged();
        mainHandler.post(() -> callback.onSuccess(true));
    }

    // 存入 userId 的会话；消息经 encode() 与类型的 byte[] 构造重建，如同经过服务器；未注册的类型发不出去
    private Message store(String userId, Conversation.ConversationType type, String targetId, String senderUserId,
                          Message.MessageDirection direction, MessageContent content) {
        MessageContent copy;
        try {
            if (!messageTypes.contains(content.getClass())) {
                throw new IllegalArgumentException("message type not registered: " + content.getClass());
            }
            copy = content.getClass().getConstructor(byte[].class).newInstance(content.encode());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Message message = Message.obtain(targetId, type, copy);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(direction);
        synchronized (messages) {
            messages.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
            Conversation conversation = conversation(userId, type, targetId);
            conversation.setLatestMessage(copy);
            if (direction == Message.MessageDirection.RECEIVE) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
            conversations.get(userId).remove(type + ":" + targetId);
            conversations.get(userId).put(type + ":" + targetId, conversation);
        }
        notifyChanged();
        return message;
    }

    private static Conversation conversation(String userId, Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> own = conversations.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        Conversation conversation = own.get(type + ":" + targetId);
        if (conversation == null) {
            conversation = Conversation.obtain(type, targetId);
            own.put(type + ":" + targetId, conversation);
        }
        return conversation;
    }

    private static void notifyChanged() {
        mainHandler.post(() -> {
            for (Runnable listener : new ArrayList<>(changeListeners)) {
                listener.run();
            }
        });
    }

    // 以下供替身的会话列表与会话界面使用

    /** The connected user's conversations, pinned ones first, then the most recently active. */
    public List<Conversation> getConversations() {
        List<Conversation> list;
        synchronized (messages) {
            list = new ArrayList<>(conversations.getOrDefault(currentUserId, new LinkedHashMap<>()).values());
        }
        Collections.reverse(list);
        Collections.sort(list, (a, b) -> Boolean.compare(b.isTop(), a.isTop()));
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        synchronized (messages) {
            for (Message message : messages.getOrDefault(currentUserId, new ArrayList<>())) {
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    /** 会话界面打开即已读：清零连接用户与 targetId 的会话的未读数 */
    public void clearUnread(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            Conversation conversation = conversations.getOrDefault(currentUserId, new HashMap<>()).get(type + ":" + targetId);
            if (conversation == null || conversation.getUnreadMessageCount() == 0) {
                return;
            }
            conversation.setUnreadMessageCount(0);
        }
        notifyChanged();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> contentType) {
        return providers.get(contentType);
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Runs the listener on the main thread after every change of the conversations or user infos. */
    public static void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public static void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }
}
