/*
 * Shows the user list returned by getGroupApplyUserList, fetched page by page for the team id
 * carried in the launching intent. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more advances the page and appends to it. Each callback ends the matching BGARefreshLayout
 * animation. A non-empty page also hides the empty placeholder and calls
 * removeUserMsgNumByType(2), whose result is ignored.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.TeamMessageAdapter2;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.TeamMessage;
import com.prinelin.pengpeng.model.TeamTotalMessage;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageActivity extends BasePresenterActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private ImageView backButton;
    private LinearLayout emptyContainer;

    /**
     * Shared with the adapter. It is cleared and refilled in place and never reassigned after
     * initViews, so the adapter always sees the current items after notifyDataSetChanged.
     */
    List<TeamMessage> messages;
    private TeamMessageAdapter2 adapter;
    /**
     * One-based page number sent with each request. Load-more increments it before the call, and a
     * failed load-more decrements it again.
     */
    private int page = 1;

    private int teamId;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_message);
        // The launching intent must carry an Integer under "10012", which is unboxed into teamId.
        teamId = (Integer) getIntent().getSerializableExtra("10012");
        initViews();
        // The first load uses mode 1 on page 1, so it replaces the still-empty list and calls
        // endRefreshing even though no pull started.
        loadMessages(1);
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.teamFan);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLoadMore);
        emptyContainer = (LinearLayout) findViewById(R.id.defaultContainer);
        initRefresh();
        recyclerView = (RecyclerView) findViewById(R.id.tmRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        messages = new ArrayList<>();
        adapter = new TeamMessageAdapter2(this, messages);
        recyclerView.setAdapter(adapter);
    }

    /**
     * update 1 means refresh (replace the list) and 2 means load more (append to it); any other
     * value changes neither the list nor the layout state. For example, if loading page 3 fails,
     * page drops back to 2, so the next load-more asks for page 3 again.
     */
    private void loadMessages(final int update) {
        ApiRequests.getGroupApplyUserList(teamId, page, new CallbackTask() {
            @Override
            public void onFailure(Object response) {
                if (update == 1) {
                    refreshLayout.endRefreshing();
                }
                if (update == 2) {
                    page--;
                    refreshLayout.endLoadingMore();
                }
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject object = new JSONObject((String) response);
                    String status = object.optString("status");
                    if ("200".equals(status)) {
                        TeamTotalMessage message = GsonUtil.fromJson((String) response, TeamTotalMessage.class);
                        List<TeamMessage> members = message.getData();
                        // The placeholder is only hidden here; an empty or missing page leaves its
                        // visibility as it was.
                        if (members != null && members.size() > 0) {
                            emptyContainer.setVisibility(View.GONE);
                            ApiRequests.removeUserMsgNumByType(2, new CallbackTask() {
                                @Override
                                public void onFailure(Object response) {

                                }

                                @Override
                                public void onSuccess(Object response) {

                                }
                            });
                        }
                        if (update == 1) {
                            messages.clear();
                            if (members != null) messages.addAll(members);
                            adapter.notifyDataSetChanged();
                            refreshLayout.endRefreshing();
                        }

                        if (update == 2) {
                            if (members != null) messages.addAll(members);
                            adapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }
                    } else {
                        // A non-200 status takes the same path as a network failure, including the
                        // page rollback.
                        onFailure(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initRefresh() {
        refreshLayout.setDelegate(this);
        // The true argument turns on the load-more footer.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teamFan:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        loadMessages(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        page++;
        loadMessages(2);
        return true;
    }
}
