/*
 * Robolectric tests for the user's own page and the screens it links to: the wallet, records,
 * gifts, certifications, invitation codes, blacklist, feedback and the two application forms. Each
 * test first sets up data by calling the test backend over HTTP as a given account, with likes,
 * groups, gifts, blacklist entries or rewards. It then signs in, starts an activity, drives its
 * views, and checks both what is shown and the per-user state the backend keeps. Picture flows are
 * answered by writing a small PNG to the address the started intent gives.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinelin.pengpeng.activitys.*;
import com.prinelin.pengpeng.backend.StubBackend;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Area E: my page, wallet, records, gifts, certifications, QR codes, blacklist, feedback, address forms. */
public class MyPageTest extends AppTestCase {
    /**
     * Each account constant is both a sign-in name and the key passed to backend.user; the LILY
     * account is not a phone number, so sign-in is not limited to phone numbers.
     */
    private static final String XIAOYU = "13800000001", AJIE = "13800000002", LILY = "lily@example.com", WANG = "13800000004";
    /**
     * Success toast expected from both application forms, the book form and the card form.
     */
    private static final String SENT = "您的申请提交成功,请耐心等待!我们工作人员会跟您取得联系!";

    /**
     * Permissions are granted up front, so clicks in the photo dialogs lead straight to the camera
     * or gallery intents the tests inspect.
     */
    @Before
    public void deviceWithCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void unpaid() {
        // The paid flag is static and one test sets it to true, so it is cleared after every test
        // to keep later purchases failing by default.
        PayTask.setPaid(false);
    }

    /** Calls the backend as a user, as other areas' screens do, to set a test up. */
    private JsonObject call(String account, String path, String query) throws IOException {
        // The query is appended as given, so callers must URL-encode any value that needs it, as
        // newGroup does for the name.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path + "?" + query).openConnection();
        // An empty account sends an empty token and skips the state lookup; rewards uses this for
        // the calls that register a new phone before it has a token.
        c.setRequestProperty("userToken", account.isEmpty() ? "" : (String) state(account, "userToken"));
        // An HTTP error status makes getInputStream throw IOException; a body that is not a JSON
        // object makes getAsJsonObject throw IllegalStateException.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Unchecked cast to whatever type the caller expects: a wrong type surfaces as
     * ClassCastException at the call site, and a missing key read into an int, as in id, throws
     * NullPointerException on unboxing.
     */
    @SuppressWarnings("unchecked")
    private <T> T state(String account, String key) {
        return (T) backend.user(account).get(key);
    }

    private int id(String account) {
        return state(account, "userId");
    }

    /**
     * Certification requests keyed by type as a string, so key "1" is the house request and key
     * "4" is the identity request in the tests below.
     */
    private Map<?, ?> approvals() {
        return state(AJIE, "approvals");
    }

    private void newGroup(String account, int type, String name) throws IOException {
        // The group name is encoded because it is non-ASCII text; the contact fields are fixed
        // placeholder values.
        call(account, "/api/grou/addGroupInfo", "type=" + type + "&name=" + URLEncoder.encode(name, "UTF-8") + "&linkMan=a&linkManPhone=1");
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The camera or cropper the app opened writes its picture to the address it was given (the gallery: a file), and answers OK. */
    private static void answerWithPicture(Activity activity, Intent request) throws IOException {
        // Camera and crop requests carry EXTRA_OUTPUT and expect the picture there with no result
        // data; a gallery pick has none, so a file in the cache directory is written and returned
        // as the result's data instead.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Uri picture = output != null ? output : Uri.fromFile(new File(activity.getCacheDir(), "picked.png"));
        try (OutputStream out = activity.getContentResolver().openOutputStream(picture)) {
            // A 20 by 20 PNG is enough for the app to decode and upload; its content is never
            // checked.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, output != null ? null : new Intent().setData(picture));
    }

    /** In the photo dialog shown, picks a picture from the gallery. */
    private static void pickFromGallery(Activity activity) throws IOException {
        // Precondition: the photo dialog is already showing, opened by clicking an image view on
        // the screen.
        clickInDialog(R.id.btPersonPhoto);
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answerWithPicture(activity, pick);
    }

    /**
     * Sends six touch events 10 ms apart at x = 10: DOWN at fromY, three MOVEs at quarter steps,
     * then a final MOVE and the UP both at toY because min(i, 4) stops at 4. For example, 80 to 20
     * gives y = 80, 65, 50, 35, 20, 20. The main looper is idled before the drag so layout is done
     * and after it so posted refresh or load work runs.
     */
    private static void drag(View view, float fromY, float toY) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 10, fromY + (toY - fromY) * Math.min(i, 4) / 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Share calls are read back from log lines tagged ShareHelper; callers clear ShadowLog first
     * so only the shares they trigger are counted.
     */
    private static List<ShadowLog.LogItem> shares() {
        return ShadowLog.getLogsForTag("ShareHelper");
    }

    private static EveryCertificationActivity certification(int type) {
        // Types 1 to 4 are used below for house, car, school and identity certification.
        return start(EveryCertificationActivity.class, new Intent().putExtra("certifition_flag", type));
    }

    @Test
    public void myPageShowsTheUsersCountsAndKeepsAChosenTitle() throws Exception {
        call(XIAOYU, "/api/uer/updateUserLikeState", "likeState=1&beUserId=" + id(WANG));
        call(WANG, "/api/uer/updateUserLikeState", "likeState=1&beUserId=" + id(AJIE));
        newGroup(WANG, 1, "嘭嘭科技");
        newGroup(WANG, 3, "读书会");
        signIn(WANG, "123456");
        NewMyActivity my = start(NewMyActivity.class, new Intent());
        settle();       // 页面加载两次 (onCreate, onStart): 两次都答完再选称号
        assertEquals("王阿姨", text(my, R.id.newPerName));
        int[] counts = {R.id.newPerMeLike, R.id.newPerLikeMe, R.id.newPerBothLike, R.id.newPerSingle, R.id.newPerMarry, R.id.newPerGril};
        String[] expected = {"1", "1", "0", "2", "0", "1"};  // 小雨、莉莉在她的红娘队伍里
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], text(my, counts[i]));
        }
        // With two groups, the first one created is shown as the title until another is chosen.
        assertEquals("嘭嘭科技", text(my, R.id.newShowText));
        assertEquals(View.VISIBLE, my.findViewById(R.id.newMyShowIcon).getVisibility());

        click(my, R.id.newMyShowIcon);
        RecyclerView titles = ShadowDialog.getLatestDialog().findViewById(R.id.dRecyclerView);
        // One title per group created above.
        assertEquals(2, titles.getChildCount());
        titles.getChildAt(1).performClick();
        clickInDialog(R.id.dDialogConfirm);
        waitFor(() -> text(my, R.id.newShowText).equals("读书会"));
        // A fresh page instance must also show the chosen title, so the choice is stored rather
        // than only held in the first page's view.
        NewMyActivity again = start(NewMyActivity.class, new Intent());
        waitFor(() -> text(again, R.id.newShowText).equals("读书会"));
    }

    @Test
    public void myPageLinksOpenTheirScreensSharesTheInvitationAndLogsOut() {
        signIn(AJIE, "123456");
        start(MainActivity.class, new Intent());
        // The chat connection must be up first, so the logout check that the current chat user id
        // becomes empty means something.
        waitFor(() -> !RongIM.getInstance().getCurrentUserId().isEmpty());
        NewMyActivity my = start(NewMyActivity.class, new Intent());
        waitFor(() -> text(my, R.id.newPerName).equals("阿杰"));
        int[] links = {R.id.llMeLike, R.id.llLikeMe, R.id.llBothLike, R.id.newMyTeam, R.id.llNewHe, R.id.secondPersonContainer,
                R.id.newMyMoney, R.id.llNewVip, R.id.llNewScan, R.id.llNewGift, R.id.llNewActivity, R.id.llNewShen,
                R.id.llNewBlack, R.id.llNewFan, R.id.llNewAbout};
        // Parallel to links: entry i is the activity name, without its "Activity" suffix, that
        // links[i] must start.
        String[] screens = {"Like", "Like", "Like", "Hong", "He", "NewPerson", "Money", "BannerDetail", "AllSan", "Gift",
                "MyActivity", "AllCertification", "Black", "Suggest", "About"};
        Intent[] opened = new Intent[links.length];
        for (int i = 0; i < links.length; i++) {
            click(my, links[i]);
            opened[i] = nextStarted(my);
            assertEquals(screens[i] + "Activity", screen(opened[i]));
        }
        // The three like links open the same screen, told apart by extra "10014" values 1, 2 and
        // 3.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, opened[i].getIntExtra("10014", 0));
        }
        assertEquals(id(AJIE), opened[3].getIntExtra("10011", 0));

        click(start(WebActivity.class, new Intent().putExtra("10016", "http://pages.test/a.html").putExtra("10017", "2")), R.id.web_share);  // 先分享过网页
        // Clearing after the web share leaves only the invitation's share in the log; the title
        // prefix check then fails if the earlier page's share content were reused.
        ShadowLog.clear();
        click(my, R.id.newPerShare);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llshareWei).performClick();
        waitFor(() -> !shares().isEmpty());
        assertTrue(shares().get(0).msg.startsWith("share to WEIXIN: web title=阿杰邀请你加入嘭嘭"));
        NewMyActivity again = start(NewMyActivity.class, new Intent());   // 另一页再分享: 菜单是新页面的
        click(again, R.id.newPerShare);
        // Compared by identity: the popup must be built with the new page as its context, not the
        // first one.
        assertSame(again, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext());

        click(my, R.id.llNewEnd);
        clickInDialog(R.id.hongDialogCancle);
        // Cancelling only closes the dialog; the page keeps running and is used again below.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(my, R.id.llNewEnd);
        clickInDialog(R.id.hongDialogConfirm);
        Intent next = nextStarted(my);
        assertEquals("NewLoginActivity", screen(next));
        // assertEquals on the full flag set, so any extra flag on the login intent also fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Both tokens must be empty strings; a null value would concatenate as "null" and fail.
        assertEquals("", prefs().getString("userToken") + prefs().getString("rong_user_token"));
        assertFalse(prefs().getBoolean("10010"));
        assertEquals("", RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void walletListsThePackagesAndPurchasesStayUnpaidUnlessPaid() {
        signIn(XIAOYU, "123456");
        MoneyActivity wallet = start(MoneyActivity.class, new Intent());
        RecyclerView packages = wallet.findViewById(R.id.moRecyclerView);
        // The wallet lists seven entries, the last being the free-amount one used at the end, and
        // shows the current balance of 100.
        waitFor(() -> packages.getChildCount() == 7 && text(wallet, R.id.moneyNum).equals("100"));
        assertEquals("60嘭嘭豆", text(packages.getChildAt(0), R.id.moneyCount));
        assertEquals("立即支付6.00元", text(wallet, R.id.moneyConfirm));
        packages.getChildAt(2).performClick();
        assertEquals("立即支付30.00元", text(wallet, R.id.moneyConfirm));

        click(wallet, R.id.moneyConfirm);
        // No payment method is selected yet, so the pay button only shows a toast.
        assertEquals("请选择支付方式", waitForToast());
        click(wallet, R.id.mBt1);
        click(wallet, R.id.moneyConfirm);
        assertEquals("支付失败", waitForToast());
        // An order is recorded even though the payment failed; its bean count comes from the
        // selected package, 300.
        Map<?, ?> order = ((List<Map<?, ?>>) state(XIAOYU, "orders")).get(0);
        assertEquals(300, order.get("ppdNum"));
        assertEquals(false, order.get("paid"));
        assertEquals(100, (int) state(XIAOYU, "kPMoney"));

        PayTask.setPaid(true);
        // The balance field is blanked so that its return to "100" proves the balance was read
        // again after the successful payment.
        type(wallet, R.id.moneyNum, "");
        click(wallet, R.id.moneyConfirm);
        assertEquals("支付成功", waitForToast());
        waitFor(() -> text(wallet, R.id.moneyNum).equals("100"));  // 成功后重新读取余额

        click(wallet, R.id.mBt2);  // 微信支付: 这里没有微信, 什么也没发出
        click(wallet, R.id.moneyConfirm);
        // The WeChat order is the third one: 1 failed, 2 paid, 3 WeChat; its type is 2.
        waitFor(() -> ((List<?>) state(XIAOYU, "orders")).size() == 3);
        Map<?, ?> weChat = ((List<Map<?, ?>>) state(XIAOYU, "orders")).get(2);
        assertEquals(2, weChat.get("type"));
        assertEquals(false, weChat.get("paid"));
        // 其他金额: 输入的数量按套餐的价钱 (60嘭嘭豆 6元) 算, 一样下单
        packages.getChildAt(6).performClick();
        type(wallet, R.id.etMoney, "50");
        // 50 beans at the first package's rate of 6.00 per 60 beans gives 50 × 6 / 60 = 5.00.
        assertEquals("立即支付5.00元", text(wallet, R.id.moneyConfirm));
        click(wallet, R.id.moneyConfirm);
        waitFor(() -> ((List<?>) state(XIAOYU, "orders")).size() == 4);
        assertEquals(50, ((List<Map<?, ?>>) state(XIAOYU, "orders")).get(3).get("ppdNum"));
        // After idling, no toast may appear for the free-amount order, and the balance is still
        // untouched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(100, (int) state(XIAOYU, "kPMoney"));
    }

    /** 21 个新用户加入王阿姨的队伍, 她每次领取奖励 */
    private void rewards() throws IOException {
        // Loops i = 10 to 30, giving 21 new phones that each produce one reward record for WANG,
        // one more than a page of 20.
        for (int i = 10; i < 31; i++) {
            String phone = "139000001" + i;
            // Registers the phone by requesting a code and checking it, read back from the
            // backend, with no token.
            call("", "/api/send/sendSms", "mobilePhone=" + phone);
            call("", "/api/eas/accountNumberCheckVerificationCode", "accountNumber=" + phone + "&verificationCode=" + backend.lastCode(phone));
            call(phone, "/api/matc/applyMatchmakerNoYes", "matchmakerUserId=" + id(WANG));
            // The first entry on page 1 is taken as the application just made; its id is used to
            // accept it and then claim its reward.
            int apply = call(WANG, "/api/matc/getRewardList", "pageNum=1").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
            call(WANG, "/api/matc/matchmakerAgreeApply", "id=" + apply);
            call(WANG, "/api/matc/receiveReward", "id=" + apply);
        }
    }

    @Test
    public void recordsLoadTheNextPageAtTheEndOfTheListAndRefreshFromTheTop() throws Exception {
        rewards();
        signIn(WANG, "123456");
        MoneyRecordActivity records = start(MoneyRecordActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.recordRecyclerView);
        View layout = records.findViewById(R.id.recordLoadMore);
        waitFor(() -> list.getChildCount() == 20);
        assertEquals("红娘奖励", text(list.getChildAt(0), R.id.recordTip));
        assertEquals("+10", text(list.getChildAt(0), R.id.recordNum));

        list.scrollToPosition(19);
        // Finger moves up from 80% to 20% of the layout height at the list's end, so this asks for
        // the next page.
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.2f);
        waitFor(() -> list.getChildCount() == 21);
        list.scrollToPosition(0);
        // Finger moves down from the top, so this refreshes and drops back to one page of 20.
        drag(layout, 10, layout.getHeight() * 0.8f);
        waitFor(() -> list.getChildCount() == 20);

        backend.stop();  // 没有网络: 刷新和加载更多都结束, 页码退回
        drag(layout, 10, layout.getHeight() * 0.8f);
        settle();
        // With the backend down, the refresh must still end, leaving the list with no pull offset.
        assertEquals(0, list.getTranslationY(), 0);
        list.scrollToPosition(19);
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.2f);
        settle();
        // The new backend starts with fresh state, so the records and the sign-in are set up again
        // before the next load.
        backend = StubBackend.start();
        rewards();
        signIn(WANG, "123456");
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.2f);
        // Getting 21 means the retry asked for page 2 again; if the page number had stayed
        // advanced after the failure, page 3 would come back empty.
        waitFor(() -> list.getChildCount() == 21);
    }

    @Test
    public void theWeChatResultIsToldOnceAfterAReturnToTheWalletAndNotOnceItIsClosed() {
        signIn(XIAOYU, "123456");
        ActivityController<MoneyActivity> wallet = Robolectric.buildActivity(MoneyActivity.class, new Intent()).setup();
        wallet.pause().stop().restart().start().resume();  // 看过充值记录回来
        ShadowToast.reset();
        Intent result = new Intent("com.penpeng.fuse.weixin").putExtra("buy_type", 2);
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast: two would mean the receiver was registered again on restart.
        assertEquals(1, ShadowToast.shownToastCount());
        wallet.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one after destroy, so the receiver was unregistered and the second broadcast
        // showed nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void giftsReceivedAreCountedByKind() throws IOException {
        // Gift kind 1 is sent twice and kind 2 once: three in total, grouped into two rows.
        for (int gift : new int[]{1, 2, 1}) {
            call(XIAOYU, "/api/gift/givingGift", "beUserId=" + id(AJIE) + "&giftInfoId=" + gift);
        }
        signIn(AJIE, "123456");
        GiftActivity gifts = start(GiftActivity.class, new Intent());
        waitFor(() -> text(gifts, R.id.giftNum).equals("3"));
        RecyclerView list = gifts.findViewById(R.id.giftRecyclerView);
        assertEquals(2, list.getChildCount());
        // Rows follow gift kind, with kind 1 first showing count 2.
        assertEquals("玫瑰2", text(list.getChildAt(0), R.id.allGiftName) + text(list.getChildAt(0), R.id.allGiftNum));
        assertEquals("巧克力1", text(list.getChildAt(1), R.id.allGiftName) + text(list.getChildAt(1), R.id.allGiftNum));
    }

    @Test
    public void aCertificationWithItsPhotoIsSentUnderItsTypeAndShowsUnderReview() throws IOException {
        signIn(AJIE, "123456");
        AllCertificationActivity all = start(AllCertificationActivity.class, new Intent());
        // The progress text ends with "(0/4)" in full-width brackets while none of the four
        // certifications is done.
        waitFor(() -> text(all, R.id.allRenText).endsWith("（0/4）"));
        click(all, R.id.ivHouseRen);
        Intent open = nextStarted(all);
        EveryCertificationActivity house = start(EveryCertificationActivity.class, open);
        click(house, R.id.topImgView);
        clickInDialog(R.id.btPersonPai);
        // The house screen uses the camera path, so the picture is written to the intent's
        // EXTRA_OUTPUT address.
        answerWithPicture(house, nextStarted(house));  // 拍照: the camera writes to the app's content:// address
        // Checked right after the result, before the upload answer is processed, so the progress
        // bar is still visible.
        assertEquals(View.VISIBLE, house.findViewById(R.id.topProgress).getVisibility());  // 照片在上传
        waitFor(() -> house.findViewById(R.id.topProgress).getVisibility() == View.GONE);
        click(house, R.id.admitImg);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.finshAdmit) != null);
        Map<?, ?> approval = (Map<?, ?>) approvals().get("1");
        assertEquals(1, approval.get("type"));
        // Stored under key "1" with status 1, and the picture is an uploaded file on the backend.
        assertEquals(1, approval.get("status"));  // 审核中
        assertTrue(((String) approval.get("img1")).startsWith(backend.url() + "/files/"));
        clickInDialog(R.id.finshAdmit);
        assertTrue(house.isFinishing());

        EveryCertificationActivity again = start(EveryCertificationActivity.class, open);
        // Reopened with the same intent, the pending request disables the submit button and shows
        // the under-review image.
        waitFor(() -> !again.findViewById(R.id.admitImg).isEnabled());
        assertEquals(R.drawable.shen_he_zhong, shadowOf(((ImageView) again.findViewById(R.id.admitImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachCertificationTypeRefusesWhatIsMissingAndAnIdentityNeedsBothSides() throws IOException {
        signIn(AJIE, "123456");
        EveryCertificationActivity house = certification(1);
        click(house, R.id.admitImg);
        assertEquals("请上传房产证照片", waitForToast());

        EveryCertificationActivity car = certification(2);
        click(car, R.id.admitImg);
        // The first refusal's text is not checked; typing a value must move the check on to the
        // next missing field.
        waitForToast();  // 没有车牌号
        type(car, R.id.tvTopEditText, "京A12345");
        click(car, R.id.admitImg);
        assertEquals("请上传行驶证照片", waitForToast());

        EveryCertificationActivity school = certification(3);
        click(school, R.id.admitImg);
        waitForToast();  // 没有学校
        type(school, R.id.tvTopEditText, "北京大学");
        click(school, R.id.admitImg);
        assertEquals("请选择最高学历", waitForToast());
        click(school, R.id.reBottomContainer);
        RecyclerView degrees = ShadowDialog.getLatestDialog().findViewById(R.id.dRecyclerView);
        // Four degree choices; choosing index 1 fills in the degree text checked next.
        assertEquals(4, degrees.getChildCount());
        degrees.getChildAt(1).performClick();
        clickInDialog(R.id.dDialogConfirm);
        assertEquals("本科", text(school, R.id.tvBottomSchoolTips));
        click(school, R.id.admitImg);
        assertEquals("请上传学位照片", waitForToast());

        EveryCertificationActivity identity = certification(4);
        click(identity, R.id.admitImg);
        waitForToast();  // 没有姓名
        type(identity, R.id.tvTopEditText, "王杰");
        click(identity, R.id.admitImg);
        waitForToast();  // 没有身份证号
        type(identity, R.id.tvBottomEditText, "110101199308210011");
        click(identity, R.id.admitImg);
        assertEquals("请上传身份证正面照片", waitForToast());

        click(identity, R.id.topImgView);
        pickFromGallery(identity);
        waitFor(() -> identity.findViewById(R.id.topProgress).getVisibility() == View.GONE);
        click(identity, R.id.admitImg);
        assertEquals("请上传身份证反面照片", waitForToast());
        click(identity, R.id.botImgView);
        pickFromGallery(identity);
        waitFor(() -> identity.findViewById(R.id.botProgress).getVisibility() == View.GONE);
        // Nothing has been sent yet after both uploads: the request exists only after submitting.
        assertTrue(approvals().isEmpty());
        click(identity, R.id.admitImg);
        waitFor(() -> approvals().containsKey("4"));
        Map<?, ?> approval = (Map<?, ?>) approvals().get("4");
        assertEquals("王杰110101199308210011", "" + approval.get("name") + approval.get("idcard"));
        // Each side is uploaded separately, so the two stored image addresses differ.
        assertFalse(approval.get("img1").equals(approval.get("img2")));
    }

    @Test
    public void invitationCodesPageThroughAndTheShownOneIsShared() throws IOException {
        newGroup(AJIE, 1, "嘭嘭科技");
        signIn(AJIE, "123456");
        AllSanActivity codes = start(AllSanActivity.class, new Intent());
        ViewPager pager = codes.findViewById(R.id.allScanViewPager);
        // The pager gets its adapter only after the codes load.
        waitFor(() -> pager.getAdapter() != null);
        click(codes, R.id.btn2);
        assertEquals(1, pager.getCurrentItem());

        ShadowLog.clear();
        click(codes, R.id.llshareWei);
        assertEquals(1, shares().size());
        // The shown code is shared as an image whose address is a QR file on the backend.
        assertTrue(shares().get(0).msg.startsWith("share to WEIXIN: image " + backend.url() + "/files/qr-"));
        pager.setCurrentItem(2);  // 没有高校队伍: 没有二维码可分享
        // The radio buttons follow the pager, so setting page 2 checks the third button.
        assertTrue(((RadioButton) codes.findViewById(R.id.btn3)).isChecked());
        click(codes, R.id.llsharePeng);
        // Still one share: with no code on this page, nothing new is shared.
        assertEquals(1, shares().size());
    }

    @Test
    public void aRemovedBlacklistEntryLeavesTheList() throws Exception {
        call(XIAOYU, "/api/asse/addUserBlack", "beUserId=" + id(AJIE));
        call(XIAOYU, "/api/asse/addUserBlack", "beUserId=" + id(LILY));
        call(XIAOYU, "/api/asse/addUserBlack", "beUserId=" + id(WANG));
        signIn(XIAOYU, "123456");
        BlackActivity black = start(BlackActivity.class, new Intent());
        RecyclerView list = black.findViewById(R.id.blackRecyclerView);
        waitFor(() -> list.getChildCount() == 3);
        // Entries are listed in the order they were blacklisted.
        assertEquals("阿杰", text(list.getChildAt(0), R.id.blackName));

        list.getChildAt(0).findViewById(R.id.blackRemoveImageView).performClick();
        waitFor(() -> list.getChildCount() == 2);
        // The backend must have dropped exactly the removed id, keeping the order of the rest.
        assertEquals(Arrays.asList(id(LILY), id(WANG)), state(XIAOYU, "blacks"));
        list.getChildAt(0).findViewById(R.id.blackRemoveImageView).performClick();
        // Loops while the backend does not yet hold one entry or the main looper has nothing
        // pending, for at most 500 × 10 ms; it stops once the answer has arrived but has not yet
        // been handled.
        for (int i = 0; i < 500 && (((Collection<?>) state(XIAOYU, "blacks")).size() != 1 || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);   // 第一个的回答到了, 还没处理, 又点了第二个
        }
        // The row at position 1 is still WANG, because the list has not yet dropped LILY's row.
        list.getChildAt(1).findViewById(R.id.blackRemoveImageView).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, black.findViewById(R.id.llNoblackPerson).getVisibility());
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() {
        signIn(AJIE, "123456");
        SuggestActivity suggest = start(SuggestActivity.class, new Intent());
        // Spaces only count as empty input and are refused.
        type(suggest, R.id.suggestInput, "   ");
        click(suggest, R.id.suggestCommit);
        assertEquals("请输入您的意见或建议", waitForToast());
        type(suggest, R.id.suggestInput, "希望多办线下活动");
        click(suggest, R.id.suggestCommit);
        assertEquals("提交成功，感谢您的反馈", waitForToast());
        assertTrue(suggest.isFinishing());
        assertEquals("希望多办线下活动", ((List<Map<?, ?>>) state(AJIE, "feedbacks")).get(0).get("info"));
    }

    @Test
    public void theBookFormChecksEachFieldAndStoresTheAddress() {
        signIn(AJIE, "123456");
        BookActivity book = start(BookActivity.class, new Intent());
        // Phone appears twice: empty, it gives the missing-phone refusal; "12345" gives the
        // wrong-phone refusal; the valid number then lets the check move on.
        int[] fields = {R.id.bookApplyName, R.id.bookApplyPhone, R.id.bookApplyPhone, R.id.bookApplyId, R.id.bookApplyAddress};
        String[] values = {"阿杰", "12345", "13800000002", "B-1024", "北京市海淀区1号"};
        String[] refusals = {"请输入您的姓名", "请输入您的手机号", "请输入正确手机号", "请输入书的编号", "请输入收货地址"};
        for (int i = 0; i < fields.length; i++) {
            click(book, R.id.bookCommit);
            assertEquals(refusals[i], waitForToast());
            type(book, fields[i], values[i]);
        }
        // Nothing is stored until the final submit passes every check.
        assertTrue(((List<?>) state(AJIE, "addresses")).isEmpty());
        click(book, R.id.bookCommit);
        assertEquals(SENT, waitForToast());
        assertTrue(book.isFinishing());
        Map<?, ?> address = ((List<Map<?, ?>>) state(AJIE, "addresses")).get(0);
        // The book form stores type 0 after the phone, book number and address.
        assertEquals("13800000002B-1024北京市海淀区1号0", "" + address.get("phone") + address.get("bookNumber") + address.get("address") + address.get("type"));
    }

    @Test
    public void theCardFormChecksEachFieldAndTakesACroppedPhoto() throws IOException {
        signIn(AJIE, "123456");
        CardActivity card = start(CardActivity.class, new Intent());
        int[] fields = {R.id.cardApplyName, R.id.cardApplyAge, R.id.cardApplyPhone, R.id.cardApplyPhone};
        String[] values = {"阿杰", "31", "1380000", "13800000002"};
        String[] refusals = {"请输入您的姓名", "请输入您的年龄", "请输入您的手机号", "请输入正确手机号"};
        for (int i = 0; i < fields.length; i++) {
            click(card, R.id.cardCommit);
            assertEquals(refusals[i], waitForToast());
            type(card, fields[i], values[i]);
        }
        click(card, R.id.cardCommit);
        assertEquals("请上传您本人照片", waitForToast());

        ImageView photo = card.findViewById(R.id.carImage);
        click(card, R.id.carImage);
        clickInDialog(R.id.btPersonPai);
        Intent camera = nextStarted(card);
        answerWithPicture(card, camera);
        Intent cropPhoto = nextStarted(card);
        // The crop works on the file the camera wrote, passed as the crop intent's data.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropPhoto.getData());
        answerWithPicture(card, cropPhoto);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        click(card, R.id.cardCommit);
        assertEquals(SENT, waitForToast());
        assertTrue(card.isFinishing());
        Map<?, ?> application = ((List<Map<?, ?>>) state(AJIE, "addresses")).get(0);
        // Age 31 followed by type 1: the card form stores type 1, the book form type 0.
        assertEquals("311", "" + application.get("age") + application.get("type"));
        assertTrue(((String) application.get("imgUrl")).startsWith(backend.url() + "/files/"));
    }

    @Test
    public void aCancelledCameraOrARecreatedCardFormCropsNothing() {
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, new Intent()).setup();
        CardActivity card = controller.get();
        click(card, R.id.carImage);
        clickInDialog(R.id.btPersonPai);
        // The request code is kept so the recreated instance can be handed the same camera result.
        int camera = shadowOf(card).getNextStartedActivityForResult().requestCode;
        shadowOf(card).receiveResult(nextStarted(card), Activity.RESULT_CANCELED, null);
        // A cancelled camera starts nothing more.
        assertNull(shadowOf(card).getNextStartedActivity());

        click(card, R.id.carImage);
        clickInDialog(R.id.btPersonPai);
        nextStarted(card);
        controller.recreate();  // 拍照时页面被重建, 相机答 OK
        controller.get().onActivityResult(camera, Activity.RESULT_OK, null);
        // The recreated page, given the camera's OK, also starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
