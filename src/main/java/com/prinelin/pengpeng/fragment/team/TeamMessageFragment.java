/*
 * Shows a three-column grid of team members fetched with getMatchmakerRanksInfo(userId, 2, ""),
 * once in onCreateView and again on every onResume. The arguments "title", "id", "come",
 * "userRoleStat" and "token" are read before the views are built and the first load runs. An empty
 * result with come equal to 1 shows a panel whose message and button depend on userRoleStat. Value
 * 1 opens a share popup whose WeChat entries send an invitation with token, and value 2 opens
 * HongListActivity.
 */
package com.prinelin.pengpeng.fragment.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.TeamAdapter;
import com.prinelin.pengpeng.activitys.HongListActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.TeamListBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.SharePopupHelper;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMessageFragment extends TitleFragment implements View.OnClickListener {
    private int userId;
    private RecyclerView recyclerView;
    /**
     * Package-private, unlike the other fields; the adapter holds the same instance, so it is only
     * cleared and refilled.
     */
    List<TeamListBean.SingleBean> members;
    private TeamAdapter adapter;
    private String title;
    private String token;

    /**
     * Only values 1 and 2 set the empty-state text and give nullButton an action.
     */
    private int userRoleStat;
    private LinearLayout nullContainer;
    private TextView nullText;
    private TextView nullButton;
    /**
     * The empty-state panel can only be made visible when this equals 1.
     */
    private int come;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_message, container, false);
        // getArguments must not be null; absent int keys default to 0 and an absent title gives
        // null.
        title = (String) getArguments().getCharSequence("title");
        userId = getArguments().getInt("id");
        come = getArguments().getInt("come");
        userRoleStat = getArguments().getInt("userRoleStat");
        token = getArguments().getString("token");
        initViews(view);
        // With onResume also loading, the first display triggers two requests, and the last
        // response to arrive determines the grid.
        loadMembers();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadMembers();
    }

    private void loadMembers() {
        // The type argument 2 is the only difference from the request in TeamListFragment.
        ApiRequests.getMatchmakerRanksInfo(userId, 2, "", new CallbackTask() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }
            public void handleSuccess(String s){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        TeamListBean teamListBean = GsonUtil.fromJson(s,TeamListBean.class);
                        ArrayList<TeamListBean.SingleBean> teamList = teamListBean.getData();
                        if (teamList != null) {
                            // Example: zero members with come = 1 and userRoleStat = 1 shows the
                            // first message, and the button will open the share popup.
                            if (teamList.size() == 0 ){
                                if (come == 1){
                                    nullContainer.setVisibility(View.VISIBLE);
                                    if (userRoleStat == 1) {
                                        nullText.setText("您的队伍空无一人，快去拉好友队伍吧！");
                                        nullButton.setText("");
                                    }else if (userRoleStat == 2){
                                        nullText.setText("先去找有一个心仪的红娘才能组建队伍哦");
                                        nullButton.setText("");
                                    }
                                }
                            }else {
                                // Any non-empty result hides the panel, while a null data field
                                // leaves it unchanged.
                                nullContainer.setVisibility(View.GONE);
                            }
                        }
                        // Clearing runs even when teamList is null, so such a response empties the
                        // grid.
                        members.clear();
                        if (teamList != null) {
                            members.addAll(teamList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s){

            }

        });
    }

    private void initViews(View view) {

        nullContainer = (LinearLayout) view.findViewById(R.id.nullContainer);
        nullText = (TextView) view.findViewById(R.id.nullText);
        nullButton = (TextView) view.findViewById(R.id.nullButton);
        nullButton.setOnClickListener(this);

        // This layout uses its own recycler id teamMessageRecyclerView inside
        // fragment_team_message.
        recyclerView = (RecyclerView) view.findViewById(R.id.teamMessageRecyclerView);
        members = new ArrayList<>();
        // Grid of three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new TeamAdapter(getContext(), members);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llshareWei:
                // The WeChat and WeChat-moments entries pass identical invitation arguments and
                // differ only in SHARE_MEDIA.
                ShareUtils.shareInvitation(getActivity(), SHARE_MEDIA.WEIXIN, token, "1", "0");
                break;
            case R.id.llsharePeng:
                ShareUtils.shareInvitation(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, token, "1", "0");
                break;
            case R.id.nullButton:
                // userRoleStat 1 opens the share popup and 2 opens HongListActivity; other values
                // do nothing.
                if (userRoleStat == 1) {
                    showShareDialog();
                }else if (userRoleStat == 2){
                    Intent intent = new Intent(getContext(), HongListActivity.class);
                    IntentUtils.start(getActivity(), intent);
                }
                break;
        }
    }
    /**
     * Each popup entry routes its click back to onClick by view id; a null popup view means no
     * listeners are set.
     */
    public void showShareDialog() {
        View shareView = SharePopupHelper.showSharePopup(getActivity());
        if (shareView != null) {
            shareView.findViewById(R.id.llshareTong).setOnClickListener(this);
            shareView.findViewById(R.id.llshareZhi).setOnClickListener(this);
            shareView.findViewById(R.id.llshareWei).setOnClickListener(this);
            shareView.findViewById(R.id.llsharePeng).setOnClickListener(this);
        }
    }

}
