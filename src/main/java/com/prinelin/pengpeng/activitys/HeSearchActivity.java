/*
 * Searches groups with the submitted query and lists the results in a RecyclerView, showing a tips
 * area when a search returns no results. The caller passes a type code under "10013", which
 * onCreate reads once into searchType. That code decides only which screen the tips button opens.
 * Each successful search clears and refills companies, then tells the adapter to redraw.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.CompanyAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ParBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSearchActivity extends BasePresenterActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    private ImageView backButton;

    private SearchView searchView;

    private RelativeLayout tipsContainer;
    private TextView tipsButton;

    private RecyclerView recyclerView;
    private CompanyAdapter adapter;
    private List<ParBean.CompanyBean> companies;

    /**
     * Type code from the launching intent; HeActivity sends 1, 2 or 3.
     */
    int searchType;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_search);
        // The extra must be an int: putExtra boxes it to Integer, which getSerializableExtra
        // returns, and the cast then unboxes it.
        searchType = (Integer) getIntent().getSerializableExtra("10013");
        initViews();
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        tipsButton.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the collapsed SearchView expands it into its text field, not
                // only a tap on the search icon.
                searchView.setIconified(false);
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.heSearchFan);

        searchView = findViewById(R.id.heSearchView);

        tipsContainer = findViewById(R.id.heTipsContainer);
        tipsButton = findViewById(R.id.heTipsButton);

        recyclerView = findViewById(R.id.heRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Created once and afterwards only cleared and refilled, since this is the instance handed
        // to the adapter.
        companies = new ArrayList<>();
        adapter = new CompanyAdapter(this, companies);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is sent as typed, with 1 and 0 as the remaining arguments. Returning true
        // below tells SearchView the submit is handled, so it performs no default action.
        ApiRequests.searchGroupInfo(query, 1, 0, new CallbackTask<String>() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    String codeStatus = json.optString("status");
                    if ("200".equals(codeStatus)){

                        // The whole reply is parsed, not just its data object, and getData then
                        // supplies the result list.
                        ParBean par = GsonUtil.fromJson(response, ParBean.class);
                        List<ParBean.CompanyBean> data = par.getData();
                        // Cleared before the check so an empty or null result also wipes the
                        // previous hits; for example, 3 hits followed by 0 leaves an empty list
                        // with the tips area visible.
                        companies.clear();
                        if (data!=null && data.size() > 0){
                            tipsContainer.setVisibility(View.GONE);
                            companies.addAll(data);
                        } else {
                            tipsContainer.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to SearchView's default handling, so searches run only on
        // submit.
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.heTipsButton:

                Intent intent ;
                // Type 1 opens CompanyActivity; 2, 3 and any other value open
                // SchoolAndTeamActivity. The type is passed on under the same key.
                if (searchType == 1 ){
                    intent  = new Intent(HeSearchActivity.this,CompanyActivity.class);
                }else  {
                    intent  = new Intent(HeSearchActivity.this,SchoolAndTeamActivity.class);
                }
                intent.putExtra("10013",searchType);

                IntentUtils.startActivity(HeSearchActivity.this,intent);

                break;
            case R.id.heSearchFan:

                finish();
                break;

            default:
                break;
        }
    }
}
