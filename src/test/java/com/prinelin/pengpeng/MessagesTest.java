package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.ConversationActivity;
import com.prinelin.pengpeng.activitys.ConversationListActivity;
import com.prinelin.pengpeng.activitys.LikeActivity;
import com.prinelin.pengpeng.activitys.MainActivity;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.backend.StubBackend;
import com.prinelin.pengpeng.utils.DateUtil;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area D: the messages tab, likes and chat with gifts. */
public class MessagesTest extends AppTestCase {
    // 后台替身的用户 id: 1 系统 2 小雨 3 阿杰 4 莉莉 5 王阿姨

    /** Calls the backend as the account's user would (the activity web page, another user's phone). */
    private JSONObject call(String account, String pathAndQuery) throws Exception {
        return callAs((String) backend.user(account).get("userToken"), pathAndQuery);
    }

    private JSONObject callAs(String token, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + pathAndQuery).openConnection();
        c.setRequestProperty("userToken", token);
        try (InputStream in = c.getInputStream()) {
            // The whole body is read as UTF-8 and parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void like(String account, int userId) throws Exception {
        // The backend reports status as the string "200", not a number.
        assertEquals("200", call(account, "/api/uer/updateUserLikeState?beUserId=" + userId + "&likeState=1").getString("status"));
    }

    /** Signs in and opens the launcher's messages tab (which connects RongCloud). */
    private MainActivity messagesTab(String account) {
        signIn(account, "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tabMessage);
        return main;
    }

    /** The conversation an intent opens (RongCloud's rong:// VIEW intent resolves to the app's ConversationActivity). */
    private static String conversationWith(Intent intent) {
        // Checks the intent lands on ConversationActivity before its targetId is trusted.
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent.getData().getQueryParameter("targetId");
    }

    /** Opens the conversation screen as RongCloud does for startPrivateChat. */
    private static ConversationActivity chat(Activity from, String targetId) {
        RongIM.getInstance().startPrivateChat(from, targetId, "");
        // The intent startPrivateChat fired is started by hand, as Robolectric does not launch it.
        return start(ConversationActivity.class, nextStarted(from));
    }

    /** The rows of a RongCloud list: a conversation list's conversations, a conversation's messages. */
    private static List<ViewGroup> rows(View fragmentView) {
        ViewGroup root = (ViewGroup) fragmentView;
        // Follows first children down to the ScrollView, and that view's first child holds the
        // rows. A first child that is not a ViewGroup ends the walk with a ClassCastException.
        while (!(root instanceof android.widget.ScrollView)) {
            root = (ViewGroup) root.getChildAt(0);
        }
        ViewGroup list = (ViewGroup) root.getChildAt(0);
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((ViewGroup) list.getChildAt(i));
        }
        return rows;
    }

    /** The texts a row shows, in order. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Every TextView ends with "|", so empty texts still show. "嘭嘭小助手||" is a name
            // followed by an empty message text, and "莉莉|你好呀|1|" ends with an unread count of 1.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    private static List<String> texts(List<ViewGroup> rows) {
        List<String> list = new ArrayList<>();
        for (ViewGroup row : rows) {
            list.add(texts(row));
        }
        return list;
    }

    private static List<View> withId(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    private static void send(ConversationActivity chat, String text) {
        type(chat, R.id.rc_edit_text, text);
        click(chat, R.id.rc_send_toggle);
    }

    /** Taps the chat's gift plugin (the second of the plugin bar) and answers its popup, before the gifts come. */
    private static View openGiftPopup(ConversationActivity chat) {
        List<View> icons = withId(chat.getWindow().getDecorView(), R.id.rc_ext_plugin_icon, new ArrayList<>());
        ((View) icons.get(1).getParent()).performClick();
        // The latest popup window is the one the plugin tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Opens the chat's gift popup and answers it once the gifts show. */
    private static View giftPopup(ConversationActivity chat) {
        View view = openGiftPopup(chat);
        // The popup is ready once all four gifts are bound.
        waitFor(() -> ((ViewGroup) view.findViewById(R.id.plginRecyclerView)).getChildCount() == 4);
        return view;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up events 10 ms apart at x = 10. Going from y 400 to 100 pulls up for
        // more, and 100 to 400 pulls down to refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
        // Runs the callbacks the gesture posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesTabShowsThePinnedSystemUserTheCountsAndTheLatestActivity() throws Exception {
        assertEquals("200", call("13800000001", "/api/mobile/act/enrollActivity?id=1").getString("status"));
        MainActivity main = messagesTab("13800000001");
        TextView count = main.findViewById(R.id.messageCount);
        waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageCotainer).getVisibility());
        waitFor(() -> ((TextView) main.findViewById(R.id.huoContent)).getText().toString().contains("周末徒步交友"));
        View list = main.findViewById(R.id.rong_container);
        // At first only the pinned system user is listed, so the no-message tips stay visible.
        waitFor(() -> texts(rows(list)).equals(List.of("嘭嘭小助手||")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noMessageTipsContainer).getVisibility());

        // 服务器送来莉莉的消息: 排在置顶的系统用户下面
        RongIM.getInstance().receiveMessage("4", TextMessage.obtain("你好呀"));
        waitFor(() -> texts(rows(list)).equals(List.of("嘭嘭小助手||", "莉莉|你好呀|1|")));
        assertEquals(View.GONE, main.findViewById(R.id.noMessageTipsContainer).getVisibility());

        // The system row's avatar opens nothing.
        rows(list).get(0).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        rows(list).get(1).getChildAt(0).performClick();
        Intent profile = nextStarted(main);
        assertEquals("NewPersonActivity", screen(profile));
        // 莉莉's avatar opens her profile with user id 4.
        assertEquals(4, profile.getIntExtra("10015", 0));
        // The whole row opens the conversation, while the avatar opens the profile.
        rows(list).get(1).performClick();
        assertEquals("4", conversationWith(nextStarted(main)));

        click(main, R.id.messageHuoContainer);
        assertEquals("MessageHuoActivity", screen(nextStarted(main)));
        click(main, R.id.newFriendIcon);
        Intent friends = nextStarted(main);
        assertEquals("LikeActivity", screen(friends));
        assertEquals(4, friends.getIntExtra("10014", 0));
        click(main, R.id.messageFind);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
        click(main, R.id.tabMessage);       // 回到消息页: 会话列表只有一份
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.rong_container)).getChildCount());
    }

    @Test
    public void theLatestActivitysTimeReadsAfternoonFromNoon() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // HOUR_OF_DAY 12 counts as afternoon, so 12:30 reads 下午12:30, not 上午.
        assertEquals("下午12:30", DateUtil.formatAmPm(String.valueOf(noon.getTimeInMillis())));
    }

    @Test
    public void likesListTheFourKindsAndOpenTheUser() throws Exception {
        like("13800000001", 3);
        like("13800000001", 4);
        like("13800000002", 2);
        like("13800000004", 2);
        signIn("13800000001", "123456");
        // Account ...01 is user 2 (小雨) and ...02 is user 3 (阿杰), as the chat test shows. ...01
        // likes 3 and 4, and 3 and 5 like ...01. So 阿杰 is mutual, and 王阿姨 is new, because she
        // likes ...01 without being liked back. The first entry of each row is the screen title.
        String[][] expected = {{"我喜欢的", "阿杰", "莉莉"}, {"喜欢我的", "阿杰", "王阿姨"}, {"相互喜欢", "阿杰"}, {"新的朋友", "王阿姨"}};
        for (int type = 1; type <= 4; type++) {
            LikeActivity likes = start(LikeActivity.class, new Intent().putExtra("10014", type));
            ViewGroup list = likes.findViewById(R.id.likeRecyclerView);
            String[] names = expected[type - 1];
            // One list row for every name after the title.
            waitFor(() -> list.getChildCount() == names.length - 1);
            assertEquals(names[0], ((TextView) likes.findViewById(R.id.likeTitle)).getText().toString());
            for (int i = 1; i < names.length; i++) {
                assertEquals(names[i], ((TextView) list.getChildAt(i - 1).findViewById(R.id.likeName)).getText().toString());
            }
            // Only the new-friends list hides the heart on its rows.
            assertEquals(type == 4 ? View.INVISIBLE : View.VISIBLE, list.getChildAt(0).findViewById(R.id.likeXin).getVisibility());
            list.getChildAt(0).performClick();
            Intent next = nextStarted(likes);
            if (type == 4) {        // 新的朋友: 打开和他的会话
                // A new friend's row opens a chat with that user, not a profile.
                assertEquals("5", conversationWith(next));
            } else {
                assertEquals("NewPersonActivity", screen(next));
                // In the other three lists the first row is 阿杰, user 3.
                assertEquals(3, next.getIntExtra("10015", 0));
            }
        }
    }

    @Test
    public void likesLoadMorePageByPageAndRefreshToTheFirstPage() throws Exception {
        // Twenty-one new users all like user 3. That fills one page of 20 and leaves 1 for the
        // second page, which gives the 20 / 21 / 20 counts checked below.
        for (int i = 0; i < 21; i++) {
            // The four-digit suffix keeps each phone at 11 digits and apart from the 1380000000x
            // accounts, e.g. i = 7 gives 13900000007.
            String phone = "1390000" + String.format("%04d", i);
            // Registration needs the code this SMS call leaves in the backend, which lastCode
            // reads back on the next line.
            callAs("", "/api/send/sendSms?mobilePhone=" + phone);
            JSONObject signedIn = callAs("", "/api/eas/registeredUserInfoByPass?type=2&pasStr=123456&accountNumber=" + phone
                    + "&verificationCode=" + backend.lastCode(phone));
            callAs(signedIn.getJSONObject("data").getString("userToken"), "/api/uer/updateUserLikeState?beUserId=3&likeState=1");
        }
        signIn("13800000002", "123456");
        LikeActivity likes = start(LikeActivity.class, new Intent().putExtra("10014", 2));
        ViewGroup list = likes.findViewById(R.id.likeRecyclerView);
        View refresh = likes.findViewById(R.id.likeLoadMore);
        waitFor(() -> list.getChildCount() == 20);
        StubBackend.start().stop();     // 断网: 加载更多失败, 连上后再加载的还是第二页
        drag(refresh, 400, 100);
        settle();
        System.setProperty("pengpeng.api.url", backend.url());
        drag(refresh, 400, 100);
        waitFor(() -> list.getChildCount() == 21);
        drag(refresh, 400, 100);        // 没有更多: 不重复
        settle();                       // 答完才能下拉刷新
        assertEquals(21, list.getChildCount());
        drag(refresh, 100, 400);
        waitFor(() -> list.getChildCount() == 20);
    }

    @Test
    public void mutualLikersChatAndTheConversationIsListedUnderTheSystemUser() throws Exception {
        like("13800000001", 3);
        like("13800000002", 2);
        MainActivity main = messagesTab("13800000001");
        LikeActivity mutual = start(LikeActivity.class, new Intent().putExtra("10014", 3));
        ViewGroup likeList = mutual.findViewById(R.id.likeRecyclerView);
        waitFor(() -> likeList.getChildCount() == 1);
        likeList.getChildAt(0).performClick();
        NewPersonActivity profile = start(NewPersonActivity.class, nextStarted(mutual));
        click(profile, R.id.newPersonChat);
        ConversationActivity chat = start(ConversationActivity.class, nextStarted(profile));
        waitFor(() -> "阿杰".contentEquals(((TextView) chat.findViewById(R.id.conName)).getText()));
        send(chat, "你好");
        send(chat, "周末有空吗");
        View messages = chat.findViewById(R.id.conversation);
        waitFor(() -> texts(rows(messages)).equals(List.of("你好|", "周末有空吗|")));
        rows(messages).get(0).getChildAt(1).performClick();        // 自己的头像
        assertEquals(2, nextStarted(chat).getIntExtra("10015", 0));
        click(chat, R.id.conBtFan);
        assertTrue(chat.isFinishing());

        View list = main.findViewById(R.id.rong_container);
        waitFor(() -> texts(rows(list)).equals(List.of("嘭嘭小助手||", "阿杰|周末有空吗|")));
        rows(list).get(1).performClick();
        ConversationActivity again = start(ConversationActivity.class, nextStarted(main));
        assertEquals("阿杰", ((TextView) again.findViewById(R.id.conName)).getText().toString());
        waitFor(() -> texts(rows(again.findViewById(R.id.conversation))).equals(List.of("你好|", "周末有空吗|")));

        ConversationListActivity all = start(ConversationListActivity.class, new Intent());
        waitFor(() -> texts(rows(all.findViewById(R.id.conversationlist))).equals(List.of("嘭嘭小助手||", "阿杰|周末有空吗|")));

        // 阿杰登录: 和小雨的会话里是收到的消息, 两条未读, 打开即已读
        MainActivity his = messagesTab("13800000002");
        View hisList = his.findViewById(R.id.rong_container);
        // His two received messages show as 2 unread.
        waitFor(() -> texts(rows(hisList)).equals(List.of("嘭嘭小助手||", "小雨|周末有空吗|2|")));
        rows(hisList).get(1).performClick();
        ConversationActivity hers = start(ConversationActivity.class, nextStarted(his));
        waitFor(() -> texts(rows(hers.findViewById(R.id.conversation))).equals(List.of("你好|", "周末有空吗|")));
        // Opening the conversation clears the unread count from the list.
        waitFor(() -> texts(rows(hisList)).equals(List.of("嘭嘭小助手||", "小雨|周末有空吗|")));
    }

    @Test
    public void systemMessagesOpenTheScreenTheirTypeNames() throws Exception {
        MainActivity main = messagesTab("13800000001");
        // 类型, 数据 -> 打开的界面, 附带的 extra
        Object[][] cases = {
                {14, "7", "NewMessageActivity", "10012", 7}, {16, "7", "NewMessageActivity", "10012", 7},
                {18, "7", "NewMessageActivity", "10012", 7}, {13, "8", "HongGroupActivity", "10013", 1},
                {15, "8", "HongGroupActivity", "10013", 2}, {17, "8", "HongGroupActivity", "10013", 2},
                {1, "", "MyActivityActivity", null, 0}, {10, "", "LikeActivity", "10014", 2},
                {11, "", "LikeActivity", "10014", 3}, {12, "", "GiftActivity", null, 0},
                {2, "", "MoneyActivity", null, 0}, {4, "", "NewPersonActivity", "10015", 2},
                {7, "", "HongActivity", null, 0}, {8, "", "TeamMessageActivity", null, 0},
                {20, "", "HeActivity", null, 0}};
        for (Object[] c : cases) {
            TextMessage message = TextMessage.obtain("通知" + c[0]);
            message.setExtra(new JSONObject().put("type", c[0]).put("data", c[1]).toString());
            RongIM.getInstance().receiveMessage("1", message);
        }
        RongIM.getInstance().receiveMessage("1", TextMessage.obtain("没有附加信息的通知"));
        TextMessage noType = TextMessage.obtain("没有类型的通知");
        noType.setExtra("{\"data\":\"7\"}");
        RongIM.getInstance().receiveMessage("1", noType);
        ConversationActivity chat = chat(main, "1");
        View messages = chat.findViewById(R.id.conversation);
        // 15 typed notices plus the 2 without a usable type gives 17 rows.
        waitFor(() -> rows(messages).size() == cases.length + 2);
        for (int i = 0; i < cases.length; i++) {
            rows(messages).get(i).getChildAt(1).performClick();
            Intent next = nextStarted(chat);
            assertEquals("type " + cases[i][0], cases[i][2], screen(next));
            if (cases[i][3] != null) {
                assertEquals("type " + cases[i][0], cases[i][4], next.getIntExtra((String) cases[i][3], 0));
            }
            if (cases[i][2].equals("NewMessageActivity") || cases[i][2].equals("HongGroupActivity")) {
                // Both screens also get the data string as an int in 10012, e.g. "7" gives 7 and
                // "8" gives 8.
                assertEquals(Integer.parseInt((String) cases[i][1]), next.getIntExtra("10012", 0));
            }
        }
        // A notice with no extra, or an extra without a type, opens nothing.
        rows(messages).get(cases.length).getChildAt(1).performClick();
        rows(messages).get(cases.length + 1).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(chat).getNextStartedActivity());

        // 别的用户的消息不按通知处理
        TextMessage fromUser = TextMessage.obtain("看看谁送了礼物");
        // Type 12 would open GiftActivity in the system conversation. From user 3 it must open
        // nothing.
        fromUser.setExtra("{\"type\":12}");
        RongIM.getInstance().receiveMessage("3", fromUser);
        ConversationActivity other = chat(main, "3");
        View otherMessages = other.findViewById(R.id.conversation);
        waitFor(() -> rows(otherMessages).size() == 1);
        rows(otherMessages).get(0).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void aGiftFromTheChatsPluginIsPaidAndShownAsAGiftMessage() throws Exception {
        MainActivity main = messagesTab("13800000001");
        ConversationActivity chat = chat(main, "3");
        View popup = giftPopup(chat);
        TextView balance = popup.findViewById(R.id.tvAllMoney);
        // ...01 starts with 100. The chocolate costs 20, leaving 80, and the rose at 396 costs 10,
        // leaving 90.
        assertEquals("100", balance.getText().toString());
        ViewGroup gifts = popup.findViewById(R.id.plginRecyclerView);
        assertEquals("巧克力", ((TextView) gifts.getChildAt(1).findViewById(R.id.giftPuginName)).getText().toString());
        gifts.getChildAt(1).performClick();
        popup.findViewById(R.id.popZengSong).performClick();
        waitFor(() -> "80".contentEquals(balance.getText()));
        assertEquals(80, backend.user("13800000001").get("kPMoney"));
        // Gift id 2 is the chocolate. Id 1 is the rose, at 397.
        assertEquals(List.of(2), backend.user("13800000002").get("gifts"));
        View messages = chat.findViewById(R.id.conversation);
        waitFor(() -> texts(rows(messages)).equals(List.of("送你一盒巧克力|")));

        View list = main.findViewById(R.id.rong_container);
        // The list's last-message text for a gift is 礼物消息.
        waitFor(() -> texts(rows(list)).equals(List.of("嘭嘭小助手||", "阿杰|礼物消息|")));
        // 收到的礼物显示收礼的说法
        RongIM.getInstance().receiveMessage("3", new com.prinelin.pengpeng.utils.CustomizeMessage(
                "{\"content\":\"送你一朵玫瑰\",\"contentNext\":\"收到一朵玫瑰\",\"id\":1}".getBytes(StandardCharsets.UTF_8)));
        // A received gift shows its contentNext text, not its content.
        waitFor(() -> texts(rows(messages)).equals(List.of("送你一盒巧克力|", "收到一朵玫瑰|")));
        // 阿杰那边是收到的礼物
        ConversationActivity his = chat(messagesTab("13800000002"), "2");
        // The receiver sees the same chocolate in the 收到 form.
        waitFor(() -> texts(rows(his.findViewById(R.id.conversation))).equals(List.of("收到一盒巧克力|")));
    }

    @Test
    public void theGiftPopupSendsTheGiftItShowsSelected() throws Exception {
        ConversationActivity chat = chat(messagesTab("13800000001"), "3");
        View popup = openGiftPopup(chat);
        popup.findViewById(R.id.popZengSong).performClick();        // 礼物还没取到: 不送
        ViewGroup gifts = popup.findViewById(R.id.plginRecyclerView);
        waitFor(() -> gifts.getChildCount() == 4);
        gifts.getChildAt(1).performClick();                         // 选了巧克力, 关掉再打开: 选中的是玫瑰
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        View again = giftPopup(chat);
        TextView balance = again.findViewById(R.id.tvAllMoney);
        again.findViewById(R.id.popZengSong).performClick();
        waitFor(() -> "90".contentEquals(balance.getText()));
        assertEquals(List.of(1), backend.user("13800000002").get("gifts"));
        waitFor(() -> texts(rows(chat.findViewById(R.id.conversation))).equals(List.of("送你一朵玫瑰|")));
    }

    @Test
    public void giftsTheBackendRefusesSendNoMessage() throws Exception {
        MainActivity main = messagesTab("13800000002");        // 阿杰没有嘭嘭豆
        ConversationActivity chat = chat(main, "2");
        View popup = giftPopup(chat);
        // 阿杰's balance is 0, so sending must bring up the top-up dialog.
        assertEquals("0", ((TextView) popup.findViewById(R.id.tvAllMoney)).getText().toString());
        popup.findViewById(R.id.popZengSong).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("你的嘭嘭豆余额不足以购买礼物，请充值|取消|去充值|",
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.hongDialogContent).getRootView()));
        clickInDialog(R.id.hongDialogConfirm);
        assertEquals("MoneyActivity", screen(nextStarted(chat)));
        // The refused gift reaches nobody.
        assertEquals(List.of(), backend.user("13800000001").get("gifts"));
        // The popup's own top-up link opens the same screen.
        popup.findViewById(R.id.tvChong).performClick();
        assertEquals("MoneyActivity", screen(nextStarted(chat)));

        ConversationActivity system = chat(main, "1");
        // Clears earlier toasts so waitForToast returns the one this send raises.
        ShadowToast.reset();
        giftPopup(system).findViewById(R.id.popZengSong).performClick();
        assertEquals("权限不足，不能送礼物", waitForToast());
        // User 99 does not exist, so the backend rejects the recipient.
        ConversationActivity nobody = chat(main, "99");
        giftPopup(nobody).findViewById(R.id.popZengSong).performClick();
        assertEquals("接收人参数错误", waitForToast());
        // None of the three refused sends may leave a message in any chat.
        assertEquals(0, rows(chat.findViewById(R.id.conversation)).size() + rows(system.findViewById(R.id.conversation)).size()
                + rows(nobody.findViewById(R.id.conversation)).size());
    }
}
