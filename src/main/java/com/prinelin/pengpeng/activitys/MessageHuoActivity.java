/*
 * Lists activity messages with pull-to-refresh and load-more, requesting 20 per page. Opening the
 * screen also asks the server to clear the activity-message count. Both gestures go through
 * loadMessages with mode 1 (replace) or mode 2 (append) and share the page field. Refresh resets
 * page to 1; load-more bumps it before the request, and loadMessages rolls it back when nothing
 * comes. Each callback ends by stopping the matching indicator.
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
import com.prinelin.pengpeng.adapter.MessageHuoAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.MessageHuoBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动消息
 */
public class MessageHuoActivity extends BasePresenterActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ImageView backView;
    private BGARefreshLayout refreshLayout;
    private List<MessageHuoBean> messages;
    private MessageHuoAdapter adapter;
    /**
     * The page sent with the next request; it starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_huo);
        backView = (ImageView) findViewById(R.id.messageHuoFan);
        backView.setOnClickListener(this);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.messageHuoLoadMore);
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        messages = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.messageHuoRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This is the same list object that loadMessages fills, so notifyDataSetChanged is enough
        // to show changes.
        adapter = new MessageHuoAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        // The initial load runs in mode 1. The count-clearing call below passes 3 and has empty
        // callbacks, so its outcome is ignored.
        loadMessages(1);
        //清除活动消息数量
        ApiRequests.removeUserMsgNumByType(3, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void loadMessages(final int mode) {
        ApiRequests.getMyActivityMessage(page, 20, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("200".equals(object.optString("status"))) {
                        JSONObject data = object.optJSONObject("data");
                        // Rows sit under data.list; a missing data object or a missing list counts
                        // as no rows.
                        JSONArray list = data == null ? null : data.optJSONArray("list");
                        // Clearing waits for a 200 reply, so a failed refresh keeps the rows
                        // already shown.
                        if (mode == 1) {//下拉刷新
                            messages.clear();
                        } else if (list == null || list.length() == 0) {//没有更多
                            // Example: load-more raises page from 3 to 4; an empty list drops it
                            // back to 3, so the next attempt requests page 4 again.
                            page--;
                        }
                        for (int i = 0; list != null && i < list.length(); i++) {
                            messages.add(GsonUtil.fromJson(list.optJSONObject(i).toString(), MessageHuoBean.class));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (mode == 2) {//加载失败, 页码退回
                        page--;
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is only logged, and it leaves both the list and page
                    // unchanged; endLoading still runs.
                    e.printStackTrace();
                }
                endLoading(mode);
            }

            @Override
            public void onFailure(String msg) {
                // A network failure on load-more undoes the increment made in
                // onBGARefreshLayoutBeginLoadingMore.
                if (mode == 2) {//加载失败, 页码退回
                    page--;
                }
                endLoading(mode);
            }
        });
    }

    /**
     * Mode 1 ends the pull-down indicator; any other mode ends load-more.
     */
    private void endLoading(int mode) {
        if (mode == 1) {
            refreshLayout.endRefreshing();
        } else {
            refreshLayout.endLoadingMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messageHuoFan:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bga) {
        page = 1;
        loadMessages(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bga) {
        page++;
        loadMessages(2);
        // Returning true keeps the layout's loading-more state until endLoadingMore.
        return true;
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; requests go straight through ApiRequests.
        return null;
    }
}
