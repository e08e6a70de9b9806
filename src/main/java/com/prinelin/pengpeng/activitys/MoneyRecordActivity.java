/*
 * Paged list of records from getPmFlowing, shown in a vertical RecyclerView with pull-down refresh
 * and load-more. Each request either replaces the list (mode 1, used for the first load and for
 * refresh) or appends to it (mode 2, load-more). The shared page counter is reset to 1 on refresh
 * and incremented before load-more. A failed load-more steps it back, so the same page is asked
 * for again next time.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.RecordAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.AllRecordBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRecordActivity extends BasePresenterActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ImageView backView;//返回按钮
    private RecyclerView recordList; //展示记录列表
    private BGARefreshLayout refreshLayout;
    private List<AllRecordBean.RecordBean> records;
    private RecordAdapter recordAdapter;
    /**
     * Page last requested. It starts at 1, so the first load in onCreate fetches page one.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        initViews();
        // Mode 1 on the empty list simply fills it with page 1.
        loadRecords(1);
        initListeners();
    }

    /**
     * Mode 1 replaces the list and mode 2 appends to it. Any other value still sends the request
     * but changes nothing.
     */
    private void loadRecords(final int mode) {
        ApiRequests.getPmFlowing(page, new CallbackTask() {
            @Override
            public void onFailure(Object failureInfo) {
                handleFailure((String) failureInfo);
            }

            @Override
            public void onSuccess(Object successInfo) {
                handleSuccess((String) successInfo);
            }

            public void handleFailure(String failureInfo) {
                if (mode == 1) {//下拉刷新
                    refreshLayout.endRefreshing();
                } else if (mode == 2) {//加载更多
                    // Undoes the increment from onBGARefreshLayoutBeginLoadingMore. For example, a
                    // failed page 3 goes back to 2, so the next load-more asks for 3 again.
                    page--;
                    refreshLayout.endLoadingMore();
                }
            }

            public void handleSuccess(String successInfo) {
                try {
                    JSONObject object = new JSONObject(successInfo);
                    String status = object.optString("status");
                    if ("200".equals(status)) {

                        // The whole reply, not its data object, is parsed into AllRecordBean, and
                        // getData supplies the rows.
                        AllRecordBean allRecordBean = GsonUtil.fromJson(successInfo, AllRecordBean.class);
                        ArrayList<AllRecordBean.RecordBean> data = allRecordBean.getData();
                        if (mode == 1) {//下拉刷新
                            records.clear();
                            records.addAll(data);
                            recordAdapter.notifyDataSetChanged();
                            refreshLayout.endRefreshing();
                        } else if (mode == 2) {//加载更多
                            records.addAll(data);
                            recordAdapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }
                    } else {
                        // A non-200 status goes through the failure path, so the indicator stops
                        // and a load-more page is rolled back.
                        handleFailure(successInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * initRefresh needs refreshLayout already found, and records must exist before the adapter is
     * built because the adapter is given that list.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.moneyRecordFan);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.recordLoadMore);
        initRefresh();
        records = new ArrayList<>();
        recordList = (RecyclerView) findViewById(R.id.recordRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(linearLayoutManager);
        recordAdapter = new RecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
    }

    private void initListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moneyRecordFan:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bga) {
        // A refresh always restarts from page 1 and replaces the list.
        page = 1;
        loadRecords(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bga) {
        // The page is incremented before loading. Returning true keeps the load-more indicator
        // showing until endLoadingMore is called.
        page++;
        loadRecords(2);
        return true;
    }

    public void initRefresh() {
        refreshLayout.setDelegate(this); //下拉刷新
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * Returns null because requests go straight through ApiRequests.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
