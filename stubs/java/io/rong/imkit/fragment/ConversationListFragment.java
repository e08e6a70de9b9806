package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IMKit's ConversationListFragment (io.rong.imkit.fragment.ConversationListFragment):
 * lists the conversations RongIM keeps (of the types its rong://.../conversationlist URI names), pinned ones
 * first. A row shows the other user's portrait and name (RongUserInfoManager), the summary of the last
 * message (from the provider registered for its content) and the unread count; clicks go to the app's
 * ConversationListBehaviorListener, and an unhandled row click opens the conversation.
 */
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private LinearLayout rows;
    private final Runnable refresher = this::refresh;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void getConversationList(Conversation.ConversationType[] types, IHistoryDataResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : RongIM.getInstance().getConversations()) {
            if (Arrays.asList(types).contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        callback.onResult(list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        RongIM.addChangeListener(refresher);
        refresh();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeChangeListener(refresher);
        super.onDestroyView();
    }

    private void refresh() {
        rows.removeAllViews();
        for (Conversation conversation : RongIM.getInstance().getConversations()) {
            if (uri == null || uri.getQueryParameter(conversation.getConversationType().getName()) != null) {
                rows.addView(newRow(conversation));
            }
        }
    }

    private View newRow(final Conversation conversation) {
        final Context context = getActivity();
        final String targetId = conversation.getTargetId();
        final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (conversation.isTop()) {
            row.setBackgroundColor(0xFFF2F2F2);
        }
        ImageView portrait = newPortrait(context, userInfo);
        row.addView(portrait);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(userInfo != null ? userInfo.getName() : targetId);
        texts.addView(name);
        TextView summary = new TextView(context);
        if (conversation.getLatestMessage() != null) {
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageProvider(conversation.getLatestMessage().getClass());
            summary.setText(provider != null ? provider.getContentSummary(conversation.getLatestMessage()) : "[未知消息]");
        }
        texts.addView(summary);
        row.addView(texts);
        if (conversation.getUnreadMessageCount() > 0) {
            TextView unread = new TextView(context);
            unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            row.addView(unread);
        }

        final UIConversation uiConversation = UIConversation.obtain(conversation);
        row.setOnClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(context, v, uiConversation)) {
                RongIM.getInstance().startPrivateChat(context, targetId, name.getText().toString());
            }
        });
        // A long click the listener does not handle does nothing here; IMKit then offers a dialog
        // to pin or remove the conversation.
        row.setOnLongClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationLongClick(context, v, uiConversation);
        });
        portrait.setOnClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener != null) {
                listener.onConversationPortraitClick(context, conversation.getConversationType(), targetId);
            }
        });
        portrait.setOnLongClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationPortraitLongClick(context, conversation.getConversationType(), targetId);
        });
        return row;
    }

    // 头像：灰底，后台线程取 portraitUri 的图片并解码
    static ImageView newPortrait(Context context, UserInfo userInfo) {
        final ImageView portrait = new ImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        portrait.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        portrait.setBackgroundColor(Color.LTGRAY);
        if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
            final String url = userInfo.getPortraitUri().toString();
            // Each call downloads the image anew on its own thread with no cache, so every refresh
            // of either fragment fetches each shown portrait again.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    portrait.post(() -> portrait.setImageBitmap(bitmap));
                } catch (Exception e) {
                    Log.w("RongIM", "portrait " + url + ": " + e);
                }
            }).start();
        }
        return portrait;
    }
}
