/*
 * Paged list of the user's activities from getMyActivity, 20 per page, shown in a ListView with
 * pull-down refresh and load-more. Mode 1 replaces the list on the first load and on refresh, and
 * mode 2 appends for load-more. page is reset to 1 on refresh, raised before load-more, and
 * lowered again if that load fails, whether through a network error, a non-200 status or malformed
 * JSON. Tapping a row opens WebActivity with a detail URL built from the row's id and the stored
 * userToken, plus the row's poster, theme and description.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.ActivityListAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ActivityBean;
import com.prinelin.pengpeng.model.AllActivityBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityActivity extends BasePresenterActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ImageView backView; //返回
    private BGARefreshLayout refreshLayout;
    private ListView activityList; //我的活动列表
    private ActivityListAdapter activityAdapter;
    private List<ActivityBean> activities;
    /**
     * Page last requested; each request asks for 20 items.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        initViews();
        // Mode 1 fills the empty list with page 1.
        loadActivities(1);
        initListeners();
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        activityList.setOnItemClickListener(this);
    }

    /**
     * Mode 1 replaces the list and mode 2 appends to it. Failure handling depends on mode, so any
     * other value only sends the request.
     */
    private void loadActivities( final int mode) {
        ApiRequests.getMyActivity(page, 20, new CallbackTask() {
            @Override
            public void onFailure(Object failureInfo) {
                String s = (String) failureInfo;
                handleFailure(s);
            }

            @Override
            public void onSuccess(Object successInfo) {
                String s = (String) successInfo;
                handleSuccess(s);
            }

            public void handleFailure(String failureInfo) {
                if (mode == 1) {//下拉刷新
                    refreshLayout.endRefreshing();
                } else if (mode == 2) {//加载更多, 页码退回
                    page--;
                    refreshLayout.endLoadingMore();
                }
            }

            public void handleSuccess(String successInfo) {
                try {
                    JSONObject object = new JSONObject(successInfo);
                    String status = object.optString("status");
                    if ("200".equals(status)) {
                        // Unlike a full-reply parse, only the data object is turned into
                        // AllActivityBean, whose getList supplies the rows.
                        JSONObject data = object.optJSONObject("data");
                        String jsonData = data.toString();
                        AllActivityBean allActivityBean = GsonUtil.fromJson(jsonData, AllActivityBean.class);
                        // A null parse result returns early and leaves the list unchanged.
                        if (allActivityBean == null) {
                            return;
                        }
                        // Replacing rather than appending keeps a refresh from duplicating rows
                        // already shown.
                        if (mode == 1) {//下拉刷新
                            activities.clear();
                            activities.addAll(allActivityBean.getList());
                            activityAdapter.notifyDataSetChanged();
                            refreshLayout.endRefreshing();
                        } else if (mode == 2) {//加载更多
                            activities.addAll(allActivityBean.getList());
                            activityAdapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }
                    } else {
                        // A non-200 status is routed through the failure path, so the indicators
                        // stop and a load-more page is rolled back.
                        handleFailure(successInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is treated the same as a failed request.
                    handleFailure(successInfo);
                }
            }
        });

    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.myActivityFan);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.activityLoadMore);
        // The delegate and view holder are set up as soon as the layout is found, before the list
        // and adapter exist.
        setupRefresh();
        activities = new ArrayList<>();
        activityAdapter = new ActivityListAdapter(this, activities);
        activityList = (ListView) findViewById(R.id.myActivityListView);
        activityList.setAdapter(activityAdapter);
    }

    public void setupRefresh() {
        refreshLayout.setDelegate(this); //下拉刷新
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bga) {
        // A refresh restarts from page 1, and mode 1 then replaces whatever was loaded.
        page = 1;
        loadActivities(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bga) {
        // Pre-increment, so for example page 1 becomes 2 for this request. Returning true keeps
        // the load-more indicator until endLoadingMore.
        ++page;
        loadActivities(2);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myActivityFan:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, WebActivity.class);
        // The click position indexes activities directly, and a null entry opens nothing.
        ActivityBean activityBean = activities.get(i);
        if (activityBean == null) {
            return;
        }
        // The detail URL combines the row id with the userToken saved in preferences. aid repeats
        // the same id as a string for the web screen.
        intent.putExtra("10016", "https://info.example/activityQX.html?id=" + activityBean.getId() + "&userToken=" + PreferenceHelper.getInstance(this).getString("userToken"));
        intent.putExtra("imgurl", activityBean.getActivityPoster());
        intent.putExtra("title", activityBean.getActivityTheme());
        intent.putExtra("description", activityBean.getDescription());
        intent.putExtra("10017", "2");
        intent.putExtra("isFrom", "3");//我的活动
        intent.putExtra("aid", "" + activityBean.getId());
        IntentUtils.start(this, intent);
    }

    /**
     * Returns null because requests go straight through ApiRequests.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
