/*
 * Shows one user's full profile and lets the viewer act on it. The viewer may be looking at their
 * own profile or at another user's. onCreate compares the user id from the launching intent with
 * the stored "user_id" to set viewMode: 1 means the viewer's own profile and 2 means someone
 * else's. It then binds the views, wires clicks and sets button visibility by mode, and requests
 * the profile details. onRestart requests them again. A successful response is parsed into
 * userInfo, which showUserInfo renders and which the like toggle and matchmaker navigation read
 * later. A separate gift popup loads the gift list and balance, sends the chosen gift through the
 * API and, on success, posts a custom RongIM message to the profile's user.
 */
package com.prinelin.pengpeng.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.HobbyAdapter;
import com.prinelin.pengpeng.adapter.LiaoLoveAdapter;
import com.prinelin.pengpeng.adapter.PictureAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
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
import com.prinelin.pengpeng.utils.ViewUtils;
import com.prinelin.pengpeng.views.CircleImageView;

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
 * Extends BasePresenterActivity but supplies no presenter. Every request goes straight through
 * ApiRequests with an anonymous CallbackTask. Each handler parses the reply as JSON and branches
 * on its string "status" field, where "200" means success.
 */
public class PersonActivity extends BasePresenterActivity implements View.OnClickListener
{
    /**
     * editButton has two roles. In viewMode 1 it opens the edit screen, and in viewMode 2 it opens
     * the blacklist confirmation, so its icon and its click branch both depend on viewMode.
     */
    private ImageView     backButton, editButton;
    /**
     * viewMode is 1 when userId equals the signed-in user's id and 2 otherwise, and it is fixed
     * once onCreate has run. userId is the profile owner; every request, chat and gift on this
     * screen targets it.
     */
    private int           viewMode, userId;
    private TextView      companyText;
    private TextView      tipsText;
    private ViewPager     imagePager;
    private TextView      nameText;
    private TextView      ageText;
    private ImageView     sexIcon;
    private CircleImageView matchmakerAvatar;
    private TextView      matchmakerName;
    private TextView      matchmakerCompany;
    private ImageView     matchmakerBadge;
    private TextView      findMatchmakerText;
    private TextView      addressText;
    private LinearLayout  matchmakerLineContainer;
    private TextView      declarationText;
    private TextView      pictureCountText;
    private TextView      constellationText;
    private TextView      bloodText;
    private TextView      heightWeightText;
    private TextView      registeredAddressText;
    private RecyclerView  hobbyRecyclerView;
    private RecyclerView  xingRecyclerView;
    /**
     * Backing list owned by hobbyAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<String>  hobbies;
    private HobbyAdapter  hobbyAdapter;
    /**
     * Backing list for characterAdapter, kept under the same in-place rule as hobbies.
     */
    private List<String>  characters;
    private HobbyAdapter  characterAdapter;
    private TextView      industryText;
    private TextView      positionText;
    private TextView      incomeText;
    private TextView      schoolText;
    private TextView      educationText;
    private TextView      workingStateText;
    private TextView      maritalStatusText;
    private TextView      hasChildText;
    private TextView      hasCarText;
    private TextView      hasHouseText;
    private TextView      spouseAge;
    private TextView      spouseHeight;
    private TextView      spouseWeight;
    private TextView      spouseEducation;
    private TextView      spouseIncome;
    private TextView      spouseLivingPlace;
    private TextView      spouseMaritalStatus;
    private TextView      spouseHaveChildren;
    private TextView      spouseConstellation;
    private TextView      spouseDomicile;
    private TextView      spouseHaveHouse;
    private TextView      spouseHaveCar;

    private RecyclerView loveRecyclerView;
    private LiaoLoveAdapter loveAdapter;
    /**
     * Q&A entries shown by loveAdapter; they are copied into this same list on each render that
     * has entries.
     */
    private List<AllInforBean.Love> loves;
    /**
     * Hidden when the profile user's getIsMatchmaker() returns 3, and shown for every other value.
     */
    private LinearLayout spouseContainer;
    private ImageView giftButton, likeButton, messageButton;
    /**
     * Null until the first successful details response and replaced on each later one. The like
     * handler and openMatchmakerPage check it for null before reading it.
     */
    private AllInforBean userInfo;
    /**
     * Built together with giftPopup on the first showGiftPopup call and reused on every later one.
     */
    private TranslateAnimation popupAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain every id bound in initViews. It must also contain a view with id
        // R.id.view, which is the anchor for the gift popup.
        setContentView(R.layout.activity_person);
        ViewUtils.setTransparentStatusBar(this);
        // The extra under key "10015" is cast through Integer and unboxed. If it is missing, the
        // unboxing throws NullPointerException; if it is any other Serializable type, the cast
        // throws ClassCastException.
        userId = (int) getIntent().getSerializableExtra("10015");
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string. If the
        // stored id is absent or malformed, onCreate fails here.
        String myId = PreferenceHelper.getInstance(this).getString("user_id");
        if(userId == Integer.parseInt(myId)) {
            viewMode = 1;
        } else {
            viewMode = 2;
        }
        // The order matters. initViews must bind the fields before initClickListeners attaches
        // listeners and sets visibility. The like-button visibility set there is what showUserInfo
        // later checks.
        initViews();
        initClickListeners();
        loadUserDetails();
    }

    /**
     * Binds every profile view and creates the three empty backing lists with their adapters.
     * Hobbies and character traits use five-column grids and share HobbyAdapter, told apart by its
     * third argument, 1 or 2. The Q&A list is a vertical linear list. Nothing is filled here;
     * showUserInfo fills the lists once details arrive.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.personFan);
        editButton = (ImageView) findViewById(R.id.personEdit);

        nameText = (TextView) findViewById(R.id.personName);
        ageText = (TextView) findViewById(R.id.personAge);
        sexIcon = (ImageView) findViewById(R.id.personSex);
        companyText = (TextView) findViewById(R.id.personMyComPany);
        matchmakerAvatar = (CircleImageView) findViewById(R.id.circleHongIcon);
        matchmakerName = (TextView) findViewById(R.id.circlreHongName);
        matchmakerCompany = (TextView) findViewById(R.id.hongNiangCompany);
        matchmakerBadge = (ImageView) findViewById(R.id.hongBiao);
        findMatchmakerText = (TextView) findViewById(R.id.hongFindHong);
        tipsText = (TextView) findViewById(R.id.hongTips);
        addressText = (TextView) findViewById(R.id.personXianAddress);
        pictureCountText = (TextView) findViewById(R.id.personPictureCount);
        matchmakerLineContainer = (LinearLayout) findViewById(R.id.hongLineContainer);
        declarationText = (TextView) findViewById(R.id.personMing);
        imagePager = (ViewPager) findViewById(R.id.personViewPager);
        constellationText = (TextView) findViewById(R.id.personXingzuo);
        bloodText = (TextView) findViewById(R.id.personBlood);
        heightWeightText = (TextView) findViewById(R.id.personHeightWeight);
        registeredAddressText = (TextView) findViewById(R.id.personAddress);
        hobbies = new ArrayList<>();
        hobbyRecyclerView = (RecyclerView) findViewById(R.id.hobbyRecyclerView);
        hobbyAdapter = new HobbyAdapter(hobbies, this, 1);
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        hobbyRecyclerView.setLayoutManager(manager);
        hobbyRecyclerView.setAdapter(hobbyAdapter);
        xingRecyclerView = (RecyclerView) findViewById(R.id.xingRecyclerView);
        characters = new ArrayList<>();
        GridLayoutManager m = new GridLayoutManager(this, 5);
        xingRecyclerView.setLayoutManager(m);
        characterAdapter = new HobbyAdapter(characters, this, 2);
        xingRecyclerView.setAdapter(characterAdapter);
        industryText = (TextView) findViewById(R.id.personHang);
        positionText = (TextView)findViewById(R.id.personPosition);
        incomeText = (TextView) findViewById(R.id.personIncome);
        schoolText = (TextView) findViewById(R.id.personSchool);
        educationText = (TextView) findViewById(R.id.personStudy);
        workingStateText = (TextView) findViewById(R.id.personCurrent);
        maritalStatusText = (TextView) findViewById(R.id.personHunyin);
        hasChildText = (TextView) findViewById(R.id.personHasChild);
        hasCarText = (TextView) findViewById(R.id.personHasCar);
        hasHouseText = (TextView) findViewById(R.id.personHasHouse);
        loveRecyclerView = (RecyclerView) findViewById(R.id.loveRecyclerView);
        loves = new ArrayList<>();
        LinearLayoutManager loveManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        loveRecyclerView.setLayoutManager(loveManager);
        loveAdapter = new LiaoLoveAdapter(this, loves);
        loveRecyclerView.setAdapter(loveAdapter);
        giftButton = (ImageView) findViewById(R.id.personSongGift);
        likeButton = (ImageView) findViewById(R.id.personSongLike);
        messageButton = (ImageView) findViewById(R.id.personSongMessage);
        spouseContainer = (LinearLayout) findViewById(R.id.zeOuContainer);
        // These spouse-condition fields use the generic findViewById, so no casts are written.
        spouseConstellation = findViewById(R.id.tvZeXing);
        spouseAge = findViewById(R.id.tvZeAge);
        spouseHeight = findViewById(R.id.tvZeHeight);
        spouseWeight = findViewById(R.id.tvZeWeight);
        spouseEducation = findViewById(R.id.tvZeXue);
        spouseIncome = findViewById(R.id.tvZeIncome);
        spouseLivingPlace = findViewById(R.id.tvZeAddress);
        spouseMaritalStatus = findViewById(R.id.tvZeHun);
        spouseHaveChildren = findViewById(R.id.tvZeSheng);
        spouseDomicile = findViewById(R.id.tvZeHu);
        spouseHaveHouse = findViewById(R.id.tvZeHouse);
        spouseHaveCar = findViewById(R.id.tvZeCar);

    }

    /**
     * Runs each time the activity comes back after being stopped. It fetches and re-renders the
     * profile, which also resets likeToggle to 0 through showUserInfo.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadUserDetails();
    }

    /**
     * Fetches details for userId and renders them. Only a "200" status replaces userInfo and calls
     * showUserInfo. Any other status, a transport failure or a JSONException leaves the previous
     * userInfo and screen as they were.
     */
    private void loadUserDetails() {
        ApiRequests.getUserDetails(userId, new CallbackTask(){

            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when "status" is missing, so a reply
                    // without a status simply matches no branch.
                    String code = jsonObject.optString("status");
                    if("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The "data" object is turned back into a string so GsonUtil can map it
                        // onto AllInforBean and all its nested sections.
                        userInfo = GsonUtil.fromJson(data.toString(), AllInforBean.class);
                        showUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {

            }
        });
    }

    /**
     * Tracks taps on the like button since the last render. 0 means the button shows the server's
     * likeState image, and 1 means the user has flipped it once. Each tap flips it and sends the
     * opposite request, and showUserInfo resets it to 0.
     */
    int likeToggle = 0;
    /**
     * Renders every section of userInfo into the views: like state, photos, basic data, details,
     * hobbies, traits, Q&A, the matchmaker block and spouse conditions. Most text fields are
     * written only when their value is present and known. An absent value or an unmatched code
     * leaves the view's current text, which is either the layout default or the last render.
     */
    private void showUserInfo() {
        if(userInfo == null) {
            return;
        }

        // 设置心动状态
        likeToggle = 0;
        int likeState = userInfo.getLikeState();
        // The like button is only visible in viewMode 2, so a viewer of their own profile never
        // gets a state image. Codes 0 to 3 select one of four images, and any other code leaves
        // the current image.
        if(likeButton.getVisibility() == View.VISIBLE) {
            switch (likeState) {
                case 0:
                    likeButton.setImageResource(R.drawable.p_big_stronger);
                    break;
                case 1:
                    likeButton.setImageResource(R.drawable.p_big_zhi);
                    break;
                case 2:
                    likeButton.setImageResource(R.drawable.p_big_melike);
                    break;
                case 3:
                    likeButton.setImageResource(R.drawable.p_big_likemei);
                    break;
            }
        }

        // 设置上方的照片
        ArrayList<AllInforBean.ImageBean> imgs = userInfo.getZxUserDetailsImgs();

        // With N photos the counter starts at "1/N" and onPageSelected rewrites it as position+1.
        // For example, with 3 photos, swiping to the last page shows "3/3".
        if(imgs != null && imgs.size() > 0) {
            final PictureAdapter pictureAdapter = new PictureAdapter(this, imgs);
            imagePager.setAdapter(pictureAdapter);
            pictureCountText.setText("1/" + pictureAdapter.getCount());
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pictureCountText.setText((position + 1) + "/" + pictureAdapter.getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // With no photos the pager still gets one page, built from a blank ImageBean, so the
            // counter reads "1/1".
            List<AllInforBean.ImageBean> defaultPics = new ArrayList<>();
            int defaultPicCount = 1;
            for(int i = 0; i < defaultPicCount; i++) {
                AllInforBean.ImageBean bean = new AllInforBean.ImageBean();
                defaultPics.add(bean);
            }
            final PictureAdapter pictureAdapter = new PictureAdapter(this, defaultPics);
            imagePager.setAdapter(pictureAdapter);
            pictureCountText.setText("1/" + pictureAdapter.getCount());
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pictureCountText.setText((position + 1) + "/" + pictureAdapter.getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        AllInforBean.ZxUser zxUser = userInfo.getZxUser();
        // 公司

        String otherCompany = zxUser.getShowGroupName();
        // Company and name are only overwritten when non-empty; otherwise the layout's existing
        // text stays.
        if(!TextUtils.isEmpty(otherCompany)) {
            companyText.setText(otherCompany);
        }
        // 名字
        String name = zxUser.getUserName();
        if(!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        // 年龄
        String birthday = zxUser.getBirthday();
        // DateUtil.parseDate and getAge turn the birthday into years. Any exception from a null or
        // badly formatted birthday is printed and leaves ageText unchanged.
        try {
            int age = DateUtil.getAge(DateUtil.parseDate(birthday));
            ageText.setText(age + "岁");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 性别
        if (zxUser.getSex() == 1)
        {
            sexIcon.setImageResource(R.drawable.nanteam);
        } else
        {
            sexIcon.setImageResource(R.drawable.nvteam);
        }

        // 地址
        if(zxUser != null) {
            String presentAddr = zxUser.getPresentAddressStr();
            if(!TextUtils.isEmpty(presentAddr)) {
                // The comma-separated address is shortened by dropping a repeated first part. "A"
                // gives A, "A,A" gives A, "A,B" gives A-B, "A,A,C" gives A-C and "A,B,C" gives
                // A-B-C. Four or more parts match no case and leave the text unchanged.
                // String.split drops trailing empty parts, so "A," counts as one part.
                String addrs[] = presentAddr.split(",");
                switch (addrs.length) {
                    case 1:
                        addressText.setText(getString(R.string.xian_addss) + addrs[0]);
                        break;
                    case 2:
                        if(addrs[0].equals(addrs[1])) {
                            addressText.setText(getString(R.string.xian_addss) + (addrs[0]));
                        } else {
                            addressText.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[1]));
                        }
                        break;
                    case 3:
                        if(addrs[0].equals(addrs[1])) {
                            addressText.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[2]));
                        } else {
                            addressText.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[1]) + "-" + addrs[2]);
                        }
                        break;
                }
            }
        }
        // 个人资料
        AllInforBean.ZxUserDetails zxUserDetails = userInfo.getZxUserDetails();
        // The whole details block is skipped when zxUserDetails is null, leaving those views at
        // their previous text.
        if(zxUserDetails != null) {
            // 个人宣言
            String ming = zxUserDetails.getDeclaration();
            if(!TextUtils.isEmpty(ming)) {
                declarationText.setText(ming);
            }
            // 星座
            String xingzuo = zxUserDetails.getConstellation();
            // When the value is empty the label alone is written, so text from an earlier render
            // is replaced rather than kept.
            if(!TextUtils.isEmpty(xingzuo)) {
                constellationText.setText(getString(R.string.xingzuo) + xingzuo);
            } else {
                constellationText.setText(getString(R.string.xingzuo));
            }

            // 血型
            String bloodType = zxUserDetails.getBloodType();
            if(!TextUtils.isEmpty(bloodType)) {
                bloodText.setText(getString(R.string.blood_ty) + (bloodType) + "型");
            } else {
                bloodText.setText(getString(R.string.blood_ty));
            }

            // Four checks run in sequence and the last matching one decides the text. Height "170"
            // with no weight ends as the label plus "170cm". Weight "60" alone ends as the label
            // plus "60kg". Both give "170cm/60kg", and neither gives the label alone.
            if(!TextUtils.isEmpty(zxUserDetails.getHeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight) + zxUserDetails.getHeight() + "cm");
            }

            if(!TextUtils.isEmpty(zxUserDetails.getWeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight) + zxUserDetails.getWeight() + "kg");
            }

            if(!TextUtils.isEmpty(zxUserDetails.getHeight()) && !TextUtils.isEmpty(zxUserDetails.getWeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight) + zxUserDetails.getHeight() + "cm/" + zxUserDetails.getWeight() + "kg");
            }

            if(TextUtils.isEmpty(zxUserDetails.getHeight()) && TextUtils.isEmpty(zxUserDetails.getWeight())) {
                heightWeightText.setText(getString(R.string.shen_and_weight));
            }

            // 户籍
            String address = zxUserDetails.getRegisteredAddress();
            if(!TextUtils.isEmpty(address)) {
                registeredAddressText.setText(getString(R.string.hukou) + address);
            } else {
                registeredAddressText.setText(getString(R.string.hukou));
            }
            // 所在行业
            String occupation = zxUserDetails.getOccupation();
            if(!TextUtils.isEmpty(occupation)) {
                industryText.setText(getString(R.string.hangye) + occupation);
            }
            // 职位
            String position = zxUserDetails.getPosition();
            if(!TextUtils.isEmpty(position)) {
                positionText.setText(getString(R.string.zhiwei) + position);
            }
            // 年收入
            String income = zxUserDetails.getIncome();
            if(!TextUtils.isEmpty(income)) {
                // Income arrives as a string code from "1" to "5", each mapped to one string
                // resource. Any other value leaves the text unchanged.
                switch (income) {
                    case "1":
                        incomeText.setText(getString(R.string.tenbelow));
                        break;
                    case "2":
                        incomeText.setText(R.string.ten_and_two);
                        break;
                    case "3":
                        incomeText.setText(R.string.two_and_three);
                        break;
                    case "4":
                        incomeText.setText(R.string.three_and_five);
                        break;
                    case "5":
                        incomeText.setText(R.string.fivemore);
                        break;
                }
            }
            // 毕业学校
            String school = zxUserDetails.getSchool();
            if(!TextUtils.isEmpty(school)) {
                schoolText.setText(getString(R.string.bi_shool) + school);
            }
            // 学历
            Integer education = zxUserDetails.getEducation();
            // A null Integer is mapped to 0 before the switch, so unboxing cannot throw. Only
            // codes 3 to 6 change the text; 0 and every other value leave it as is.
            switch (education == null ? 0 : education) {
                case 3:
                    educationText.setText(R.string.xue_zhuan);
                    break;
                case 4:
                    educationText.setText(R.string.xue_ben);
                    break;
                case 5:
                    educationText.setText(R.string.xue_yan);
                    break;
                case 6:
                    educationText.setText(R.string.xue_bo);
                    break;
            }
            // 现在
            Integer workingState = zxUserDetails.getWorkingState();
            // Same null-to-0 guard as education. Only working-state codes 1 to 3 are shown.
            switch (workingState == null ? 0 : workingState) {
                case 1:
                    workingStateText.setText(R.string.xian_yi);
                    break;
                case 2:
                    workingStateText.setText(R.string.xian_xue);
                    break;
                case 3:
                    workingStateText.setText(R.string.xian_dai);
                    break;
            }
            // 婚姻状况
            Integer maritalStatus = zxUserDetails.getMaritalStatus();
            // The null check keeps the switch from unboxing null. Marital codes 0 to 3 are shown
            // and any other value is ignored.
            if(maritalStatus != null) {
                switch (maritalStatus) {
                    case 0:
                        maritalStatusText.setText(R.string.hun_wei);
                        break;
                    case 1:
                        maritalStatusText.setText(R.string.hun_yi);
                        break;
                    case 2:
                        maritalStatusText.setText(R.string.hun_li);
                        break;
                    case 3:
                        maritalStatusText.setText(R.string.hun_sang);
                        break;
                }
            }
            // 是否有子女
            Integer hasChild = zxUserDetails.getHaveChildren();
            // Children, car and house each use 0 and 1 codes, guarded against null the same way.
            if(hasChild != null) {
                switch (hasChild) {
                    case 0:
                        hasChildText.setText(R.string.sheng_wu);
                        break;
                    case 1:
                        hasChildText.setText(R.string.sheng_you);
                        break;
                }
            }
            // 是否有有车
            Integer hasCarInteger = zxUserDetails.getHaveCar();
            if(hasCarInteger != null) {
                switch (hasCarInteger) {
                    case 0:
                        hasCarText.setText(R.string.car_wu);
                        break;
                    case 1:
                        hasCarText.setText(R.string.car_have);
                        break;
                }
            }
            // 是否有有房
            Integer hasHouseInteger = zxUserDetails.getHaveHouse();
            if(hasHouseInteger != null) {
                switch (hasHouseInteger) {
                    case 0:
                        hasHouseText.setText(R.string.house_wu);
                        break;
                    case 1:
                        hasHouseText.setText(R.string.house_you);
                        break;
                }
            }
        }

        // 兴趣
        AllInforBean.ZxUserHobby zxUserHobby = userInfo.getZxUserHobby();
        if(zxUserHobby != null) {
            String hobby = zxUserHobby.getHobbyJson();
            // The hobby string is split on '#' and empty pieces are skipped. For example, "#a##b#"
            // becomes [a, b]. The list is cleared only when the string is non-empty.
            if(!TextUtils.isEmpty(hobby)) {
                hobbies.clear();
                String hs[] = hobby.split("#");
                for(int i = 0; i < hs.length; i++) {
                    if(!TextUtils.isEmpty(hs[i])) {
                        hobbies.add(hs[i]);
                    }
                }
                hobbyAdapter.notifyDataSetChanged();
            }
        }
        // 性格特征
        AllInforBean.ZxUserCharacter zxUserCharacter = userInfo.getZxUserCharacter();
        if(zxUserCharacter != null) {
            String character = zxUserCharacter.getCharacterJson();
            // Character traits use the same '#' format and the same skip-empty rule as hobbies.
            if(!TextUtils.isEmpty(character)) {
                characters.clear();
                String chars[] = character.split("#");
                for(int i = 0; i < chars.length; i++) {
                    if(!TextUtils.isEmpty(chars[i])) {
                        characters.add(chars[i]);
                    }
                }
                characterAdapter.notifyDataSetChanged();
            }
        }
        // 问答
        ArrayList<AllInforBean.Love> loveList = userInfo.getZxUserQas();
        // The server's Q&A list is copied into loves, the list loveAdapter already holds, and the
        // adapter is then refreshed.
        if(loveList != null && loveList.size() > 0) {
            loves.clear();
            loves.addAll(loveList);
            loveAdapter.notifyDataSetChanged();
        }
        // 红娘的分类: 我的维度 --> 有红/无红、他的维度-->有红/无红、公司
        int matchmakerType = userInfo.getMatchmakerType();
        AllInforBean.ZxUserMatchmaker zxUserMatchmaker = userInfo.getZxUserMatchmaker();
        AllInforBean.ZxGroupInfo zxGroupInfo = userInfo.getZxGroupInfo();
        // This reads getZxUser() again from userInfo, the same object as zxUser above.
        if(userInfo.getZxUser().getIsMatchmaker() == 3) {
            spouseContainer.setVisibility(View.GONE);
        } else {
            spouseContainer.setVisibility(View.VISIBLE);
        }

        // Both view modes render the block the same way, with one difference. With type 0 in
        // viewMode 1 the avatar is only loaded when the head image string is non-empty; viewMode 2
        // loads it unconditionally.
        switch (viewMode) {
            case 1:
                switch (matchmakerType) {
                    case 0:
                        if(zxUserMatchmaker != null) {
                            if(!TextUtils.isEmpty(zxUserMatchmaker.getHeadImg())) {
                                ImageLoadUtil.loadImage(this,
                                        matchmakerAvatar, zxUserMatchmaker.getHeadImg());
                            }
                            matchmakerName.setText(zxUserMatchmaker.getUserName());
                            matchmakerCompany.setVisibility(View.VISIBLE);
                            matchmakerCompany.setText(zxUserMatchmaker.getShowGroupName());
                            // The badge appears only when the matchmaker's getIsMatchmaker() is 3.
                            // It is INVISIBLE rather than GONE otherwise, so the layout keeps its
                            // space.
                            if(zxUserMatchmaker.getIsMatchmaker() == 3) {
                                matchmakerBadge.setVisibility(View.VISIBLE);
                            } else {
                                matchmakerBadge.setVisibility(View.INVISIBLE);
                            }
                            findMatchmakerText.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        ImageLoadUtil.loadImage(this, matchmakerAvatar,
                                zxGroupInfo.getLogo());
                        matchmakerName.setText(zxGroupInfo.getName());
                        matchmakerCompany.setVisibility(View.INVISIBLE);
                        matchmakerBadge.setVisibility(View.INVISIBLE);
                        findMatchmakerText.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        // Type 2 shows a fixed placeholder avatar, hides name, company and badge,
                        // and reveals findMatchmakerText instead.
                        matchmakerAvatar.setImageResource(R.drawable.zanwu);
                        matchmakerName.setVisibility(View.INVISIBLE);
                        matchmakerCompany.setVisibility(View.INVISIBLE);
                        matchmakerBadge.setVisibility(View.INVISIBLE);
                        findMatchmakerText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                switch (matchmakerType) {
                    case 0: // 个人
                        if(zxUserMatchmaker != null) {
                            ImageLoadUtil.loadImage(this,
                                    matchmakerAvatar, zxUserMatchmaker.getHeadImg());
                            matchmakerName.setText(zxUserMatchmaker.getUserName());
                            matchmakerCompany.setVisibility(View.VISIBLE);
                            matchmakerCompany.setText(zxUserMatchmaker.getShowGroupName());
                            if(zxUserMatchmaker.getIsMatchmaker() == 3) {
                                matchmakerBadge.setVisibility(View.VISIBLE);
                            } else {
                                matchmakerBadge.setVisibility(View.INVISIBLE);
                            }
                            findMatchmakerText.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        ImageLoadUtil.loadImage(this,
                                matchmakerAvatar, zxGroupInfo.getLogo());
                        matchmakerName.setText(zxGroupInfo.getName());
                        matchmakerCompany.setVisibility(View.INVISIBLE);
                        matchmakerBadge.setVisibility(View.INVISIBLE);
                        findMatchmakerText.setVisibility(View.INVISIBLE);
                        break;
                    case 2: // 他没红
                        matchmakerAvatar.setImageResource(R.drawable.zanwu);
                        matchmakerName.setVisibility(View.INVISIBLE);
                        matchmakerCompany.setVisibility(View.INVISIBLE);
                        matchmakerBadge.setVisibility(View.INVISIBLE);
                        findMatchmakerText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
        }

        // 择偶条件
        AllInforBean.ZxUserSpouseStandard zxUserSpouseStandard = userInfo.getZxUserSpouseStandard();
        // Spouse conditions are skipped entirely when zxUserSpouseStandard is null. Each field
        // below writes its bare label when the value is absent, except the codes that match no
        // case.
        if(zxUserSpouseStandard != null) {
            // 择偶星座
            String zeConstellation = zxUserSpouseStandard.getConstellation();
            if(!TextUtils.isEmpty(zeConstellation)) {
                spouseConstellation.setText("星座：" + zeConstellation);
            } else {
                spouseConstellation.setText("星座：");
            }
            // 择偶年龄
            Integer ageMin = zxUserSpouseStandard.getAgeLowerLimit();
            Integer ageMax = zxUserSpouseStandard.getAgeUpperLimit();
            // The lower limit alone decides whether the range is printed. For example, 25 and 30
            // give the label, then "25~30", then the unit.
            if(ageMin != null) {
                spouseAge.setText("年龄：" + ageMin + "~" + ageMax + "岁");
            } else {
                spouseAge.setText("年龄：");
            }
            // 身高
            Integer heightMin = zxUserSpouseStandard.getHeightLowerLimit();
            Integer heightMax = zxUserSpouseStandard.getHeightUpperLimit();
            if(heightMin != null) {
                spouseHeight.setText("身高：" + heightMin + "~" + heightMax + "cm");
            } else {
                spouseHeight.setText("身高：");
            }
            // 体重
            Integer weightMin = zxUserSpouseStandard.getWeightLowerLimit();
            Integer weightMax = zxUserSpouseStandard.getWeightUpperLimit();
            if(weightMin != null) {
                spouseWeight.setText("体重：" + weightMin + "~" + weightMax + "kg");
            } else {
                spouseWeight.setText("体重：");
            }
            // 学历
            Integer educationMin = zxUserSpouseStandard.getEducationLowerLimit();
            // Spouse education uses its own code set, where -1 means no limit and 0 to 3 are
            // rising minimums. These are different numbers from the profile's own education codes
            // 3 to 6.
            if(educationMin != null) {
                switch (educationMin) {
                    case -1:
                        spouseEducation.setText("学历：不限");
                        break;
                    case 0:
                        spouseEducation.setText("学历：专科及以上");
                        break;
                    case 1:
                        spouseEducation.setText("学历：本科及以上");
                        break;
                    case 2:
                        spouseEducation.setText("学历：硕士及以上");
                        break;
                    case 3:
                        spouseEducation.setText("学历：博士及以上");
                        break;
                }
            }
            // 年收入
            Integer incomeMin = zxUserSpouseStandard.getAnnualIncome();
            // Spouse income codes run from -1, meaning no limit, to 3, each a rising minimum.
            // Other values leave the text unchanged.
            if(incomeMin != null) {
                switch (incomeMin) {
                    case -1:
                        spouseIncome.setText("年收入：不限");
                        break;
                    case 0:
                        spouseIncome.setText("年收入：10万及以上");
                        break;
                    case 1:
                        spouseIncome.setText("年收入：30万及以上");
                        break;
                    case 2:
                        spouseIncome.setText("年收入：50万及以上");
                        break;
                    case 3:
                        spouseIncome.setText("年收入：100万及以上");
                        break;
                }
            }
            // 安居地
            String livingPlace = zxUserSpouseStandard.getLivingPlace();
            if(!TextUtils.isEmpty(livingPlace)) {
                // Same comma-split and repeated-first-part rule as the present address, and
                // written with the same label resource.
                String addrs[] = livingPlace.split(",");
                switch (addrs.length) {
                    case 1:
                        spouseLivingPlace.setText(getString(R.string.xian_addss) + addrs[0]);
                        break;
                    case 2:
                        if(addrs[0].equals(addrs[1])) {
                            spouseLivingPlace.setText(getString(R.string.xian_addss) + (addrs[0]));
                        } else {
                            spouseLivingPlace.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[1]));
                        }
                        break;
                    case 3:
                        if(addrs[0].equals(addrs[1])) {
                            spouseLivingPlace.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[2]));
                        } else {
                            spouseLivingPlace.setText(getString(R.string.xian_addss) + (addrs[0]) + "-" +
                                    (addrs[1]) + "-" + addrs[2]);
                        }
                        break;
                }
            }
            // 婚姻状态
            Integer maritalStatusInt = zxUserSpouseStandard.getMaritalStatus();
            if(maritalStatusInt != null) {
                // Spouse marital codes are -1 for no limit and 0 to 2; note the order differs from
                // the profile's own 0 to 3 marital codes.
                switch (maritalStatusInt) {
                    case -1:
                        spouseMaritalStatus.setText("婚姻状况：不限");
                        break;
                    case 0:
                        spouseMaritalStatus.setText("婚姻状况：未婚");
                        break;
                    case 1:
                        spouseMaritalStatus.setText("婚姻状况：离异");
                        break;
                    case 2:
                        spouseMaritalStatus.setText("婚姻状况：丧偶");
                        break;
                }
            }
            // 子女
            Integer haveChildrens = zxUserSpouseStandard.getHaveChildren();
            if(haveChildrens != null) {
                switch (haveChildrens) {
                    case -1:
                        spouseHaveChildren.setText("有无子女：不限");
                        break;
                    case 0:
                        spouseHaveChildren.setText("有无子女：无子女");
                        break;
                    case 1:
                        spouseHaveChildren.setText("有无子女：有子女");
                        break;
                }
            }
            // 户籍
            String domicile = zxUserSpouseStandard.getDomicile();
            if(!TextUtils.isEmpty(domicile)) {
                // Domicile follows the same 1, 2 or 3 part rule as the other addresses but is
                // written with its own fixed label.
                String addrs[] = domicile.split(",");
                switch (addrs.length) {
                    case 1:
                        spouseDomicile.setText("户籍地：" + addrs[0]);
                        break;
                    case 2:
                        if(addrs[0].equals(addrs[1])) {
                            spouseDomicile.setText("户籍地：" + addrs[0]);
                        } else {
                            spouseDomicile.setText("户籍地：" + addrs[0] + "-" +
                                    addrs[1]);
                        }
                        break;
                    case 3:
                        if(addrs[0].equals(addrs[1])) {
                            spouseDomicile.setText("户籍地：" + addrs[0] + "-" +
                                    addrs[2]);
                        } else {
                            spouseDomicile.setText("户籍地：" + addrs[0] + "-" +
                                    addrs[1] + "-" + addrs[2]);
                        }
                        break;
                }
            }
            // 车子
            Integer haveCar = zxUserSpouseStandard.getHaveCar();
            // Car and house conditions share the -1, 0 and 1 code scheme used for children.
            if(haveCar != null) {
                switch (haveCar) {
                    case -1:
                        spouseHaveCar.setText("车子：不限");
                        break;
                    case 0:
                        spouseHaveCar.setText("车子：无车");
                        break;
                    case 1:
                        spouseHaveCar.setText("车子：有车");
                        break;
                }
            }
            // 房子
            Integer haveHouse = zxUserSpouseStandard.getHaveHouse();
            if(haveHouse != null) {
                switch (haveHouse) {
                    case -1:
                        spouseHaveHouse.setText("房子：不限");
                        break;
                    case 0:
                        spouseHaveHouse.setText("房子：无房");
                        break;
                    case 1:
                        spouseHaveHouse.setText("房子：有房");
                        break;
                }
            }
        }
    }

    /**
     * Routes all six buttons to onClick, then adjusts the screen by viewMode. Mode 1 shows the
     * edit icon and hides gift, like and message. Mode 2 gives editButton its other icon, which
     * onClick treats as the blacklist action, and shows the three action buttons. viewMode must
     * already be set, which onCreate does before calling this.
     */
    private void initClickListeners()
    {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        matchmakerLineContainer.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        switch (viewMode) {
            case 1:
                tipsText.setText(R.string.my_hong);
                editButton.setImageResource(R.drawable.bian_icon);
                editButton.setVisibility(View.VISIBLE);
                giftButton.setVisibility(View.INVISIBLE);
                likeButton.setVisibility(View.INVISIBLE);
                messageButton.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tipsText.setText(R.string.ta_hong);
                // In mode 2 editButton's visibility is not set here, so it keeps whatever the
                // layout defines.
                editButton.setImageResource(R.drawable.black_icon);
                giftButton.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.VISIBLE);
                messageButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Kept as a field so the dialog callbacks, which run after showConfirmDialog has returned, can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Asks for confirmation before blacklisting userId. Cancel only dismisses. Confirm dismisses,
     * then sends the id as a string through addUserBlack.
     */
    private void showBlackDialog() {
        dialog = DialogUtil.showConfirmDialog(this, getString(R.string.tou_text),
                getString(R.string.cancle), getString(R.string.queren), new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel() {
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        if(dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ApiRequests.addUserBlack(userId + "", new CallbackTask(){

                            @Override
                            public void onFailure(Object result) {
                                handleFailure((String) result);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleResponse((String) result);
                            }

                            public void handleResponse(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.optString("status");
                                    // On "200" a success toast is shown and the profile closes.
                                    // Any other status shows the failure toast and keeps the
                                    // screen open.
                                    if("200".equals(code)) {
                                        Toast.makeText(PersonActivity.this, getString(R.string.success_black_result), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else {
                                        Toast.makeText(PersonActivity.this, getString(R.string.fail_black_result), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            public void handleFailure(String result) {

                            }
                        });
                    }
                });
    }

    /**
     * Dispatches taps by view id. The gift popup's send and recharge buttons are registered here
     * first, but showGiftPopup later replaces those listeners, so their ids never reach this
     * switch.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.personFan:
                finish();
                break;
            case R.id.personEdit:
                // The same button edits in viewMode 1 and blacklists in viewMode 2, matching the
                // icon chosen in initClickListeners.
                if(viewMode == 1) {
                    IntentUtils.startActivity(this, new Intent(this, EditActivity.class));
                } else {
                    showBlackDialog();
                }
                break;
            case R.id.hongLineContainer:
                openMatchmakerPage();
                break;
            case R.id.personSongGift:
                showGiftPopup(this);
                break;
            // The tap is ignored until details have loaded, and only when the button is visible,
            // which is viewMode 2. The image changes at once, before the request returns; only the
            // toast waits for a "200" status.
            case R.id.personSongLike:
                // 资料尚未加载完成
                if(userInfo == null) {
                    break;
                }
                int likeState = userInfo.getLikeState();
                if(likeButton.getVisibility() == View.VISIBLE) {
                    // Each likeState pairs with another state whose image is shown after the first
                    // tap. 0 pairs with 2 and 1 pairs with 3. States 0 and 3 send 1 on the first
                    // tap and 0 on the second; states 1 and 2 send 0 first and 1 second. For
                    // example, with state 0, tapping twice shows the state-2 image and sends 1,
                    // then restores the state-0 image and sends 0.
                    switch (likeState) {
                        case 0:
                            if(likeToggle == 0) {
                                likeToggle = 1;
                                likeButton.setImageResource(R.drawable.p_big_melike);
                                sendLike(1, getString(R.string.like_success));
                            } else {
                                likeToggle = 0;
                                likeButton.setImageResource(R.drawable.p_big_stronger);
                                sendLike(0, getString(R.string.cancle_like));
                            }
                            break;
                        case 1:
                            if(likeToggle == 0) {
                                likeToggle = 1;
                                likeButton.setImageResource(R.drawable.p_big_likemei);
                                sendLike( 0, getString(R.string.cancle_like));
                            } else {
                                likeToggle = 0;
                                likeButton.setImageResource(R.drawable.p_big_zhi);
                                sendLike( 1, getString(R.string.cheng_zhi));
                            }
                            break;
                        case 2:
                            if(likeToggle == 0) {
                                likeToggle = 1;
                                likeButton.setImageResource(R.drawable.p_big_stronger);
                                sendLike(0, getString(R.string.cancle_like));
                            } else {
                                likeToggle = 0;
                                likeButton.setImageResource(R.drawable.p_big_melike);
                                sendLike( 1, getString(R.string.like_success));
                            }
                            break;
                        case 3:
                            if(likeToggle == 0) {
                                likeToggle = 1;
                                likeButton.setImageResource(R.drawable.p_big_zhi);
                                sendLike( 1, getString(R.string.cheng_zhi));
                            } else {
                                likeToggle = 0;
                                likeButton.setImageResource(R.drawable.p_big_likemei);
                                sendLike( 0, getString(R.string.cancle_like));
                            }
                            break;
                    }
                }
                break;
            case R.id.personSongMessage:
                // Opens a private RongIM chat with the profile user, whose id is given as a string
                // with an empty title. Nothing happens when getInstance() returns null.
                if(RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, userId+"", "");
                }
                break;
        }
    }

    /**
     * Posts like state 1 or 0 for userId. remindMsg is shown as a toast only when the reply status
     * is "200"; other replies and failures show nothing.
     */
    private void sendLike(int state, final String remindMsg) {
        ApiRequests.updateUserLikeState(userId, state, new CallbackTask(){

            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("status");
                    if("200".equals(code)) {
                        Toast.makeText(PersonActivity.this, remindMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {

            }
        });
    }

    /**
     * Navigates from the matchmaker block. Nothing happens while userInfo is null. Type 0
     * delegates to openMatchmaker. Type 1 opens a group screen, chosen by inRanks, when
     * zxGroupInfo is present. Type 2 opens the matchmaker list, but only in viewMode 1; in
     * viewMode 2 type 2 does nothing.
     */
    private void openMatchmakerPage() {
        if(userInfo != null) {
            int matchmakerType = userInfo.getMatchmakerType();
            AllInforBean.ZxUserMatchmaker zxUserMatchmaker = userInfo.getZxUserMatchmaker();
            AllInforBean.ZxGroupInfo zxGroupInfo = userInfo.getZxGroupInfo();
            switch (viewMode) {
                case 1:
                    switch (matchmakerType) {
                        case 0: // 个人
                            openMatchmaker(zxUserMatchmaker);
                            break;
                        case 1: // 公司
                            if(zxGroupInfo != null) {
                                // inRanks 1 opens HongGroupActivity with the group id and type.
                                // inRanks 3 opens OtherHongGroupActivity with the id only. Any
                                // other value opens nothing.
                                int inRanks = zxGroupInfo.getInRanks();
                                if(inRanks == 1) {
                                    Intent intent = new Intent(this, HongGroupActivity.class);
                                    intent.putExtra("10012", zxGroupInfo.getId());
                                    intent.putExtra("10013", zxGroupInfo.getType());
                                    IntentUtils.startActivity(this, intent);
                                } else if(inRanks == 3) {
                                    Intent intent = new Intent(this, OtherHongGroupActivity.class);
                                    intent.putExtra("10012", zxGroupInfo.getId());
                                    IntentUtils.startActivity(this, intent);
                                }
                            }
                            break;
                        case 2: // 没有
                            IntentUtils.startActivity(this, new Intent(this, HongListActivity.class));
                            break;
                    }
                    break;
                case 2:
                    switch (matchmakerType) {
                        case 0: // 个人
                            openMatchmaker(zxUserMatchmaker);
                            break;
                        case 1: // 公司
                            if(zxGroupInfo != null) {
                                int inRanks = zxGroupInfo.getInRanks();
                                if(inRanks == 1) {
                                    Intent intent = new Intent(this, HongGroupActivity.class);
                                    intent.putExtra("10012", zxGroupInfo.getId());
                                    intent.putExtra("10013", zxGroupInfo.getType());
                                    IntentUtils.startActivity(this, intent);
                                } else if(inRanks == 3) {
                                    Intent intent = new Intent(this, OtherHongGroupActivity.class);
                                    intent.putExtra("10012", zxGroupInfo.getId());
                                    IntentUtils.startActivity(this, intent);
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Compares the matchmaker's id with the stored "user_id". A match opens HongActivity, and any
     * other id opens ApplyHongActivity; both receive the id under "10011". A null matchmaker does
     * nothing, and parseInt throws if the stored id is not numeric.
     */
    public void openMatchmaker(AllInforBean.ZxUserMatchmaker zxUserMatchmaker) {
        if(zxUserMatchmaker != null) {
            int id = zxUserMatchmaker.getId();
            int myId = Integer.parseInt(PreferenceHelper.getInstance(this).getString("user_id"));
            if(myId == id) {
                // 自己
                Intent intent = new Intent(this, HongActivity.class);
                intent.putExtra("10011", id);
                IntentUtils.startActivity(this, intent);
            } else {
                // 他的红娘
                Intent intent = new Intent(this, ApplyHongActivity.class);
                intent.putExtra("10011", id);
                IntentUtils.startActivity(this, intent);
            }
        }
    }

    private TextView moneyText;
    private ImageView sendGiftButton;
    private AllGiftBean.UserMoney userMoney;
    private Dialog rechargeDialog;
    /**
     * Recreated on every showGiftPopup call. The gift click listener and the send button read this
     * field, not a local copy.
     */
    ArrayList<GiftBean> gifts;
    /**
     * Index into gifts of the chosen gift. It resets to 0 on each show, matching the first gift
     * that the list response marks as selected.
     */
    int selectedGiftIndex = 0;
    private View popupView;
    private PopupWindow giftPopup;
    /**
     * Builds the popup and its slide-in animation only on the first call. Every call then rebinds
     * the grid with a fresh adapter and empty gift list, shows the popup, and fetches gifts and
     * balance again. The fetched list fills that empty list in place.
     */
    public void showGiftPopup(Activity activity) {
        if(giftPopup == null) {
            popupView = View.inflate(activity, R.layout.pop_item, null);
            giftPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // PopupWindow relies on its background for outside-touch and back-key dismissal, so an
            // empty BitmapDrawable is set together with focusable and outside-touchable.
            giftPopup.setBackgroundDrawable(new BitmapDrawable());
            giftPopup.setFocusable(true);
            giftPopup.setOutsideTouchable(true);
            // The Y offset starts at 1 times the parent's height and ends at 0. Over 200 ms with
            // acceleration, the content slides up from below its final place.
            popupAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1,
                    Animation.RELATIVE_TO_PARENT, 0
            );
            //设置动画插入器
            popupAnimation.setInterpolator(new AccelerateInterpolator());
            //设置动画执行时间
            popupAnimation.setDuration(200);
        }

        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.plginRecyclerView);
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        gifts = new ArrayList<>();
        selectedGiftIndex = 0;
        final GiftPluginModule.GiftAdapter giftAdapter = new GiftPluginModule.GiftAdapter(activity, gifts);
        recyclerView.setAdapter(giftAdapter);
        sendGiftButton = (ImageView) popupView.findViewById(R.id.popZengSong);
        moneyText = (TextView) popupView.findViewById(R.id.tvAllMoney);
        sendGiftButton.setOnClickListener(this);
        TextView rechargButton = (TextView) popupView.findViewById(R.id.tvChong);
        rechargButton.setOnClickListener(this);

        // The popup is anchored to the activity view with id R.id.view and placed at the bottom,
        // centred horizontally, with no offset.
        giftPopup.showAtLocation(
                (View) activity.findViewById(R.id.view),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 使PopupWindow从下面向上面滑入
        popupView.startAnimation(popupAnimation);
        giftAdapter.setOnGiftClickListener(new GiftPluginModule.GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position) {
                // Clears every gift's selected flag before marking the tapped one, so exactly one
                // is selected. For example, tapping position 2 of 5 leaves only item 2 flagged and
                // sets selectedGiftIndex to 2.
                int len = gifts.size();
                for(int i = 0; i < len; i++) {
                    gifts.get(i).setSelectGift(false);
                }
                gifts.get(position).setSelectGift(true);
                giftAdapter.notifyDataSetChanged();
                selectedGiftIndex = position;
            }
        });
        ApiRequests.getGiftInfoList(new CallbackTask(){

            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("status");
                    // On "200" the data is mapped onto AllGiftBean. The first gift is flagged as
                    // selected to match selectedGiftIndex 0, the balance from getkPMoney is shown,
                    // and gifts is refilled in place before the adapter is refreshed.
                    if("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        AllGiftBean bean = GsonUtil.fromJson(data.toString(), AllGiftBean.class);
                        ArrayList<GiftBean> temp= bean.getZxGiftInfos();
                        for(int i = 0; i < temp.size(); i++) {
                            GiftBean bean2 = temp.get(i);
                            bean2.setGiftName(bean2.getGiftName());
                            if(i == 0) {
                                bean2.setSelectGift(true);
                            }
                        }
                        userMoney = bean.getZxUserMoney();
                        moneyText.setText(userMoney.getkPMoney() + "");
                        gifts.clear();
                        gifts.addAll(temp);
                        giftAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {

            }
        });

        // This replaces the listener set to this activity above, since a view keeps only its last
        // click listener. Recharge opens MoneyActivity directly.
        rechargButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonActivity.this, MoneyActivity.class);
                IntentUtils.startActivity(PersonActivity.this, intent);
            }
        });
        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no gifts loaded yet, such as before the list reply arrives, tapping send
                // does nothing.
                if(gifts.isEmpty()) {
                    return;
                }
                final GiftBean gift = gifts.get(selectedGiftIndex); // 回调时礼物列表可能已重新加载
                // Sends the captured gift to userId. "-2001" and "-2002" show fixed error toasts.
                // "-2003" offers a recharge dialog, and "200" posts the gift into chat. Any other
                // status does nothing. optString never returns null, so the string switch cannot
                // throw.
                ApiRequests.givingGift(userId, gift.getId(), new CallbackTask() {

                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    public void handleResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("status");
                            switch (code) {
                                case "-2001":
                                    Toast.makeText(PersonActivity.this, "权限不足，不能送礼物", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-2002":
                                    Toast.makeText(PersonActivity.this, "接收人参数错误", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-2003":
                                    // Kept as a field so its callbacks can dismiss it. Confirming
                                    // opens MoneyActivity, the same screen as the recharge button.
                                    rechargeDialog = DialogUtil.showConfirmDialog(PersonActivity.this, "你的嘭嘭豆余额不足以购买礼物，请充值", "取消", "去充值", new DialogUtil.DialogCallback() {
                                        @Override
                                        public void onCancel() {
                                            if(rechargeDialog != null && rechargeDialog.isShowing()) {
                                                rechargeDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onConfirm() {
                                            if(rechargeDialog != null && rechargeDialog.isShowing()) {
                                                rechargeDialog.dismiss();
                                            }
                                            Intent intent = new Intent(PersonActivity.this, MoneyActivity.class);
                                            IntentUtils.startActivity(PersonActivity.this, intent);
                                        }
                                    });
                                    break;
                                case "200":
                                    // The chat payload carries the gift's description, second
                                    // description, id and standard image URL. The JSON text is
                                    // encoded with getBytes(), which uses the platform default
                                    // charset, and wrapped in a CustomizeMessage for a private
                                    // conversation with userId.
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        jsonObject1.put("content", gift.getGiftDescribe());
                                        jsonObject1.put("contentNext", gift.getGiftBeDescribe());
                                        jsonObject1.put("id", gift.getId());
                                        jsonObject1.put("url", gift.getGiftImgStandard());
                                        byte[] bytes = jsonObject1.toString().getBytes();
                                        final Message message = Message.obtain(userId + "", Conversation.ConversationType.PRIVATE, new CustomizeMessage(bytes));
                                        // The chat screen is opened first and the message is then
                                        // sent. No send callback does any work, so this code
                                        // reports neither success nor error.
                                        RongIM.getInstance().startPrivateChat(PersonActivity.this, userId+"", "");
                                        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                                            @Override
                                            public void onAttached(Message message) {

                                            }

                                            @Override
                                            public void onProgress(Message message, int i) {

                                            }

                                            @Override
                                            public void onCanceled(Message message) {

                                            }

                                            @Override
                                            public void onSuccess(Message message) {

                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleFailure(String result) {

                    }
                });
            }
        });
    }

    /**
     * No presenter is created for this screen; all of its requests are made directly through
     * ApiRequests.
     */
    @Override
    protected Presenter createPresenter() { return null; }
}
