/*
 * Shows a matchmaker's team page: a profile header, the team size, the viewer's join state and two
 * tabbed lists of single and married members. The matchmaker's user id comes from the launching
 * intent and is used for both the info request and the join request. When the info arrives it is
 * kept in teamInfo, and showTeamInfo fills the header and builds the two list fragments from it.
 * Click handlers check teamInfo for null, so taps before loading do nothing. applyStatus is taken
 * from the response and changed after a successful join, and it decides what tapping the state
 * image does.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prinelin.pengpeng.utils.SharePopupHelper;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.prinelin.pengpeng.views.CircleImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入红娘队伍的界面
 */
public class ApplyHongActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private CircleImageView iconView;
    private TextView nameView;
    private ImageView flagView;
    private TextView numView;
    private ImageView stateView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TeamMainBean teamInfo;
    private Bundle fragmentArgs;
    /**
     * This stays 0 only when getIntent returns null.
     */
    private int matchmakerUserId=0;

    /**
     * Join state read from teamInfo.getInRanks(). At 0 the join image shows and a tap sends a join
     * request. At 1 the applying image shows and taps are ignored. Any other value shows the share
     * image, and a tap opens the share popup.
     */
    int applyStatus;

    @Override
    protected void setupStatusBar() {
        // On exactly KITKAT, the translucent status flag is added, and only when it is not already
        // set. From LOLLIPOP on, content is laid out behind the status bar and the bar is colored
        // transparent. Every other API level is left unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //decorView 是 window中的最顶层view，可以从window中通过getDecorView获取到decorView。
            //通过decorView获取到的是一个DecorView（是FrameLayout的子类）类型的对象。
            //可以通过decorView对窗口的内容进行更改及设置
            View decorView = window.getDecorView();
            //布局内容会显示在状态栏的下层加View.SYSTEM_UI_FLAG_LAYOUT_STABLE判断何时绘制Windows.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_hong);
        setupStatusBar();
        Intent intent=getIntent();
        if (intent!=null){
            // The id is read as a Serializable and unboxed to int, so the extra under "10011" must
            // be an Integer.
            matchmakerUserId= (Integer) intent.getSerializableExtra("10011");
        }
        initViews();
        loadTeamInfo();
        setClickListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.hongApplyFan);
        iconView = (CircleImageView) findViewById(R.id.hongApplyIcon);
        nameView = (TextView) findViewById(R.id.hongApplyName);
        flagView = (ImageView) findViewById(R.id.hongApplyFlag);
        numView = (TextView) findViewById(R.id.hongApplyNum);
        stateView = (ImageView) findViewById(R.id.hongApplyState);
        tabLayout = (TabLayout) findViewById(R.id.hongApplyTab);
        viewPager = (ViewPager) findViewById(R.id.hongApplyViewPager);
    }

    /**
     * 请求网络数据
     */
    public void loadTeamInfo() {
        ApiRequests.getMatchmakerInfo(matchmakerUserId, new CallbackTask<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String status=jsonObject.optString("status");
                    if ("200".equals(status)){
                        JSONObject jsonData=jsonObject.optJSONObject("data");
                        // If a "200" response has no data object, teamInfo keeps its previous
                        // value, and showTeamInfo draws nothing while it is still null.
                        if (jsonData!=null){
                            teamInfo=GsonUtil.fromJson(jsonData.toString(), TeamMainBean.class);
                        }
                        showTeamInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    private void showTeamInfo() {
        if (teamInfo!=null){
            ImageLoadUtil.loadImage(this, iconView, teamInfo.getHeadImg());
            nameView.setText(teamInfo.getUserName());
            // The flag badge appears only when getIsMatchmaker() returns 3. INVISIBLE keeps its
            // space in the layout, so the row does not shift.
            if (teamInfo.getIsMatchmaker()==3){
                flagView.setVisibility(View.VISIBLE);
            }else {
                flagView.setVisibility(View.INVISIBLE);
            }
            numView.setText("红娘队伍人数："+teamInfo.getRanksSize());
            applyStatus=teamInfo.getInRanks();
            if (applyStatus==0){
                stateView.setImageResource(R.drawable.ma_s_join);
            }else if (applyStatus==1){
                stateView.setImageResource(R.drawable.shenqingzhong);
            }else {
                stateView.setImageResource(R.drawable.fenxiangduiwu);
            }
            // Fragments are added in pager order, singles first and married second.
            // setupWithViewPager then creates one tab per adapter page.
            List<TitleFragment> fragments = new ArrayList<>();
            TeamListFragment listFragment = new TeamListFragment();
            fragmentArgs = new Bundle();
            // The single count is derived as team size minus married count. For example, 10
            // members with 3 married gives "单身队伍  7", and a count of 0 shows the label alone.
            int singleCount=teamInfo.getRanksSize()-teamInfo.getMarriedSize();
            if (singleCount==0){
                fragmentArgs.putCharSequence("title", "单身队伍  ");
            }else {
                fragmentArgs.putCharSequence("title", "单身队伍  "+singleCount);
            }
            fragmentArgs.putInt("id", teamInfo.getUserId());
            fragmentArgs.putString("token", teamInfo.getMatchmakerToken());
            listFragment.setArguments(fragmentArgs);
            fragments.add(listFragment);
            TeamMessageFragment messageFragment = new TeamMessageFragment();
            // A fresh Bundle is needed here, because setArguments keeps the bundle it is given.
            // Reusing the first bundle would overwrite the title and values already handed to
            // listFragment.
            fragmentArgs = new Bundle();
            if (teamInfo.getMarriedSize()==0){
                fragmentArgs.putCharSequence("title", "已婚队伍  ");
            }else {
                fragmentArgs.putCharSequence("title", "已婚队伍  "+teamInfo.getMarriedSize());
            }
            fragmentArgs.putInt("id", teamInfo.getUserId());
            fragmentArgs.putString("token", teamInfo.getMatchmakerToken());
            messageFragment.setArguments(fragmentArgs);
            fragments.add(messageFragment);
            // A new adapter is built on every showTeamInfo call, replacing any previous one.
            MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        stateView.setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hongApplyFan:
                finish();
                break;
            // These ids belong to views inside the share popup, which registers this activity as
            // their listener. Both share cases pass the matchmaker token with the fixed arguments
            // "1" and "0".
            case R.id.llshareWei:
                if (teamInfo!=null){
                    ShareUtils.shareInvitation(this, SHARE_MEDIA.WEIXIN,teamInfo.getMatchmakerToken(),"1","0");
                }
                break;
            case R.id.llsharePeng:
                if (teamInfo!=null){
                    ShareUtils.shareInvitation(this,SHARE_MEDIA.WEIXIN_CIRCLE,teamInfo.getMatchmakerToken(),"1","0");
                }
                break;
            case R.id.hongApplyIcon:
                if (teamInfo!=null){
                    Intent intentSu=new Intent(this,NewPersonActivity.class);
                    intentSu.putExtra("10015",teamInfo.getUserId());
                    IntentUtils.startActivity(this,intentSu);
                }
                break;
            case R.id.hongApplyState:
                if (teamInfo!=null){
                    // On a successful join, the image switches to the share state and applyStatus
                    // becomes 2. The next tap therefore opens the share popup instead of sending
                    // another request. A non-200 reply only shows a failure toast.
                    if (applyStatus==0){
                        ApiRequests.applyMatchmakerNoYes(matchmakerUserId, new CallbackTask<String>() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    JSONObject jsonObject=new JSONObject(json);
                                    String status=jsonObject.optString("status");
                                    if ("200".equals(status)){
                                        Toast.makeText(ApplyHongActivity.this,"立即加入成功",Toast.LENGTH_SHORT).show();
                                        stateView.setImageResource(R.drawable.fenxiangduiwu);
                                        applyStatus=2;
                                    }else {
                                        Toast.makeText(ApplyHongActivity.this,"立即加入失败",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String json) {

                            }
                        });
                    }else if (applyStatus!=1){
                        showSharePopup();
                    }
                }
                break;
        }
    }

    /**
     * 分享队伍
     */
    private void showSharePopup() {
        // The popup is anchored using the icon's view id. A null root means no popup was shown,
        // and then no listeners are attached.
        View rootView=SharePopupHelper.showSharePopupAt(this,R.id.hongApplyIcon);
        if (rootView!=null){
            rootView.findViewById(R.id.llshareTong).setOnClickListener(this);
            rootView.findViewById(R.id.llshareZhi).setOnClickListener(this);
            rootView.findViewById(R.id.llshareWei).setOnClickListener(this);
            rootView.findViewById(R.id.llsharePeng).setOnClickListener(this);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
