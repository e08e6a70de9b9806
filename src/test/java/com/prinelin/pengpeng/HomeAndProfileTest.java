/*
 * Drives the home deck, other users' profile screens, the photo viewer and the profile editor
 * against the stub backend, reading results from views and from each account's stored state. Extra
 * accounts and background data are set up by calling the backend's HTTP paths directly with OkHttp
 * and a user token, while the screens run under Robolectric. The editor saves in the background,
 * so eventually polls the backend until the expected text appears. Dialog and popup helpers find
 * the latest dialog or popup window and walk its views by id or by text shown.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtetia.stack_layout.StackLayout;
import com.prinelin.pengpeng.activitys.EditActivity;
import com.prinelin.pengpeng.activitys.MainActivity;
import com.prinelin.pengpeng.activitys.NewPersonActivity;
import com.prinelin.pengpeng.activitys.PersonActivity;
import com.prinelin.pengpeng.activitys.PersonOneTimeActivity;
import com.prinelin.pengpeng.activitys.PhotoScanActivity;
import com.prinelin.pengpeng.backend.StubBackend;
import com.prinelin.pengpeng.fragment.HomeFragment;
import com.prinelin.pengpeng.model.NewHomeBean;
import com.prinelin.pengpeng.utils.CustomizeMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area B: the home deck, profiles, the photo viewer and editing one's profile. */
public class HomeAndProfileTest extends AppTestCase {
    private static final String AJIE = "13800000002", XIAOYU = "13800000001", LILY = "lily@example.com";

    /** Calls the backend as another person's phone would. */
    private String call(String token, String path, String... query) throws Exception {
        StringBuilder url = new StringBuilder(backend.url() + path + "?");
        for (int i = 0; i < query.length; i += 2) {
            url.append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8")).append('&');
        }
        Request request = new Request.Builder().url(url.toString()).header("userToken", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Four more singles join the app (register and fill in the basic info). */
    private void fourMoreSingles() throws Exception {
        for (int i = 1; i <= 4; i++) {
            // Sending the SMS first makes the backend hold a code for the number, read back with
            // lastCode for the registration; i from 1 to 4 is appended to the number prefix.
            call("", "/api/send/sendSms", "mobilePhone", "1390000001" + i);
            String token = new JSONObject(call("", "/api/eas/registeredUserInfoByPass", "type", "2", "pasStr", "123456",
                    "accountNumber", "1390000001" + i, "verificationCode", backend.lastCode("1390000001" + i)))
                    .getJSONObject("data").getString("userToken");
            call(token, "/api/uer/v1904/updateZxUserEntryInfo", "birthday", "1995-05-05", "sex", "0", "maritalStatus", "0",
                    "haveChildren", "0", "isMatchmaker", "1", "userName", "单身" + i);
        }
    }

    private String token(String account) {
        return (String) backend.user(account).get("userToken");
    }

    private int id(String account) {
        return ((Number) backend.user(account).get("userId")).intValue();
    }

    /**
     * part names a top-level entry of the user's backend record; with a key the entry is read as a
     * map and the key's value returned, with null the entry is returned whole.
     */
    private Object state(String account, String part, String key) {
        Object value = backend.user(account).get(part);
        return key == null ? value : ((Map<?, ?>) value).get(key);
    }

    /** Waits until the backend's state reads as expected (the screen saves in the background). */
    private static void eventually(String expected, Supplier<Object> actual) {
        // If waitFor gives up, the equals check runs once more so the failure reports expected and
        // actual; both sides are compared as String.valueOf, so a stored 90 matches "90".
        try {
            waitFor(() -> expected.equals(String.valueOf(actual.get())));
        } catch (AssertionError e) {
            assertEquals(expected, String.valueOf(actual.get()));
        }
    }

    private Collection<?> list(String account, String part) {
        return (Collection<?>) state(account, part, null);
    }

    private boolean likes(String who, String whom) {
        return list(who, "likes").contains(id(whom));
    }

    /** Signs in and opens the home deck, tapping through the newbie guide's five pages. */
    private MainActivity home(String account) {
        signIn(account, "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide pages are dismissed by tapping the decor view's last child, the overlay on
        // top, once per page.
        for (int i = 0; i < 5; i++) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        return main;
    }

    private static List<NewHomeBean.HomeUserBean> cards(MainActivity main) {
        // Finds page 0 of the main pager by the tag FragmentPagerAdapter gives it; the list
        // returned is the fragment's own userList, so later loads show in it.
        return ((HomeFragment) main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":0")).userList;
    }

    private static String topName(StackLayout deck) {
        // The top card is the StackLayout's last child.
        return text(deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.newNameText));
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Drags a finger sideways across a view by part of its width (negative: to the right). */
    private static void drag(View root, View target, float part) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Starts at 80% of the width for a leftward drag or 20% for a rightward one, 40 px below
        // the top, and ends part widths to the left: with width 1000 and part 0.6, x runs from 800
        // to 200.
        float x = at[0] + target.getWidth() * (part > 0 ? 0.8f : 0.2f), y = at[1] + 40, to = x - target.getWidth() * part;
        long t = SystemClock.uptimeMillis();
        // Six events 10 ms apart: DOWN at step 0, MOVEs reaching the end point at step 4, and UP
        // at step 5 on the end point.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x + (to - x) * Math.min(i, 4) / 4, y, 0));
        }
        // Idling runs the work the release posted before the caller reads the deck.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NewPersonActivity profile(int userId) {
        NewPersonActivity person = start(NewPersonActivity.class, new Intent().putExtra("10015", userId));
        // The intro line fills only once the profile details have loaded.
        waitFor(() -> !text(person, R.id.newJianText).isEmpty());
        return person;
    }

    /** Opens the gift popup, picks a gift and sends it. */
    private static void sendGift(NewPersonActivity person, int gift) {
        click(person, R.id.newPersonGift);
        // The gift list is ready when it shows four items; gift is the index tapped.
        waitFor(() -> ((ViewGroup) popup(R.id.plginRecyclerView)).getChildCount() == 4);
        ((ViewGroup) popup(R.id.plginRecyclerView)).getChildAt(gift).performClick();
        popup(R.id.popZengSong).performClick();
    }

    /** Picks a later gift, closes the popup, opens it again (the first gift shown picked) and sends; then sends with no gift list. */
    private void sendGiftShownAfterReopening(Activity person, int giftButton) throws Exception {
        click(person, giftButton);
        waitFor(() -> ((ViewGroup) popup(R.id.plginRecyclerView)).getChildCount() == 4);
        ((ViewGroup) popup(R.id.plginRecyclerView)).getChildAt(2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(person, giftButton);
        waitFor(() -> ((ViewGroup) popup(R.id.plginRecyclerView)).getChildCount() == 4);
        popup(R.id.popZengSong).performClick();
        // The balance afterwards tells which gift was charged.
        eventually("90", () -> state(XIAOYU, "kPMoney", null));
        settle();

        // With the backend stopped, send is tapped without waiting for a gift list; the caller's
        // test passes only if this runs without an exception.
        backend.stop();
        click(person, giftButton);
        popup(R.id.popZengSong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String chatTarget(Activity screen) {
        // The chat is opened by URI; its targetId parameter is the id of the user chatted with.
        return nextStarted(screen).getData().getQueryParameter("targetId");
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static boolean shows(View view, String text) {
        // Depth-first over the view tree: true when the view or any view below it is a TextView
        // showing exactly the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return view instanceof TextView && text.contentEquals(((TextView) view).getText());
    }

    /** The row of the shown dialog's list that shows the name. */
    private static View row(int list, String name) {
        // Null when no dialog is showing, so a wait on it keeps polling until the list is up.
        ViewGroup rows = ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null : (ViewGroup) inDialog(list);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the dialog's list to show a row with the name, taps it. */
    private static void pick(int list, String name) {
        waitFor(() -> row(list, name) != null);
        // Looked up again because the match found in the wait is not kept; idling lets the tap's
        // effects land before the next pick.
        row(list, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list field, taps the named rows one after the other, each confirmed. */
    private static void choose(Activity screen, int field, int list, int confirm, String... names) {
        click(screen, field);
        // Confirm is clicked after every name, not once at the end.
        for (String name : names) {
            pick(list, name);
            clickInDialog(confirm);
        }
    }

    /** Types into the text dialog shown and confirms. */
    private static void enter(String text) {
        ((TextView) inDialog(R.id.secondEditText)).setText(text);
        clickInDialog(R.id.secondDialogConfirm);
    }

    /** Ticks the first `count` labels of a label field and confirms. */
    private static void tickLabels(EditActivity edit, int field, int count) {
        click(edit, field);
        ListView list = (ListView) inDialog(R.id.flagListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < count; i++) {
            // Row views are built through the adapter's getView rather than read from the list, so
            // rows need not be laid out; with count 0 nothing is ticked and confirm alone saves an
            // empty choice.
            list.getAdapter().getView(i, null, list).findViewById(R.id.flagCb).performClick();
        }
        clickInDialog(R.id.xingConfirm);
    }

    private static EditActivity edit() {
        EditActivity edit = start(EditActivity.class, new Intent());
        // The age text fills only once the profile has loaded.
        waitFor(() -> !text(edit, R.id.editAge).isEmpty());
        return edit;
    }

    @Test
    public void homeDeckShowsCardsThatSwipeLikeChatAndOpenProfiles() throws Exception {
        fourMoreSingles();
        MainActivity main = home(AJIE);
        StackLayout deck = main.findViewById(R.id.newHomeStackLayout);
        List<NewHomeBean.HomeUserBean> users = cards(main);
        // Six cards are the four new singles plus the two other accounts; three are stacked, and
        // the own name, avatar bitmap and tip must all have loaded.
        waitFor(() -> users.size() == 6 && deck.getChildCount() == 3 && "阿杰".equals(text(main, R.id.newMyTextView))
                && ((ImageView) main.findViewById(R.id.myHomeIcon)).getDrawable() instanceof BitmapDrawable
                && !text(main, R.id.tvShowHong).isEmpty());    // the tip comes with its own answer
        assertTrue(main.findViewById(R.id.tipsContainer).isShown());
        assertEquals("你尚无背书红娘，加入红娘队伍提高系统匹配率", text(main, R.id.tvShowHong));
        // Child 2 is the top of the three stacked cards.
        View top = deck.getChildAt(2);
        assertEquals(users.get(0).getUserName(), topName(deck));

        // like, unlike, chat, open the profile
        ImageView like = top.findViewById(R.id.newLikeImg);
        like.performClick();
        // The icon's drawable flips between the liked and unliked images as each answer arrives,
        // and the backend's likes list follows.
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like_new);
        assertTrue(list(AJIE, "likes").contains(users.get(0).getUserId()));
        like.performClick();
        waitFor(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.no_like_new);
        assertTrue(list(AJIE, "likes").isEmpty());
        top.findViewById(R.id.newChatImg).performClick();
        assertEquals(String.valueOf(users.get(0).getUserId()), chatTarget(main));
        top.performClick();
        assertEquals(users.get(0).getUserId(), nextStarted(main).getIntExtra("10015", 0));

        // a short drag springs back, past half the width the card goes (either way); 3 left: the next page
        drag(main.getWindow().getDecorView(), deck, 0.2f);
        assertEquals(users.get(0).getUserName(), topName(deck));
        assertEquals(0f, deck.getChildAt(2).getTranslationX(), 0f);
        // Cards 1 to 3 reach the top in turn, the second one swiped to the right; with three gone
        // the next page loads into the same list, taking it to 12.
        for (int i = 1; i <= 3; i++) {
            drag(main.getWindow().getDecorView(), deck, i == 2 ? -0.6f : 0.6f);
            assertEquals(users.get(i).getUserName(), topName(deck));
        }
        waitFor(() -> users.size() == 12);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void eachCardLikesByItsOwnStateAndKeepsItWhenBoundAgain() throws Exception {
        // AJIE likes XIAOYU through the backend first, so one of the two cards starts liked.
        call(token(AJIE), "/api/uer/updateUserLikeState", "beUserId", "" + id(XIAOYU), "likeState", "1");
        MainActivity main = home(AJIE);
        StackLayout deck = main.findViewById(R.id.newHomeStackLayout);
        List<NewHomeBean.HomeUserBean> users = cards(main);
        waitFor(() -> users.size() == 2 && deck.getChildCount() == 2);
        // a like on the card under the top one (bound before it) goes by that card's own state
        int under = users.get(1).getUserId();
        boolean liked = list(AJIE, "likes").contains(under);
        deck.getChildAt(0).findViewById(R.id.newLikeImg).performClick();
        // The tap flips that card's own stored state, whichever it was.
        eventually(String.valueOf(!liked), () -> list(AJIE, "likes").contains(under));
        settle();
        // the top card goes; the card under it, bound again, shows what it now is
        drag(main.getWindow().getDecorView(), deck, 0.6f);
        ImageView like = deck.getChildAt(0).findViewById(R.id.newLikeImg);
        // After the top card leaves and the under card is bound again, its icon shows the flipped
        // state: liked before means the unliked image now.
        assertEquals(liked ? R.drawable.no_like_new : R.drawable.like_new, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deckShowsTheRetryPanelWhenTheBackendDoesNotAnswer() throws Exception {
        fourMoreSingles();
        MainActivity main = home(AJIE);
        StackLayout deck = main.findViewById(R.id.newHomeStackLayout);
        waitFor(() -> cards(main).size() == 6);
        View retry = main.findViewById(R.id.flashContainer);
        assertFalse(retry.isShown());

        backend.stop();
        // Three cards gone leave three, which asks for the next page; with the backend stopped
        // that load fails and the retry panel shows.
        for (int i = 0; i < 3; i++) {
            drag(main.getWindow().getDecorView(), deck, 0.6f);
        }
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, deck.getVisibility());

        // backend is reassigned so later helpers and lookups talk to the new instance, and AJIE
        // signs in against it before retrying.
        backend = StubBackend.start();
        signIn(AJIE, "123456");
        click(main, R.id.flashBtn);
        waitFor(() -> deck.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(8, cards(main).size());
    }

    @Test
    public void profileShowsTheUserAndSendsAGiftToThatUser() {
        signIn(XIAOYU, "123456");
        NewPersonActivity person = profile(id(AJIE));
        assertEquals("阿杰", text(person, R.id.newPersonName));
        // Sex, age, area, sign and school are joined with slashes; the age is matched as any
        // number.
        assertTrue(text(person, R.id.newJianText).matches("男/\\d+岁/北京朝阳区/狮子座/北京大学"));

        sendGift(person, 1);
        // The popup still shows 100 while the backend already holds 80 after the gift; sending
        // also opens the chat with the receiver.
        assertEquals("100", text(popup(R.id.tvAllMoney)));
        assertEquals(String.valueOf(id(AJIE)), chatTarget(person));
        assertEquals(80, state(XIAOYU, "kPMoney", null));
        // Gift index 1 is stored for the receiver as gift id 2, and the chat message carries the
        // same id.
        assertEquals(Arrays.asList(2), state(AJIE, "gifts", null));
        List<Message> sent = RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, String.valueOf(id(AJIE)));
        waitFor(() -> !sent.isEmpty());
        assertEquals(2, ((CustomizeMessage) sent.get(0).getContent()).getId());
    }

    @Test
    public void profileLinksLeadToChatTheMatchmakerTheTeamAndTheEditor() throws Exception {
        // LILY gets one Q&A entry and AJIE a company team through direct calls, so both profiles
        // have something to link to.
        call(token(LILY), "/api/uer/updateUserDetailsInfo", "type", "15", "var1", "你能接受异地恋吗？", "var2", "可以");
        call(token(AJIE), "/api/grou/addGroupInfo", "type", "1", "name", "嘭嘭科技", "linkMan", "阿杰", "linkManPhone", AJIE);
        signIn(XIAOYU, "123456");
        NewPersonActivity ajie = profile(id(AJIE));
        assertEquals("嘭嘭科技", text(ajie, R.id.hongName));
        click(ajie, R.id.newHongContainer);
        assertEquals("OtherHongGroupActivity", screen(nextStarted(ajie)));
        NewPersonActivity lily = profile(id(LILY));
        click(lily, R.id.newPersonChat);
        assertEquals(String.valueOf(id(LILY)), chatTarget(lily));
        ((ViewGroup) lily.findViewById(R.id.loveRecyclerView)).getChildAt(0).performClick();
        // Tapping a Q&A row on someone else's profile starts no screen.
        assertNull(shadowOf(lily).getNextStartedActivity());
        assertEquals("王阿姨", text(lily, R.id.hongName));
        click(lily, R.id.newHongContainer);
        Intent apply = nextStarted(lily);
        // LILY's matchmaker row leads to ApplyHongActivity with the matchmaker's user id under key
        // 10011.
        assertEquals("ApplyHongActivity " + id("13800000004"), screen(apply) + " " + apply.getIntExtra("10011", 0));

        signIn(LILY, "123456");
        NewPersonActivity mine = profile(id(LILY));
        // On one's own profile the action bar is hidden and the edit button opens the editor; on
        // another user's profile the same button asks to block.
        assertEquals(View.GONE, mine.findViewById(R.id.newOpertContainer).getVisibility());
        click(mine, R.id.newPersonEdit);
        assertEquals("EditActivity", screen(nextStarted(mine)));
    }

    @Test
    public void likesAndUnlikesBecomeMutualWhenBothLike() {
        signIn(XIAOYU, "123456");
        click(profile(id(AJIE)), R.id.newPersonLike);
        assertEquals("已喜欢", waitForToast());
        assertTrue(likes(XIAOYU, AJIE));

        signIn(AJIE, "123456");
        NewPersonActivity xiaoyu = profile(id(XIAOYU));
        // Liking back through the bottom button makes the like mutual; unliking then removes only
        // AJIE's side.
        click(xiaoyu, R.id.likeBottomImg);
        assertEquals("你们互相喜欢，已成为知己", waitForToast());
        assertTrue(likes(AJIE, XIAOYU) && likes(XIAOYU, AJIE));
        click(xiaoyu, R.id.newPersonLike);
        assertEquals("已取消喜欢", waitForToast());
        assertFalse(likes(AJIE, XIAOYU));
        assertTrue(likes(XIAOYU, AJIE));
    }

    @Test
    public void profileSendsTheGiftShownPickedAndNothingWithoutTheList() throws Exception {
        signIn(XIAOYU, "123456");
        sendGiftShownAfterReopening(profile(id(AJIE)), R.id.newPersonGift);
    }

    @Test
    public void olderProfileShowsAUserWithoutEducationAndSendsTheGiftShownPicked() throws Exception {
        signIn(XIAOYU, "123456");
        PersonActivity person = start(PersonActivity.class, new Intent().putExtra("10015", id("13800000004")));
        waitFor(() -> "王阿姨".equals(text(person, R.id.personName)));
        sendGiftShownAfterReopening(person, R.id.personSongGift);
    }

    @Test
    public void profileLikeGoesByTheStateReloadedOnReturnAndWaitsForTheDetails() throws Exception {
        signIn(XIAOYU, "123456");
        ActivityController<NewPersonActivity> screen = Robolectric.buildActivity(NewPersonActivity.class,
                new Intent().putExtra("10015", id(AJIE))).setup();
        NewPersonActivity person = screen.get();
        waitFor(() -> !text(person, R.id.newJianText).isEmpty());
        click(person, R.id.newPersonLike);
        assertEquals("已喜欢", waitForToast());
        screen.pause().stop().restart().start().resume();   // back from another screen: the details load again
        settle();
        // The second tap unlikes, so the state used was the one reloaded on return, not the one
        // set before leaving.
        click(person, R.id.newPersonLike);
        assertEquals("已取消喜欢", waitForToast());
        assertFalse(likes(XIAOYU, AJIE));

        backend.stop();
        // With the backend down the details never load, so the like tap shows no toast.
        click(start(NewPersonActivity.class, new Intent().putExtra("10015", id(AJIE))), R.id.newPersonLike);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftsBeyondTheBalanceOrToNoOneAreRefused() {
        signIn(AJIE, "123456");
        NewPersonActivity person = profile(id(XIAOYU));
        // AJIE's balance does not cover gift 0, so a dialog offers the top-up screen instead of
        // sending.
        sendGift(person, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("你的嘭嘭豆余额不足以购买礼物，请充值", text(inDialog(R.id.hongDialogContent)));
        clickInDialog(R.id.hongDialogConfirm);
        assertEquals("MoneyActivity", screen(nextStarted(person)));
        // For a user id of 999 the backend refuses the receiver and nothing is stored for XIAOYU.
        sendGift(start(NewPersonActivity.class, new Intent().putExtra("10015", 999)), 0);
        assertEquals("接收人参数错误", waitForToast());
        assertTrue(list(XIAOYU, "gifts").isEmpty());
    }

    @Test
    public void blockedUsersLeaveTheDeckAndCannotBeSentGifts() {
        MainActivity main = home(AJIE);
        // Two cards before blocking; afterwards only the other account remains on the deck.
        waitFor(() -> cards(main).size() == 2);
        NewPersonActivity xiaoyu = profile(id(XIAOYU));
        click(xiaoyu, R.id.newPersonEdit);
        assertEquals("确定把TA加入黑名单吗？", text(inDialog(R.id.hongDialogContent)));
        clickInDialog(R.id.hongDialogConfirm);
        assertEquals("已加入黑名单", waitForToast());
        assertTrue(xiaoyu.isFinishing());
        MainActivity again = home(AJIE);
        waitFor(() -> cards(again).size() == 1);
        assertEquals("莉莉", cards(again).get(0).getUserName());

        signIn(XIAOYU, "123456");
        sendGift(profile(id(AJIE)), 0);
        assertEquals("权限不足，不能送礼物", waitForToast());
        // The refused gift charges nothing: the balance stays 100.
        assertEquals(100, state(XIAOYU, "kPMoney", null));
        assertTrue(list(AJIE, "gifts").isEmpty());
    }

    @Test
    public void photoViewerPagesThroughTheProfilesPhotos() throws Exception {
        String[] files = {"user-xiaoyu", "gift-rose", "gift-ring"};
        for (int i = 0; i < 3; i++) {
            // Three photos with sorts 1 to 3; tapping the second opens the viewer with every URL,
            // the third being the ring file.
            call(token(XIAOYU), "/api/uer/addUserDetailsImg", "sort", "" + (i + 1), "imgUrl", backend.url() + "/files/" + files[i] + ".png");
        }
        signIn(AJIE, "123456");
        NewPersonActivity person = profile(id(XIAOYU));
        ViewGroup photos = person.findViewById(R.id.newPersonRecyclerView);
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Intent open = nextStarted(person);
        assertEquals(backend.url() + "/files/gift-ring.png", open.getStringArrayListExtra("wend").get(2));

        PhotoScanActivity scan = start(PhotoScanActivity.class, open);
        ViewPager pager = scan.findViewById(R.id.photoScanPager);
        StringBuilder pages = new StringBuilder();
        // The viewer opens on photo 2 of 3.
        assertEquals("2/3", text(scan, R.id.photoScanCount));
        waitFor(() -> ((ImageView) scan.findViewById(R.id.pBack)).getDrawable() instanceof BitmapDrawable);
        // Positive drags go to the next photo and negative ones back, and the count stays at
        // either end: 2 to 3, 3 stays, 3 to 2, 2 to 1, 1 stays.
        for (float part : new float[]{0.5f, 0.5f, -0.5f, -0.5f, -0.5f}) {
            drag(pager, pager, part);
            pages.append(text(scan, R.id.photoScanCount)).append(' ');
        }
        assertEquals("3/3 3/3 2/3 1/3 1/3 ", pages.toString());
        ((View) scan.findViewById(R.id.pBack).getParent()).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void editProfileLoadsAndSavesFieldsAndRanges() {
        signIn(AJIE, "123456");
        EditActivity edit = edit();
        assertEquals("阿杰 狮子座 研究生", String.join(" ", text(edit, R.id.eiditName), text(edit, R.id.tvEditZuo), text(edit, R.id.tvEditXue)));
        choose(edit, R.id.llEditBlood, R.id.dRecyclerView, R.id.dDialogConfirm, "AB");
        choose(edit, R.id.llEditHeight, R.id.person3RecyclerView, R.id.person3Confirm, "170");
        // 确定 with no row picked takes the list's first row, not the row picked in the list before
        click(edit, R.id.llEditHasHouse);
        clickInDialog(R.id.dDialogConfirm);
        click(edit, R.id.llEditZuo);
        clickInDialog(R.id.person3Confirm);
        assertEquals("有房 水瓶座", text(edit, R.id.tvEditHasHouse) + " " + text(edit, R.id.tvEditZuo));
        choose(edit, R.id.llEditHasCar, R.id.dRecyclerView, R.id.dDialogConfirm, "有车");
        click(edit, R.id.llEditSchool);
        enter("清华大学");
        // the age range picker over the screen: from 18 + 4, to 6 more, OK
        click(edit, R.id.llZeAgeContainer);
        ViewGroup decor = (ViewGroup) edit.getWindow().getDecorView();
        // The picker panel is the first child of the decor view's last child; its child 1 holds
        // the two NumberPickers and child 0 the buttons, of which child 2 is OK.
        ViewGroup panel = (ViewGroup) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        ViewGroup columns = (ViewGroup) panel.getChildAt(1);
        ((NumberPicker) columns.getChildAt(0)).setValue(4);
        ((NumberPicker) columns.getChildAt(1)).setValue(6);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
        eventually("[AB, 170, 1, 清华大学]", () -> Arrays.asList(state(AJIE, "zxUserDetails", "bloodType"),
                state(AJIE, "zxUserDetails", "height"), state(AJIE, "zxUserDetails", "haveCar"), state(AJIE, "zxUserDetails", "school")));
        eventually("22~28", () -> state(AJIE, "zxUserSpouseStandard", "ageLowerLimit") + "~" + state(AJIE, "zxUserSpouseStandard", "ageUpperLimit"));

        EditActivity again = edit();
        assertEquals("AB型 有 22~28岁", text(again, R.id.tvEditBlood) + " " + text(again, R.id.tvEditHasCar) + " " + text(again, R.id.tvZeAge));
        // the height and weight lists open scrolled to 175 and 45: 确定 with no row picked takes those
        click(again, R.id.llEditHeight);
        clickInDialog(R.id.person3Confirm);
        click(again, R.id.llEditWeight);
        clickInDialog(R.id.person3Confirm);
        assertEquals("175cm 45kg", text(again, R.id.tvEditHeight) + " " + text(again, R.id.tvEditWeight));
        eventually("175 45", () -> state(AJIE, "zxUserDetails", "height") + " " + state(AJIE, "zxUserDetails", "weight"));
    }

    @Test
    public void editProfileChoosesFromTheListsOfAreasIndustriesQuestionsAndLabels() {
        signIn(AJIE, "123456");
        EditActivity edit = edit();
        // Position needs an industry first, so the tap only shows a toast.
        click(edit, R.id.llEditPosition);
        assertEquals("请先选择行业", waitForToast());
        choose(edit, R.id.llEditHangye, R.id.person3RecyclerView, R.id.person3Confirm, "医疗");
        waitFor(() -> "医疗".equals(text(edit, R.id.tvEditHangye)));
        click(edit, R.id.llEditPosition);
        waitFor(() -> row(R.id.person3RecyclerView, "医生") != null);
        clickInDialog(R.id.person3Confirm);  // no row picked: the first, 医生
        choose(edit, R.id.llEditHangye, R.id.person3RecyclerView, R.id.person3Confirm, "金融");
        waitFor(() -> "金融".equals(text(edit, R.id.tvEditHangye)));
        choose(edit, R.id.llEditPosition, R.id.person3RecyclerView, R.id.person3Confirm, "会计");
        // Province, city and district are each confirmed in turn through choose.
        choose(edit, R.id.llEditAddress, R.id.person5RecyclerView, R.id.person3Confirm, "浙江", "杭州", "滨江区");
        click(edit, R.id.llZeAddressContainer);
        for (String name : new String[]{"广东", "深圳", "南山区"}) {
            pick(R.id.person5RecyclerView, name);
        }
        clickInDialog(R.id.person3Confirm);
        // a district picked again in place of the one picked before
        click(edit, R.id.llZeHuContainer);
        for (String name : new String[]{"浙江", "杭州", "西湖区", "滨江区"}) {
            pick(R.id.person5RecyclerView, name);
        }
        clickInDialog(R.id.person3Confirm);
        assertEquals("浙江-杭州-滨江区", text(edit, R.id.tvZeHu));
        click(edit, R.id.llEditLove);
        pick(R.id.person4RecyclerView, "你能接受异地恋吗？");
        enter("可以");
        tickLabels(edit, R.id.llEditHobby, 3);
        // Labels are stored joined, each followed by #.
        eventually("旅行#摄影#美食#", () -> state(AJIE, "hobbyJson", null));
        eventually("会计", () -> state(AJIE, "zxUserDetails", "position"));
        eventually("浙江,杭州,滨江区", () -> state(AJIE, "zxUser", "presentAddressStr"));
        eventually("广东,深圳,南山区", () -> state(AJIE, "zxUserSpouseStandard", "livingPlace"));
        eventually("[{problemStr=你能接受异地恋吗？, answerStr=可以}]", () -> state(AJIE, "qas", null));

        EditActivity again = edit();
        assertEquals("金融 会计 浙江-杭州-滨江区 广东-深圳-南山区", String.join(" ", text(again, R.id.tvEditHangye),
                text(again, R.id.tvEditPosition), text(again, R.id.tvEditAddress), text(again, R.id.tvZeAddress)));
        // The three hobby labels ticked earlier are shown.
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.hRecyclerView)).getChildCount());
        // a Q&A item edits its answer; an empty answer removes it
        ((ViewGroup) again.findViewById(R.id.loveRecyclerView)).getChildAt(0).performClick();
        assertEquals("可以", text(inDialog(R.id.secondEditText)));
        enter("");
        eventually("[]", () -> state(AJIE, "qas", null));
    }

    @Test
    public void editProfileRefusesMoreLabelsThanItAllows() {
        signIn(AJIE, "123456");
        EditActivity edit = edit();
        // Each refused choice saves nothing: hobbyJson keeps its earlier value after ten ticks,
        // and characterJson changes only when six are confirmed.
        tickLabels(edit, R.id.llEditHobby, 10);
        assertEquals("最多选取9个", waitForToast());
        tickLabels(edit, R.id.llEditXing, 7);
        assertEquals("最多选取6个", waitForToast());
        tickLabels(edit, R.id.llZeXingContainer, 4);
        assertEquals("最多选取3个", waitForToast());
        tickLabels(edit, R.id.llEditXing, 6);
        eventually("开朗#温柔#幽默#稳重#善良#独立#", () -> state(AJIE, "characterJson", null));
        assertEquals("健身#电影#", state(AJIE, "hobbyJson", null));
        // The spouse constellation stays null after the refused four and becomes empty text once
        // confirmed with none ticked.
        assertNull(state(AJIE, "zxUserSpouseStandard", "constellation"));
        tickLabels(edit, R.id.llZeXingContainer, 0);
        eventually("", () -> state(AJIE, "zxUserSpouseStandard", "constellation"));
    }

    @Test
    public void editProfileUploadsAndRemovesPhotos() throws Exception {
        signIn(AJIE, "123456");
        EditActivity edit = edit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(edit, R.id.mainImage_2);
        // For an empty slot the delete button reads cancel; once a photo is stored it reads
        // delete.
        assertEquals("取消", text(inDialog(R.id.btPersonDelete)));
        clickInDialog(R.id.btPersonPhoto);
        pickPicture(edit);
        waitFor(() -> list(AJIE, "imgs").size() == 1);
        Map<?, ?> img = (Map<?, ?>) list(AJIE, "imgs").iterator().next();
        // The stored image must have sort 2 for the second slot and a backend files URL; the
        // message shows both values on failure.
        assertTrue(img.get("imgSort") + " " + img.get("imgUrl"), (img.get("imgSort") + " " + img.get("imgUrl")).startsWith("2 " + backend.url() + "/files/"));
        waitFor(() -> ((ImageView) edit.findViewById(R.id.mainImage_2)).getDrawable() instanceof BitmapDrawable);

        EditActivity again = edit();
        click(again, R.id.mainImage_2);
        assertEquals("删除", text(inDialog(R.id.btPersonDelete)));
        clickInDialog(R.id.btPersonDelete);
        waitFor(() -> list(AJIE, "imgs").isEmpty());
    }

    @Test
    public void basicInfoCardSavesNameBirthAndMarriage() {
        signIn(AJIE, "123456");
        EditActivity edit = edit();
        click(edit, R.id.firstClick);
        Intent open = nextStarted(edit);
        PersonOneTimeActivity card = start(PersonOneTimeActivity.class, open);
        assertEquals("阿杰 1993-08-21 未婚 无子女", String.join(" ", text(card, R.id.oneName), text(card, R.id.oneBirth),
                text(card, R.id.oneHun), text(card, R.id.oneHave)));
        assertTrue(((RadioButton) card.findViewById(R.id.oneMan)).isChecked());
        // An empty name is refused, and nine characters break the eight-character limit.
        type(card, R.id.oneName, "");
        click(card, R.id.oneSave);
        assertEquals("请完善基本信息", waitForToast());
        type(card, R.id.oneName, "一二三四五六七八九");
        click(card, R.id.oneSave);
        assertEquals("姓名不能超过八个字", waitForToast());

        type(card, R.id.oneName, "阿杰哥");
        click(card, R.id.oneHun);
        // Item 2 of the marriage list is stored as maritalStatus 2, and the saved name shows in a
        // freshly opened editor.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(card, R.id.oneSave);
        assertEquals("保存成功", waitForToast());
        assertTrue(card.isFinishing());
        assertEquals("阿杰哥", state(AJIE, "zxUser", "userName"));
        assertEquals(2, state(AJIE, "zxUserDetails", "maritalStatus"));
        assertEquals("阿杰哥", text(edit(), R.id.eiditName));
    }
}
