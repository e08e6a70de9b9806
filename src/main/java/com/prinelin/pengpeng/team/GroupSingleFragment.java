/*
 * Lists a team's members in a three-column grid, fetched one page at a time, and shows an
 * empty-state panel with a share button when there is nothing to show. Arguments supply the title,
 * team id, from flag and token. onCreateView builds the views and loads the current page. Pulling
 * up increments page and appends that page, while pulling down only closes its indicator. The
 * share button opens a popup whose entries call back into onClick, which sends an invitation
 * through ShareUtils with the token and team id.
 */
package com.prinelin.pengpeng.team;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.TeamAdapter;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.model.TeamListBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.SharePopupHelper;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSingleFragment extends TitleFragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private String title;
    private int teamId;
    private List<TeamListBean.SingleBean> members;
    private RecyclerView recyclerView;
    private TeamAdapter adapter;
    private LinearLayout nullContainer;
    private TextView nullText;
    private TextView nullButton;
    private BGARefreshLayout refreshLayout;
    /**
     * Page cursor raised by the load-more delegate and lowered again when a later page fails;
     * loadTeam gets a copy as pageNumber.
     */
    int page = 1;

    /**
     * Read from the arguments; an empty first page shows the empty panel only when this is 1.
     */
    private int from;
    private String token;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_single, container, false);
        // getArguments must have been set when the fragment was created; the title is fetched as a
        // CharSequence and cast to String.
        title = (String) getArguments().getCharSequence("title");
        teamId = getArguments().getInt("id");
        from = getArguments().getInt("from");
        token = getArguments().getString("token");
        initViews(view);
        loadTeam(page);
        return view;
    }


    private void loadTeam(final int pageNumber) {
        // Passes 1 as the second argument where GroupDoubleFragment passes 2; pageNumber is final
        // so the callback knows which page it is handling.
        ApiRequests.getGroupRanksUserByGroupId(teamId, 1, pageNumber, new CallbackTask() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        TeamListBean teamListBean = GsonUtil.fromJson(s, TeamListBean.class);
                        ArrayList<TeamListBean.SingleBean> singleBeanArrayList = teamListBean.getData();
                        if (singleBeanArrayList != null) {
                            // On an empty list, page 1 with from == 1 shows the share prompt; any
                            // other case hides the panel, adds nothing and closes the footer.
                            // Example: page 2 comes back empty, so the grid stays as it is and
                            // page stays 2.
                            if (singleBeanArrayList.size() == 0) { // 数据为空
                                if (pageNumber == 1 && from == 1) {
                                    nullContainer.setVisibility(View.VISIBLE);
                                    nullText.setText("您的队伍空无一人，快去拉好友队伍吧！");
                                    nullButton.setText("去分享");
                                } else {
                                    nullContainer.setVisibility(View.GONE);
                                    members.addAll(teamListBean.getData());
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                            } else {
                                nullContainer.setVisibility(View.GONE);
                                // The first page replaces the list and has no footer to close; any
                                // later page is appended and ends the load-more footer.
                                if (pageNumber == 1) {
                                    members.clear();
                                    members.addAll(teamListBean.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    nullContainer.setVisibility(View.GONE);
                                    members.addAll(teamListBean.getData()); //代表上拉加载
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.endLoadingMore();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s) {
                // A failed later page steps page back so the next pull-up retries it. Example:
                // page 5 fails, page becomes 4, and the next pull-up requests 5 again. A failure
                // on page 1 changes nothing.
                if (pageNumber > 1) {
                    page--;
                    refreshLayout.endLoadingMore();
                }
            }
        });
    }

    private void initViews(View view) {
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.groupSingleRefreshLayout);
        setupRefresh();
        nullContainer = (LinearLayout) view.findViewById(R.id.nullContainer);
        nullText = (TextView) view.findViewById(R.id.nullText);
        nullButton = (TextView) view.findViewById(R.id.nullButton);
        nullButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.groupRecycler);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        members = new ArrayList<>();
        // The adapter is built on members, which loadTeam clears or extends in place before
        // notifying it.
        adapter = new TeamAdapter(getContext(), members);
        recyclerView.setAdapter(adapter);
    }

    public void setupRefresh() {
        refreshLayout.setDelegate(this);
        // The true argument turns on the load-more footer that calls
        // onBGARefreshLayoutBeginLoadingMore.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //弹出分享框
            case R.id.nullButton:
                showShareDialog();
                break;
            // The two popup entries share to WEIXIN and WEIXIN_CIRCLE, each with the token, the
            // fixed value "2" and the team id as a string.
            case R.id.llshareWei:
                ShareUtils.shareInvitation(getActivity(), SHARE_MEDIA.WEIXIN, token, "2", teamId + "");
                break;
            case R.id.llsharePeng:
                ShareUtils.shareInvitation(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, token, "2", teamId + "");
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Ends the pull-down indicator immediately, so pulling down does not refetch or reset
        // page.
        refreshLayout.endRefreshing();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Incrementing first lets loadTeam request the next page; returning true keeps the footer
        // visible until the callback ends it.
        page++;
        loadTeam(page);
        return true;
    }

    public void showShareDialog() {
        // A null popup view means no listeners are set; otherwise all four entries route their
        // clicks to onClick.
        View view = SharePopupHelper.showSharePopup(getActivity());
        if (view != null) {
            View tongView = view.findViewById(R.id.llshareTong);
            View zhiView = view.findViewById(R.id.llshareZhi);
            View weiView = view.findViewById(R.id.llshareWei);
            View pengView = view.findViewById(R.id.llsharePeng);
            tongView.setOnClickListener(this);
            zhiView.setOnClickListener(this);
            weiView.setOnClickListener(this);
            pengView.setOnClickListener(this);
        }
    }
}
