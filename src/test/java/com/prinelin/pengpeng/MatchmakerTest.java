package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.ApplyHongActivity;
import com.prinelin.pengpeng.activitys.CreatTeamActivity;
import com.prinelin.pengpeng.activitys.HongActivity;
import com.prinelin.pengpeng.activitys.HongListActivity;
import com.prinelin.pengpeng.activitys.NewRigistActivity;
import com.prinelin.pengpeng.activitys.NewTeamManagerActivity;
import com.prinelin.pengpeng.activitys.TeamMessageActivity;
import com.prinelin.pengpeng.activitys.WebActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Area F, matchmakers: my team, managing it, messages and rewards, the matchmaker list, applying. */
public class MatchmakerTest extends AppTestCase {
    private static final String WANG = "13800000004";   // 王阿姨: 已婚红娘, 队伍里有小雨和莉莉
    private static final String AJIE = "13800000002";   // 阿杰: 单身, 还没有红娘

    private int id(String account) {
        // Goes through Number so any boxed numeric type in the backend map converts.
        return ((Number) backend.user(account).get("userId")).intValue();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int image(View root, int id) {
        ImageView view = root.findViewById(id);
        // A view with no drawable gives 0, which no resource id takes.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int image(Activity activity, int id) {
        return image(activity.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String tab(Activity activity, int tabs, int index) {
        // Expects each tab to be a TextView placed directly in the TabLayout; index 0 is the
        // singles team and index 1 the married team.
        return ((TextView) ((TabLayout) activity.findViewById(tabs)).getChildAt(index)).getText().toString();
    }

    private static void clickInPopup(int id) {
        // Clears the log so shared() reads only the share this click triggers.
        ShadowLog.clear();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static String shared() {
        // Waits, since the share log can appear after the click returns.
        waitFor(() -> !ShadowLog.getLogsForTag("ShareHelper").isEmpty());
        return ShadowLog.getLogsForTag("ShareHelper").get(0).msg;
    }

    /** 以 account 登录，在申请页申请加入 matchmaker 的队伍 */
    private void apply(String account, String matchmaker) {
        signIn(account, "123456");
        ApplyHongActivity apply = start(ApplyHongActivity.class, new Intent().putExtra("10011", id(matchmaker)));
        // Waits for the count to load before clicking the join button.
        waitFor(() -> !text(apply, R.id.hongApplyNum).isEmpty());
        click(apply, R.id.hongApplyState);
        assertEquals("立即加入成功", waitForToast());
    }

    /** 打开消息页，等消息出现 */
    private static RecyclerView messages() {
        TeamMessageActivity messages = start(TeamMessageActivity.class, new Intent());
        waitFor(() -> list(messages, R.id.tmRecyclerView).getChildCount() > 0);
        return list(messages, R.id.tmRecyclerView);
    }

    private static void clickMessage(RecyclerView messages, int position) {
        // Drops earlier toasts so waitForToast sees the one from this click.
        ShadowToast.reset();
        messages.getChildAt(position).findViewById(R.id.teamMessageButton).performClick();
    }

    /** account 申请, matchmaker 在消息页同意 */
    private void join(String account, String matchmaker) {
        apply(account, matchmaker);
        signIn(matchmaker, "123456");
        // Agrees to the first message; callers rely on it being the application just made.
        clickMessage(messages(), 0);
        // Waits on the backend, because the UI gives no sign that the agreement was saved.
        waitFor(() -> backend.user(account).get("matchmakerId") != null);
    }

    /** 红娘主页, 等单身队伍页的 count 个成员出现 */
    private static HongActivity hong(int count) {
        HongActivity hong = start(HongActivity.class, new Intent());
        // The team list can be null until the team page is inflated, so it is checked before its
        // rows are counted.
        waitFor(() -> list(hong, R.id.teamRecycler) != null && list(hong, R.id.teamRecycler).getChildCount() == count);
        return hong;
    }

    @Test
    public void myTeamShowsItsSinglesSharesAndLeadsToMessagesAndManaging() {
        signIn(WANG, "123456");
        HongActivity hong = hong(2);
        assertEquals("王阿姨", text(hong, R.id.hongName));
        assertEquals(View.VISIBLE, hong.findViewById(R.id.hongFlag).getVisibility());
        assertEquals("单身队伍  2", tab(hong, R.id.hongTab, 0));
        // A team with no members shows the label and the two spaces with no number.
        assertEquals("已婚队伍  ", tab(hong, R.id.hongTab, 1));
        RecyclerView singles = list(hong, R.id.teamRecycler);
        assertEquals("小雨", text(singles.getChildAt(0), R.id.teamName));
        assertEquals("莉莉", text(singles.getChildAt(1), R.id.teamName));

        click(hong, R.id.shareHong);
        clickInPopup(R.id.llshareWei);
        String share = shared();
        assertTrue(share, share.startsWith("share to WEIXIN: web title=王阿姨邀请你加入嘭嘭"));
        // The invitation link carries the matchmaker's userToken followed by invitationType=1.
        assertTrue(share, share.contains(backend.user(WANG).get("userToken") + "&invitationType=1"));

        click(hong, R.id.llMessage);
        assertEquals("TeamMessageActivity", screen(nextStarted(hong)));
        click(hong, R.id.llAdd);
        assertEquals("NewTeamManagerActivity", screen(nextStarted(hong)));
    }

    @Test
    public void managingMyTeamRemovesAMember() {
        signIn(WANG, "123456");
        NewTeamManagerActivity manager = start(NewTeamManagerActivity.class, new Intent());
        RecyclerView members = list(manager, R.id.managerRecyclerView);
        // Four rows: the singles header, 小雨, 莉莉 and the married header.
        waitFor(() -> members.getChildCount() == 4);
        assertEquals("单身队伍", text(members.getChildAt(0), R.id.tvWord));
        assertEquals("小雨", text(members.getChildAt(1), R.id.manageName));
        assertEquals(View.INVISIBLE, members.getChildAt(1).findViewById(R.id.manageZhuan).getVisibility());
        assertEquals("已婚队伍", text(members.getChildAt(3), R.id.tvWord));

        members.getChildAt(1).findViewById(R.id.manageTi).performClick();
        clickInDialog(R.id.hongDialogConfirm);
        waitFor(() -> members.getChildCount() == 3);
        assertEquals("莉莉", text(members.getChildAt(1), R.id.manageName));
        // 13800000001 is 小雨; only she loses her matchmaker.
        assertNull(backend.user("13800000001").get("matchmakerId"));
        assertEquals(id(WANG), ((Number) backend.user("lily@example.com").get("matchmakerId")).intValue());
        // Reopens the home page to check that only 莉莉 remains.
        assertEquals("莉莉", text(list(hong(1), R.id.teamRecycler).getChildAt(0), R.id.teamName));
    }

    @Test
    public void anApplicationIsAgreedToAndItsRewardReceivedOnce() throws Exception {
        apply(AJIE, WANG);
        signIn(WANG, "123456");
        HongActivity hong = hong(2);
        // The unread badge counts 阿杰's one application.
        assertEquals("1", text(hong, R.id.mesCount));
        assertEquals(View.VISIBLE, hong.findViewById(R.id.mesCount).getVisibility());

        RecyclerView messages = messages();
        assertEquals("阿杰", text(messages.getChildAt(0), R.id.teamMessageName));
        assertEquals(R.drawable.tongyi, image(messages.getChildAt(0), R.id.teamMessageButton));
        assertEquals(View.INVISIBLE, messages.getChildAt(0).findViewById(R.id.teamMessageMoneyCount).getVisibility());
        clickMessage(messages, 0);
        // The button goes from tongyi (agree) to lingqu (receive) and then to yilingqu (received).
        waitFor(() -> image(messages.getChildAt(0), R.id.teamMessageButton) == R.drawable.lingqu);
        assertEquals(id(WANG), ((Number) backend.user(AJIE).get("matchmakerId")).intValue());
        assertEquals("+10", text(messages.getChildAt(0), R.id.teamMessageMoneyCount));

        clickMessage(messages, 0);
        waitFor(() -> image(messages.getChildAt(0), R.id.teamMessageButton) == R.drawable.yilingqu);
        assertEquals(10, ((Number) backend.user(WANG).get("dPMoney")).intValue());
        clickMessage(messages, 0);
        // 再次打开: 已领取, 奖励只到账一次; 消息已读; 阿杰在单身队伍里
        RecyclerView again = messages();
        assertEquals(R.drawable.yilingqu, image(again.getChildAt(0), R.id.teamMessageButton));
        clickMessage(again, 0);
        settle();       // 消息页已读: 等清零的请求答完
        // 阿杰 joins the two existing singles, making three.
        hong = hong(3);
        assertEquals("阿杰", text(list(hong, R.id.teamRecycler).getChildAt(1), R.id.teamName));
        assertEquals(View.INVISIBLE, hong.findViewById(R.id.mesCount).getVisibility());
        assertEquals(10, ((Number) backend.user(WANG).get("dPMoney")).intValue());
    }

    @Test
    public void matchmakerListShowsMatchmakersAndTeamsAndSearchesByName() {
        // 王阿姨 applies to 阿杰 and he agrees, so 阿杰 becomes a matchmaker and stays signed in.
        join(WANG, AJIE);
        CreatTeamActivity create = start(CreatTeamActivity.class, new Intent().putExtra("10013", 3));
        type(create, R.id.schoolAndTeamName, "西湖读书会");
        type(create, R.id.schoolAndTeamPersonName, "阿杰");
        type(create, R.id.schoolAndTeamPhone, "13800000002");
        click(create, R.id.schoolAndTeamSubmit);
        // The team counts as created once 阿杰's groups list on the backend is non-empty.
        waitFor(() -> !((List<?>) backend.user(AJIE).get("groups")).isEmpty());

        signIn("13800000001", "123456");
        HongListActivity hongList = start(HongListActivity.class, new Intent());
        RecyclerView singles = list(hongList, R.id.singleRecyclerView);
        // Two matchmakers: 阿杰 (danhong, single) and 王阿姨 (yihong, married) with a team of 2.
        waitFor(() -> singles.getChildCount() == 2);
        assertEquals("阿杰", text(singles.getChildAt(0), R.id.singHongName));
        assertEquals(R.drawable.danhong, image(singles.getChildAt(0), R.id.singleHongFlag));
        assertEquals("王阿姨", text(singles.getChildAt(1), R.id.singHongName));
        assertEquals(R.drawable.yihong, image(singles.getChildAt(1), R.id.singleHongFlag));
        assertEquals("2人", text(singles.getChildAt(1), R.id.singleHongNum));

        search(hongList, R.id.searchview, "王");
        waitFor(() -> singles.getChildCount() == 1);
        assertEquals("王阿姨", text(singles.getChildAt(0), R.id.singHongName));
        singles.getChildAt(0).performClick();
        Intent apply = nextStarted(hongList);
        assertEquals("ApplyHongActivity", screen(apply));
        assertEquals(id(WANG), apply.getIntExtra("10011", 0));

        click(hongList, R.id.rbHe);
        // The tips stay visible until a team search shows results, then become GONE.
        assertEquals(View.VISIBLE, hongList.findViewById(R.id.partnerTipsContainer).getVisibility());
        search(hongList, R.id.partenerSearchView, "读书");
        RecyclerView teams = list(hongList, R.id.parRecyclerView);
        waitFor(() -> teams.getChildCount() == 1);
        assertEquals("西湖读书会", text(teams.getChildAt(0), R.id.singleParName));
        assertEquals(View.GONE, hongList.findViewById(R.id.partnerTipsContainer).getVisibility());
        search(hongList, R.id.partenerSearchView, "没有这个队伍");
        waitFor(() -> teams.getChildCount() == 0);
    }

    @Test
    public void searchingAnUnknownNameFindsNoneAndLoadingMoreAddsNoOthersAndEnds() throws Exception {
        signIn(AJIE, "123456");
        HongListActivity hongList = start(HongListActivity.class, new Intent());
        RecyclerView singles = list(hongList, R.id.singleRecyclerView);
        ViewGroup refresh = hongList.findViewById(R.id.singleRefreshLayout);
        waitFor(() -> singles.getChildCount() == 1);
        ShadowLog.clear();
        search(hongList, R.id.searchview, "没有这个人");
        waitFor(() -> !ShadowLog.getLogsForTag("admin").isEmpty());
        // The "admin" log carries the response body; an empty data array means the server matched
        // nobody.
        assertTrue(ShadowLog.getLogsForTag("admin").get(0).msg.contains("\"data\":[]"));
        assertEquals(0, singles.getChildCount());

        // 小雨也成了红娘 (未搜索的列表多了一页): 搜索结果下加载更多不加进别人
        join(AJIE, "13800000001");
        // join leaves 小雨 signed in, so 阿杰 signs in again.
        signIn(AJIE, "123456");
        drag(refresh, -200);
        // Dragging up loads more; the search is still active, so the rows must stay at zero even
        // though 小雨 now adds a page to the unsearched list.
        waitFor(() -> bar(refresh, R.string.xia_text).getVisibility() == View.GONE);
        // Lets any late response land before the empty list is checked.
        settle();
        assertEquals(0, singles.getChildCount());

        // 没有网: 加载更多失败就结束; 还没有第一页时加载更多立即结束
        HongListActivity again = start(HongListActivity.class, new Intent());
        ViewGroup againRefresh = again.findViewById(R.id.singleRefreshLayout);
        // Two rows now: 王阿姨 and 小雨.
        waitFor(() -> list(again, R.id.singleRecyclerView).getChildCount() == 2);
        backend.stop();
        loadEnds(againRefresh, true);
        HongListActivity offline = start(HongListActivity.class, new Intent());
        ViewGroup offlineRefresh = offline.findViewById(R.id.singleRefreshLayout);
        settle();
        // This page never loaded a first page, and no wait follows, so loading more must end at
        // once.
        drag(offlineRefresh, -200);
        assertEquals(View.GONE, bar(offlineRefresh, R.string.xia_text).getVisibility());
    }

    @Test
    public void refreshingOrLoadingMoreMessagesWithoutNetworkEnds() {
        apply(AJIE, WANG);
        signIn(WANG, "123456");
        // The refresh layout is the message list's parent.
        ViewGroup refresh = (ViewGroup) messages().getParent();
        backend.stop();
        loadEnds(refresh, false);
        loadEnds(refresh, true);
    }

    @Test
    public void aSingleAppliesToAMatchmakerAndThenSharesTheTeam() {
        signIn(AJIE, "123456");
        // 先在网页上分享过 (另一种分享弹窗)
        WebActivity web = start(WebActivity.class, new Intent().putExtra("10016", "http://pages.test/a.html").putExtra("10017", "2"));
        click(web, R.id.web_share);
        ApplyHongActivity apply = start(ApplyHongActivity.class, new Intent().putExtra("10011", id(WANG)));
        waitFor(() -> list(apply, R.id.teamRecycler) != null && list(apply, R.id.teamRecycler).getChildCount() == 2);
        assertEquals("王阿姨", text(apply, R.id.hongApplyName));
        assertEquals("红娘队伍人数：2", text(apply, R.id.hongApplyNum));
        assertEquals("单身队伍  2", tab(apply, R.id.hongApplyTab, 0));
        assertEquals("已婚队伍  ", tab(apply, R.id.hongApplyTab, 1));
        assertEquals(R.drawable.ma_s_join, image(apply, R.id.hongApplyState));

        click(apply, R.id.hongApplyState);
        assertEquals("立即加入成功", waitForToast());
        // After joining, the same button switches to sharing the team.
        assertEquals(R.drawable.fenxiangduiwu, image(apply, R.id.hongApplyState));
        click(apply, R.id.hongApplyState);
        // llsharePeng shares to WEIXIN_CIRCLE, while llshareWei shares to WEIXIN.
        clickInPopup(R.id.llsharePeng);
        String share = shared();
        assertTrue(share, share.startsWith("share to WEIXIN_CIRCLE: web title=王阿姨邀请你加入嘭嘭"));
        assertTrue(share, share.contains(backend.user(WANG).get("userToken") + "&invitationType=1"));

        // 再次打开: 申请中, 等红娘同意
        ApplyHongActivity again = start(ApplyHongActivity.class, new Intent().putExtra("10011", id(WANG)));
        // Reopened before the matchmaker agrees, the button shows the application as pending and
        // no matchmakerId is set.
        waitFor(() -> image(again, R.id.hongApplyState) == R.drawable.shenqingzhong);
        assertNull(backend.user(AJIE).get("matchmakerId"));
    }

    @Test
    public void aMarriedMemberShowsInTheMarriedTeamAndAnEmptySinglesTeamSaysSo() throws Exception {
        join(WANG, AJIE);
        HongActivity hong = start(HongActivity.class, new Intent());
        // Waits for both tabs, the list and the empty-team message before asserting.
        waitFor(() -> ((TabLayout) hong.findViewById(R.id.hongTab)).getChildCount() == 2
                && list(hong, R.id.teamRecycler) != null && hong.findViewById(R.id.nullContainer).getVisibility() == View.VISIBLE);
        assertEquals("单身队伍  ", tab(hong, R.id.hongTab, 0));
        assertEquals("已婚队伍  1", tab(hong, R.id.hongTab, 1));
        assertEquals(0, list(hong, R.id.teamRecycler).getChildCount());
        assertEquals("先去找有一个心仪的红娘才能组建队伍哦", text(hong, R.id.nullText));
        click(hong, R.id.nullButton);
        assertEquals("HongListActivity", screen(nextStarted(hong)));

        settle();       // 页面加载两次: 两次都答完再换页签
        ((TabLayout) hong.findViewById(R.id.hongTab)).getChildAt(1).performClick();
        waitFor(() -> list(hong, R.id.teamMessageRecyclerView).getChildCount() == 1);
        assertEquals("王阿姨", text(list(hong, R.id.teamMessageRecyclerView).getChildAt(0), R.id.teamName));

        NewTeamManagerActivity manager = start(NewTeamManagerActivity.class, new Intent());
        RecyclerView members = list(manager, R.id.managerRecyclerView);
        // Three rows: the singles header, the married header and 王阿姨.
        waitFor(() -> members.getChildCount() == 3);
        assertEquals("已婚队伍", text(members.getChildAt(1), R.id.tvWord));
        assertEquals("王阿姨", text(members.getChildAt(2), R.id.manageName));
        assertEquals(R.drawable.y_h, image(members.getChildAt(2), R.id.manageFlag));
    }

    @Test
    public void aNewUsersApplicationIsAnSmsInviteAndARemovedMembersShowsTheyLeft() {
        NewRigistActivity rigist = start(NewRigistActivity.class, new Intent().putExtra("from", 2));
        type(rigist, R.id.etZhang, "13900000010");
        click(rigist, R.id.tvCode);
        // The backend issues the code only after tvCode is clicked, so the test waits for it.
        waitFor(() -> backend.lastCode("13900000010") != null);
        type(rigist, R.id.etCode, backend.lastCode("13900000010"));
        type(rigist, R.id.etPsw, "abc123");
        click(rigist, R.id.reFinish);
        nextStarted(rigist);
        // The new user is signed in right after registering, so no signIn call is needed.
        ApplyHongActivity apply = start(ApplyHongActivity.class, new Intent().putExtra("10011", id(WANG)));
        waitFor(() -> !text(apply, R.id.hongApplyNum).isEmpty());
        click(apply, R.id.hongApplyState);
        assertEquals("立即加入成功", waitForToast());

        join(AJIE, WANG);
        NewTeamManagerActivity manager = start(NewTeamManagerActivity.class, new Intent());
        RecyclerView members = list(manager, R.id.managerRecyclerView);
        // Five rows: the singles header, three singles and the married header.
        waitFor(() -> members.getChildCount() == 5);
        assertEquals("阿杰", text(members.getChildAt(2), R.id.manageName));
        members.getChildAt(2).findViewById(R.id.manageTi).performClick();
        clickInDialog(R.id.hongDialogConfirm);
        waitFor(() -> members.getChildCount() == 4);
        assertNull(backend.user(AJIE).get("matchmakerId"));

        RecyclerView messages = messages();
        assertEquals("阿杰", text(messages.getChildAt(0), R.id.teamMessageName));
        // The removed member's message changes to tuichuduiwu (left the team).
        assertEquals(R.drawable.tuichuduiwu, image(messages.getChildAt(0), R.id.teamMessageButton));
        View invite = messages.getChildAt(1);
        assertEquals("13900000010", text(invite, R.id.teamMessageName));
        // An applicant with no account shows up as an SMS invite that expires in 24 hours.
        assertEquals("24小时过期", text(invite, R.id.teamMessageMoneyCount));
        assertEquals(R.drawable.yaoqingxiazai, image(invite, R.id.teamMessageButton));
        clickMessage(messages, 1);
        assertEquals("您的邀请发送成功", waitForToast());
        assertTrue(backend.log().stream().anyMatch(line -> line.startsWith("[sms] to 13900000010: 王阿姨邀请你加入嘭嘭")));

        signIn(AJIE, "123456");
        ApplyHongActivity again = start(ApplyHongActivity.class, new Intent().putExtra("10011", id(WANG)));
        // After removal 阿杰 can apply again.
        waitFor(() -> image(again, R.id.hongApplyState) == R.drawable.ma_s_join);
    }


    private static void search(Activity activity, int searchView, String query) {
        TextView field = activity.findViewById(searchView).findViewById(R.id.search_src_text);
        field.setText(query);
        // Fires the search IME action on the SearchView's inner text field, which submits the
        // query the way the search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
