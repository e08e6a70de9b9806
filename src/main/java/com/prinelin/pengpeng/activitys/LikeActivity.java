/*
 * Shows one of four liked-user lists, chosen by the integer extra "10014", with pull-to-refresh
 * and load-more. Both gestures go through loadLikes with mode 1 (replace) or mode 2 (append) and
 * share the page field. Refresh resets page to 1; load-more increments it before the request, and
 * loadLikes rolls it back when nothing arrives. Every response path ends by stopping the matching
 * indicator.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.LikeAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.LikeBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心动列表: 1 我喜欢的 2 喜欢我的 3 相互喜欢 4 新的朋友
 */
public class LikeActivity extends BasePresenterActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Index 0 is blank so that types 1 to 4 index the array directly.
     */
    private static final String[] TITLES = {"", "我喜欢的", "喜欢我的", "相互喜欢", "新的朋友"};
    private ImageView backView;
    private TextView titleView;
    private BGARefreshLayout refreshLayout;
    private List<LikeBean> likes;
    private LikeAdapter adapter;
    /**
     * Sent with each request and also handed to LikeAdapter.
     */
    private int type;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        type = getIntent().getIntExtra("10014", 1);
        backView = (ImageView) findViewById(R.id.likeFan);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.likeTitle);
        // An out-of-range type keeps the layout's title text but still loads.
        if (type >= 1 && type <= 4) {
            titleView.setText(TITLES[type]);
        }
        refreshLayout = (BGARefreshLayout) findViewById(R.id.likeLoadMore);
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        likes = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.likeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list instance that loadLikes fills, so notifyDataSetChanged
        // alone shows new rows.
        adapter = new LikeAdapter(likes, this, type);
        recyclerView.setAdapter(adapter);
        loadLikes(1);
    }

    private void loadLikes(final int mode) {
        ApiRequests.getUserLikeByType(type, page, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("200".equals(object.optString("status"))) {
                        JSONArray list = object.optJSONArray("data");
                        // The list is cleared only after a 200 reply, so a failed refresh keeps
                        // the old rows on screen.
                        if (mode == 1) {//下拉刷新
                            likes.clear();
                        } else if (list == null || list.length() == 0) {//没有更多
                            // Example: load-more moves page from 2 to 3; an empty reply sets it
                            // back to 2, so the next load-more asks for page 3 again.
                            page--;
                        }
                        // A missing data array adds nothing, because the null check ends the loop
                        // at once.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            likes.add(GsonUtil.fromJson(list.optJSONObject(i).toString(), LikeBean.class));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (mode == 2) {//加载失败: 页码退回
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mode == 2) {
                        page--;
                    }
                }
                // Runs after the catch as well, so the indicator stops even on unparsable JSON.
                endLoading(mode);
            }

            @Override
            public void onFailure(String msg) {
                if (mode == 2) {//加载失败: 页码退回
                    page--;
                }
                endLoading(mode);
            }
        });
    }

    /**
     * Mode 1 stops the pull-down indicator; any other mode stops the load-more one.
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
            case R.id.likeFan:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bga) {
        page = 1;
        loadLikes(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bga) {
        page++;
        loadLikes(2);
        // Returning true keeps the layout in its loading-more state until endLoadingMore runs.
        return true;
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; the activity calls ApiRequests directly.
        return null;
    }
}
