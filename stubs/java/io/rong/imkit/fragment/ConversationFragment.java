package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IMKit's ConversationFragment (io.rong.imkit.fragment.ConversationFragment, placed
 * by the conversation screen's layout): reads the conversation from the activity's
 * rong://{package}/conversation/{type}?targetId= URI and shows its messages, each drawn by the
 * MessageProvider registered for its content class, with the sender's portrait, and marks them read while
 * shown; clicks go to the app's ConversationClickListener (an unhandled message click to the provider).
 * Below: the input and plugin bar.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout rows;
    private final Runnable refresher = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(getActivity());
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(new RongExtension(getActivity(), this, type, targetId));
        RongIM.addChangeListener(refresher);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeChangeListener(refresher);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        if (isResumed()) {
            RongIM.getInstance().clearUnread(type, targetId);
        }
        // Each change rebuilds every row from the top and the ScrollView is never moved, so new
        // messages can fall below the visible area; IMKit's message list keeps the latest message
        // in view.
        rows.removeAllViews();
        List<Message> messages = RongIM.getInstance().getMessages(type, targetId);
        for (int i = 0; i < messages.size(); i++) {
            rows.addView(newRow(messages.get(i), i));
        }
    }

    private View newRow(final Message message, final int position) {
        final Context context = getActivity();
        final boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        UserInfo senderInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        final UserInfo userInfo = senderInfo != null ? senderInfo : new UserInfo(message.getSenderUserId(), null, null);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(sent ? Gravity.END : Gravity.START);
        ImageView portrait = ConversationListFragment.newPortrait(context, senderInfo);

        final IContainerItemProvider.MessageProvider provider = RongIM.getMessageProvider(message.getContent().getClass());
        final UIMessage uiMessage = UIMessage.obtain(message);
        View content;
        if (provider != null) {
            content = provider.newView(context, row);
            provider.bindView(content, position, message.getContent(), uiMessage);
        } else {
            content = new TextView(context);
            ((TextView) content).setText("当前版本暂不支持查看此消息");
        }
        content.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if ((listener == null || !listener.onMessageClick(context, v, message)) && provider != null) {
                provider.onItemClick(v, position, message.getContent(), uiMessage);
            }
        });
        // A long click the listener does not handle does nothing here; IMKit then shows a menu of
        // message actions such as copy and delete.
        content.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null && listener.onMessageLongClick(context, v, message);
        });
        portrait.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null) {
                listener.onUserPortraitClick(context, type, userInfo, targetId);
            }
        });
        portrait.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            return listener != null && listener.onUserPortraitLongClick(context, type, userInfo, targetId);
        });
        row.addView(sent ? content : portrait);
        row.addView(sent ? portrait : content);
        return row;
    }
}
