/*
 * Shows a team's members grouped by type. onCreate builds the list and adapter, requests the
 * member list for the team id passed in the intent, then wires the back button. The response's
 * data object maps each type name to an array of members. Each key becomes a header entry followed
 * by its parsed members, all in one flat list that the adapter renders, and the first header is
 * dropped before the list is refreshed.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.ManageAdapter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ManageBean;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamManagerActivity extends BasePresenterActivity implements
		View.OnClickListener {

	private ImageView backView;
	private RecyclerView recyclerView;
	ManageAdapter adapter;
	List<ManageBean> manageBeans;
	int teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		// initViews must run before loadMembers, because the request callback appends to
		// manageBeans and notifies the adapter that initViews creates.
		initViews();
		loadMembers();
		initListeners();
	}

	private void loadMembers() {
		// The extra must hold an Integer, because the cast unboxes it.
		teamId = (int) getIntent().getSerializableExtra("10012");
		ApiRequests.getGroupUserList(teamId, 1, new CallbackTask<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("status");
					if ("200".equals(code)) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						Iterator<String> iterator = dataObject.keys();
						while (iterator.hasNext()){
							String key = iterator.next();
							// A bean with only its type set marks where a group starts.
							ManageBean bean = new ManageBean();
							bean.setType(key);
							manageBeans.add(bean);
							JSONArray array = dataObject.optJSONArray(key);
							int size = array.length();
							for (int i=0;i<size;i++){
								JSONObject object = array.optJSONObject(i);
								ManageBean manageBean = GsonUtil.fromJson(object.toString(), ManageBean.class);
								manageBeans.add(manageBean);
							}
						}
						// Drops the header of the first group so the list opens directly on
						// members: for data {a:[x,y], b:[z]} the list goes from [a, x, y, b, z] to
						// [x, y, b, z].
						if (manageBeans.size() > 0) {
							manageBeans.remove(0);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error) {
			}
		});
	}

	private void initViews() {
		manageBeans = new ArrayList<>();
		backView = (ImageView) findViewById(R.id.mangeFan);

		recyclerView = (RecyclerView) findViewById(R.id.managerRecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new ManageAdapter(this, manageBeans,1);
		recyclerView.setAdapter(adapter);
	}

	private void initListeners() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mangeFan:
			finish();
			break;
		}
	}

	@Override
	protected Presenter createPresenter() {
		return null;
	}

}
