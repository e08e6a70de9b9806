/*
 * Drives the signed-in app through the activities tab, the invite page, the user's own activities
 * and activity messages against a local backend. Tests assert on list rows, started intents and
 * refresh bars. Helpers turn list positions into rows, with the tab's banner header at position 0,
 * and simulate pull-down and push-up drags. Users are enrolled by calling the backend's HTTP
 * endpoint directly with the stored userToken, so most tests sign in first. The backend serves 20
 * activities on page one, 3 on page two and none on page three.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.InviteActivity;
import com.prinelin.pengpeng.activitys.MainActivity;
import com.prinelin.pengpeng.activitys.MessageHuoActivity;
import com.prinelin.pengpeng.activitys.MyActivityActivity;
import com.prinelin.pengpeng.activitys.NewMyActivity;
import com.prinelin.pengpeng.backend.StubBackend;
import com.prinelin.pengpeng.model.ActivityBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Area C: the activities tab, the invite page, my activities and activity messages. */
public class ActivitiesTest extends AppTestCase {

    /** Signs in and opens the activities tab once its banners and first page have come. */
    private MainActivity activitiesTab(String account) {
        // Waiting for exactly one header and 20 rows means both the banner answer and the first
        // page have been applied, not just requested.
        signIn(account, "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tabHuo);
        waitFor(() -> {
            ListView list = main.findViewById(R.id.activityListView);
            return list != null && list.getHeaderViewsCount() == 1 && count(list) == 20;
        });
        return main;
    }

    /** Activities shown in a list, without its banner header. */
    private static int count(ListView list) {
        // Example: a header plus 20 activities gives a getCount of 21, so this returns 20.
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The list's row at position (the header counts), scrolled into view. */
    private static View row(ListView list, int position) {
        // Only off-screen rows need scrolling; idling lets the ListView lay out before getChildAt,
        // whose index counts from the first visible row, so position 7 with row 5 first visible is
        // child 2.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the list's row at position (the header counts). */
    private static void tap(ListView list, int position) {
        // Passes the row view, the adapter position and its id, the same values a real tap hands
        // to the item listener.
        list.performItemClick(row(list, position), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Scrolls to the top of the list and pulls down. */
    private static void pullDown(ListView list, View layout) {
        // Scrolls to position 0 and lets the list lay out, so the 300 px downward drag starts from
        // the top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 300);
    }

    /** Scrolls to the end of the list and pushes up. */
    private static void pushUp(ListView list, View layout) {
        // Selecting the last position, header included, puts the list at its end before the 200 px
        // upward drag.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, -200);
    }

    /** Pulls down, then pushes up, and waits until each bar shown is taken in again. */
    private static void refreshAndLoadMoreEnd(ListView list, ViewGroup layout) {
        // Each bar must show right after its drag and be gone afterwards; run while the backend is
        // down, this checks that failed requests still end both spinners.
        pullDown(list, layout);
        assertEquals(View.VISIBLE, header(layout).getVisibility());
        waitFor(() -> header(layout).getVisibility() == View.GONE);
        pushUp(list, layout);
        assertEquals(View.VISIBLE, footer(layout).getVisibility());
        waitFor(() -> footer(layout).getVisibility() == View.GONE);
    }

    /** The refresh layout's "loading more" footer. */
    private static View footer(ViewGroup layout) {
        return bar(layout, R.string.xia_text);
    }

    /** The refresh layout's pull-down header. */
    private static View header(ViewGroup layout) {
        return bar(layout, R.string.add_more);
    }


    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Enrolls the signed-in user in an activity, as the activity's web page does. */
    private void enroll(int... ids) throws Exception {
        for (int id : ids) {
            // Calls the enroll endpoint directly, with the token saved by signIn in the userToken
            // header, so no web page is needed.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "/api/mobile/act/enrollActivity?id=" + id).openConnection();
            c.setRequestProperty("userToken", prefs().getString("userToken"));
            try (InputStream in = c.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // The answer body is the assertion message, so a failure shows what the server
                // said.
                assertTrue(answer, answer.contains("\"status\":\"200\""));
            }
        }
    }

    @Test
    public void activitiesTabListsTheActivitiesAndOpensThem() {
        // The wait on newMyTextView makes sure the profile answer has also been applied before any
        // row is checked.
        MainActivity main = activitiesTab("13800000002");
        waitFor(() -> "阿杰".contentEquals(((TextView) main.findViewById(R.id.newMyTextView)).getText()));
        ListView list = main.findViewById(R.id.activityListView);
        // Position 1 is the first activity because position 0 is the banner header; the first row
        // shows acDes while the second keeps it INVISIBLE.
        View first = row(list, 1);
        assertEquals("周末徒步交友", text(first, R.id.acName));
        assertEquals("男：0/10    女：0/10", text(first, R.id.acSex));
        assertEquals(View.VISIBLE, first.findViewById(R.id.acDes).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.acDes).getVisibility());

        // Tapping an activity opens WebActivity with a URL carrying its id and the user's token,
        // plus aid and title extras; tapping the header starts nothing.
        tap(list, 2);
        Intent web = nextStarted(main);
        assertEquals("WebActivity", screen(web));
        assertEquals("https://info.activity-host.example/activity.html?id=2&userToken=" + prefs().getString("userToken"),
                web.getStringExtra("10016"));
        assertEquals("2", web.getStringExtra("aid"));
        assertEquals("单身烘焙派对", web.getStringExtra("title"));
        tap(list, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.newActivityContainer);
        assertEquals("NewMyActivity", screen(nextStarted(main)));
    }

    @Test
    public void enrollButtonFollowsEachActivitysState() throws Exception {
        MainActivity main = activitiesTab("13800000002");
        ListView list = main.findViewById(R.id.activityListView);
        // Before enrolling, activity 1 shows the enroll image, and tapping it opens the enroll
        // page with isFrom "2".
        ImageView button = row(list, 1).findViewById(R.id.acBtImg);
        assertEquals(R.drawable.lijibaoming, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        Intent enrollPage = nextStarted(main);
        assertEquals("WebActivity", screen(enrollPage));
        assertEquals("https://info.example/activityEnroll.html?id=1&userToken=" + prefs().getString("userToken"),
                enrollPage.getStringExtra("10016"));
        assertEquals("2", enrollPage.getStringExtra("isFrom"));

        // 报名后刷新: 已报名, 人数加一; 已结束的活动不能报名
        enroll(1);
        // After enroll(1), a pull-down reloads page one: the male count goes from 0/10 to 1/10 and
        // the button switches to the enrolled image.
        pullDown(list, main.findViewById(R.id.smallLoadMore));
        waitFor(() -> "男：1/10    女：0/10".equals(text(row(list, 1), R.id.acSex)));
        assertEquals(R.drawable.yibaoming, shadowOf(((ImageView) row(list, 1).findViewById(R.id.acBtImg)).getDrawable()).getCreatedFromResId());
        // Row 3 is an ended activity; taps on both the enrolled and the ended button must start no
        // screen.
        View ended = row(list, 3);
        assertEquals("读书分享会", text(ended, R.id.acName));
        assertEquals(R.drawable.yiend, shadowOf(((ImageView) ended.findViewById(R.id.acBtImg)).getDrawable()).getCreatedFromResId());
        row(list, 1).findViewById(R.id.acBtImg).performClick();
        ended.findViewById(R.id.acBtImg).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        MainActivity main = activitiesTab("13800000002");
        View banner = main.findViewById(R.id.banner);
        // The banner's first slide opens BannerDetailActivity with its image URL.
        banner.performClick();
        Intent detail = nextStarted(main);
        assertEquals("BannerDetailActivity", screen(detail));
        assertEquals(backend.url() + "/files/banner-welcome.png", detail.getStringExtra("banner_detail_flag"));

        // Advancing the clock 4 seconds moves the banner on: the second slide opens activity 1's
        // page, the third the invite page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        banner.performClick();
        Intent web = nextStarted(main);
        assertEquals("WebActivity", screen(web));
        assertEquals("https://info.activity-host.example/activity.html?id=1&userToken=" + prefs().getString("userToken"),
                web.getStringExtra("10016"));
        assertEquals("周末徒步交友", web.getStringExtra("title"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        banner.performClick();
        Intent invite = nextStarted(main);
        assertEquals("InviteActivity", screen(invite));
        assertEquals(backend.url() + "/invite.html", invite.getStringExtra("invite_url_flag"));
    }

    @Test
    public void loadingMoreAppendsAnEmptyPageEndsItAndRefreshingStartsOver() {
        MainActivity main = activitiesTab("13800000002");
        ListView list = main.findViewById(R.id.activityListView);
        ViewGroup refresh = main.findViewById(R.id.smallLoadMore);
        // Push-up loads page two: 20 + 3 = 23 rows, with page one's first activity still at
        // position 1 and the new last one at position 23.
        pushUp(list, refresh);
        assertEquals(View.VISIBLE, footer(refresh).getVisibility());
        waitFor(() -> count(list) == 23);
        assertEquals("周末徒步交友", ((ActivityBean) list.getItemAtPosition(1)).getActivityTheme());
        assertEquals("公益植树", ((ActivityBean) list.getItemAtPosition(23)).getActivityTheme());

        // 第 3 页是空的: 加载结束, 列表不变, 没有提示
        waitFor(() -> footer(refresh).getVisibility() == View.GONE);
        pushUp(list, refresh);
        assertEquals(View.VISIBLE, footer(refresh).getVisibility());
        waitFor(() -> footer(refresh).getVisibility() == View.GONE);
        assertEquals(23, count(list));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Pull-down goes back to page one and replaces the list, so 23 rows become 20.
        pullDown(list, refresh);
        waitFor(() -> count(list) == 20);
        assertEquals("周末徒步交友", ((ActivityBean) list.getItemAtPosition(1)).getActivityTheme());
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndLoadingMoreAsksForThatPageAgain() throws Exception {
        MainActivity main = activitiesTab("13800000002");
        // settle waits until no request is in flight, so only the requests made after the stop can
        // fail.
        settle();
        ListView list = main.findViewById(R.id.activityListView);
        ViewGroup refresh = main.findViewById(R.id.smallLoadMore);
        // 网络断开: 刷新和加载更多都结束, 列表不变
        backend.stop();
        refreshAndLoadMoreEnd(list, refresh);
        assertEquals(20, count(list));

        // 网络恢复: 加载更多取的仍是第 2 页
        backend = StubBackend.start();
        // A count of 23 (20 plus page two's 3) shows that the failed push-up did not move the next
        // page on.
        pushUp(list, refresh);
        waitFor(() -> count(list) == 23);
        assertEquals("公益植树", ((ActivityBean) list.getItemAtPosition(23)).getActivityTheme());
    }

    @Test
    public void invitePageShowsItsLink() {
        // InviteActivity loads whatever URL arrives in the invite_url_flag extra, and its back
        // button finishes it.
        Intent intent = new Intent().putExtra("invite_url_flag", backend.url() + "/invite.html");
        InviteActivity invite = start(InviteActivity.class, intent);
        assertEquals(backend.url() + "/invite.html", shadowOf((WebView) invite.findViewById(R.id.inviteWebView)).getLastLoadedUrl());
        click(invite, R.id.inviteFan);
        assertTrue(invite.isFinishing());
    }

    @Test
    public void myActivitiesListTheUsersActivitiesAndOpenOne() throws Exception {
        signIn("13800000001", "123456");
        // User 13800000001 enrolls in activities 1 and 2 before the screen opens, so both appear
        // in the list.
        enroll(1, 2);
        NewMyActivity my = start(NewMyActivity.class, new Intent());
        click(my, R.id.llNewActivity);
        Intent next = nextStarted(my);
        assertEquals("MyActivityActivity", screen(next));

        // Starts MyActivityActivity with the intent captured from NewMyActivity, so it opens
        // exactly as requested.
        MyActivityActivity mine = start(MyActivityActivity.class, next);
        ListView list = mine.findViewById(R.id.myActivityListView);
        waitFor(() -> list.getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周末徒步交友", text(row(list, 0), R.id.acName));
        assertEquals("报名费用：免费", text(row(list, 0), R.id.acFee));
        // Row 0 is free and its female count reads 1/10 after this user's enrollment; row 1 costs
        // 50 and is in progress.
        assertEquals("男：0/10    女：1/10", text(row(list, 0), R.id.acSex));
        assertEquals("未开始", text(row(list, 0), R.id.acDes));
        assertEquals("报名费用：50嘭嘭豆", text(row(list, 1), R.id.acFee));
        assertEquals("进行中", text(row(list, 1), R.id.acDes));

        // An own activity opens the activityQX page with isFrom "3", unlike the enroll page's "2".
        tap(list, 1);
        Intent web = nextStarted(mine);
        assertEquals("WebActivity", screen(web));
        assertEquals("https://info.example/activityQX.html?id=2&userToken=" + prefs().getString("userToken"), web.getStringExtra("10016"));
        assertEquals("3", web.getStringExtra("isFrom"));

        // 网络断开: 刷新和加载更多都结束, 列表不变
        settle();
        // The backend stops only after settle, so just the refresh and load-more requests fail,
        // and both rows stay.
        backend.stop();
        ViewGroup refresh = mine.findViewById(R.id.activityLoadMore);
        refreshAndLoadMoreEnd(list, refresh);
        assertEquals(2, list.getCount());
    }

    @Test
    public void activityMessagesListFromTheMessagesTabAndPage() throws Exception {
        signIn("13800000001", "123456");
        // Enrolling creates the messages; the messages tab shows the newest one, for activity 2.
        enroll(1, 2);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tabMessage);
        waitFor(() -> "您已成功报名活动「单身烘焙派对」，请准时参加".contentEquals(((TextView) main.findViewById(R.id.huoContent)).getText()));
        click(main, R.id.messageHuoContainer);
        Intent next = nextStarted(main);
        assertEquals("MessageHuoActivity", screen(next));

        MessageHuoActivity huo = start(MessageHuoActivity.class, next);
        RecyclerView messages = huo.findViewById(R.id.messageHuoRecyclerView);
        // Messages come newest first, activity 2's then activity 1's, and each carries a non-empty
        // date.
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("报名成功", text(messages.getChildAt(0), R.id.mesHuoDes));
        assertEquals("您已成功报名活动「单身烘焙派对」，请准时参加", text(messages.getChildAt(0), R.id.mesHuoTips));
        assertEquals("您已成功报名活动「周末徒步交友」，请准时参加", text(messages.getChildAt(1), R.id.mesHuoTips));
        assertFalse(text(messages.getChildAt(0), R.id.mesHuoDate).isEmpty());

        // 第 2 页是空的: 加载结束, 列表不变
        ViewGroup refresh = huo.findViewById(R.id.messageHuoLoadMore);
        // A −200 drag asks for page two, which is empty, so the footer hides and the two messages
        // remain.
        drag(refresh, -200);
        assertEquals(View.VISIBLE, footer(refresh).getVisibility());
        waitFor(() -> footer(refresh).getVisibility() == View.GONE);
        assertEquals(2, messages.getChildCount());

        // After enrolling in activity 4, a 300 px pull-down reloads from the start: three
        // messages, with activity 4's first and activity 1's last.
        enroll(4);
        drag(refresh, 300);
        waitFor(() -> messages.getChildCount() == 3);
        assertEquals("您已成功报名活动「桌游狼人杀之夜」，请准时参加", text(messages.getChildAt(0), R.id.mesHuoTips));
        assertEquals("您已成功报名活动「周末徒步交友」，请准时参加", text(messages.getChildAt(2), R.id.mesHuoTips));
    }
}
