/*
 * Shows one user's profile page, fetched from the server, and lets the viewer act on it. onCreate
 * compares the target id from the launching intent with the stored own id to set viewerRole.
 * initViews finds the views and lays them out for that role. loadUserDetails fetches the profile
 * into the shared info field, showUserInfo fills every section from it, and bindListeners routes
 * taps to onClick. onClick dispatches to like toggling (which posts the new state), chat through
 * RongIM, blocking, the matchmaker pages, and a gift popup that loads gifts, tracks the chosen
 * index and sends the chosen gift as a custom chat message. onRestart refetches and redraws the
 * profile whenever the page comes back to the foreground.
 */
package com.prinelin.pengpeng.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.HobbyAdapter;
import com.prinelin.pengpeng.adapter.LiaoLoveAdapter;
import com.prinelin.pengpeng.adapter.PhotoAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.callback.Callback2;
import com.prinelin.pengpeng.model.AllGiftBean;
import com.prinelin.pengpeng.model.AllInforBean;
import com.prinelin.pengpeng.model.GiftBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.CustomizeMessage;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.GiftPluginModule;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.SpacingItemDecoration;
import com.prinelin.pengpeng.views.CircleImageView;
import com.prinelin.pengpeng.views.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity for both one's own profile and another user's; the role is fixed in onCreate and
 * decides which controls appear and what the top-right button does.
 */
public class NewPersonActivity extends BasePresenterActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private ImageView editBtn;
    private ImageView fanBtn;

    /**
     * 1 when the target id equals the logged-in user's id, 2 otherwise. It is set in onCreate
     * before initViews, which reads it to pick the layout, and is read again by showUserInfo,
     * onClick and onMatchmakerClick.
     */
    private int viewerRole;
    /**
     * Most recent profile parsed from a getUserDetails response. It stays null until the first
     * "200" response arrives, which is why showUserInfo, toggleLike and onMatchmakerClick return
     * early on null. It is replaced on every reload.
     */
    private AllInforBean info;
    /**
     * Id of the profile being shown; also the receiver for like, block, chat and gift requests.
     */
    private int targetUserId;

    //基本信息
    private RelativeLayout operContainer;
    private ImageView circleImg;
    private TextView nameText;
    /**
     * Like, chat and gift icons in the header row; only visible to other users, since
     * operContainer is hidden for role 1.
     */
    private ImageView likeImg, chatImg, giftImg;
    private TextView summaryText;
    private TextView nameElseText;
    private TextView loveWordText;
    private RelativeLayout suitabilityContainer;
    private RoundImageView otherImg;
    private TextView suitabilityText;
    private RoundImageView myImg;
    private TextView suitabilityTips;
    private RecyclerView imagesRecycler;

    /**
     * Run of spaces placed between each row label and its value, e.g. label + indent + value, so
     * the values line up after the labels.
     */
    private String indent = "         ";

    //我的认证
    private TextView rzTextTips;
    private ImageView personRenImg;
    private TextView personText;
    private ImageView schoolRenImg;
    private TextView schoolText;
    private ImageView carRenImg;
    private TextView carText;
    private ImageView houseRenImg;
    private TextView houseText;

    //我的红娘
    private RelativeLayout hongContainer;
    private CircleImageView hongAvatar;
    private TextView hongName;
    private ImageView hongFlag;

    //基本属性
    private TextView xingzuoText;
    private TextView bloodText;
    private TextView heightWeightText;
    private TextView addressText;
    private TextView xianAddressText;
    private TextView hunyinText;
    private TextView hasChildText;
    private TextView hasCarText;
    private TextView hasHouseText;

    //兴趣爱好
    private RecyclerView hobbyRecycler;
    private RecyclerView xingRecycler;//性格
    private List<String> hobbyList;
    private HobbyAdapter hobbyAdapter;
    private LinearLayout liaoContainer;
    private ImageView hongJianImg;

    /**
     * Bottom bar with a second set of like, chat and gift icons; onClick sends them to the same
     * handlers as the header icons, and the like pair is redrawn together with likeImg.
     */
    private LinearLayout likeBottomContainer;
    private ImageView likeBottomImg;
    private ImageView chatBottomImg;
    private ImageView giftBottomImg;

    /**
     * Prompt shown instead of a tip when the match score is 0; tapping it opens EditActivity.
     */
    private RelativeLayout xzqContainer;
    private TextView xzqText;

    //匹配度Tips
    private String[] lowMatchTips;
    /**
     * Tip pools for the match score bands; showUserInfo picks one entry at random per redraw.
     */
    private String[] midMatchTips = {"嘘～,TA偷偷看过你哟", "点击上方礼物,\n送朵小花花吧～", "TA好像中意你额～"};
    private String[] highMatchTips = {"嘘～,\nTA有偷偷的看过你哟", "哎哟,不错哟～", "这个,我看行!", "分数这么高,\n快去聊聊呀～", "月老这根红线栓的稳稳的～", "点击上方礼物,\n送朵小花花吧～", "你的详情页面\nTA看了又看", "邀TA一起参加线下活动吧"};
    private String[] topMatchTips = {"真是天造地设的一对啊!\n快去撩TA～", "我作证月老亲手栓的你两!", "这是什么神仙缘分呀～", "月老这根红线\n栓的稳稳的～", "点击上方礼物,\n送朵小花花吧～", "分数这么高,也不去约个饭么～"};

    /**
     * Kept as a field so the dialog's own callbacks can check and dismiss it.
     */
    private Dialog tipDialog;

    /**
     * Created on the first showGiftPopup call and reused afterwards; its content view and
     * animation are created together with it.
     */
    private PopupWindow giftPopup;

    //赠送礼物页面
    private View giftPopupView;
    private TranslateAnimation popupAnim;
    private TextView allMoneyText;
    private ImageView zengSongImg;
    /**
     * Balance from the latest gift-list response; its kPMoney value is written into allMoneyText.
     */
    private AllGiftBean.UserMoney userMoney;
    /**
     * Held so the recharge prompt's buttons can dismiss it.
     */
    private Dialog chargeDialog;

    //性格特征
    private List<String> characterList;
    private HobbyAdapter characterAdapter;
    private TextView hobbyTips;
    private TextView xingTips;

    //生活背景
    private TextView hangyeText;
    private TextView zhiweiText;
    private TextView incomeText;
    private TextView schoolInfoText;
    private TextView studyText;
    private TextView currentText;
    private LinearLayout lifeContainer;

    //择偶标准
    private LinearLayout zeOuContainer;
    private TextView zeXingText;
    private TextView zeAgeText;
    private TextView zeHeightText;
    private TextView zeWeightText;
    private TextView zeXueText;
    private TextView zeIncomeText;
    private TextView zeAddressText;
    private TextView zeHunText;
    private TextView zeShengText;
    private TextView zeHuText;
    private TextView zeHouseText;
    private TextView zeCarText;

    //聊一下
    private RecyclerView loveRecycler;
    private LiaoLoveAdapter loveAdapter;
    private List<AllInforBean.Love> loveList;

    /**
     * 0 means the like icons show the state the server reported in info.getLikeState(); 1 means
     * the viewer has tapped once and the icons show the opposite state. showUserInfo resets it to
     * 0, so each reload returns to the server's state.
     */
    int likeToggled = 0;
    /**
     * Index into giftList of the gift to send. It is reset to 0 each time the popup opens,
     * matching the first gift that the response handler preselects, and is updated by the
     * adapter's click listener.
     */
    int selectedGiftIndex = 0;
    /**
     * List backing the gift adapter. A new list is created on each popup opening and is refilled
     * in place when the gift response arrives, so the adapter built with it sees the data.
     */
    ArrayList<GiftBean> giftList;


    @Override
    protected Presenter createPresenter() {
        // This page issues its requests through ApiRequests directly rather than through a
        // presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_person);

        Intent intent = getIntent();
        // The caller must put an Integer under the extra key "10015"; the cast and the unboxing
        // into the int field both need it to be present.
        targetUserId = (Integer) intent.getSerializableExtra("10015");
        //用户Id
        String userId = PreferenceHelper.getInstance(this).getString("user_id");

        // parseInt requires the stored user_id to be a decimal number string. Equal ids mean the
        // viewer is looking at their own page.
        if (targetUserId == Integer.parseInt(userId)) {
            viewerRole = 1;
        } else {
            viewerRole = 2;
        }

        // Order matters: initViews reads viewerRole, loadUserDetails later fills the views and
        // adapters that initViews created, and bindListeners needs those same views and
        // loveAdapter.
        initViews();
        loadUserDetails();
        bindListeners();
    }

    private void initViews() {

        scrollView = (ScrollView) findViewById(R.id.newPerScrollView);
        // Resets the scroll position to the top, both instantly and with the smooth variant.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);

        editBtn = (ImageView) findViewById(R.id.newPersonEdit);
        fanBtn = (ImageView) findViewById(R.id.newPersonFan);

        //基本信息模块
        circleImg = (ImageView) findViewById(R.id.newPersonCircleImg);
        nameText = (TextView) findViewById(R.id.newPersonName);
        operContainer = (RelativeLayout) findViewById(R.id.newOpertContainer);

        //三个小图标
        likeImg = (ImageView) findViewById(R.id.newPersonLike);
        chatImg = (ImageView) findViewById(R.id.newPersonChat);
        giftImg = (ImageView) findViewById(R.id.newPersonGift);

        summaryText = (TextView) findViewById(R.id.newJianText);

        nameElseText = (TextView) findViewById(R.id.newPersonNameElse);
        loveWordText = (TextView) findViewById(R.id.newLoveWord);
        suitabilityContainer = (RelativeLayout) findViewById(R.id.suitabilityContainer);
        otherImg = (RoundImageView) findViewById(R.id.newOtherImg);
        suitabilityText = (TextView) findViewById(R.id.suitabilityText);
        myImg = (RoundImageView) findViewById(R.id.newMyImg);
        suitabilityTips = (TextView) findViewById(R.id.suitabilityTips);
        imagesRecycler = (RecyclerView) findViewById(R.id.newPersonRecyclerView);
        // Photos scroll horizontally, with SpacingItemDecoration(8) adding the gap between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(linearLayoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(8);
        imagesRecycler.addItemDecoration(itemDecoration);

        //我的认证
        rzTextTips = (TextView) findViewById(R.id.rzTextTips);
        personRenImg = (ImageView) findViewById(R.id.newPersonRen);
        personText = (TextView) findViewById(R.id.newPersonText);
        schoolRenImg = (ImageView) findViewById(R.id.newSchoolRen);
        schoolText = (TextView) findViewById(R.id.newSchoolText);
        carRenImg = (ImageView) findViewById(R.id.newCarRen);
        carText = (TextView) findViewById(R.id.newCarText);
        houseRenImg = (ImageView) findViewById(R.id.newHouseRen);
        houseText = (TextView) findViewById(R.id.newHouseText);

        //我的红娘
        hongContainer = (RelativeLayout) findViewById(R.id.newHongContainer);
        hongAvatar = (CircleImageView) findViewById(R.id.hongCircleImageView);
        hongName = (TextView) findViewById(R.id.hongName);
        hongFlag = (ImageView) findViewById(R.id.hongFlag);

        //基本属性
        xingzuoText = (TextView) findViewById(R.id.personXingzuo);
        bloodText = (TextView) findViewById(R.id.personBlood);
        heightWeightText = (TextView) findViewById(R.id.personHeightWeight);
        addressText = (TextView) findViewById(R.id.personAddress);
        xianAddressText = (TextView) findViewById(R.id.personXianAddress);
        hunyinText = (TextView) findViewById(R.id.personHunyin);
        hasChildText = (TextView) findViewById(R.id.personHasChild);
        hasCarText = (TextView) findViewById(R.id.personHasCar);
        hasHouseText = (TextView) findViewById(R.id.personHasHouse);

        //兴趣爱好
        hobbyList = new ArrayList<>();
        hobbyRecycler = (RecyclerView) findViewById(R.id.hobbyRecyclerView);
        hobbyAdapter = new HobbyAdapter(hobbyList, this, 1);
        // Tags are laid out five to a row; the character grid below uses the same layout with its
        // own list and adapter.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        hobbyRecycler.setLayoutManager(manager);
        hobbyRecycler.setAdapter(hobbyAdapter);

        xingRecycler = (RecyclerView) findViewById(R.id.xingRecyclerView);
        characterList = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        xingRecycler.setLayoutManager(layoutManager);
        characterAdapter = new HobbyAdapter(characterList, this, 2);
        xingRecycler.setAdapter(characterAdapter);

        //生活背景
        hangyeText = (TextView) findViewById(R.id.personHang);
        zhiweiText = (TextView) findViewById(R.id.personPosition);
        incomeText = (TextView) findViewById(R.id.personIncome);
        schoolInfoText = (TextView) findViewById(R.id.personSchool);
        studyText = (TextView) findViewById(R.id.personStudy);
        currentText = (TextView) findViewById(R.id.personCurrent);
        hobbyTips = (TextView) findViewById(R.id.hobbyTips);
        xingTips = (TextView) findViewById(R.id.xingTips);
        lifeContainer = (LinearLayout) findViewById(R.id.lifeContainer);

        //择偶标准
        zeOuContainer = (LinearLayout) findViewById(R.id.zeOuContainer);
        zeXingText = (TextView) findViewById(R.id.tvZeXing);
        zeAgeText = (TextView) findViewById(R.id.tvZeAge);
        zeHeightText = (TextView) findViewById(R.id.tvZeHeight);
        zeWeightText = (TextView) findViewById(R.id.tvZeWeight);
        zeXueText = (TextView) findViewById(R.id.tvZeXue);
        zeIncomeText = (TextView) findViewById(R.id.tvZeIncome);
        zeAddressText = (TextView) findViewById(R.id.tvZeAddress);
        zeHunText = (TextView) findViewById(R.id.tvZeHun);
        zeShengText = (TextView) findViewById(R.id.tvZeSheng);
        zeHuText = (TextView) findViewById(R.id.tvZeHu);
        zeHouseText = (TextView) findViewById(R.id.tvZeHouse);
        zeCarText = (TextView) findViewById(R.id.tvZeCar);

        loveRecycler = (RecyclerView) findViewById(R.id.loveRecyclerView);
        loveList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        loveRecycler.setLayoutManager(linearLayoutManager2);
        // loveList is shared with the adapter in the same way as hobbyList and is refilled in
        // place by showUserInfo.
        loveAdapter = new LiaoLoveAdapter(this, loveList);
        loveRecycler.setAdapter(loveAdapter);

        liaoContainer = (LinearLayout) findViewById(R.id.liaoContainer);
        hongJianImg = (ImageView) findViewById(R.id.hongJianImg);

        likeBottomContainer = (LinearLayout) findViewById(R.id.likeBottomContainer);
        likeBottomImg = (ImageView) findViewById(R.id.likeBottomImg);
        chatBottomImg = (ImageView) findViewById(R.id.chatBottomImg);
        giftBottomImg = (ImageView) findViewById(R.id.giftBottomImg);

        xzqContainer = (RelativeLayout) findViewById(R.id.xzqContainer);
        xzqText = (TextView) findViewById(R.id.xzqTextView);

        // Role 1 gives editBtn one image and hides the header action row, the match score block
        // and the bottom bar, and shows nameElseText instead of nameText. Role 2 does the reverse.
        // onClick then treats the same editBtn as "edit" or "block" according to the role.
        switch (viewerRole) {

            case 1:
                editBtn.setImageResource(R.drawable.bian_icon);
                operContainer.setVisibility(View.GONE);
                nameElseText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                rzTextTips.setText("我的认证");
                suitabilityContainer.setVisibility(View.GONE);
                likeBottomContainer.setVisibility(View.GONE);

                break;

            case 2:
                editBtn.setImageResource(R.drawable.black_icon);
                operContainer.setVisibility(View.VISIBLE);
                nameElseText.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                rzTextTips.setText("TA的认证");
                suitabilityContainer.setVisibility(View.VISIBLE);
                likeBottomContainer.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void loadUserDetails() {

        // Network failure is ignored and leaves the screen as it was. On status "200" the data
        // object is converted by Gson into info and showUserInfo redraws everything. Any other
        // status changes nothing. The request is made both at creation and on every restart.
        ApiRequests.getUserDetails(targetUserId, new CallbackTask() {
            @Override
            public void onFailure(Object msg) {
            }

            @Override
            public void onSuccess(Object msg) {
                parseResponse((String) msg);
            }

            private void parseResponse(String msg) {

                try {
                    JSONObject obj = new JSONObject(msg);
                    String status = obj.optString("status");

                    if ("200".equals(status)) {
                        JSONObject data = obj.optJSONObject("data");
                        info = GsonUtil.fromJson(data.toString(), AllInforBean.class);
                        showUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void showUserInfo() {

        // Nothing can be drawn before the first successful load.
        if (info == null) return;

        //低端匹配度
        lowMatchTips = new String[]{"Oops,月老该不会织秋裤去了吧～", "相遇也是缘分一场～", "没有合适的?点击社区参加线下活动吧～",
                "分数这么低,\n照片没传好的锅", "上传高清照片,\n增加曝光度吧～", "别灰心,后面还有呢～", "资料是不是没完善全呢～",
                "点击上方礼物,送朵小花花吧～", "TA在你的页面,\n足足停留了" + ((int) (Math.random() * 10) + 10) + "秒"};

        //低中高顶
        int indexLow = (int) (Math.random() * lowMatchTips.length);
        // Each index is floor(random × length), so it lies between 0 and length − 1; for the eight
        // highMatchTips, a random value of 0.99 gives index 7. The last low tip embeds
        // floor(random × 10) + 10, which is a seconds value from 10 to 19.
        int indexMid = (int) (Math.random() * midMatchTips.length);
        int indexHigh = (int) (Math.random() * highMatchTips.length);
        int indexTop = (int) (Math.random() * topMatchTips.length);

        //匹配度基本信息
        int matching = info.getMatching(); //匹配度
        // The raw score is shown with a percent sign, e.g. 73 becomes "73%".
        suitabilityText.setText(matching + "%");

        //匹配度
        if (matching == 0) {
            // A score of 0 swaps the tip text for the xzqContainer prompt. Scores 1–50, 51–70,
            // 71–80 and above 80 take a tip from the low, mid, high and top pools; 73, for
            // example, picks from highMatchTips. A negative score matches no branch and leaves
            // both views as they were.
            xzqContainer.setVisibility(View.VISIBLE);
            suitabilityTips.setVisibility(View.GONE);
        } else if (0 < matching && matching <= 50) {
            xzqContainer.setVisibility(View.GONE);
            suitabilityTips.setVisibility(View.VISIBLE);
            suitabilityTips.setText(lowMatchTips[indexLow]);
        } else if (50 < matching && matching <= 70) {
            xzqContainer.setVisibility(View.GONE);
            suitabilityTips.setVisibility(View.VISIBLE);
            suitabilityTips.setText(midMatchTips[indexMid]);
        } else if (70 < matching && matching <= 80) {
            xzqContainer.setVisibility(View.GONE);
            suitabilityTips.setVisibility(View.VISIBLE);
            suitabilityTips.setText(highMatchTips[indexHigh]);
        } else if (matching > 80) {
            xzqContainer.setVisibility(View.GONE);
            suitabilityTips.setVisibility(View.VISIBLE);
            suitabilityTips.setText(topMatchTips[indexTop]);
        }

        //4.展示图片
        ArrayList<AllInforBean.ImageBean> photoList = info.getZxUserDetailsImgs();
        // The photo strip is hidden when the list is null or empty; otherwise a new PhotoAdapter
        // is built on every load.
        if (photoList != null && photoList.size() > 0) {
            imagesRecycler.setVisibility(View.VISIBLE);

            PhotoAdapter photoAdapter = new PhotoAdapter(this, photoList);
            imagesRecycler.setAdapter(photoAdapter);
        } else {
            imagesRecycler.setVisibility(View.GONE);
        }

        //5.用户基本信息

        //头像姓名
        String summary = "";
        // summary is built up piece by piece as sex/age/current address/constellation/school. For
        // sex 1, age 30, address "A,A,B", constellation C and school S, it becomes "男/30岁/AB/C/S".
        AllInforBean.ZxUser userInfo = info.getZxUser();
        if (userInfo != null) {

            // The spouse-standard block further down sets zeOuContainer's visibility again in both
            // of its branches, so that later decision is the one the screen shows.
            if (info.getZxUser().getIsMatchmaker() == 3) {
                zeOuContainer.setVisibility(View.GONE);
            } else {
                zeOuContainer.setVisibility(View.VISIBLE);
            }

            // The profile user's avatar goes into both the header circle and myImg in the score
            // block; otherImg is filled from beUser further down.
            ImageLoadUtil.loadImageWithPlaceholder(this, circleImg, userInfo.getHeadImg(), R.drawable.zhanwei);

            ImageLoadUtil.loadImageWithPlaceholder(this, myImg, userInfo.getHeadImg(), R.drawable.zhanwei);

            String userName = userInfo.getUserName();

            nameText.setText(userName);
            nameElseText.setText(userName);

            //性别 年龄
            int sex = userInfo.getSex();
            // Only 1 maps to 男; any other value, including 0 or an unset default, maps to 女.
            if (sex == 1) {
                summary += "男/";
            } else {
                summary += "女/";
            }

            String birthday = userInfo.getBirthday();

            // If parsing the birthday or computing the age throws, the age part is simply left out
            // of the summary and the rest continues.
            try {
                summary += DateUtil.getAge(DateUtil.parseDate(birthday)) + "岁/";
            } catch (Exception e) {
                e.printStackTrace();
            }

            //现居住地
            String cur = userInfo.getPresentAddressStr();
            if (!TextUtils.isEmpty(cur)) {
                xianAddressText.setVisibility(View.VISIBLE);

                // Address parts are comma-separated. Two equal parts collapse to one ("A,A" gives
                // "A"). With three parts, a repeated first part drops the middle one ("A,A,B"
                // gives "A-B" in the row and "AB/" in the summary). Summary pieces are joined with
                // no separator, and a part count above three matches no case, leaving the row's
                // previous text while it stays visible.
                String[] curs = cur.split(",");
                switch (curs.length) {

                    case 1:
                        summary = summary + curs[0] + "/";

                        xianAddressText.setText(getString(R.string.xian_addss) + indent + curs[0]);
                        break;

                    case 2:
                        if (!curs[0].equals(curs[1])) {
                            summary = summary + curs[0] + curs[1] + "/";
                            xianAddressText.setText(getString(R.string.xian_addss) + indent + curs[0] + "-" + curs[1]);

                        } else {
                            summary = summary + curs[0] + "/";
                            xianAddressText.setText(getString(R.string.xian_addss) + indent + curs[0]);
                        }

                        break;

                    case 3:
                        if (curs[0].equals(curs[1])) {
                            summary = summary + curs[0] + curs[2] + "/";
                            xianAddressText.setText(getString(R.string.xian_addss) + indent + curs[0] + "-" + curs[2]);

                        } else {
                            xianAddressText.setText(getString(R.string.xian_addss) + indent + curs[0] + "-" + curs[1] + "-" + curs[2]);
                            summary = summary + curs[0] + curs[1] + curs[2] + "/";
                        }
                        break;
                }
            } else {
                xianAddressText.setVisibility(View.GONE);
            }
        }

        //用户信息
        AllInforBean.ZxUserDetails userDetails = info.getZxUserDetails();
        // Every detail row is set visible or gone from its own field, so a reload with changed
        // data updates each row independently.
        if (userDetails != null) {

            //简介：星座 学校
            String xingzou = userDetails.getConstellation();
            if (!TextUtils.isEmpty(xingzou)) {
                summary += xingzou + "/";
            }
            // The school is appended without a trailing slash, so the summary ends either with the
            // school or with a "/" from the previous piece.
            String school = userDetails.getSchool();
            if (!TextUtils.isEmpty(school)) {
                summary += school;
            }
            //持家宣言
            String declaration = userDetails.getDeclaration();
            // The declaration line is hidden when the text is null or empty.
            if (!TextUtils.isEmpty(declaration)) {
                loveWordText.setVisibility(View.VISIBLE);
                loveWordText.setText(declaration);
            } else {
                loveWordText.setVisibility(View.GONE);
            }

            //详情页
            //星座
            if (!TextUtils.isEmpty(userDetails.getConstellation())) {
                xingzuoText.setVisibility(View.VISIBLE);
                xingzuoText.setText(getString(R.string.xingzuo) + indent + userDetails.getConstellation());
            } else {
                xingzuoText.setVisibility(View.GONE);
            }

            //血型
            if (!TextUtils.isEmpty(userDetails.getBloodType())) {
                bloodText.setVisibility(View.VISIBLE);
                bloodText.setText(getString(R.string.blood_ty) + indent + userDetails.getBloodType() + "型");
            } else {
                bloodText.setVisibility(View.GONE);
            }

            //身高体重：
            if (!TextUtils.isEmpty(userDetails.getHeight())) {
                // These three setText calls overwrite each other, so the last matching case wins:
                // height 170 alone gives "170cm", weight 60 alone gives "60kg", and both give
                // "170cm/60kg". The row is made visible and then hidden again only when both
                // values are empty.
                heightWeightText.setText(getString(R.string.shen_and_weight) + indent + userDetails.getHeight() + "cm");
            }

            if (!TextUtils.isEmpty(userDetails.getWeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight) + indent + userDetails.getWeight() + "kg");
            }
            if (!TextUtils.isEmpty(userDetails.getHeight()) && !TextUtils.isEmpty(userDetails.getWeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight) + indent + userDetails.getHeight() + "cm/" + userDetails.getWeight() + "kg");
            }
            heightWeightText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userDetails.getHeight()) && TextUtils.isEmpty(userDetails.getWeight())) {
                heightWeightText.setVisibility(View.GONE);
            }

            //户籍地
            if (!TextUtils.isEmpty(userDetails.getRegisteredAddress())) {
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(getString(R.string.hukou) + indent + userDetails.getRegisteredAddress());
            } else {
                addressText.setVisibility(View.GONE);
            }

            //婚姻状态：0-未婚，1-已婚,2-离异，3-丧偶
            Integer marriageStatus = userDetails.getMaritalStatus();
            // Codes 0–3 map to labels. Another non-null code keeps the row visible with whatever
            // text it held before; the other coded rows below follow the same rule.
            if (marriageStatus != null) {
                hunyinText.setVisibility(View.VISIBLE);
                switch (marriageStatus) {
                    case 0:
                        hunyinText.setText("婚姻状况：" + indent + "未婚");
                        break;
                    case 1:
                        hunyinText.setText("婚姻状况：" + indent + "已婚");
                        break;
                    case 2:
                        hunyinText.setText("婚姻状况：" + indent + "离异");
                        break;
                    case 3:
                        hunyinText.setText("婚姻状况：" + indent + "丧偶");
                        break;
                }
            } else {
                hunyinText.setVisibility(View.GONE);
            }

            //生活状况 0-无子女，1-有子女
            Integer hasChildStatus = userDetails.getHaveChildren();
            // 0 and 1 are the only mapped codes for children; the car and house rows that follow
            // use the same 0/1 scheme.
            if (hasChildStatus != null) {
                hasChildText.setVisibility(View.VISIBLE);
                switch (hasChildStatus) {
                    case 0:
                        hasChildText.setText("生活状况：" + indent + "无子女");
                        break;
                    case 1:
                        hasChildText.setText("生活状况：" + indent + "有子女");
                        break;
                }
            } else {
                hasChildText.setVisibility(View.GONE);
            }

            //是否有车
            Integer hasCar = userDetails.getHaveCar();
            if (hasCar != null) {
                hasCarText.setVisibility(View.VISIBLE);
                switch (hasCar) {
                    case 0:
                        hasCarText.setText("是否有车：" + indent + "无");
                        break;
                    case 1:
                        hasCarText.setText("是否有车：" + indent + "有");
                        break;
                }

            } else {
                hasCarText.setVisibility(View.GONE);
            }

            //是否有房
            Integer hasHouse = userDetails.getHaveHouse();
            if (hasHouse != null) {
               hasHouseText.setVisibility(View.VISIBLE);
                switch (hasHouse) {
                    case 0:
                        hasHouseText.setText("是否有房：" + indent + "无");
                        break;
                    case 1:
                        hasHouseText.setText("是否有房：" + indent + "有");
                        break;
                }
            } else {
                hasHouseText.setVisibility(View.GONE);
            }

            //行业
            if (!TextUtils.isEmpty(userDetails.getOccupation())) {
                hangyeText.setVisibility(View.VISIBLE);
                hangyeText.setText(getString(R.string.hangye) + indent + userDetails.getOccupation());
            } else {
                hangyeText.setVisibility(View.GONE);
            }

            //职位
            if (!TextUtils.isEmpty(userDetails.getPosition())) {
                zhiweiText.setVisibility(View.VISIBLE);
                zhiweiText.setText(getString(R.string.zhiwei) + indent + userDetails.getPosition());
            } else {
                zhiweiText.setVisibility(View.GONE);
            }

            //收入
            if (!TextUtils.isEmpty(userDetails.getIncome())) {
                // Income arrives as a string code: "1" through "5" select the bands from below 10k
                // to above 50k, e.g. "3" shows "20k-30k".
                String income = userDetails.getIncome();
                incomeText.setVisibility(View.VISIBLE);
                switch (income) {
                    case "1":
                        incomeText.setText("收入：" + indent + "10k以下");
                        break;
                    case "2":
                        incomeText.setText("收入：" + indent + "10k-20k");
                        break;
                    case "3":
                        incomeText.setText("收入：" + indent + "20k-30k");
                        break;
                    case "4":
                        incomeText.setText("收入：" + indent + "30k-50k");
                        break;
                    case "5":
                        incomeText.setText("收入：" + indent + "50k以上");
                        break;
                }

            } else {
                incomeText.setVisibility(View.GONE);
            }

            //毕业院校
            if (!TextUtils.isEmpty(userDetails.getSchool())) {
                schoolInfoText.setVisibility(View.VISIBLE);
                schoolInfoText.setText(getString(R.string.bi_shool) + indent + userDetails.getSchool());
            } else {
                schoolInfoText.setVisibility(View.GONE);
            }

            //最高学历: 3-专科，4-本科，5-研究生，6-博士
            Integer xueli = userDetails.getEducation();
            // Education codes 3–6 map to the labels; lower codes have no label here and leave the
            // text unchanged.
            if (xueli != null) {
                studyText.setVisibility(View.VISIBLE);
                switch (xueli) {
                    case 3:
                        studyText.setText("最高学历：" + indent + "专科");
                        break;
                    case 4:
                        studyText.setText("最高学历：" + indent + "本科");
                        break;
                    case 5:
                        studyText.setText("最高学历：" + indent + "研究生");
                        break;
                    case 6:
                        studyText.setText("最高学历：" + indent + "博士");
                        break;
                }
            } else {
                studyText.setVisibility(View.GONE);
            }

            //现状: 1-已工作，2-学生，3-待业
            Integer workingState = userDetails.getWorkingState();
            // Working state codes 1–3 map to labels.
            if (workingState != null) {
                currentText.setVisibility(View.VISIBLE);
                switch (workingState) {
                    case 1:
                        currentText.setText("现状：" + indent + "已工作");
                        break;
                    case 2:
                        currentText.setText("现状：" + indent + "学生");
                        break;
                    case 3:
                        currentText.setText("现状：" + indent + "待业");
                        break;
                }
            } else {
                currentText.setVisibility(View.GONE);
            }

            //判定生活背景整体是否显示
            if (TextUtils.isEmpty(userDetails.getOccupation())
                    && TextUtils.isEmpty(userDetails.getPosition())
                    && TextUtils.isEmpty(userDetails.getIncome())
                    && TextUtils.isEmpty(userDetails.getSchool())
                    && xueli == null
                    && workingState == null) {

                // The whole life-background section is hidden only when all six of its source
                // fields are empty or null; one filled field is enough to keep it visible.
                lifeContainer.setVisibility(View.GONE);
            } else {
                lifeContainer.setVisibility(View.VISIBLE);
            }

        }

        // Set even when both user blocks were null, in which case the summary is empty.
        summaryText.setText(summary);

        //展示按钮状态
        likeToggled = 0;
        switch (info.getLikeState()) {
            case 0:
                likeImg.setImageResource(R.drawable.new_like_top);
                likeBottomImg.setImageResource(R.drawable.person_like);
                break;
            case 1:
                likeImg.setImageResource(R.drawable.new_person_zhi_top);
                likeBottomImg.setImageResource(R.drawable.person_zhi_bot);
                break;
            case 2:
                likeImg.setImageResource(R.drawable.new_person_yi_like_top);
                likeBottomImg.setImageResource(R.drawable.perosn_yi_like_bot);

                break;
            case 3:
                likeImg.setImageResource(R.drawable.new_person_yi_likeme_top);
                likeBottomImg.setImageResource(R.drawable.person_like_me_bot);

                break;
        }

        //6.我的认证

        AllInforBean.BeUser beUser = info.getBeUser();
        if (beUser != null) {
            // otherImg gets beUser's avatar. For another user's page, the match block is hidden
            // when beUser's isMatchmaker is 3; on one's own page it stays hidden from initViews.
            ImageLoadUtil.loadImageWithPlaceholder(this, otherImg, beUser.getHeadImg(), R.drawable.zhanwei);
            int isMatchmaker = beUser.getIsMatchmaker();
            if (viewerRole == 2) {
                if (isMatchmaker == 3) {
                    suitabilityContainer.setVisibility(View.GONE);
                } else {
                    suitabilityContainer.setVisibility(View.VISIBLE);
                }
            }

        }

        AllInforBean.Approval approval = info.getApproval();
        if (approval != null) {
            int identity = approval.getIdentity();
            int school = approval.getEducation();
            int car = approval.getCar();
            int house = approval.getHouse();

            // For each of the four approval fields, 1 selects the yes_ drawable and opaque black
            // text (0xff000000); any other value selects the no_ drawable and the main_word_color
            // resource.
            if (identity == 1) {
                personRenImg.setImageResource(R.drawable.yes_person_ren);
                personText.setTextColor(0xff000000);
            } else {
                personRenImg.setImageResource(R.drawable.no_person_ren);
                personText.setTextColor(getResources().getColor(R.color.main_word_color));
            }

            if (school == 1) {
                schoolRenImg.setImageResource(R.drawable.yes_school_ren);
                schoolText.setTextColor(0xff000000);
            } else {
                schoolRenImg.setImageResource(R.drawable.no_school_ren);
                schoolText.setTextColor(getResources().getColor(R.color.main_word_color));
            }

            if (car == 1) {
                carRenImg.setImageResource(R.drawable.yes_car_ren);
                carText.setTextColor(0xff000000);
            } else {
                carRenImg.setImageResource(R.drawable.no_car_ren);
                carText.setTextColor(getResources().getColor(R.color.main_word_color));
            }

            if (house == 1) {
                houseRenImg.setImageResource(R.drawable.yes_house_ren);
                houseText.setTextColor(0xff000000);
            } else {
                houseRenImg.setImageResource(R.drawable.no_house_ren);
                houseText.setTextColor(getResources().getColor(R.color.main_word_color));
            }

        }

        //7.我的红娘
        AllInforBean.ZxUserMatchmaker matchmaker = info.getZxUserMatchmaker();
        AllInforBean.ZxGroupInfo group = info.getZxGroupInfo();
        int hongType = info.getMatchmakerType();

        // Type 0 draws the individual matchmaker user and type 1 the group's logo and name. Type 2
        // shows the zanwu placeholder avatar, keeps the name's space but hides it, and shows
        // hongJianImg only to the page owner. When the object needed by type 0 or 1 is null, or
        // the type is another value, these views are not touched.
        switch (hongType) {
            case 0:
                if (matchmaker != null) {
                    hongContainer.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImageWithPlaceholder(this, hongAvatar, matchmaker.getHeadImg(), R.drawable.zhanwei);
                    hongName.setVisibility(View.VISIBLE);
                    hongName.setText(matchmaker.getUserName());
                    // The flag marks a matchmaker whose own isMatchmaker value is 3.
                    if (matchmaker.getIsMatchmaker() == 3) {
                        hongFlag.setVisibility(View.VISIBLE);
                    } else {
                        hongFlag.setVisibility(View.GONE);
                    }

                    hongJianImg.setVisibility(View.VISIBLE);

                }
                break;

            case 1:
                if (group != null) {
                    hongContainer.setVisibility(View.VISIBLE);

                    ImageLoadUtil.loadImageWithPlaceholder(this, hongAvatar, group.getLogo(), R.drawable.zhanwei);
                    hongName.setVisibility(View.VISIBLE);
                    hongName.setText(group.getName());
                    hongFlag.setVisibility(View.GONE);

                    hongJianImg.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                hongContainer.setVisibility(View.VISIBLE);
                hongAvatar.setImageResource(R.drawable.zanwu);
                hongName.setVisibility(View.INVISIBLE);
                hongFlag.setVisibility(View.GONE);
                if (viewerRole == 1) {
                    hongJianImg.setVisibility(View.VISIBLE);
                } else {
                    hongJianImg.setVisibility(View.INVISIBLE);
                }

                break;
        }

        //【9】设置兴趣爱好/
        AllInforBean.ZxUserHobby hobbyInfo = info.getZxUserHobby();
        if (hobbyInfo != null) {
            // The string is split on "#" and empty pieces are skipped, so "a##b#" yields [a, b].
            // The list is cleared first, so reloads do not duplicate tags. A present but empty
            // string changes neither the list nor the tips label.
            String hobby = hobbyInfo.getHobbyJson();

            if (!TextUtils.isEmpty(hobby)) {
                hobbyTips.setVisibility(View.VISIBLE);
                hobbyList.clear();

                String[] elements = hobby.split("#");
                for (int i = 0; i < elements.length; i++) {
                    if (!TextUtils.isEmpty(elements[i])) {
                        hobbyList.add(elements[i]);
                    }
                }

                hobbyAdapter.notifyDataSetChanged();
            }

        } else {

            hobbyTips.setVisibility(View.GONE);
        }

        //10.性格特征
        AllInforBean.ZxUserCharacter xingInfo = info.getZxUserCharacter();

        // The character tags follow the same "#" splitting and in-place refill as the hobbies,
        // feeding characterAdapter.
        if (xingInfo != null) {
            String xing = xingInfo.getCharacterJson();

            if (!TextUtils.isEmpty(xing)) {
                xingTips.setVisibility(View.VISIBLE);
                characterList.clear();

                String[] elements = xing.split("#");

                for (int i = 0; i < elements.length; i++) {
                    if (!TextUtils.isEmpty(elements[i])) {
                        characterList.add(elements[i]);
                    }
                }

                characterAdapter.notifyDataSetChanged();
            }
        } else {
            xingTips.setVisibility(View.GONE);
        }

        //11.择偶标准
        AllInforBean.ZxUserSpouseStandard zeouInfo = info.getZxUserSpouseStandard();

        if (zeouInfo != null) {
            zeOuContainer.setVisibility(View.VISIBLE);

            //星座
            String xingzuo = zeouInfo.getConstellation();
            if (!TextUtils.isEmpty(xingzuo)) {
                zeXingText.setVisibility(View.VISIBLE);
                zeXingText.setText("星座：" + indent + xingzuo);
            } else {
                zeXingText.setVisibility(View.GONE);
            }

            //年龄
            Integer ageLimit1 = zeouInfo.getAgeLowerLimit();
            Integer ageLimit2 = zeouInfo.getAgeUpperLimit();
            // Only the lower limit decides whether the row shows; the upper limit is printed
            // beside it, e.g. 20 and 30 give "20~30岁". The height and weight rows below work the
            // same way with cm and kg.
            if (ageLimit1 != null) {
                zeAgeText.setVisibility(View.VISIBLE);
                zeAgeText.setText("年龄：" + indent + ageLimit1 + "~" + ageLimit2 + "岁");
            } else {
                zeAgeText.setVisibility(View.GONE);
            }

            //身高
            Integer shenlimit1 = zeouInfo.getHeightLowerLimit();
            Integer shenlimit2 = zeouInfo.getHeightUpperLimit();
            if (shenlimit1 != null) {
                zeHeightText.setVisibility(View.VISIBLE);
                zeHeightText.setText("身高：" + indent + shenlimit1 + "~" + shenlimit2 + "cm");
            } else {
                zeHeightText.setVisibility(View.GONE);
            }

            //体重
            Integer weightlimit1 = zeouInfo.getWeightLowerLimit();
            Integer weightlimit2 = zeouInfo.getWeightUpperLimit();
            if (weightlimit1 != null) {
                zeWeightText.setVisibility(View.VISIBLE);
                zeWeightText.setText("体重：" + indent + weightlimit1 + "~" + weightlimit2 + "kg");
            } else {
                zeWeightText.setVisibility(View.GONE);
            }

            //学历：-1-不限，0-专科及以上，1-本科、2-硕士、3-博士
            Integer xuelimit = zeouInfo.getEducationLowerLimit();
            if (xuelimit != null) {
                zeXueText.setVisibility(View.VISIBLE);
                // Codes run from -1 (no limit) through 3, each shown as "…及以上" except -1. Income,
                // marital status, children, car and house below use the same -1 "不限" convention
                // with their own code sets.
                switch (xuelimit) {
                    case -1:
                        zeXueText.setText("学历：" + indent + "不限");
                        break;
                    case 0:
                        zeXueText.setText("学历：" + indent + "专科及以上");
                        break;
                    case 1:
                        zeXueText.setText("学历：" + indent + "本科及以上");
                        break;
                    case 2:
                        zeXueText.setText("学历：" + indent + "硕士及以上");
                        break;
                    case 3:
                        zeXueText.setText("学历：" + indent + "博士及以上");
                        break;
                }
            } else {
                zeXueText.setVisibility(View.GONE);
            }

            //年收入：-1-不限，0-10万及以上，1-30万及以上，2-50万及以上,3-100万及以上
            Integer incomelimit = zeouInfo.getAnnualIncome();
            if (incomelimit != null) {
                zeIncomeText.setVisibility(View.VISIBLE);
                switch (incomelimit) {
                    case -1:
                        zeIncomeText.setText("年收入：" + indent + "不限");
                        break;
                    case 0:
                        zeIncomeText.setText("年收入：" + indent + "10万及以上");
                        break;
                    case 1:
                        zeIncomeText.setText("年收入：" + indent + "30万及以上");
                        break;
                    case 2:
                        zeIncomeText.setText("年收入：" + indent + "50万及以上");
                        break;
                    case 3:
                        zeIncomeText.setText("年收入：" + indent + "100万及以上");
                        break;
                }
            } else {
                zeIncomeText.setVisibility(View.GONE);
            }

            //现居地
            String livingplace = zeouInfo.getLivingPlace();
            if (!TextUtils.isEmpty(livingplace)) {
                zeAddressText.setVisibility(View.VISIBLE);

                // The same comma rule as the current address applies, without touching the
                // summary: "A,A,B" becomes "A-B" and "A,B" becomes "A-B".
                String[] strs = livingplace.split(",");

                switch (strs.length) {

                    case 1:
                        zeAddressText.setText(getString(R.string.xian_addss) + indent + strs[0]);
                        break;

                    case 2:
                        if (strs[0].equals(strs[1])) {
                            zeAddressText.setText(getString(R.string.xian_addss) + indent + strs[0]);

                        } else {
                            zeAddressText.setText(getString(R.string.xian_addss) + indent + strs[0] + "-" + strs[1]);
                        }
                        break;

                    case 3:
                        if (strs[0].equals(strs[1])) {
                            zeAddressText.setText(getString(R.string.xian_addss) + indent + strs[0] + "-" + strs[2]);

                        } else {
                            zeAddressText.setText(getString(R.string.xian_addss) + indent + strs[0] + "-" + strs[1] + "-" + strs[2]);
                        }
                        break;
                }
            } else {
                zeAddressText.setVisibility(View.GONE);
            }

            //婚姻状况：-1-不限，0-未婚，1-离异，2-丧偶
            Integer hunlimit = zeouInfo.getMaritalStatus();
            if (hunlimit != null) {
                zeHunText.setVisibility(View.VISIBLE);
                switch (hunlimit) {
                    case -1:
                        zeHunText.setText("婚姻状况：" + indent + "不限");
                        break;
                    case 0:
                        zeHunText.setText("婚姻状况：" + indent + "未婚");
                        break;
                    case 1:
                        zeHunText.setText("婚姻状况：" + indent + "离异");
                        break;
                    case 2:
                        zeHunText.setText("婚姻状况：" + indent + "丧偶");
                        break;
                }

            } else {
                zeHunText.setVisibility(View.GONE);
            }

            //生育状况：-1-不限，0-无小孩，1-有小孩
            Integer childlimit = zeouInfo.getHaveChildren();
            if (childlimit != null) {
                zeShengText.setVisibility(View.VISIBLE);
                switch (childlimit) {

                    case -1:
                        zeShengText.setText("有无子女：" + indent + "不限");
                        break;
                    case 0:
                        zeShengText.setText("有无子女：" + indent + "无子女");
                        break;
                    case 1:
                        zeShengText.setText("有无子女：" + indent + "有子女");
                        break;
                }
            } else {
                zeShengText.setVisibility(View.GONE);
            }

            //户籍
            String huji = zeouInfo.getDomicile();
            if (!TextUtils.isEmpty(huji)) {
                zeHuText.setVisibility(View.VISIBLE);

                // The domicile is formatted by the same comma rule, under its own label.
                String[] huarr = huji.split(",");

                switch (huarr.length) {
                    case 1:
                        zeHuText.setText("户籍地：" + indent + huarr[0]);
                        break;

                    case 2:
                        if (huarr[0].equals(huarr[1])) {
                            zeHuText.setText("户籍地：" + indent + huarr[0]);

                        } else {
                            zeHuText.setText("户籍地：" + indent + huarr[0] + "-" + huarr[1]);
                        }
                        break;

                    case 3:
                        if (huarr[0].equals(huarr[1])) {
                            zeHuText.setText("户籍地：" + indent + huarr[0] + "-" + huarr[2]);

                        } else {
                            zeHuText.setText("户籍地：" + indent + huarr[0] + "-" + huarr[1] + "-" + huarr[2]);
                        }
                        break;
                }

            } else {
                zeHuText.setVisibility(View.GONE);
            }

            //车 房
            //    是否有车：-1-不限，0-无，1-有
            Integer chezilimit = zeouInfo.getHaveCar();
            if (chezilimit != null) {
                zeCarText.setVisibility(View.VISIBLE);
                switch (chezilimit) {

                    case -1:
                        zeCarText.setText("车子：" + indent + "不限");
                        break;
                    case 0:
                        zeCarText.setText("车子：" + indent + "无车");
                        break;

                    case 1:
                        zeCarText.setText("车子：" + indent + "有车");
                        break;
                }

            } else {
                zeCarText.setVisibility(View.GONE);
            }

            //是否有房：-1-不限，0-无，1-有
            Integer fangzilimit = zeouInfo.getHaveHouse();
            if (fangzilimit != null) {
                zeHouseText.setVisibility(View.VISIBLE);
                switch (fangzilimit) {

                    case -1:
                        zeHouseText.setText("房子：" + indent + "不限");
                        break;
                    case 0:
                        zeHouseText.setText("房子：" + indent + "无房");
                        break;

                    case 1:
                        zeHouseText.setText("房子：" + indent + "有房");
                        break;
                }

            } else {
                zeHouseText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(xingzuo) && ageLimit1 == null
                    && shenlimit1 == null && weightlimit1 == null &&
                    xuelimit == null && incomelimit == null
                    && TextUtils.isEmpty(livingplace) && hunlimit == null
            && childlimit == null && TextUtils.isEmpty(huji)
                    && chezilimit == null && fangzilimit == null) {

                // The section is hidden only when all twelve standards are empty or null,
                // overriding the visibility set at the top of this block.
                zeOuContainer.setVisibility(View.GONE);
            } else {
                zeOuContainer.setVisibility(View.VISIBLE);
            }

        } else {
            zeOuContainer.setVisibility(View.GONE);
        }

        //12.聊一下
        ArrayList<AllInforBean.Love> qaInfo = info.getZxUserQas();

        // The answers are copied into the adapter's own list instead of replacing it, so the
        // adapter keeps its reference.
        if (qaInfo != null && qaInfo.size() > 0) {
            loveList.clear();
            loveList.addAll(qaInfo);
            loveAdapter.notifyDataSetChanged();
            liaoContainer.setVisibility(View.VISIBLE);

        } else {
            liaoContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches the profile when returning to this page, e.g. after editing in EditActivity,
        // so showUserInfo redraws with the new data and resets likeToggled.
        loadUserDetails();
    }

    private void bindListeners() {

        // bindListeners must run after initViews, since every view here and loveAdapter are
        // created there.
        fanBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        likeImg.setOnClickListener(this);
        chatImg.setOnClickListener(this);
        giftImg.setOnClickListener(this);
        hongContainer.setOnClickListener(this);
        likeBottomImg.setOnClickListener(this);
        chatBottomImg.setOnClickListener(this);
        giftBottomImg.setOnClickListener(this);
        xzqContainer.setOnClickListener(this);
        loveAdapter.setListener(new Callback2() {
            @Override
            public void onResult(int position) {
                // 主页上的问答只供查看
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The header and bottom chat icons share one case, as do the two gift icons; the two like
        // icons are separate cases that both call toggleLike.
        switch (view.getId()) {
            case R.id.newPersonFan:
                finish();
                break;

            case R.id.newPersonEdit:
                // The same button opens EditActivity on one's own page and the block confirmation
                // on someone else's, matching the image chosen in initViews.
                if (viewerRole == 1) {
                    Intent intent = new Intent(this, EditActivity.class);
                    IntentUtils.startActivity(this, intent);
                } else {
                    confirmBlock();
                }

                break;

            case R.id.newPersonLike:
                toggleLike(1);
                break;


            case R.id.newPersonChat:
            case R.id.chatBottomImg:
                // Opens a private RongIM conversation keyed by the target id as a string, with an
                // empty title; nothing happens if RongIM has no instance.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, targetUserId + "", "");
                }
                break;

            case R.id.newPersonGift:
            case R.id.giftBottomImg:
                showGiftPopup(this);
                break;

            case R.id.xzqContainer:
                // Reached from the prompt shown for a zero match score.
                Intent intent = new Intent(this, EditActivity.class);
                IntentUtils.startActivity(this, intent);

                break;

            case R.id.newHongContainer:

                onMatchmakerClick();

                break;

            case R.id.likeBottomImg:
                // The bottom like icon goes through the same toggling as the top one, so both icon
                // pairs stay in step.
                toggleLike(2);

                break;


        }
    }

    /**
     * Swaps the icons between the server state and its counterpart and posts the new state;
     * info.getLikeState() itself is never changed locally. States 0 and 2 swap with each other,
     * and so do 1 and 3. For example, with state 0 the first tap sets likeToggled to 1, shows the
     * state-2 icons and posts 1, and a second tap restores the state-0 icons and posts 0. The
     * icons change before the request and stay changed whatever the response is.
     */
    private void toggleLike(int likeMe) {
        if (null == info) return;
        int like = info.getLikeState();

        switch (like) {
            case 0:

                // The first tap on state 0 posts 1 and a second tap posts 0.
                if (likeToggled == 0) {
                    //点赞成功 并且变色
                    likeToggled = 1;
                    likeImg.setImageResource(R.drawable.new_person_yi_like_top);
                    likeBottomImg.setImageResource(R.drawable.perosn_yi_like_bot);

                    postLikeState(1, getString(R.string.like_success));
                } else {
                    //取消成功 并且恢复颜色
                    likeToggled = 0;
                    likeImg.setImageResource(R.drawable.new_like_top);
                    likeBottomImg.setImageResource(R.drawable.person_like);

                    postLikeState(0, getString(R.string.cancle_like));
                }

                break;

            case 1:

                // The first tap on state 1 posts 0 and shows the state-3 icons; a second tap posts
                // 1 and restores the state-1 icons.
                if (likeToggled == 0) {
                    //取消喜欢 并且变色
                    likeToggled = 1;
                    likeImg.setImageResource(R.drawable.new_person_yi_likeme_top);
                    likeBottomImg.setImageResource(R.drawable.person_like_me_bot);

                    postLikeState(0, getString(R.string.cancle_like));
                } else {
                    //成为知己 并且恢复颜色
                    likeToggled = 0;
                    likeImg.setImageResource(R.drawable.new_person_zhi_top);
                    likeBottomImg.setImageResource(R.drawable.person_zhi_bot);

                    postLikeState(1, getString(R.string.cheng_zhi));
                }

                break;

            case 2:
                // The first tap on state 2 posts 0 and shows the state-0 icons; a second tap posts
                // 1 again.
                if (likeToggled == 0) {
                    //取消喜欢 并且变色
                    likeToggled = 1;
                    likeImg.setImageResource(R.drawable.new_like_top);
                    likeBottomImg.setImageResource(R.drawable.person_like);

                    postLikeState(0, getString(R.string.cancle_like));
                } else {
                    //点赞成功 并且恢复颜色
                    likeToggled = 0;
                    likeImg.setImageResource(R.drawable.new_person_yi_like_top);
                    likeBottomImg.setImageResource(R.drawable.perosn_yi_like_bot);

                    postLikeState(1, getString(R.string.like_success));
                }


                break;


            case 3:
                // The first tap on state 3 posts 1 and shows the state-1 icons; a second tap posts
                // 0 and returns to the state-3 icons.
                if (likeToggled == 0) {
                    //成为知己 并且变色
                    likeToggled = 1;
                    likeImg.setImageResource(R.drawable.new_person_zhi_top);
                    likeBottomImg.setImageResource(R.drawable.person_zhi_bot);

                    postLikeState(1, getString(R.string.cheng_zhi));
                } else {
                    //取消成功 并且恢复颜色
                    likeToggled = 0;
                    likeImg.setImageResource(R.drawable.new_person_yi_likeme_top);
                    likeBottomImg.setImageResource(R.drawable.person_like_me_bot);

                    postLikeState(0, getString(R.string.cancle_like));
                }

                break;
        }
    }

    //点击红娘区域，按红娘类型进入个人红娘、红娘盟或红娘列表页面
    private void onMatchmakerClick() {
        // The owner's page handles types 0, 1 and 2. Another user's page handles only 0 and 1, so
        // a type-2 tap there does nothing. For groups, inRanks 1 opens HongGroupActivity with the
        // group id and type, inRanks 3 opens OtherHongGroupActivity with the id only, and other
        // values do nothing.
        if (null == info) return;

        int hongindex = info.getMatchmakerType();
        AllInforBean.ZxUserMatchmaker matchmaker = info.getZxUserMatchmaker();
        AllInforBean.ZxGroupInfo group = info.getZxGroupInfo();

        switch (viewerRole) {
            case 1:
                //查看自己的主页

                switch (hongindex) {

                    case 0:
                        //个人红娘

                        openMatchmaker(matchmaker);
                        break;
                    case 1:
                        //按在盟中的身份进入不同的红娘盟页面

                        if (group != null) {
                            int mengIndex = group.getInRanks();
                            switch (mengIndex) {

                                case 1:
                                    Intent intent1 = new Intent(this, HongGroupActivity.class);
                                    // The group id goes under the extra "10012" and its type under
                                    // "10013", the keys the group pages are launched with here.
                                    intent1.putExtra("10012", group.getId());
                                    intent1.putExtra("10013", group.getType());
                                    IntentUtils.startActivity(this, intent1);

                                    break;

                                case 3:
                                    Intent intent2 = new Intent(this, OtherHongGroupActivity.class);
                                    intent2.putExtra("10012", group.getId());
                                    IntentUtils.startActivity(this, intent2);
                                    break;
                            }
                        }
                        break;

                    case 2:
                        //跳转到我的红娘选择页面

                        Intent matchIntent = new Intent(this, HongListActivity.class);

                        // Only the owner gets here, since another viewer's page has no type-2
                        // case.
                        IntentUtils.startActivity(this, matchIntent);
                        break;
                }

                break;

            case 2:
                //查看他人的主页

                switch (hongindex) {

                    case 0:
                        //个人红娘

                        openMatchmaker(matchmaker);
                        break;
                    case 1:
                        //按在盟中的身份进入不同的红娘盟页面

                        if (group != null) {
                            int mengIndex = group.getInRanks();
                            switch (mengIndex) {

                                case 1:
                                    Intent intent1 = new Intent(this, HongGroupActivity.class);
                                    intent1.putExtra("10012", group.getId());
                                    intent1.putExtra("10013", group.getType());
                                    IntentUtils.startActivity(this, intent1);

                                    break;

                                case 3:
                                    Intent intent2 = new Intent(this, OtherHongGroupActivity.class);
                                    intent2.putExtra("10012", group.getId());
                                    IntentUtils.startActivity(this, intent2);
                                    break;
                            }
                        }
                        break;
                }
                break;
        }


    }

    /**
     * Compares the matchmaker's id with the logged-in user's stored id. A match opens HongActivity
     * and anything else opens ApplyHongActivity, both with the id under the extra "10011". A null
     * matchmaker does nothing. Like onCreate, this needs the stored user_id to be numeric.
     */
    public void openMatchmaker(AllInforBean.ZxUserMatchmaker hong) {
        if (hong != null) {
            int userId = hong.getId();
            int myUserId = Integer.parseInt(PreferenceHelper.getInstance(this).getString("user_id"));

            if (myUserId == userId) {
                //进入个人红娘 页面
                Intent intent = new Intent(this, HongActivity.class);
                intent.putExtra("10011", userId);//userId
                IntentUtils.startActivity(this, intent);
            } else {
                //进入申请红娘页面
                Intent intent = new Intent(this, ApplyHongActivity.class);
                intent.putExtra("10011", userId);//userId
                IntentUtils.startActivity(this, intent);

            }
        }
    }

    private void confirmBlock() {

        // Both buttons dismiss the dialog first. Only confirm sends addUserBlack: a "200" reply
        // shows the success toast and closes this page, any other status shows the failure toast,
        // and a network failure shows nothing.
        tipDialog = DialogUtil.showConfirmDialog(this, getString(R.string.tou_text), getString(R.string.cancle), getString(R.string.queren), new DialogUtil.DialogCallback() {
            @Override
            public void onCancel() {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }

                ApiRequests.addUserBlack(targetUserId + "", new CallbackTask() {
                    @Override
                    public void onFailure(Object msg) {
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        parseResponse((String) msg);
                    }

                    private void parseResponse(String msg) {
                        try {
                            JSONObject obj = new JSONObject(msg);
                            String status = obj.optString("status");

                            if ("200".equals(status)) {
                                Toast.makeText(NewPersonActivity.this, getString(R.string.success_black_result), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(NewPersonActivity.this, getString(R.string.fail_black_result), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private void postLikeState(int state, String message) {
        // Sends the new like state for the target user. The toast with the caller's message
        // appears only on status "200", and the raw response is logged regardless. Network failure
        // is silent, so the icons set by toggleLike remain as drawn.
        ApiRequests.updateUserLikeState(targetUserId, state, new CallbackTask() {
            @Override
            public void onFailure(Object msg) {
            }

            @Override
            public void onSuccess(Object msg) {
                parseResponse((String) msg);
            }

            private void parseResponse(String msg) {

                try {
                    JSONObject obj = new JSONObject(msg);
                    String status = obj.optString("status");
                    Log.e("admin", "showUisasd: " + msg);

                    if ("200".equals(status)) {
                        Toast.makeText(NewPersonActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //礼物赠送
    public void showGiftPopup(Activity activity) {

        // Built once and reused. With a background drawable set and focusable and outside touch
        // enabled, taps outside the popup dismiss it. The animation moves the content up from one
        // parent height below its place to its final position over 200 ms, accelerating.
        if (giftPopup == null) {
            giftPopupView = View.inflate(activity, R.layout.pop_item, null);
            giftPopup = new PopupWindow(giftPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            giftPopup.setBackgroundDrawable(new BitmapDrawable());
            giftPopup.setFocusable(true);
            giftPopup.setOutsideTouchable(true);
            // 设置动画
            popupAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            popupAnim.setInterpolator(new AccelerateInterpolator());
            popupAnim.setDuration(200);
        }

        // Each opening builds a new layout manager, a new giftList and a new adapter and resets
        // the selection to 0, so nothing from a previous opening carries over; the gift list is
        // fetched again every time.
        RecyclerView plginRecycler = (RecyclerView) giftPopupView.findViewById(R.id.plginRecyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        plginRecycler.setLayoutManager(layoutManager);
        giftList = new ArrayList<>();
        selectedGiftIndex = 0;
        GiftPluginModule.GiftAdapter adapter = new GiftPluginModule.GiftAdapter(activity, giftList);
        plginRecycler.setAdapter(adapter);

        zengSongImg = (ImageView) giftPopupView.findViewById(R.id.popZengSong);
        allMoneyText = (TextView) giftPopupView.findViewById(R.id.tvAllMoney);
        // This onClick registration is replaced further down by the dedicated send listener;
        // onClick itself has no case for these ids. The same applies to chargeText.
        zengSongImg.setOnClickListener(this);

        TextView chargeText = (TextView) giftPopupView.findViewById(R.id.tvChong);
        chargeText.setOnClickListener(this);

        // The gift icon only supplies the window; the popup is placed at the bottom centre of the
        // screen, and its content then plays the slide-up animation.
        giftPopup.showAtLocation((View) activity.findViewById(R.id.newPersonGift), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 显示popup动画
        giftPopupView.startAnimation(popupAnim);

        adapter.setOnGiftClickListener(new GiftPluginModule.GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int pos) {
                // Clears every selection flag, marks the tapped gift and records its index, so
                // exactly one gift is selected and selectedGiftIndex matches it.
                for (int i = 0, size = giftList.size(); i < size; i++) {
                    giftList.get(i).setSelectGift(false);
                }

                giftList.get(pos).setSelectGift(true);
                adapter.notifyDataSetChanged();
                selectedGiftIndex = pos;
            }
        });

        ApiRequests.getGiftInfoList(new CallbackTask() {
            @Override
            public void onFailure(Object msg) {
            }

            @Override
            public void onSuccess(Object msg) {
                parseResponse((String) msg);
            }

            private void parseResponse(String msg) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    String status = obj.optString("status");

                    // On "200" the gifts are parsed, the first one is preselected to agree with
                    // selectedGiftIndex 0, the balance is shown, and the shared list is refilled
                    // in place before notifying the adapter. Other statuses and failures leave the
                    // popup empty.
                    if ("200".equals(status)) {
                        JSONObject data = obj.optJSONObject("data");
                        AllGiftBean giftBean = GsonUtil.fromJson(data.toString(), AllGiftBean.class);
                        ArrayList<GiftBean> info = giftBean.getZxGiftInfos();
                        for (int i = 0, size = info.size(); i < size; i++) {
                            GiftBean item = info.get(i);
                            item.setGiftName(item.getGiftName());
                            if (i == 0) {
                                item.setSelectGift(true);
                            }

                        }
                        userMoney = giftBean.getZxUserMoney();
                        allMoneyText.setText(userMoney.getkPMoney() + "");

                        giftList.clear();
                        giftList.addAll(info);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the recharge page; this replaces the generic onClick listener set above.
        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewPersonActivity.this, MoneyActivity.class);

                IntentUtils.startActivity(NewPersonActivity.this, intent);
            }
        });
        zengSongImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list (before the response, or after a failed load) sends nothing. The
                // gift is captured before the request so that the reply is handled with the gift
                // that was actually sent.
                if (giftList.isEmpty()) return;
                final GiftBean gift = giftList.get(selectedGiftIndex); // 回调时礼物列表可能已重新加载
                ApiRequests.givingGift(targetUserId, gift.getId(), new CallbackTask() {
                    @Override
                    public void onFailure(Object msg) {
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        parseResponse((String) msg);
                    }

                    private void parseResponse(String msg) {
                        try {
                            JSONObject obj = new JSONObject(msg);
                            String status = obj.optString("status");

                            // "200" sends the gift into the chat. "-2001" and "-2002" show the
                            // permission and receiver-parameter toasts. "-2003" offers a recharge
                            // dialog whose confirm opens MoneyActivity. Any other status is
                            // ignored.
                            switch (status) {
                                case "200":
                                    // The gift's two descriptions, id and standard image URL go
                                    // into a JSON object. Its text is converted to bytes with the
                                    // platform default charset, wrapped in a CustomizeMessage and
                                    // sent to the target's private conversation after that chat
                                    // has been opened.
                                    JSONObject obj2 = new JSONObject();
                                    try {
                                        obj2.put("content", gift.getGiftDescribe());
                                        obj2.put("contentNext", gift.getGiftBeDescribe());
                                        obj2.put("id", gift.getId());
                                        obj2.put("url", gift.getGiftImgStandard());
                                        byte[] b = obj2.toString().getBytes();
                                        Message message = Message.obtain(targetUserId + "", Conversation.ConversationType.PRIVATE, new CustomizeMessage(b));
                                        RongIM.getInstance().startPrivateChat(NewPersonActivity.this, targetUserId + "", "");
                                        // The send callbacks are empty, so a failed delivery
                                        // produces no feedback on this page.
                                        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                            @Override
                                            public void onAttached(Message message) {
                                            }

                                            @Override
                                            public void onSuccess(Message message) {
                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                            }

                                            @Override
                                            public void onProgress(Message message, int i) {
                                            }

                                            @Override
                                            public void onCanceled(Message message) {
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "-2001":
                                    Toast.makeText(NewPersonActivity.this, "权限不足，不能送礼物", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-2002":
                                    Toast.makeText(NewPersonActivity.this, "接收人参数错误", Toast.LENGTH_SHORT).show();
                                    break;

                                case "-2003":
                                    // Both buttons dismiss the dialog first; confirm then opens
                                    // MoneyActivity to top up the balance.
                                    chargeDialog = DialogUtil.showConfirmDialog(NewPersonActivity.this,
                                            "你的嘭嘭豆余额不足以购买礼物，请充值",
                                            "取消",
                                            "去充值",
                                            new DialogUtil.DialogCallback() {
                                                @Override
                                                public void onCancel() {
                                                    if (chargeDialog != null && chargeDialog.isShowing()) {
                                                        chargeDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    if (chargeDialog != null && chargeDialog.isShowing()) {
                                                        chargeDialog.dismiss();
                                                    }

                                                    Intent intent = new Intent(NewPersonActivity.this, MoneyActivity.class);
                                                    IntentUtils.startActivity(NewPersonActivity.this, intent);
                                                }
                                            });
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

    }
}
