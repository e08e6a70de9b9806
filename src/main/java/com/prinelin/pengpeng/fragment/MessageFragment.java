/*
 * Shows the chat conversation list from the RongIM kit as a child fragment. Above it is a header
 * with the user's name and avatar, a preview of the newest activity message and an unread
 * activity-message badge. The RongIM listeners set here are static and global. The behavior
 * listener opens a profile screen on a portrait click and consumes long presses on conversation
 * "1". The receive listener refreshes the empty-list tip. onResume refreshes the tip and the badge
 * and pins conversation "1" to the top, and onDestroy clears both listeners. A tap on the find
 * icon is forwarded to a MessageFindListener set by the host.
 */
package com.prinelin.pengpeng.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.LikeActivity;
import com.prinelin.pengpeng.activitys.MessageHuoActivity;
import com.prinelin.pengpeng.activitys.NewMyActivity;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.AllMessageBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.views.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout newIconContainer,messageContainer,noMessageTipsContainer;
    private RelativeLayout messageHuoContainer;
    private RoundImageView myHomeIcon;
    private ImageView newFriendIcon,messageFindView;
    private TextView newMyTextView,messageCount;
    /**
     * Created in bindViews. refreshConversations does nothing while this is null.
     */
    ConversationListFragment conversationListFragment;
    private TextView huoContent;
    private TextView huoTime;

    /**
     * May be null; onClick checks it before forwarding.
     */
    private MessageFindListener messageFindListener;

    public void setMessageFindListener(MessageFindListener messageFindListener) {
        this.messageFindListener = messageFindListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_message, container, false);
        // bindViews has to run first, because initConversationsAndHuo's callback writes into
        // huoContent and huoTime.
        bindViews(contextView);
        initConversationsAndHuo();
        return contextView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The badge is fetched again each time the visibility hint changes, whether the page is
        // being shown or hidden.
        loadActivityMessageCount();
    }

    public void loadActivityMessageCount() {
        ApiRequests.getMsgNum(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    if ("200".equals(code)) {
                        String data = jsonObject.optJSONObject("data").toString();
                        AllMessageBean bean = GsonUtil.fromJson(data, AllMessageBean.class);
                        if (bean != null) {
                            int activityMsgNum = bean.getActivityMsgNum();
                            // A count of 0 hides the badge with INVISIBLE, which keeps its layout
                            // space. A count of 5 shows it with the text "5".
                            if (activityMsgNum == 0) {
                                messageContainer.setVisibility(View.INVISIBLE);
                            } else {
                                messageContainer.setVisibility(View.VISIBLE);
                                // Concatenating with "" turns the int into text, so the
                                // setText(int) overload, which expects a string resource id, is
                                // not used.
                                messageCount.setText("" + activityMsgNum);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    private void refreshConversations() {
        if(conversationListFragment==null){
            return;
        }
        // Only private conversations are asked for.
        conversationListFragment.getConversationList(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE}, new IHistoryDataResultCallback() {
            @Override
            public void onResult(Object data) {
                List<Conversation> conversations = (List<Conversation>) data;
                // One conversation still counts as empty. The tip hides only when there are two or
                // more.
                if (conversations.size() <= 1) {
                    noMessageTipsContainer.setVisibility(View.VISIBLE);
                } else {
                    noMessageTipsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversations();
        loadActivityMessageCount();
        RongIM rongIM = RongIM.getInstance();
        if (rongIM != null) {
            // Conversation "1" is pinned again on every resume, and the result is ignored.
            rongIM.setConversationToTop(Conversation.ConversationType.PRIVATE, "1", true, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This also runs on the first start, after onCreateView's call, so the preview is
        // requested twice then and the listener is set twice.
        initConversationsAndHuo();
    }

    private void initConversationsAndHuo() {
        if (RongIM.getInstance() != null) {
            // The setter is static, so it replaces any listener set earlier, by this page or by
            // another instance.
            RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
                @Override
                public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                    // Every private target id is assumed to be a decimal integer; a non-numeric id
                    // throws NumberFormatException here.
                    int userId = Integer.parseInt(targetId);
                    // For conversation "1", false is returned, so this listener does not handle
                    // the click.
                    if (userId == 1) {
                        return false;
                    }
                    Intent intent = new Intent(getContext(), NewPersonActivity.class);
                    // The profile screen receives the user id under the key "10015".
                    intent.putExtra("10015", userId);
                    IntentUtils.startActivity(getActivity(), intent);
                    return true;
                }

                @Override
                public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                    return false;
                }

                @Override
                public boolean onConversationLongClick(Context context, final View view, final UIConversation uiConversation) {
                    // A long press on conversation "1" is consumed by returning true. For every
                    // other conversation, false is returned.
                    if ("1".equals(uiConversation.getConversationTargetId())) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }
            });
        }

        ApiRequests.getNewestActivityMessage(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    // On a non-200 status, the previous preview text and time are left in place.
                    if (! "200".equals(code)) {
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String msgContent = data.optString("msgContent");
                        huoContent.setText(msgContent);

                        String time = data.optString("sendTime");
                        // The raw sendTime string is passed to DateUtil.formatAmPm before it is
                        // shown.
                        huoTime.setText(DateUtil.formatAmPm(time));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are bound here, after onCreateView has found the views they attach to.
        bindListeners();
    }

    private void bindViews(View contextView) {
        huoContent = contextView.findViewById(R.id.huoContent);
        messageContainer = contextView.findViewById(R.id.messageCotainer);
        messageCount = contextView.findViewById(R.id.messageCount);
        huoTime = contextView.findViewById(R.id.huoTime);
        messageHuoContainer = contextView.findViewById(R.id.messageHuoContainer);

        //融云UI
        conversationListFragment = new ConversationListFragment();
        // The list fragment reads which conversation types to show from this URI. Only the private
        // type is given.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话 非聚合显示
                .build();
        conversationListFragment.setUri(uri);

        // The child fragment manager ties the list fragment's lifecycle to this one. replace swaps
        // out whatever is already in rong_container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.rong_container, conversationListFragment);
        transaction.commit();

        //融云UI结束

        newIconContainer = contextView.findViewById(R.id.newIconContainer);
        myHomeIcon = contextView.findViewById(R.id.myHomeIcon);
        newFriendIcon = contextView.findViewById(R.id.newFriendIcon);
        newMyTextView = contextView.findViewById(R.id.newMyTextView);
        newMyTextView.setSelected(true);

        noMessageTipsContainer = contextView.findViewById(R.id.noMessageTipsContainer);
        messageFindView = contextView.findViewById(R.id.messageFind);

        // The profile is requested from bindViews, so it is fetched again every time the view is
        // created.
        loadUserProfile();
    }

    private void loadUserProfile() {

        ApiRequests.getUserDetailsImg(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                if (getActivity() == null) {//页面已移除
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    if ("200".equals(code)) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String userName = jsonObjectData.optString("userName");
                        String imgUrl = jsonObjectData.optString("imgUrl");

                        newMyTextView.setText(userName);
                        ImageLoadUtil.loadImage(getContext(), myHomeIcon, imgUrl);
                    } else {
                        // This toast uses the activity as its context, where HomeFragment uses
                        // getContext.
                        Toast.makeText(getActivity(), getString(R.string.net_show_tips), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    private void bindListeners() {
        messageHuoContainer.setOnClickListener(this);
        newIconContainer.setOnClickListener(this);
        newFriendIcon.setOnClickListener(this);
        messageFindView.setOnClickListener(this);

        // Click listeners are bound first, so they are in place even when RongIM has no instance.
        if (RongIM.getInstance() == null) {
            return;
        }
        // The setter is static, so this replaces any receive listener set earlier and stays active
        // until onDestroy clears it.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            // Refresh the empty-list tip whenever a message arrives.
            @Override
            public boolean onReceived(Message message, int left) {

                refreshConversations();

                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //放开融云的全局监听, 免得静态的客户端留住已销毁的本页; 新建的页面在 onCreateView、onActivityCreated 里重新注册
        RongIM.setConversationListBehaviorListener(null);
        RongIM.setOnReceiveMessageListener(null);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four cases are ignored.
        switch (v.getId()) {
            case R.id.newIconContainer:
                Intent intent1 = new Intent(getContext(), NewMyActivity.class);
                IntentUtils.startActivity(getActivity(), intent1);
                break;
            case R.id.messageHuoContainer:
                Intent intent2 = new Intent(getContext(), MessageHuoActivity.class);
                IntentUtils.startActivity(getActivity(), intent2);
                break;
            case R.id.newFriendIcon:
                Intent intent3 = new Intent(getContext(), LikeActivity.class);
                // LikeActivity receives 4 under the key "10014".
                intent3.putExtra("10014", 4);
                IntentUtils.startActivity(getActivity(), intent3);
                break;
            case R.id.messageFind:
                if(messageFindListener!=null){
                    messageFindListener.onMessageFindClick();
                }
                break;
        }
    }

    public interface MessageFindListener{
        /**
         * Called on each tap of the find icon.
         */
        public void onMessageFindClick();
    }
}
