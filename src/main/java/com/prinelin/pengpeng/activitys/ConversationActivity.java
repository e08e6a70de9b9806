/*
 * Shows a RongIM chat screen for the user given by the "targetId" query parameter of the launching
 * intent's data URI, and installs RongIM's conversation click handler. onCreate does its work only
 * when that URI is present. It binds views, sets the title from RongUserInfoManager's cache,
 * registers with EventBus so onEventMainThread can set the title when user info arrives later,
 * stores targetId under "targetId_RONG", and then sets the listeners. Portrait taps open a
 * profile, and messages from sender "1" open a screen chosen by a type number inside the message's
 * JSON extra.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // Sets a transparent status bar over white with dark icons, and keyboardEnable turns on
        // the library's soft-keyboard handling.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        Intent intent = getIntent();
        // With no data URI there is no targetId, so no views are bound, nothing is registered with
        // EventBus and no listeners are set.
        if (intent != null && intent.getData() != null) {
            bindViews();
            String targetId = intent.getData().getQueryParameter("targetId");
            // Returns null when the user is not cached yet. The title then stays empty until
            // onEventMainThread receives that user.
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
            if (userInfo != null) {
                titleView.setText(userInfo.getName());
            }
            // Paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
            if (!TextUtils.isEmpty(targetId)) {
                // Saved only when non-empty, so an empty id leaves any earlier stored value in
                // place.
                PreferenceHelper.getInstance(this).putString("targetId_RONG", targetId);
            }
            setupListeners();
        }
    }

    //用户信息晚些取到时刷新标题
    public void onEventMainThread(UserInfo userInfo) {
        // Events for other users are skipped by comparing against the launch URI's targetId. This
        // runs only after onCreate has registered, and registering required that URI.
        if (userInfo.getUserId().equals(getIntent().getData().getQueryParameter("targetId"))) {
            titleView.setText(userInfo.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.conBtFan);
        titleView = (TextView) findViewById(R.id.conName);
    }

    /**
     * Wires the back button, then hands RongIM a conversation click listener through its static
     * setter, but only when RongIM.getInstance() is non-null.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this);
        if (RongIM.getInstance() != null) {
            RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
                @Override
                public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                    String portraitUserId = userInfo.getUserId();
                    // The portrait's user id must be a numeric string. It is parsed to an int and
                    // passed under key "10015".
                    int userId = Integer.parseInt(portraitUserId);
                    // Both branches open NewPersonActivity with the same extra, so the target and
                    // any other user get the same profile screen.
                    if (targetId.equals(portraitUserId)) {
                        Intent intent = new Intent(ConversationActivity.this, NewPersonActivity.class);
                        intent.putExtra("10015", userId);
                        IntentUtils.startIntent(ConversationActivity.this, intent);
                    } else {
                        Intent intent = new Intent(ConversationActivity.this, NewPersonActivity.class);
                        intent.putExtra("10015", userId);
                        IntentUtils.startIntent(ConversationActivity.this, intent);
                    }
                    // Returning true reports the portrait click as handled.
                    return true;
                }

                @Override
                public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                    // Returning false here, and in the link-click and message long-click methods,
                    // leaves those events to RongIM's own handling.
                    return false;
                }

                @Override
                public boolean onMessageClick(Context context, View view, Message message) {
                    String senderId = message.getSenderUserId();
                    // messages from sender "1" carry a JSON "extra" describing the screen to open
                    if (senderId.equals("1")) {
                        MessageContent content = message.getContent();
                        // The content is serialized to JSON with GsonUtil so its "extra" string
                        // can be read. That string is itself a JSON object holding "type" and
                        // "data".
                        String str = GsonUtil.toJson(content);
                        try {
                            JSONObject result = new JSONObject(str);
                            String extra = result.optString("extra");
                            if (!TextUtils.isEmpty(extra)) {
                                JSONObject jsonObject = new JSONObject(extra);
                                if (jsonObject == null) return false;
                                String type = jsonObject.optString("type");
                                // The type must be an integer string. An absent type gives "",
                                // parseInt then throws NumberFormatException, and the catch below
                                // logs it.
                                int types = Integer.parseInt(type);
                                // Types 14, 16 and 18 open NewMessageActivity with data as an int
                                // under "10012". Type 13 opens HongGroupActivity with data under
                                // "10012" and 1 under "10013", and 15 and 17 pass 2 instead. Types
                                // 10 and 11 open LikeActivity with "10014" set to 2 and 3. Type 4
                                // opens NewPersonActivity for the stored user_id. Types 1, 2, 7,
                                // 8, 12 and 20 open their screens with no extras, and any other
                                // type opens nothing.
                                if (types == 14) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, NewMessageActivity.class);
                                        int teamId = Integer.parseInt(data);
                                        intent.putExtra("10012", teamId);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 13) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, HongGroupActivity.class);
                                        // For example, extra {"type":"13","data":"42"} opens
                                        // HongGroupActivity with 42 under "10012" and 1 under
                                        // "10013".
                                        int groupId = Integer.parseInt(data);
                                        intent.putExtra("10012", groupId);
                                        intent.putExtra("10013", 1);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 15) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, HongGroupActivity.class);
                                        int groupId = Integer.parseInt(data);
                                        intent.putExtra("10012", groupId);
                                        intent.putExtra("10013", 2);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 16) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, NewMessageActivity.class);
                                        int teamId = Integer.parseInt(data);
                                        intent.putExtra("10012", teamId);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 17) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, HongGroupActivity.class);
                                        int groupId = Integer.parseInt(data);
                                        intent.putExtra("10012", groupId);
                                        intent.putExtra("10013", 2);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 18) {
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Intent intent = new Intent(ConversationActivity.this, NewMessageActivity.class);
                                        int teamId = Integer.parseInt(data);
                                        intent.putExtra("10012", teamId);
                                        IntentUtils.startIntent(ConversationActivity.this, intent);
                                    }
                                } else if (types == 1) {
                                    Intent intent = new Intent(ConversationActivity.this, MyActivityActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 10) {
                                    Intent intent = new Intent(ConversationActivity.this, LikeActivity.class);
                                    intent.putExtra("10014", 2);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 11) {
                                    Intent intent = new Intent(ConversationActivity.this, LikeActivity.class);
                                    intent.putExtra("10014", 3);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 12) {
                                    Intent intent = new Intent(ConversationActivity.this, GiftActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 2) {
                                    Intent intent = new Intent(ConversationActivity.this, MoneyActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 4) {
                                    Intent intent = new Intent(context, NewPersonActivity.class);
                                    PreferenceHelper sp = PreferenceHelper.getInstance(ConversationActivity.this);
                                    // The current user's id is read from preferences under
                                    // "user_id" and must be numeric. Otherwise the
                                    // NumberFormatException is caught below and nothing opens.
                                    String user_id = sp.getString("user_id");
                                    intent.putExtra("10015", Integer.parseInt(user_id));
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 7) {
                                    Intent intent = new Intent(ConversationActivity.this, HongActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 8) {
                                    Intent intent = new Intent(ConversationActivity.this, TeamMessageActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                } else if (types == 20) {
                                    Intent intent = new Intent(ConversationActivity.this, HeActivity.class);
                                    IntentUtils.startIntent(ConversationActivity.this, intent);
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            // Bad JSON and non-numeric type or data are only logged; the click
                            // still counts as handled.
                            e.printStackTrace();
                        }
                        // Every message from sender "1" is reported as handled, even when its type
                        // matched no branch.
                        return true;
                    }

                    // Messages from any other sender return false, so RongIM handles them itself.
                    return false;
                }

                @Override
                public boolean onMessageLinkClick(Context context, String s, Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLongClick(Context context, View view, Message message) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.conBtFan:
                finish();
                break;
        }
    }

}
