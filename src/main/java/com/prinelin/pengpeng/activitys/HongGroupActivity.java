/*
 * Shows one group's page. The group id comes from the launching intent, and the ranks info is
 * requested in onCreate and again in onStart. A response with status "200" is parsed into
 * mainBean, and showGroupInfo then fills the header and builds a two-page pager of single and
 * married teams with counted tab titles. Header buttons and the share popup's items all route
 * through the one onClick switch. The menu popup is built once and reused. The share actions need
 * mainBean to be loaded first.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.prinelin.pengpeng.team.GroupDoubleFragment;
import com.prinelin.pengpeng.team.GroupSingleFragment;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.NewMainBean;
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

public class HongGroupActivity extends BasePresenterActivity implements View.OnClickListener {
    /**
     * Null until the first successful response. showGroupInfo and both WeChat share cases check it
     * before use.
     */
    private NewMainBean mainBean;           // 1/ 群信息的model类
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Bundle bundle;                          // 2/ 用来传递信息
    /**
     * Starts at 0 and is overwritten from extra "10012" on every load. It is passed on under the
     * same key to the message and manager screens.
     */
    int groupId = 0;                            // 3/ 群的ID
    /**
     * Filled only when the add layout is clicked, from extra "10013".
     */
    int scanGroupId ;                       // 4/ 扫描群的ID
    private ImageView shareButton;          // 5/ 分享群
    private ImageView backButton;           // 6/ 返回
    private ImageView scanIcon;             // 7/ 扫描
    private CircleImageView myIcon;         // 8/ 用户头像
    private RelativeLayout messageLayout;   // 9/ 消息的布局
    private TextView messageCount;          // 10/ 消息条数
    private TextView groupName;             // 11/ 群（红）名字
    private ImageView groupFlag;            // 12/ 群的标签
    private ImageView groupDot;             // 13/ 群的消息点
    private ImageView backgroundImage;      // 14/ 背景图
    private LinearLayout addLayout;         // 15/ 添加图标
    private LinearLayout messageLayoutLinear;
    /**
     * The popup window, its view and its animation are created together on the first showMenuPopup
     * call, so popupView is non-null whenever popupWindow is.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation popupAnimation;


    /**
     * Kept as fields because the titles are applied to the tabs after setupWithViewPager, which
     * repopulates tabs from the adapter.
     */
    private String singleTitle = "";
    private String marriedTitle = "";
    @Override
    protected Presenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }
    // 1/ 改变状态栏的颜色
    @Override
    protected void initStatusBar() {
        // On KitKat only the translucent-status flag is available, and attributes are written back
        // only when the flag is not already set.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            final int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((attributes.flags & flag) == 0) {
                attributes.flags |= flag;
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the layout is extended under the status bar and the bar
            // itself is made transparent.
            Window window = getWindow();
            View decorView = window.getDecorView();
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }
    // 2/ 界面加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_group);
        initStatusBar();
        initViews();
        loadGroupInfo();
        initListeners();
    }
    // 3/ 界面启动时重新获取数据
    @Override
    protected void onStart() {
        super.onStart();
        loadGroupInfo();
    }
    // 3/ 网络访问，获得json数据
    public void loadGroupInfo() {
        // 在这里传递groupId,接受"10012"值......
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read as a Serializable, cast to Integer and unboxed into the int field.
            groupId = (Integer) intent.getSerializableExtra("10012");
        }


        ApiRequests.getGroupRanksInfoByGroupId(groupId, new CallbackTask() {
            @Override
            public void onFailure(Object o) {
                handleError((String) o);
            }

            public void parseGroupInfo(String result) {
                try {
                    // Only status "200" updates the screen. Any other status, or a JSONException,
                    // leaves the previous mainBean and views as they were.
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // The "data" object is turned back into a string so Gson can map it onto
                        // NewMainBean.
                        mainBean = GsonUtil.fromJson(jsonObject1.toString(), NewMainBean.class);
                        showGroupInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onSuccess(Object o) {
                parseGroupInfo((String) o);
            }

            public void handleError(String result) {
            }
        });
    }
    // 4/ 拿到网络数据之后，处理数据showGroupInfo()
    private void showGroupInfo() {
        if (mainBean != null) {
            ImageLoadUtil.loadImage(this,myIcon,mainBean.getLogo());
            ImageLoadUtil.loadImage(this,backgroundImage,mainBean.getLogo());
            int groupMsgNum = mainBean.getGroupMsgNum();
            // A count of 0 hides the dot and number with INVISIBLE, which keeps their layout
            // space. Otherwise, for example 5, the text becomes "5".
            if (groupMsgNum == 0) {
                groupDot.setVisibility(View.INVISIBLE);
                messageCount.setVisibility(View.INVISIBLE);
            } else {
                groupDot.setVisibility(View.VISIBLE);
                messageCount.setVisibility(View.VISIBLE);
                messageCount.setText(groupMsgNum + "");
            }
            groupName.setText(mainBean.getName());


            // ViewPager的滑动页面是两个Fragment
            List<TitleFragment> list = new ArrayList<>();


            // 传递title以及其他的信息
            tabLayout = (TabLayout) findViewById(R.id.hongTab);
            viewPager = (ViewPager) findViewById(R.id.hongViewPager);
            GroupSingleFragment groupSingleFragment = new GroupSingleFragment();
            // Each fragment gets its own new Bundle, so the two sets of arguments (title, from=1,
            // id, token) stay separate.
            bundle = new Bundle();
            // The single count is ranks size minus married size. For example, 12 ranks and 5
            // married give 7, and the title becomes "单身队伍  7". A count of 0 gives the label with
            // no number.
            int singleSize = mainBean.getRanksSize() - mainBean.getMarriedSize();
            if (singleSize == 0) {
                singleTitle = "单身队伍"+"  ";
                bundle.putCharSequence("title","单身队伍"+"  ");
            } else {
                singleTitle = "单身队伍"+"  "+singleSize;
                bundle.putCharSequence("title","单身队伍"+"  "+singleSize);
            }
            bundle.putInt("from",1);
            bundle.putInt("id",mainBean.getGroupId());
            bundle.putString("token",mainBean.getGroupUserToken());
            groupSingleFragment.setArguments(bundle);
            list.add(groupSingleFragment);

            // 两个传递值......
            GroupDoubleFragment groupDoubleFragment = new GroupDoubleFragment();
            bundle = new Bundle();
            // Same rule as the single tab: the married count is appended only when it is non-zero.
            if (mainBean.getMarriedSize() == 0) {
                marriedTitle = "已婚队伍"+"  ";
                bundle.putCharSequence("title","已婚队伍"+"  ");
            } else {
                marriedTitle = "已婚队伍"+"  "+mainBean.getMarriedSize();
                bundle.putCharSequence("title","已婚队伍"+"  "+mainBean.getMarriedSize());
            }
            bundle.putInt("id",mainBean.getGroupId());
            bundle.putInt("from",1);
            bundle.putString("token",mainBean.getGroupUserToken());
            groupDoubleFragment.setArguments(bundle);
            list.add(groupDoubleFragment);

            // List order fixes the page indices, 0 for single and 1 for married, which getTabAt(0)
            // and getTabAt(1) rely on below.
            MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(mainPagerAdapter);
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.setupWithViewPager(viewPager);
            // Set after setupWithViewPager so these counted titles replace whatever that call
            // produced from the adapter.
            tabLayout.getTabAt(0).setText(singleTitle);
            tabLayout.getTabAt(1).setText(marriedTitle);
        }
    }

    // 5/ 获取控件
    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.shareHong);
        backButton = (ImageView) findViewById(R.id.huiFan);
        scanIcon = (ImageView) findViewById(R.id.iconScan);
        myIcon = (CircleImageView) findViewById(R.id.myIcon);
        messageLayout = (RelativeLayout) findViewById(R.id.mesClick);
        messageCount = (TextView) findViewById(R.id.mesCount);
        groupName = (TextView) findViewById(R.id.hongName);
        groupFlag = (ImageView) findViewById(R.id.hongFlag);
        groupDot = (ImageView) findViewById(R.id.hongDian);
        backgroundImage = (ImageView) findViewById(R.id.showBackImg);
        addLayout = (LinearLayout) findViewById(R.id.llAdd);
        messageLayoutLinear = (LinearLayout) findViewById(R.id.llMessage);
    }
    // 6/ 设置监听器
    private void initListeners() {
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        messageLayoutLinear.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Handles the header views registered in initListeners and the four share items registered
        // in openSharePopup.
        switch (v.getId()) {
            case R.id.shareHong:                                        // 点击右上角分享按钮
                showMenuPopup();
                break;
            case R.id.huiFan:                                           // 回退
                finish();
                break;
            case R.id.llAdd:                                            // 跳转到扫一扫（加群）界面
                Intent startIntent = getIntent();
                if (startIntent != null) {
                    // Read at click time from extra "10013" and forwarded under the same key to
                    // ScanActivity.
                    scanGroupId = (Integer) startIntent.getSerializableExtra("10013");
                }
                // 加群的跳转 需要把 群的ID传递到扫一扫（加群）界面
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("10013",scanGroupId);
                IntentUtils.startActivity(this, intent);
                break;
            case R.id.llMessage:
                Intent sIntent = new Intent(this, NewMessageActivity.class);
                sIntent.putExtra("10012", groupId);
                IntentUtils.startActivity(HongGroupActivity.this, sIntent);
                break;
            case R.id.llsharePeng:
                if (mainBean != null) {
                    // The moments share and the WeChat share below differ only in SHARE_MEDIA.
                    // Both pass the group user token, type "2" and the group id as a string.
                    ShareUtils.shareInvitation(this, SHARE_MEDIA.WEIXIN_CIRCLE,
                            mainBean.getGroupUserToken(), "2", "" + mainBean.getGroupId());
                }
                break;
            case R.id.llshareWei:
                if (mainBean!=null) {
                    String type="2";
                    ShareUtils.shareInvitation(this, SHARE_MEDIA.WEIXIN,mainBean.getGroupUserToken(),type,""+mainBean.getGroupId());
                }
                break;
            // These two share items take no action.
            case R.id.llshareZhi:
            case R.id.llshareTong:

                break;
        }
    }

    // 点击右上角的分享按钮
    public void showMenuPopup() {
        // Only the first call builds the popup. Later calls reuse it, and the two item listeners
        // are set again on each call, replacing the earlier ones.
        if (popupWindow == null) {
            popupView = View.inflate(this,R.layout.hongpop_item,null);
            popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside touches can dismiss the popup together
            // with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // Starts one parent-height below its resting place and slides up to 0, accelerating
            // over 200 ms.
            popupAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,Animation.RELATIVE_TO_PARENT,0f);
            popupAnimation.setInterpolator(new AccelerateInterpolator());
            popupAnimation.setDuration(200);
        }
        popupView.findViewById(R.id.tvManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before leaving for the manager screen, which receives
                // groupId under "10012".
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                Intent intent = new Intent(HongGroupActivity.this, TeamManagerActivity.class);
                intent.putExtra("10012", groupId);
                IntentUtils.startActivity(HongGroupActivity.this, intent);
            }
        });
        popupView.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                openSharePopup();
            }
        });

        // Placed at the window's top-right, offset 50 px from the right and 160 px from the top.
        // shareButton only supplies the window to attach to.
        popupWindow.showAtLocation(shareButton, Gravity.TOP | Gravity.RIGHT,50,160);
        popupView.startAnimation(popupAnimation);
    }

    public void openSharePopup() {
        View shareView = SharePopupHelper.showSharePopup(this);
        // Listeners are attached only when the helper returns a view, and each one points back to
        // this activity's onClick.
        if(shareView != null){
            shareView.findViewById(R.id.llshareTong).setOnClickListener(this);
            shareView.findViewById(R.id.llshareZhi).setOnClickListener(this);
            shareView.findViewById(R.id.llshareWei).setOnClickListener(this);
            shareView.findViewById(R.id.llsharePeng).setOnClickListener(this);
        }
    }



}
