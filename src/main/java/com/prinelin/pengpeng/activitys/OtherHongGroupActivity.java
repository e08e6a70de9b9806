/*
 * Shows another team, identified by the Serializable extra "10012", with its logo, name, join
 * button and two member tabs. loadGroupInfo fetches the team. On success it stores mainBean and
 * calls showGroupInfo, which fills the header, sets the join button from inRanks and builds the
 * tab pages; newPage takes the page arguments from mainBean. Tapping join calls applyGroupUser,
 * and on success the button is put into the same applied state.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.MainPagerAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.model.NewMainBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.team.GroupDoubleFragment;
import com.prinelin.pengpeng.team.GroupSingleFragment;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的红娘队伍 ("10012" = 群的ID): 队伍信息、成员、申请加入
 */
public class OtherHongGroupActivity extends BasePresenterActivity implements View.OnClickListener {

    private int groupId;
    /**
     * Null until the first successful load; showGroupInfo and newPage both read it.
     */
    private NewMainBean mainBean;
    private CircleImageView logoView;
    private TextView nameText;
    private TextView joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_hong_group);
        // The extra is unboxed to int.
        groupId = (int) getIntent().getSerializableExtra("10012");
        logoView = (CircleImageView) findViewById(R.id.otherHongLogo);
        nameText = (TextView) findViewById(R.id.otherHongName);
        joinButton = (TextView) findViewById(R.id.otherHongJoin);
        ((ImageView) findViewById(R.id.otherHongFan)).setOnClickListener(this);
        joinButton.setOnClickListener(this);
        loadGroupInfo();
    }

    private void loadGroupInfo() {
        ApiRequests.getGroupRanksInfoByGroupId(groupId, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.optString("status"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The whole data object is mapped to mainBean, while inRanks is read from
                        // the raw JSON.
                        mainBean = GsonUtil.fromJson(data.toString(), NewMainBean.class);
                        // inRanks 0：已申请 1：已加入 2：未加入
                        showGroupInfo(data.optInt("inRanks"));
                    } else {
                        // A non-200 reply shows the server's msg and leaves the screen unfilled.
                        Toast.makeText(OtherHongGroupActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures show nothing.
            @Override
            public void onFailure(String result) {
            }
        });
    }

    private void showGroupInfo(int inRanks) {
        ImageLoadUtil.loadImage(this, logoView, mainBean.getLogo());
        nameText.setText(mainBean.getName());
        // inRanks 1 hides join and 0 disables it as applied; 2, or any other value, leaves the
        // button as the layout defines it.
        if (inRanks == 1) {
            joinButton.setVisibility(View.GONE);
        } else if (inRanks == 0) {
            joinButton.setText("已申请");
            joinButton.setEnabled(false);
        }

        // The single count is the team size minus the married count. Example: ranksSize 10 and
        // marriedSize 4 give "单身队伍  6" and "已婚队伍  4".
        String singleTitle = "单身队伍  " + (mainBean.getRanksSize() - mainBean.getMarriedSize());
        String marriedTitle = "已婚队伍  " + mainBean.getMarriedSize();
        // Page order sets tab order: single first, married second, matching tabs 0 and 1 below.
        List<TitleFragment> list = new ArrayList<>();
        list.add(newPage(new GroupSingleFragment(), singleTitle));
        list.add(newPage(new GroupDoubleFragment(), marriedTitle));
        ViewPager viewPager = (ViewPager) findViewById(R.id.otherHongViewPager);
        // MainPagerAdapter gets both fragments along with the activity's support fragment manager.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.otherHongTab);
        tabLayout.setupWithViewPager(viewPager);
        // 页面未创建时 Fragment 还没有标题
        tabLayout.getTabAt(0).setText(singleTitle);
        tabLayout.getTabAt(1).setText(marriedTitle);
    }

    /**
     * Each page gets as arguments its title, the group id, a from value of 2 and the group user
     * token. mainBean must already be set when this is called.
     */
    private TitleFragment newPage(TitleFragment fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", title);
        bundle.putInt("id", groupId);
        bundle.putInt("from", 2);
        bundle.putString("token", mainBean.getGroupUserToken());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.otherHongFan:
                finish();
                break;
            case R.id.otherHongJoin:
                // On a 200 reply the button shows 已申请 and is disabled, the same state as inRanks
                // 0; otherwise the server's msg is shown and the button stays active.
                ApiRequests.applyGroupUser(groupId, new CallbackTask<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if ("200".equals(json.optString("status"))) {
                                Toast.makeText(OtherHongGroupActivity.this, "申请已提交，请等待管理员同意", Toast.LENGTH_SHORT).show();
                                joinButton.setText("已申请");
                                joinButton.setEnabled(false);
                            } else {
                                Toast.makeText(OtherHongGroupActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure leaves the button unchanged and shows nothing.
                    @Override
                    public void onFailure(String result) {
                    }
                });
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; requests go through ApiRequests.
        return null;
    }
}
