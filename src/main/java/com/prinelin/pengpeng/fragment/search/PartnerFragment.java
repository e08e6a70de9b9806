/*
 * Searches for companies and lists them vertically. Submitting a query calls
 * ApiRequests.searchGroupInfo, and a response whose status is "200" replaces the contents of the
 * companies list that CompanyAdapter was built on, then refreshes the adapter. The tips panel is
 * hidden once a search returns at least one company, and its button opens HeActivity. Views must
 * be looked up in initViews before bindListeners attaches this fragment as the click and query
 * listener.
 */
package com.prinelin.pengpeng.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.CompanyAdapter;
import com.prinelin.pengpeng.activitys.HeActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.model.ParBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerFragment extends TitleFragment implements SearchView.OnQueryTextListener, View.OnClickListener {

    private SearchView searchView;
    private RelativeLayout tipsContainer;
    private TextView tipsButton;
    /**
     * The same list instance is handed to CompanyAdapter, so it is changed in place with clear and
     * addAll rather than reassigned; a new list would not reach the adapter.
     */
    private List<ParBean.CompanyBean> companies;
    private RecyclerView recyclerView;
    private CompanyAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner, container, false);
        // initViews must run before bindListeners, because bindListeners calls methods on
        // tipsButton and searchView, which are null until initViews assigns them.
        initViews(view);
        prepareData();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        searchView = (SearchView) view.findViewById(R.id.partenerSearchView);
        tipsContainer = (RelativeLayout) view.findViewById(R.id.partnerTipsContainer);
        tipsButton = (TextView) view.findViewById(R.id.partnerTipsButton);
        recyclerView = (RecyclerView) view.findViewById(R.id.parRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        companies = new ArrayList<>();
        adapter = new CompanyAdapter(getContext(), companies);
        recyclerView.setAdapter(adapter);
    }

    private void prepareData() {

    }

    private void bindListeners() {
        tipsButton.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.partnerTipsButton:
                Intent intent = new Intent(getContext(), HeActivity.class);
                IntentUtils.start(getActivity(), intent);
                break;
        }
    }

    @Override
    public String getTitle() {
        // An empty title is returned to the TitleFragment contract.
        return "";
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The response comes back through the CallbackTask, and both callbacks cast the payload to
        // String before handling it.
        ApiRequests.searchGroupInfo(query,1,0, new CallbackTask() {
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
                    // optString returns "" when "status" is missing, so such a response leaves the
                    // list untouched; a body that is not JSON throws JSONException and is only
                    // printed.
                    if ("200".equals(status)) {
                        ParBean parBean = GsonUtil.fromJson(s, ParBean.class);
                        ArrayList<ParBean.CompanyBean> companyBeanArrayList = parBean.getData();
                        // The list is cleared before the size check, so a null or empty result
                        // leaves an empty list while tipsContainer keeps its current visibility.
                        companies.clear();
                        if (companyBeanArrayList != null && companyBeanArrayList.size() > 0) {
                            tipsContainer.setVisibility(View.GONE);
                            companies.addAll(companyBeanArrayList);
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
        // Returning true tells SearchView the submit is handled, so it does not run its own
        // default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to SearchView; no request is sent per keystroke,
        // only on submit.
        return false;
    }
}
