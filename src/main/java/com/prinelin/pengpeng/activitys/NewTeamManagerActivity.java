/*
 * Loads team members and shows them in one RecyclerView, grouped under a header row for each
 * top-level key of the response's data object. loadMembers flattens these groups into manageBeans,
 * which is the list ManageAdapter holds, and then refreshes the adapter.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.ManageAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ManageBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理我的红娘队伍成员
 */
public class NewTeamManagerActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backView;
    private RecyclerView recyclerView;
    private ManageAdapter adapter;
    /**
     * Shared with ManageAdapter; it holds header beans and member beans mixed together in display
     * order.
     */
    private List<ManageBean> manageBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manager);
        backView = (ImageView) findViewById(R.id.mangeFan);
        backView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.managerRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // type 2: 红娘队伍，踢人走 matchmakerKickOutApply
        adapter = new ManageAdapter(this, manageBeans, 2);
        recyclerView.setAdapter(adapter);
        loadMembers();
    }

    // 数据按 "单身队伍"/"已婚队伍" 分组，组名作为标题行
    private void loadMembers() {
        ApiRequests.getMatchmakerRanksUserInfo(new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("200".equals(jsonObject.optString("status"))) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Cleared only after a 200 reply, so a failed request keeps the current
                        // rows.
                        manageBeans.clear();
                        // Groups appear in the order that keys() returns them.
                        Iterator<String> iterator = dataObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            // A header row is a bean with only its type set, to the group key.
                            ManageBean bean = new ManageBean();
                            bean.setType(key);
                            manageBeans.add(bean);
                            JSONArray array = dataObject.optJSONArray(key);
                            // Example: {"A":[m1,m2],"B":[m3]} becomes header A, m1, m2, header B,
                            // m3.
                            for (int i = 0; i < array.length(); i++) {
                                manageBeans.add(GsonUtil.fromJson(array.optJSONObject(i).toString(), ManageBean.class));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, and the list stays as it was.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mangeFan) {
            finish();
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; ApiRequests is called directly.
        return null;
    }
}
