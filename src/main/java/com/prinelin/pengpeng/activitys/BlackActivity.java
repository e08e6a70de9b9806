/*
 * Shows the user's blacklist in a vertical RecyclerView and lets entries be removed. onCreate
 * builds the views, creates the adapter over the shared blackBeans list, fetches the list and then
 * registers listeners. The fetch callback and the removal callback both change that same list and
 * then notify the adapter. The empty-state layout is hidden when the fetch returns entries and
 * shown again when the last entry is removed.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.BlackListAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.callback.Callback2;
import com.prinelin.pengpeng.model.BlackBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackActivity extends BasePresenterActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView blackRecyclerView;
    private BlackListAdapter adapter;
    /**
     * The adapter is built over this list, so changes made here appear once notifyDataSetChanged
     * is called.
     */
    private List<BlackBean> blackBeans;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);
        initViews();
        // initList must run before loadBlackList and initListeners, because both of them use
        // blackBeans and the adapter that it creates.
        initList();
        loadBlackList();
        initListeners();
    }

    private void initViews() {
        backButton = this.findViewById(R.id.headFan);
        titleView = this.findViewById(R.id.headText);
        titleView.setText(getString(R.string.re_black_my));
        blackRecyclerView = this.findViewById(R.id.blackRecyclerView);
        emptyLayout = this.findViewById(R.id.llNoblackPerson);
    }

    private void initList() {
        blackBeans = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        blackRecyclerView.setLayoutManager(layoutManager);
        adapter = new BlackListAdapter(this,blackBeans);
        blackRecyclerView.setAdapter(adapter);
    }

    /**
     * On status "200", each element of the "data" array is converted to a BlackBean through
     * GsonUtil and appended. Other statuses and parse errors leave the list unchanged.
     */
    private void loadBlackList() {
        ApiRequests.getUserBlackList(new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if ("200".equals(status)) {
                        JSONArray jsonArray = object.optJSONArray("data");
                        int size = jsonArray.length();
                        // Nothing here makes the layout visible, so with zero entries the empty
                        // layout keeps the visibility it already had.
                        if (size > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < size; i++) {
                            JSONObject content = jsonArray.optJSONObject(i);
                                BlackBean blackBean = GsonUtil.fromJson(content.toString(), BlackBean.class);
                            blackBeans.add(blackBean);
                        }
                        // The adapter is notified once, after all entries have been appended.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        adapter.setListener(new Callback2() {
            @Override
            public void onResult(final int position) {
                // The position comes from the adapter and indexes into the shared blackBeans list.
                final BlackBean blackBean = blackBeans.get(position);
                if (blackBean != null) {
                    ApiRequests.removeUserBlack(blackBean.getId(), new CallbackTask<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.optString("status");
                                if ("200".equals(status)) {
                                    // The captured bean is removed by object rather than by
                                    // position, because the list may have shifted between the tap
                                    // and the response.
                                    blackBeans.remove(blackBean);
                                    adapter.notifyDataSetChanged();
                                    // For example, removing the one remaining entry leaves a size
                                    // of 0, and the empty layout becomes visible again.
                                    if(blackBeans.size() == 0){
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.headFan:
                finish();
             break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
