/*
 * Drives the team screens end to end against the stub backend held by AppTestCase: forms create
 * teams, other accounts apply, and the admin agrees to requests, removes members or hands over the
 * admin role, with checks on both the screens and the backend's stored groups. The helpers build
 * on each other: fill starts a form and uploads a logo through pickLogo, submit closes it through
 * the dialog, and createTeam signs in as AJIE and reads the new team's id back from the backend.
 * teamWithTwoRequests adds two applications and switches back to AJIE. Backend lookups always go
 * through AJIE's own group list by team type. Answers arrive asynchronously, so checks wait with
 * waitFor or settle instead of asserting right after a tap.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.CheeckActivity;
import com.prinelin.pengpeng.activitys.CompanyActivity;
import com.prinelin.pengpeng.activitys.CreatTeamActivity;
import com.prinelin.pengpeng.activitys.HeActivity;
import com.prinelin.pengpeng.activitys.HeSearchActivity;
import com.prinelin.pengpeng.activitys.HongGroupActivity;
import com.prinelin.pengpeng.activitys.NewMessageActivity;
import com.prinelin.pengpeng.activitys.OtherHongGroupActivity;
import com.prinelin.pengpeng.activitys.SchoolAndTeamActivity;
import com.prinelin.pengpeng.activitys.ScanActivity;
import com.prinelin.pengpeng.activitys.TeamManagerActivity;
import com.prinelin.pengpeng.activitys.WebActivity;
import com.prinelin.pengpeng.utils.SharePopupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Area F, groups: the teams hub, search and join, creating a team, the group page, members, join requests. */
public class GroupsTest extends AppTestCase {
    /**
     * Accounts the tests sign in as through as; helpers such as group and id look them up in the
     * backend with backend.user.
     */
    private static final String AJIE = "13800000002", XIAOYU = "13800000001", WANG = "13800000004";

    @Before
    public void freshApp() throws Exception {
        // Granted for every test, since pickLogo writes a picture file and the screens read it and
        // the cropped result back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the share popup is a static: each test (a new app) gets its own
        Field popup = SharePopupHelper.class.getDeclaredField("sharePopup");
        // The field is not accessible, so reflection opens it; on a static field, set ignores the
        // target, which is why null is passed as the object.
        popup.setAccessible(true);
        popup.set(null, null);
    }

    /** Picks a picture for the logo view, crops it as the system's crop screen would, waits for the upload. */
    private static void pickLogo(Activity screen, int logoId, int progressId) throws Exception {
        click(screen, logoId);
        Intent pick = nextStarted(screen);
        // A 400x200 PNG written to the screen's cache dir becomes the picked image, handed back as
        // a file URI in the result's data.
        File picture = new File(screen.getCacheDir(), "logo.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStarted(screen);
        // The screen must answer a picked image with a crop request; its outputX extra gives the
        // side of the square it wants back.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        int size = crop.getIntExtra("outputX", 0);
        Bitmap source = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(crop.getData()));
        // Does the crop the system screen would do: cuts the centred 200x200 square (x from 100 to
        // 300 of the 400-wide source) and scales it to outputX pixels per side.
        Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, 100, 0, 200, 200), size, size, true);
        // The JPEG goes to the path the screen put in EXTRA_OUTPUT, its folder created first,
        // because the crop result intent sent back carries no data.
        File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        output.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(output)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The progress view shows right after the crop result and goes GONE when the upload has
        // answered, so the caller continues only after the logo is stored.
        assertEquals(View.VISIBLE, screen.findViewById(progressId).getVisibility());
        waitFor(() -> screen.findViewById(progressId).getVisibility() == View.GONE);
    }

    /** Fills in a school (SchoolAndTeamActivity) or group (CreatTeamActivity) team's form with a logo. */
    private static Activity fill(Class<? extends Activity> type, int teamType, String name) throws Exception {
        // The team type is passed under extra key 10013, as the other screens in these tests
        // receive it.
        Activity form = start(type, new Intent().putExtra("10013", teamType));
        type(form, R.id.schoolAndTeamPersonName, "张老师");
        type(form, R.id.schoolAndTeamPhone, "13912345678");
        // Only one of the two form layouts has an address field, so it is typed only when the view
        // exists.
        if (form.findViewById(R.id.schoolAndTeamAddress) != null) {
            type(form, R.id.schoolAndTeamAddress, "杭州市西湖区");
        }
        pickLogo(form, R.id.schoolAndTeamAddLogo, R.id.schoolAndTeamProgressWheel);
        // The name is typed last, after the upload, so a caller can pass an empty name and check
        // the submit button's enabled state.
        type(form, R.id.schoolAndTeamName, name);
        return form;
    }

    /** The form is sent; the "submitted" dialog is closed. */
    private static void submit(Activity form, int submitId) {
        click(form, submitId);
        // The dialog appears only after the backend answers the submit, so it is awaited rather
        // than read at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The form must stay open while the dialog shows and finish only once re2 in the dialog is
        // tapped.
        assertFalse(form.isFinishing());
        clickInDialog(R.id.re2);
        assertTrue(form.isFinishing());
    }

    /** 阿杰 creates a team; answers its id. */
    private int createTeam(Class<? extends Activity> type, int teamType, String name) throws Exception {
        as(AJIE);
        submit(fill(type, teamType, name), R.id.schoolAndTeamSubmit);
        // The id is read back from AJIE's stored groups by type, so it depends on the submit
        // having been accepted for AJIE.
        return id(teamType);
    }

    /**
     * Returns the first of AJIE's groups in the backend state whose type matches, or null; the
     * casts rely on the stub keeping JSON-like maps and lists, with numbers as Number.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> group(int type) {
        for (Object g : (List<Object>) backend.user(AJIE).get("groups")) {
            if (((Number) ((Map<String, Object>) g).get("type")).intValue() == type) {
                return (Map<String, Object>) g;
            }
        }
        return null;
    }

    private int id(int type) {
        return ((Number) group(type).get("id")).intValue();
    }

    /**
     * Member entries are user ids, so callers test membership with contains(userId(account)).
     */
    private Collection<?> members(int type) {
        return (Collection<?>) group(type).get("members");
    }

    private int userId(String account) {
        return ((Number) backend.user(account).get("userId")).intValue();
    }

    private void as(String account) {
        signIn(account, "123456");
    }

    /** The signed-in user applies on the team's page. */
    private static void join(int groupId) {
        OtherHongGroupActivity page = start(OtherHongGroupActivity.class, new Intent().putExtra("10012", groupId));
        // The name text fills only once the team's details have loaded, so the join tap waits for
        // it; the confirmation toast is then required.
        waitFor(() -> ((TextView) page.findViewById(R.id.otherHongName)).length() > 0);
        click(page, R.id.otherHongJoin);
        assertEquals("申请已提交，请等待管理员同意", waitForToast());
    }

    /** 王阿姨 (married) and 小雨 (single) apply to 阿杰's new team; 阿杰 signs in again. */
    private int teamWithTwoRequests() throws Exception {
        int team = createTeam(CreatTeamActivity.class, 3, "西湖跑团");
        as(WANG);
        join(team);
        as(XIAOYU);
        join(team);
        // Signing back in leaves the caller as the admin, ready to open the requests.
        as(AJIE);
        return team;
    }

    /** The admin opens the join requests and taps 同意 on each. */
    private void agreeAll(int groupId, int type, int rows) {
        NewMessageActivity requests = start(NewMessageActivity.class, new Intent().putExtra("10012", groupId));
        // Waits until exactly that many request rows are bound before tapping each one's button.
        RecyclerView list = rows(requests, R.id.tmRecyclerView, rows);
        for (int i = 0; i < rows; i++) {
            list.getChildAt(i).findViewById(R.id.teamMessageButton).performClick();
        }
        // Success is judged in the backend: the members list holds the admin plus each agreed
        // applicant, so rows 2 means 3 members.
        waitFor(() -> members(type).size() == rows + 1);
    }

    private static RecyclerView rows(Activity screen, int id, int count) {
        // The view is looked up again on every poll because the list may not exist yet when the
        // screen starts.
        waitFor(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getChildCount() == count);
        return screen.findViewById(id);
    }

    private static Intent opened(Activity from, String name) {
        Intent next = nextStarted(from);
        // screen(next) from AppTestCase names the screen the intent targets.
        assertEquals(name, screen(next));
        return next;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static String tab(TabLayout tabs, int index) {
        // Answers empty text for a tab that does not exist yet, so a waitFor on it keeps polling
        // instead of failing on a missing child.
        return index < tabs.getChildCount() ? ((TextView) tabs.getChildAt(index)).getText().toString() : "";
    }

    private static void clickInPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static boolean shared(String what) {
        // A share counts as done when any line logged under the ShareHelper tag starts with the
        // expected text, so later details of the line are not compared.
        return ShadowLog.getLogsForTag("ShareHelper").stream().anyMatch(l -> l.msg.startsWith(what));
    }


    @Test
    public void theTeamsHubOpensMyTeamOrTheNotJoinedDialog() throws Exception {
        int school = createTeam(SchoolAndTeamActivity.class, 2, "浙大红娘队");
        HeActivity hub = start(HeActivity.class, new Intent());
        // AJIE has no type-3 team, so the team flag going GONE marks that the hub's lookup has
        // answered.
        waitFor(() -> hub.findViewById(R.id.teamFlag).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.schoolFlag).getVisibility());
        click(hub, R.id.heSchool);
        Intent mine = opened(hub, "HongGroupActivity");
        // The hub hands the team id and type 2 to the group page.
        assertEquals(school, mine.getIntExtra("10012", 0));
        assertEquals(2, mine.getIntExtra("10013", 0));

        // 未加入: 立即申请 -> 开通, 寻找队伍 -> 搜索
        click(hub, R.id.heCompany);
        assertTrue(dialogText(R.id.hongDialogContent).startsWith("您暂未加入企业红娘队伍"));
        assertEquals("立即申请", dialogText(R.id.hongDialogConfirm));
        clickInDialog(R.id.hongDialogConfirm);
        // The unjoined company button's confirm leads to the opening form with type 1; the team
        // button's cancel, below, leads to the search with type 3.
        assertEquals(1, opened(hub, "CompanyActivity").getIntExtra("10013", 0));
        click(hub, R.id.heTeam);
        assertEquals("寻找队伍", dialogText(R.id.hongDialogCancle));
        clickInDialog(R.id.hongDialogCancle);
        assertEquals(3, opened(hub, "HeSearchActivity").getIntExtra("10013", 0));
    }

    private static void query(HeSearchActivity search, String text) {
        // Sets the search text and fires the search IME action the way the keyboard's search key
        // would.
        TextView field = search.findViewById(R.id.search_src_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsTeamsByNameAndApplies() throws Exception {
        int team = createTeam(CreatTeamActivity.class, 3, "星光读书会");
        as(XIAOYU);
        HeSearchActivity search = start(HeSearchActivity.class, new Intent().putExtra("10013", 3));
        query(search, "读书");
        // Part of the name is enough to find the one team.
        View row = rows(search, R.id.heRecyclerView, 1).getChildAt(0);
        assertEquals("星光读书会", text(row, R.id.singleParName));
        assertEquals("管理员：张老师", text(row, R.id.singleParManager));
        assertEquals("申请加入", text(row, R.id.applyStatus));
        row.performClick();
        // After applying, the row is bound again, so rows is called inside the wait to read the
        // fresh child each time.
        waitFor(() -> "已申请".equals(text(rows(search, R.id.heRecyclerView, 1).getChildAt(0), R.id.applyStatus)));
        // 已申请: 再点不再申请
        RecyclerView found = search.findViewById(R.id.heRecyclerView);
        // Cleared so that a null latest toast proves the second tap on an applied row sent
        // nothing.
        ShadowToast.reset();
        found.getChildAt(0).performClick();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // 再搜没有匹配的队伍: 旧结果清掉, 提示又出现
        query(search, "不存在的队伍");
        settle();
        // found is the same list view, so its child count shows the old rows were removed.
        assertEquals(0, found.getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.heTipsContainer).getVisibility());

        // 没有匹配的队伍: 列表为空, 提示去开通
        HeSearchActivity none = start(HeSearchActivity.class, new Intent().putExtra("10013", 3));
        query(none, "不存在的队伍");
        settle();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.heRecyclerView)).getChildCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.heTipsContainer).getVisibility());
        click(none, R.id.heTipsButton);
        opened(none, "SchoolAndTeamActivity");

        // 管理员搜到的是自己的队伍
        as(AJIE);
        HeSearchActivity mine = start(HeSearchActivity.class, new Intent().putExtra("10013", 3));
        // The admin searches for their own team and the row leads straight to the group page with
        // its id.
        query(mine, "星光");
        View own = rows(mine, R.id.heRecyclerView, 1).getChildAt(0);
        assertEquals("我的队伍", text(own, R.id.applyStatus));
        own.performClick();
        assertEquals(team, opened(mine, "HongGroupActivity").getIntExtra("10012", 0));
    }

    @Test
    public void creatingATeamUploadsTheCroppedLogoAndClosesOnTheDialog() throws Exception {
        as(AJIE);
        Activity form = fill(CreatTeamActivity.class, 3, "");
        View submit = form.findViewById(R.id.schoolAndTeamSubmit);
        // The form is filled with an empty name, so only the name keeps the button disabled here;
        // blank spaces count as empty too.
        assertFalse(submit.isEnabled());            // 名称为空不能提交
        type(form, R.id.schoolAndTeamName, "  ");
        assertFalse(submit.isEnabled());
        type(form, R.id.schoolAndTeamName, "西湖跑团");
        assertTrue(submit.isEnabled());
        submit(form, R.id.schoolAndTeamSubmit);
        Map<?, ?> info = (Map<?, ?>) group(3).get("info");
        assertEquals("西湖跑团", info.get("name"));
        // The stored logo is a URL under the backend's files path, showing the cropped picture was
        // uploaded and its address sent with the form.
        assertTrue(String.valueOf(info.get("logo")).startsWith(backend.url() + "/files/"));
        assertEquals(userId(AJIE), ((Number) group(3).get("adminId")).intValue());

        // 已在同类队伍中: 后台拒绝
        Activity again = fill(CreatTeamActivity.class, 3, "第二个跑团");
        click(again, R.id.schoolAndTeamSubmit);
        assertEquals("提交失败", waitForToast());
        // A refused submit shows a toast and keeps the form open, with no dialog to close.
        assertFalse(again.isFinishing());
    }

    @Test
    public void theGroupPageShowsTheTeamItsMembersAndLeadsOn() throws Exception {
        int team = teamWithTwoRequests();
        Intent open = new Intent().putExtra("10012", team).putExtra("10013", 3);
        HongGroupActivity before = start(HongGroupActivity.class, open);
        // Before agreeing, the message count shows the two pending requests.
        waitFor(() -> "2".equals(text(before, R.id.mesCount)));
        agreeAll(team, 3, 2);

        HongGroupActivity page = start(HongGroupActivity.class, open);
        TabLayout tabs = page.findViewById(R.id.hongTab);
        // Tab 1 holds the married team: WANG lands there, while the admin and XIAOYU fill the
        // singles tab.
        waitFor(() -> "已婚队伍  1".equals(tab(tabs, 1)));
        assertEquals("西湖跑团", text(page, R.id.hongName));
        assertEquals("单身队伍  2", tab(tabs, 0));
        RecyclerView singles = rows(page, R.id.groupRecycler, 2);
        assertEquals("阿杰", text(singles.getChildAt(0), R.id.teamName));
        assertEquals("小雨", text(singles.getChildAt(1), R.id.teamName));
        // Lets pending answers land before the married tab is tapped, so its list is bound when
        // read.
        settle();
        tabs.getChildAt(1).performClick();
        assertEquals("王阿姨", text(rows(page, R.id.groupDoubleRecycler, 1).getChildAt(0), R.id.teamName));

        // 分享: 朋友圈 / 微信 (a web page's share menu, without 通讯录, was shown before)
        click(start(WebActivity.class, new Intent().putExtra("10016", "http://pages.test/a.html").putExtra("10017", "2")), R.id.web_share);
        click(page, R.id.shareHong);
        clickInPopup(R.id.tvShare);
        // The log is cleared after the share popup opens, so only the lines from the two shares
        // below are matched.
        ShadowLog.clear();
        clickInPopup(R.id.llsharePeng);
        clickInPopup(R.id.llshareWei);
        // each share asks for the invitation first, and the two answers may come back in either order
        waitFor(() -> shared("share to WEIXIN: web title=西湖跑团邀请你加入红娘队伍")
                && shared("share to WEIXIN_CIRCLE: web title=西湖跑团邀请你加入红娘队伍 description=加入西湖跑团，认识更多靠谱的单身朋友"));

        click(page, R.id.shareHong);
        clickInPopup(R.id.tvManager);
        assertEquals(team, opened(page, "TeamManagerActivity").getIntExtra("10012", 0));
        click(page, R.id.llMessage);
        assertEquals(team, opened(page, "NewMessageActivity").getIntExtra("10012", 0));
        click(page, R.id.llAdd);
        assertEquals(3, opened(page, "ScanActivity").getIntExtra("10013", 0));

        // 网络出错: 两个队伍页的加载更多都收起
        backend.stop();
        loadEnds(page.findViewById(R.id.groupSingleRefreshLayout), true);
        loadEnds(page.findViewById(R.id.groupDoubleRefreshLayout), true);
    }

    @Test
    public void membersCanBeRemovedOrHandedTheAdmin() throws Exception {
        int team = teamWithTwoRequests();
        agreeAll(team, 3, 2);
        TeamManagerActivity manager = start(TeamManagerActivity.class, new Intent().putExtra("10012", team));
        // Five rows: the admin, the singles header, XIAOYU, the married header and WANG, as the
        // positions read here and in the next test show.
        RecyclerView list = rows(manager, R.id.managerRecyclerView, 5);
        assertEquals("阿杰", text(list.getChildAt(0), R.id.manageName));
        assertEquals("小雨", text(list.getChildAt(2), R.id.manageName));
        assertEquals("已婚队伍", text(list.getChildAt(3), R.id.tvWord));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.manageZhuan).getVisibility());     // 不能转让给自己

        // Row 4 is WANG; the confirmation dialog names the member to remove.
        list.getChildAt(4).findViewById(R.id.manageTi).performClick();
        assertEquals("王阿姨", dialogText(R.id.hongDialogContent));
        clickInDialog(R.id.hongDialogConfirm);
        // The list drops WANG's row once the answer arrives, and the backend's members no longer
        // hold WANG's id.
        waitFor(() -> list.getChildCount() == 4);
        waitForToast();
        assertFalse(members(3).contains(userId(WANG)));

        // Row 2 is still XIAOYU, since only the row below it was removed.
        list.getChildAt(2).findViewById(R.id.manageZhuan).performClick();
        clickInDialog(R.id.hongDialogConfirm);
        assertEquals("转让管理员成功", waitForToast());
        assertEquals(userId(XIAOYU), ((Number) group(3).get("adminId")).intValue());

        // 不再是管理员: 名单打不开, 队伍中心进的是他人的队伍页
        TeamManagerActivity notAdmin = start(TeamManagerActivity.class, new Intent().putExtra("10012", team));
        settle();
        assertEquals(0, ((RecyclerView) notAdmin.findViewById(R.id.managerRecyclerView)).getChildCount());
        HeActivity hub = start(HeActivity.class, new Intent());
        // The company flag going GONE marks that the hub's lookups have answered.
        waitFor(() -> hub.findViewById(R.id.companyFlag).getVisibility() == View.GONE);
        click(hub, R.id.heTeam);
        assertEquals(team, opened(hub, "OtherHongGroupActivity").getIntExtra("10012", 0));
    }

    @Test
    public void twoMembersRemovedBeforeEitherAnswerAreBothGone() throws Exception {
        int team = teamWithTwoRequests();
        agreeAll(team, 3, 2);
        TeamManagerActivity manager = start(TeamManagerActivity.class, new Intent().putExtra("10012", team));
        RecyclerView list = rows(manager, R.id.managerRecyclerView, 5);
        list.getChildAt(2).findViewById(R.id.manageTi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hongDialogConfirm).performClick();
        // 小雨已被移出, 但回答还没处理时, 再移出王阿姨
        for (int i = 0; i < 500 && members(3).contains(userId(XIAOYU)); i++) {
            Thread.sleep(10);
        }
        // Row 4 is still WANG because the list has not yet dropped XIAOYU's row.
        list.getChildAt(4).findViewById(R.id.manageTi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hongDialogConfirm).performClick();
        // Both answers must each remove a row: five minus two leaves three, the admin and the two
        // headers.
        waitFor(() -> list.getChildCount() == 3);
        settle();
        assertEquals(1, members(3).size());
        assertEquals("阿杰", text(list.getChildAt(0), R.id.manageName));
        assertEquals("单身队伍", text(list.getChildAt(1), R.id.tvWord));
        assertEquals("已婚队伍", text(list.getChildAt(2), R.id.tvWord));
    }

    @Test
    public void joinRequestsAreAgreedAndNewcomersInvitedBySms() throws Exception {
        int team = createTeam(CreatTeamActivity.class, 3, "西湖跑团");
        as(XIAOYU);
        join(team);
        // 新手机号 (还没有填写资料) 也申请
        CheeckActivity check = start(CheeckActivity.class, new Intent().putExtra("1007", "13900000011"));
        waitFor(() -> backend.lastCode("13900000011") != null);
        type(check, R.id.etPhoneNumber, backend.lastCode("13900000011"));
        click(check, R.id.btIcon);
        // The screen the check opens is consumed but not started; join then applies again.
        nextStarted(check);
        join(team);

        as(AJIE);
        NewMessageActivity requests = start(NewMessageActivity.class, new Intent().putExtra("10012", team));
        RecyclerView list = rows(requests, R.id.tmRecyclerView, 2);
        // The newcomer's request is row 0 and XIAOYU's row 1.
        View newcomer = list.getChildAt(0), xiaoyu = list.getChildAt(1);
        assertEquals("13900000011", text(newcomer, R.id.teamMessageName));
        assertEquals("小雨", text(xiaoyu, R.id.teamMessageName));
        xiaoyu.findViewById(R.id.teamMessageButton).performClick();
        waitFor(() -> members(3).contains(userId(XIAOYU)));
        settle();
        loadEnds(requests.findViewById(R.id.refreshLoadMore), true);       // 加载更多后重新绑定: 仍是已同意
        assertEquals(R.drawable.yitongyi, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.teamMessageButton)).getDrawable()).getCreatedFromResId());
        // For the newcomer the button sends an invitation SMS, checked in the backend's log,
        // rather than adding a member.
        newcomer.findViewById(R.id.teamMessageButton).performClick();
        assertEquals("您的邀请发送成功", waitForToast());
        assertTrue(backend.log().stream().anyMatch(l -> l.startsWith("[sms] to 13900000011: 阿杰邀请你加入嘭嘭")));

        // 只有管理员能看到申请
        as(XIAOYU);
        NewMessageActivity notAdmin = start(NewMessageActivity.class, new Intent().putExtra("10012", team));
        settle();
        assertEquals(0, ((RecyclerView) notAdmin.findViewById(R.id.tmRecyclerView)).getChildCount());
        // 下拉刷新被拒 (非管理员) 或网络出错时加载更多: 都收起
        ViewGroup refresh = notAdmin.findViewById(R.id.refreshLoadMore);
        loadEnds(refresh, false);
        backend.stop();
        loadEnds(refresh, true);
    }

    @Test
    public void anotherUsersTeamOpensReadOnlyAndCanBeJoined() throws Exception {
        int school = createTeam(SchoolAndTeamActivity.class, 2, "浙大红娘队");
        as(XIAOYU);
        OtherHongGroupActivity page = start(OtherHongGroupActivity.class, new Intent().putExtra("10012", school));
        waitFor(() -> "浙大红娘队".equals(text(page, R.id.otherHongName)));
        assertEquals("单身队伍  1", tab(page.findViewById(R.id.otherHongTab), 0));
        assertEquals("阿杰", text(rows(page, R.id.groupRecycler, 1).getChildAt(0), R.id.teamName));
        click(page, R.id.otherHongJoin);
        assertEquals("申请已提交，请等待管理员同意", waitForToast());
        // After applying, the button reads applied and is disabled; a page opened afresh shows the
        // same from the backend.
        assertEquals("已申请", text(page, R.id.otherHongJoin));
        assertFalse(page.findViewById(R.id.otherHongJoin).isEnabled());
        OtherHongGroupActivity again = start(OtherHongGroupActivity.class, new Intent().putExtra("10012", school));
        waitFor(() -> "已申请".equals(text(again, R.id.otherHongJoin)));

        as(AJIE);
        // Type 2 with one request: agreeAll then expects two members.
        agreeAll(school, 2, 1);
        as(XIAOYU);
        OtherHongGroupActivity joined = start(OtherHongGroupActivity.class, new Intent().putExtra("10012", school));
        // Once a member, the join button is hidden.
        waitFor(() -> joined.findViewById(R.id.otherHongJoin).getVisibility() == View.GONE);

        // No team with this id was created here, so the page reports that the team does not exist.
        start(OtherHongGroupActivity.class, new Intent().putExtra("10012", 9999));
        assertEquals("队伍不存在", waitForToast());
    }

    @Test
    public void theAddScreenSharesTheTeamsInvitationCode() throws Exception {
        as(AJIE);
        CompanyActivity form = start(CompanyActivity.class, new Intent().putExtra("10013", 1));
        type(form, R.id.companyName, "碰碰科技");
        type(form, R.id.companyPersonName, "张经理");
        type(form, R.id.companyPersonPhone, "13912345678");
        type(form, R.id.companyPhone, "057188886666");
        type(form, R.id.companyAddress, "杭州市滨江区");
        // The company form takes two pictures, each with its own pick button and progress view.
        pickLogo(form, R.id.companyZheng, R.id.companyProgress1);
        pickLogo(form, R.id.companyLogo, R.id.companyProgress2);
        submit(form, R.id.companySubmit);

        HongGroupActivity page = start(HongGroupActivity.class, new Intent().putExtra("10012", id(1)).putExtra("10013", 1));
        click(page, R.id.llAdd);
        // The started intent is only recorded by Robolectric, so the scan screen is built from it
        // directly.
        ScanActivity scan = start(ScanActivity.class, nextStarted(page));
        waitFor(() -> ((ImageView) scan.findViewById(R.id.scanImg)).getDrawable() != null);
        ShadowLog.clear();
        click(scan, R.id.llshareWei);
        click(scan, R.id.llsharePeng);
        // 只有企业队伍: 另两种队伍的码是空的, 分享不出去
        assertTrue(shared("share to WEIXIN: image " + backend.url() + "/files/qr-"));
        assertTrue(shared("share to WEIXIN_CIRCLE: image " + backend.url() + "/files/qr-"));
    }
}
