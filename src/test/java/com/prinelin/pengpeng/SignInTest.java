/*
 * Drives the app's start, sign-in, registration, WeChat binding, onboarding and web screens
 * through Robolectric against the test backend, then checks toasts, the next started screen,
 * stored preferences and the backend's account state. Each test starts an activity with an intent,
 * types and clicks through shared helpers, and reads verification codes from the backend's log
 * instead of receiving them. Several tests chain steps, so the order inside a test matters: a code
 * must be requested before it is read, and an account must be registered before its later screens
 * are opened. The "10010" preference is false after failed or incomplete sign-ins and true once
 * the tabs are reached.
 */
package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.AboutActivity;
import com.prinelin.pengpeng.activitys.BannerDetailActivity;
import com.prinelin.pengpeng.activitys.BindPhoneActivity;
import com.prinelin.pengpeng.activitys.CheeckActivity;
import com.prinelin.pengpeng.activitys.ChooseActivity;
import com.prinelin.pengpeng.activitys.InformationActivity;
import com.prinelin.pengpeng.activitys.MainActivity;
import com.prinelin.pengpeng.activitys.NewLoginActivity;
import com.prinelin.pengpeng.activitys.NewRigistActivity;
import com.prinelin.pengpeng.activitys.WebActivity;
import com.prinelin.pengpeng.utils.JsBridge;
import com.umeng.socialize.UMShareAPI;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Area A: the start, sign-in and onboarding. */
public class SignInTest extends AppTestCase {

    @After
    public void forgetWeChatAccount() {
        // Clears the WeChat account after every test, so the next test starts with none;
        // weChatSignInBindsAPhoneToTheOpenId depends on that for its first click to start nothing.
        UMShareAPI.setTestAccount(null);
    }

    /** Registers a new phone number with a code from the backend's log; answers the next screen. */
    private Intent register(int from, String account, String password) {
        // The "from" extra selects the flow: these tests pass 2 for a new sign-up and 3 for a
        // password reset, and the login screen itself passes 4 when an account still needs a
        // password.
        NewRigistActivity rigist = start(NewRigistActivity.class, new Intent().putExtra("from", from));
        type(rigist, R.id.etZhang, account);
        click(rigist, R.id.tvCode);
        // Waits for the send confirmation before reading the code, because backend.lastCode only
        // holds a code once a code has been sent.
        assertEquals("验证码发送成功", waitForToast());
        type(rigist, R.id.etCode, backend.lastCode(account));
        type(rigist, R.id.etPsw, password);
        click(rigist, R.id.reFinish);
        // Answers the screen opened by the finish button, so callers can assert where the flow
        // leads.
        return nextStarted(rigist);
    }

    @Test
    public void launcherOpensSignInUntilSignedInThenTheTabs() {
        MainActivity signedOut = start(MainActivity.class, new Intent());
        // While signed out, the launcher hands over to the sign-in screen and finishes itself, so
        // Back cannot return to the empty tabs.
        assertEquals("NewLoginActivity", screen(nextStarted(signedOut)));
        assertTrue(signedOut.isFinishing());

        // After signIn has run, the same launcher keeps running instead of forwarding.
        signIn("13800000002", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        // The user's name arrives asynchronously, so the test waits for the text rather than
        // reading it at once.
        waitFor(() -> "阿杰".contentEquals(((TextView) main.findViewById(R.id.newMyTextView)).getText()));
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        click(main, R.id.tabMessage);
        // The message tab is page 2 of the pager, and messageFind jumps back to page 0.
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.messageFind);
        assertEquals(0, pager.getCurrentItem());
        click(main, R.id.tabHuo);
        // The activity list view is created only when its tab is first shown, so the test waits
        // for it.
        waitFor(() -> main.findViewById(R.id.activityListView) != null);
    }

    @Test
    public void passwordSignInKeepsTheTokensAndOpensTheTabs() {
        Intent next = signIn("13800000002", "123456");
        assertEquals("MainActivity", screen(next));
        // Both flags clear the task, so Back from the tabs does not reopen sign-in.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        Map<String, Object> user = backend.user("13800000002");
        assertEquals(user.get("userToken"), prefs().getString("userToken"));
        assertEquals(user.get("rongYunToken"), prefs().getString("rong_user_token"));
        // The user id is stored as a string, so it is compared with String.valueOf of the
        // backend's value.
        assertEquals(String.valueOf(user.get("userId")), prefs().getString("user_id"));
        assertTrue(prefs().getBoolean("10010"));

        // An email address signs in through the same form as a phone number.
        assertEquals("MainActivity", screen(signIn("lily@example.com", "123456")));
    }

    @Test
    public void signInChecksItsFieldsAndShowsTheBackendsMessage() {
        NewLoginActivity login = start(NewLoginActivity.class, new Intent());
        click(login, R.id.reFinish);
        // Checks run in a fixed order: an empty account, then an empty password, then an account
        // that is neither a phone number nor an email ("12345").
        assertEquals("请输入手机号或者邮箱", waitForToast());
        type(login, R.id.etZhang, "12345");
        click(login, R.id.reFinish);
        assertEquals("请输入密码", waitForToast());
        type(login, R.id.etPsw, "123456");
        click(login, R.id.reFinish);
        assertEquals("手机号或邮箱有误", waitForToast());

        type(login, R.id.etZhang, "13800000002");
        type(login, R.id.etPsw, "654321");
        click(login, R.id.reFinish);
        // A wrong password shows the backend's own message, starts no screen and leaves the
        // signed-in flag unset.
        assertEquals("密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean("10010"));

        // The password field still holds 654321; an unknown number gets the not-registered message
        // instead.
        type(login, R.id.etZhang, "19900000001");
        click(login, R.id.reFinish);
        assertEquals("该账号未注册", waitForToast());
    }

    @Test
    public void registeringANewPhoneLeadsToChoosingAnIdentity() {
        // A fresh number has no basic profile yet, so sign-up leads to choosing an identity, and
        // the flag stays false.
        Intent next = register(2, "13900000001", "abc123");
        assertEquals("ChooseActivity", screen(next));
        assertEquals("abc123", backend.user("13900000001").get("password"));
        assertFalse(prefs().getBoolean("10010"));

        NewRigistActivity again = start(NewRigistActivity.class, new Intent().putExtra("from", 2));
        type(again, R.id.etZhang, "13900000001");
        // The made-up code never matters: an already registered number is turned away with that
        // message before the code is checked.
        type(again, R.id.etCode, "000000");
        type(again, R.id.etPsw, "abc123");
        click(again, R.id.reFinish);
        assertEquals("该账号已注册", waitForToast());
    }

    @Test
    public void forgottenPasswordIsResetWithAnEmailedCode() {
        // The reset flow with from=3 lands on the tabs, and signing in with the new password
        // proves that the password was replaced.
        assertEquals("MainActivity", screen(register(3, "lily@example.com", "newpass")));
        assertEquals("MainActivity", screen(signIn("lily@example.com", "newpass")));
    }

    @Test
    public void codeCheckSignsInANewPhoneAndTheAccountIsAskedForAPassword() {
        // The phone arrives in extra "1007" and the screen requests a code on start, so the test
        // waits until one has been logged.
        CheeckActivity check = start(CheeckActivity.class, new Intent().putExtra("1007", "13900000002"));
        waitFor(() -> backend.lastCode("13900000002") != null);
        type(check, R.id.etPhoneNumber, backend.lastCode("13900000002"));
        click(check, R.id.btIcon);
        assertEquals("ChooseActivity", screen(nextStarted(check)));
        // Only one screen may be started for a single code check.
        assertNull(shadowOf(check).getNextStartedActivity());
        assertEquals(String.valueOf(backend.user("13900000002").get("userId")), prefs().getString("user_id"));

        // A3: an account without a password is asked to set one
        NewLoginActivity login = start(NewLoginActivity.class, new Intent());
        // Typing an account that has no password opens a dialog without pressing sign in; its
        // button leads to registration with from=4.
        type(login, R.id.etZhang, "13900000002");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        clickInDialog(R.id.sexClick);
        Intent next = nextStarted(login);
        assertEquals("NewRigistActivity", screen(next));
        assertEquals(4, next.getIntExtra("from", 0));
        // A different account can still sign in normally afterwards.
        assertEquals("MainActivity", screen(signIn("13800000002", "123456")));
    }

    @Test
    public void weChatSignInBindsAPhoneToTheOpenId() {
        NewLoginActivity login = start(NewLoginActivity.class, new Intent());
        click(login, R.id.weinxin);
        // Without a WeChat account the click must start nothing; idling the main looper runs any
        // posted work before that is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());

        UMShareAPI.setTestAccount(Collections.singletonMap("openid", "wx-open-1"));
        click(login, R.id.weinxin);
        Intent bind = nextStarted(login);
        assertEquals("BindPhoneActivity", screen(bind));
        // The WeChat open id travels to the binding screen in extra "1008".
        assertEquals("wx-open-1", bind.getStringExtra("1008"));

        BindPhoneActivity bindPhone = start(BindPhoneActivity.class, bind);
        type(bindPhone, R.id.bindPhoneNumber, "12345");
        click(bindPhone, R.id.tvBindCode);
        // A malformed number is rejected on the device before any code is sent; a well-formed but
        // unregistered number still receives one.
        assertEquals("手机号不正确", waitForToast());
        type(bindPhone, R.id.bindPhoneNumber, "19900000003");
        click(bindPhone, R.id.tvBindCode);
        assertEquals("验证码发送成功", waitForToast());
        // The code is requested again for the number that is finally bound, and a wrong code is
        // refused before the real code is entered.
        type(bindPhone, R.id.bindPhoneNumber, "13900000003");
        click(bindPhone, R.id.tvBindCode);
        assertEquals("验证码发送成功", waitForToast());
        type(bindPhone, R.id.etCheckCode, "000000");
        click(bindPhone, R.id.btBindIcon);
        assertEquals("验证码错误", waitForToast());
        type(bindPhone, R.id.etCheckCode, backend.lastCode("13900000003"));
        click(bindPhone, R.id.btBindIcon);
        assertEquals("ChooseActivity", screen(nextStarted(bindPhone)));
        // Binding stores the WeChat open id on the new phone account.
        assertEquals("wx-open-1", backend.user("13900000003").get("openId"));
    }

    @Test
    public void newSingleFillsInTheBasicInfoAndReachesTheTabs() throws Exception {
        register(2, "13900000004", "abc123");
        ChooseActivity choose = start(ChooseActivity.class, new Intent());
        click(choose, R.id.reSingle);
        Intent info = nextStarted(choose);
        // Choosing "single" passes 1 in extra "1009" to the information form.
        assertEquals(1, info.getIntExtra("1009", 0));
        // Device info is uploaded in the background, so the test waits for it and then matches its
        // uuid against the one stored in preferences.
        waitFor(() -> !((Map<?, ?>) backend.user("13900000004").get("device")).isEmpty());
        assertEquals(prefs().getString("uuid"), ((Map<?, ?>) backend.user("13900000004").get("device")).get("uuid"));

        InformationActivity form = start(InformationActivity.class, info);
        type(form, R.id.etInforName, "小明");
        click(form, R.id.rgButton1);
        // Each picker dialog is confirmed with its preset value, which fills the date, flag and
        // province fields.
        click(form, R.id.reDateContainer);
        clickInDialog(R.id.dateConfirm);
        click(form, R.id.reFlag);
        clickInDialog(R.id.dDialogConfirm);
        click(form, R.id.reSheng);
        clickInDialog(R.id.dDialogConfirm);
        // Every field except the photo is filled, and Next stays disabled until a photo is
        // present.
        assertFalse(form.findViewById(R.id.inforNext).isEnabled());

        // The permissions are granted before the photo chooser opens, so choosing a picture is not
        // blocked by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(form, R.id.photoChooseIcon);
        clickInDialog(R.id.btPersonPhoto);
        pickPicture(form);
        // The picture is handled asynchronously, so the test waits for Next to become enabled.
        waitFor(() -> form.findViewById(R.id.inforNext).isEnabled());

        click(form, R.id.inforNext);
        clickInDialog(R.id.hongDialogConfirm);
        assertEquals("MainActivity", screen(nextStarted(form)));
        Map<?, ?> zxUser = (Map<?, ?>) backend.user("13900000004").get("zxUser");
        assertEquals("小明", zxUser.get("userName"));
        assertEquals(1, ((Number) zxUser.get("sex")).intValue());
        // The head image must point at a file on the backend under /files/, which shows that the
        // picture was uploaded.
        assertTrue(String.valueOf(zxUser.get("headImg")).startsWith(backend.url() + "/files/"));
        assertTrue(prefs().getBoolean("10010"));
    }

    @Test
    public void webPagesLoadTheirLinks() {
        // Extra "10016" carries the URL to load, and extra "10017" is passed as "2".
        WebActivity web = start(WebActivity.class, new Intent().putExtra("10016", "http://pages.test/a.html").putExtra("10017", "2"));
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("http://pages.test/a.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("pengpeng") instanceof JsBridge);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://pages.test/c.html");
        client.shouldOverrideUrlLoading(webView, "http://elsewhere.test/d.html");
        // A link on the same host stays in the WebView, while a link to another host is handed to
        // an outside screen through its data URI.
        assertEquals("http://pages.test/c.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://elsewhere.test/d.html", nextStarted(web).getDataString());
        client.shouldOverrideUrlLoading(webView, backend.url() + "/invite.html");
        // The backend's invite page also loads inside the WebView.
        assertEquals(backend.url() + "/invite.html", shadowOf(webView).getLastLoadedUrl());
        click(web, R.id.web_share);
        // The log is cleared just before the WeChat share item is clicked, so only that click's
        // ShareHelper output is counted.
        ShadowLog.clear();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llshareWei).performClick();
        assertTrue(ShadowLog.getLogsForTag("ShareHelper").size() > 0);

        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about, R.id.aboutRe);
        // The about screen opens the agreement page through the same "10016" extra.
        assertEquals("http://info.dating-app.example/agreement.html", nextStarted(about).getStringExtra("10016"));

        BannerDetailActivity banner = start(BannerDetailActivity.class, new Intent().putExtra("banner_detail_flag", "http://pages.test/b.html"));
        assertEquals("http://pages.test/b.html", shadowOf((WebView) banner.findViewById(R.id.bannerWebView)).getLastLoadedUrl());
    }
}
