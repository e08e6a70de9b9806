/*
 * Checks a stored login flag. If the flag is unset, it opens NewLoginActivity and closes before
 * any layout is set. Otherwise it connects to RongIM with the saved token and shows home, activity
 * and message fragments in a ViewPager. The order of those fragments matches the tabs array, so a
 * tab's index is its page index. The home and message fragments call back into this activity
 * through the listener interfaces it implements.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activity.SmallActivityFragment;
import com.prinelin.pengpeng.adapter.FragmentsPagerAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.fragment.HomeFragment;
import com.prinelin.pengpeng.fragment.MessageFragment;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 启动页：未登录去登录页，已登录显示首页、活动、消息三个页签
 */
public class MainActivity extends BasePresenterActivity implements View.OnClickListener,
        HomeFragment.UserChangeListener, MessageFragment.MessageFindListener {
    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
        // The boolean under key 10010 is set true by NewRigistActivity when registration returns
        // status 2001.
        if (!preferenceHelper.getBoolean("10010")) {
            IntentUtils.startActivity(this, new Intent(this, NewLoginActivity.class));
            finish();
            // Returning here skips setContentView, so viewPager and tabs stay null for this
            // instance.
            return;
        }
        setContentView(R.layout.activity_main);
        // The connect outcome is not acted on here; every callback body is empty.
        RongIM.connect(preferenceHelper.getString("rong_user_token"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setUserListener(this);
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setMessageFindListener(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(new SmallActivityFragment());
        fragments.add(messageFragment);

        viewPager = (ViewPager) findViewById(R.id.mainViewPager);
        viewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), fragments));
        // Array order must match the fragments list: index 0 home, 1 activities, 2 messages.
        tabs = new TextView[]{(TextView) findViewById(R.id.tabHome), (TextView) findViewById(R.id.tabHuo),
                (TextView) findViewById(R.id.tabMessage)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view by identity and moves the pager to that index; for example,
        // tapping tabMessage selects page 2.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onUserChanged(int userId, String headImg) {
        // 首页换到下一张卡片，主页无需处理
    }

    @Override
    public void onMessageFindClick() {
        // Switches to page 0, the home fragment, when the message fragment reports its find
        // action.
        viewPager.setCurrentItem(0);
    }
}
