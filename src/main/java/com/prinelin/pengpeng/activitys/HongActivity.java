/*
 * Shows the current user's matchmaker page: avatar, name, message badge, a flag, and two tabbed
 * fragments built from the same server reply. loadTeamInfo fetches the info for the stored user id
 * on create and again on every onStart. It keeps the result in teamInfo and calls updateUi, which
 * fills the header and rebuilds both fragments, the pager adapter and the tab titles. The share
 * actions read their token from teamInfo, so sharing does nothing until a load has succeeded. When
 * the screen was opened with fromInfo "infor", both the system back key and the on-screen back
 * button restart MainActivity as a fresh task.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.MainPagerAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.fragment.team.TeamListFragment;
import com.prinelin.pengpeng.fragment.team.TeamMessageFragment;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.model.TeamMainBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.prinelin.pengpeng.utils.ViewUtils;
import com.prinelin.pengpeng.views.CircleImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HongActivity extends BasePresenterActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    List<TitleFragment> fragments;

    private ImageView shareButton;
    private ImageView  backButton;
    private ImageView scanIcon;
    private LinearLayout addLayout;
    private LinearLayout messageLayout;
    private RelativeLayout messageContainer;
    private TextView messageCount;
    private TextView nameView;
    private ImageView flagView;
    private ImageView dotView;
    private CircleImageView myIcon;
    /**
     * Read from the launching intent; the value "infor" makes back navigation restart MainActivity
     * instead of just finishing.
     */
    private String fromInfo;

    /**
     * Holds the latest parsed reply and is kept across reloads, so a 200 reply without data leaves
     * the previous value in place.
     */
    private TeamMainBean teamInfo;

    /**
     * The share popup, its view and its slide-in animation are built on first use and reused
     * afterwards.
     */
    private PopupWindow sharePopup;
    private View shareView;
    private TranslateAnimation slideAnim;

    private String singleTitle = "";
    private String marriedTitle = "";

    MainPagerAdapter pagerAdapter;

    TeamListFragment singleFragment ;
    TeamMessageFragment marriedFragment ;

    /**
     * Reassigned to a new Bundle for each fragment, so the two fragments never share an arguments
     * object.
     */
    Bundle fragmentArgs;

    /**
     * Returns no presenter; the screen calls ApiRequests directly.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong);

        // 沉浸式状态栏
        ViewUtils.setTransparentStatusBar(this);
        initViews();
        loadTeamInfo();
        setListeners();
    }

    private void initViews() {

        fragments = new ArrayList<>();
        fromInfo = getIntent().getStringExtra("fromInfo");

        shareButton = findViewById(R.id.shareHong);
        backButton = findViewById(R.id.huiFan);

        scanIcon = findViewById(R.id.iconScan);
        myIcon = findViewById(R.id.myIcon);

        messageContainer  = findViewById(R.id.mesClick);
        messageCount = findViewById(R.id.mesCount);
        nameView = findViewById(R.id.hongName);
        flagView = findViewById(R.id.hongFlag);
        dotView = findViewById(R.id.hongDian);

        tabLayout = findViewById(R.id.hongTab);
        viewPager = findViewById(R.id.hongViewPager);

        addLayout = findViewById(R.id.llAdd);
        messageLayout = findViewById(R.id.llMessage);


    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the first one right after onCreate, so returning from
        // another screen reloads the counts and tabs.
        loadTeamInfo();
    }

    private void setListeners(){
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

    }

    public void loadTeamInfo(){

        PreferenceHelper helper = PreferenceHelper.getInstance(this);
        // The stored user id must be a decimal integer string, because it goes through
        // Integer.parseInt before the request is made.
        String userId = helper.getString("user_id");

        ApiRequests.getMatchmakerInfo(Integer.parseInt(userId), new CallbackTask<String>() {

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    String statusCode = json.optString("status");
                    if ("200".equals(statusCode)) {
                        JSONObject dataObject = json.optJSONObject("data");

                        if (dataObject!=null){
                            teamInfo  = GsonUtil.fromJson(dataObject.toString(),TeamMainBean.class);
                        }

                        // Called even when data was absent; updateUi then redraws from whatever
                        // teamInfo already holds, or does nothing if it is still null.
                        updateUi();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    private void updateUi() {

        if (teamInfo!=null){
            ImageLoadUtil.loadImage(this, myIcon, teamInfo.getHeadImg());

            int msgCount = teamInfo.getMatchmakerMsgNum();
            // Any non-zero count shows both the dot and the number. Zero hides them with
            // INVISIBLE, so the layout keeps their space.
            if (msgCount!=0){
                dotView.setVisibility(View.VISIBLE);
                messageCount.setVisibility(View.VISIBLE);
                messageCount.setText(msgCount +"");
            }else {
                dotView.setVisibility(View.INVISIBLE);
                messageCount.setVisibility(View.INVISIBLE);
            }

            nameView.setText(teamInfo.getUserName());
            int isMatchmarker = teamInfo.getIsMatchmaker();
            // Only the value 3 shows the flag; any other value hides it while keeping its space.
            if (isMatchmarker == 3){
                flagView.setVisibility(View.VISIBLE);
            }else {
                flagView.setVisibility(View.INVISIBLE);
            }


            // Cleared so that repeated loads replace the two tab fragments instead of adding more.
            fragments.clear();

            //构造左侧单身标签页fragment
            singleFragment = new TeamListFragment();
            fragmentArgs = new Bundle();

            // The single count is total ranks minus married; for example, 10 ranks with 4 married
            // gives 6 and a title ending in 6. A difference of 0 leaves only the label with its
            // trailing spaces.
            int singleCount = teamInfo.getRanksSize()-teamInfo.getMarriedSize();
            if (singleCount == 0){

                singleTitle=  "\u5355\u8eab\u961f\u4f0d  ";
                fragmentArgs.putCharSequence("title",singleTitle);
            }else {
                singleTitle = "\u5355\u8eab\u961f\u4f0d  " +singleCount;
                fragmentArgs.putCharSequence("title", "\u5355\u8eab\u961f\u4f0d  " + singleCount);
            }

            // Both fragments get the same come, token, userRoleStat and id values from teamInfo;
            // only the title differs.
            fragmentArgs.putInt("come",1);
            fragmentArgs.putString("token",teamInfo.getMatchmakerToken());
            fragmentArgs.putInt("userRoleStat",teamInfo.getUserRoleStat());
            fragmentArgs.putInt("id",teamInfo.getUserId());
            singleFragment.setArguments(fragmentArgs);
            fragments.add(singleFragment);

            //构造右侧已婚标签页fragment
            marriedFragment = new TeamMessageFragment();
            fragmentArgs = new Bundle();

            // Same rule as the left tab: the married size is appended to the label only when it is
            // non-zero.
            if (teamInfo.getMarriedSize() == 0 ){

                marriedTitle = "\u5df2\u5a5a\u961f\u4f0d  ";
                fragmentArgs.putCharSequence("title","\u5df2\u5a5a\u961f\u4f0d  ");
            }else {
                marriedTitle = "\u5df2\u5a5a\u961f\u4f0d  "+teamInfo.getMarriedSize();
                fragmentArgs.putCharSequence("title", "\u5df2\u5a5a\u961f\u4f0d  " + teamInfo.getMarriedSize());
            }

            fragmentArgs.putInt("come",1);
            fragmentArgs.putString("token",teamInfo.getMatchmakerToken());
            fragmentArgs.putInt("userRoleStat",teamInfo.getUserRoleStat());
            fragmentArgs.putInt("id",teamInfo.getUserId());
            marriedFragment.setArguments(fragmentArgs);
            fragments.add(marriedFragment);

            // A new adapter over the fresh fragment list is set on every load.
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.addTab(tabLayout.newTab());
            tabLayout.addTab(tabLayout.newTab());

            // setupWithViewPager rebuilds the tabs from the pager adapter, so the titles are
            // applied afterwards by index: 0 for the left fragment and 1 for the right.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(0).setText(singleTitle);
            tabLayout.getTabAt(1).setText(marriedTitle);
        }

    }

    @Override
    public void onBackPressed() {
        if ("infor".equals(fromInfo)) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so MainActivity becomes
            // the only screen left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IntentUtils.startActivityClearTask(HongActivity.this, intent);
        } else {
            super.onBackPressed();

        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Handles both the page buttons and the share popup items, which showSharePopup wires to
        // this same listener; llshareTong and llshareZhi have no action.
        if (id == R.id.llshareTong) {

        } else if (id == R.id.llsharePeng) {

            if (teamInfo != null) {
                // The WEIXIN_CIRCLE and WEIXIN shares differ only in target and send the same
                // token and fixed arguments. Both need teamInfo, so a tap before the first load
                // does nothing.
                ShareUtils.shareInvitation(this, SHARE_MEDIA.WEIXIN_CIRCLE, teamInfo.getMatchmakerToken(), "1", "0");
            }

        } else if (id == R.id.llshareWei) {

            if (teamInfo != null) {
                ShareUtils.shareInvitation(this, SHARE_MEDIA.WEIXIN, teamInfo.getMatchmakerToken(), "1", "0");
            }


        } else if (id == R.id.llshareZhi) {

        } else if (id == R.id.huiFan) {

            // Mirrors onBackPressed so the on-screen back arrow and the system back key behave the
            // same.
            if ("infor".equals(fromInfo)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                IntentUtils.startActivityClearTask(HongActivity.this, intent);
            } else {
                finish();
            }

        } else if (id == R.id.shareHong) {

            showSharePopup();
        } else if (id == R.id.llAdd) {

            IntentUtils.startActivity(this, new Intent(this, NewTeamManagerActivity.class));

        } else if (id == R.id.llMessage) {


            IntentUtils.startActivity(this, new Intent(this, TeamMessageActivity.class));

        }

    }

    public void showSharePopup() {
        if (sharePopup == null) {
            shareView = View.inflate(this, R.layout.share_item, null);

            sharePopup = new PopupWindow(shareView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A non-null background lets the popup respond to outside touches on older Android
            // versions. With focusable and outsideTouchable also set, the popup dismisses when the
            // user taps elsewhere.
            sharePopup.setBackgroundDrawable(new BitmapDrawable());
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);

            // Moves from a full parent height below to its resting place, a 200 ms slide up that
            // starts slow and speeds up.
            slideAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                    , Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
            );
            slideAnim.setInterpolator(new AccelerateInterpolator());
            slideAnim.setDuration(200);

            shareView.findViewById(R.id.llshareTong).setOnClickListener(this);
            shareView.findViewById(R.id.llshareZhi).setOnClickListener(this);
            shareView.findViewById(R.id.llshareWei).setOnClickListener(this);
            shareView.findViewById(R.id.llsharePeng).setOnClickListener(this);
        }
        // Shown at the bottom centre on every call, with the animation restarted each time,
        // whether the popup was just built or reused.
        sharePopup.showAtLocation((View) findViewById(R.id.shareHong), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        shareView.startAnimation(slideAnim);
    }
}
