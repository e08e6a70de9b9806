/*
 * Shows a list of singles that loads page by page and can be replaced by search results.
 * onCreateView loads the first page with an empty pageInfo. Each load-more call builds the next
 * pageInfo JSON from the PageInfo held in singleBean, the last page response. Submitting a query
 * calls getMatchmakerListByStr, replaces the list and sets singleBean to null so that load-more
 * stops. The items list is shared with SingleAdapter and is changed in place.
 */
package com.prinelin.pengpeng.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.SingleAdapter;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.model.SearchBean;
import com.prinelin.pengpeng.model.SingleBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索单身
 */

public class SingleFragment extends TitleFragment implements SearchView.OnQueryTextListener ,BGARefreshLayout.BGARefreshLayoutDelegate{
    private SearchView searchView;

    private RecyclerView recyclerView;
    private List<SingleBean.SmallSingle> items;
    private SingleAdapter adapter;
    private BGARefreshLayout refreshLayout;

    /**
     * Last page response from loadSingles; its PageInfo is the cursor for the next page, and null
     * means load-more has nothing to request.
     */
    private SingleBean singleBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single, container, false);
        initViews(view);
        // An empty pageInfo marks a first load, which replaces the list instead of appending to
        // it.
        loadSingles("");
        return view;
    }

    /**
     * pageInfo chooses between replacing the list (empty) and appending a further page
     * (non-empty), and only the append path ends the load-more animation on success.
     */
    private void loadSingles(String pageInfo) {
        ApiRequests.getMatchmakerListByUserInfo(pageInfo, new CallbackTask() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            public void handleSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        singleBean = GsonUtil.fromJson(s, SingleBean.class);
                        ArrayList<SingleBean.SmallSingle> data = singleBean.getData();
                        // Example: the first call with "" clears items and fills it with page one;
                        // a load-more call with {"matchmakerState":…,"matchmakerNum":…} appends to
                        // it and then ends loading.
                        if (TextUtils.isEmpty(pageInfo)) {
                            items.clear();
                            if (data != null) {
                                items.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (data != null) {
                                items.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                            refreshLayout.endLoadingMore();
                        }

                    } else {
                        // A status other than "200" goes through handleFailure so that a pending
                        // load-more animation is stopped.
                        handleFailure(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is handled the same way as a failed request.
                    handleFailure(s);
                }
            }

            public void handleFailure(String s) {
                // endLoadingMore is also called after a failed first load, when no load-more is in
                // progress.
                refreshLayout.endLoadingMore();
            }
        });
    }

    private void initViews(View view) {

        searchView = (SearchView) view.findViewById(R.id.searchview);
        // Tapping anywhere on the collapsed SearchView expands it so its text field takes input.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.singleRefreshLayout);
        initRefresh();

        // The text field inside the support SearchView is looked up by its support-library id
        // search_src_text so its text size and hint color can be set.
        SearchView.SearchAutoComplete textView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(14);
        searchView.setOnQueryTextListener(this);
        textView.setHintTextColor(getResources().getColor(R.color.main_word_color));
        recyclerView = (RecyclerView) view.findViewById(R.id.singleRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        items = new ArrayList<>();
        adapter = new SingleAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

    }
    /**
     * Sets this fragment as the refresh delegate and installs the normal header and footer; the
     * true argument enables the load-more footer.
     */
    public void initRefresh() {

        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down refresh ends at once without reloading, so new data comes only from load-more
        // and search.
        this.refreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true only when a page request was started; false tells BGARefreshLayout there is
        // nothing more to load, for example after a search has cleared singleBean.
        if (singleBean != null) {
            SingleBean.PageInfo info = singleBean.getPageInfo();
            if (info != null){
                // The cursor copies matchmakerState and matchmakerNum from the last page response
                // into a JSON string for loadSingles.
                JSONObject object = new JSONObject();
                try {
                    object.put("matchmakerState", info.getMatchmakerState());
                    object.put("matchmakerNum", info.getMatchmakerNum());
                    loadSingles(object.toString());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    @Override
    public String getTitle() {
        return "";
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        ApiRequests.getMatchmakerListByStr(query,"1", new CallbackTask() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            public void handleSuccess(String s) {
                try {
                    // Logs the full response body at error level before parsing it.
                    Log.e("admin",  "onSuccasdasd "+s);
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        singleBean = null;//列表换成了搜索结果，不再加载未搜索的下一页
                        SearchBean searchBean = GsonUtil.fromJson(s, SearchBean.class);
                        // Search results use the same SingleBean.SmallSingle type as paged
                        // results, so they fill the same adapter rows.
                        ArrayList<SingleBean.SmallSingle> data = searchBean.getData();
                        items.clear();
                        if (data != null && data.size() > 0) {
                            items.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s) {

            }
        });
        // Returning true keeps SearchView from running its own default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


}
