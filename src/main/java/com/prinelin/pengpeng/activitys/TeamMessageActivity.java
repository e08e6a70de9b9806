/*
 * Shows a paged list of team messages with pull-to-refresh and load-more. currentPage holds the
 * page to request: a refresh resets it to 1 and replaces the list, load-more raises it first and
 * appends, and a failed load-more lowers it again so the same page is asked for next time. An
 * empty-state container shows until a page arrives with messages; then the list layout replaces it
 * and a request is sent to clear the user's message count of type 1. Item actions from the adapter
 * change a message's state in place and redraw the list.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.TeamMessageAdapter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.TeamMessage;
import com.prinelin.pengpeng.model.TeamTotalMessage;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamMessageActivity extends BasePresenterActivity implements
		View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

	private ImageView backView;
	private RecyclerView recyclerView;
	List<TeamMessage> messages;
	TeamMessageAdapter messageAdapter;
	private BGARefreshLayout refreshLayout;
	private int currentPage = 1;
	private LinearLayout containerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_message);
		initViews();
		loadMessages(1);
		initListeners();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.teamFan);
		refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLoadMore);
		containerLayout = (LinearLayout) findViewById(R.id.defaultContainer);
		// The list stays hidden behind the empty-state container until loadMessages receives a
		// non-empty page.
		refreshLayout.setVisibility(View.INVISIBLE);
		initRefresh();
		recyclerView = (RecyclerView) findViewById(R.id.tmRecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		messages = new ArrayList<>();
		messageAdapter = new TeamMessageAdapter(this, messages);
		recyclerView.setAdapter(messageAdapter);
		messageAdapter
				.setListener(new TeamMessageAdapter.OnItemActionListener() {

					@Override
					public void onAccepted(int position, int type) {
						TeamMessage message = messages.get(position);
						if (message != null) {
							// The accept action stores the type reported by the adapter as the new
							// apply state.
							message.setApplyState(type);
						}
						messageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRewardReceived(int position, int type) {
						TeamMessage message = messages.get(position);
						if (message != null) {
							// Unlike onAccepted, the reward state is set to 1 whatever type is
							// passed.
							message.setRewardState(1);
						}
						messageAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * whichWay 1 replaces the list and ends a refresh, while 2 appends and ends load-more; the
	 * page number comes from currentPage, which the caller sets beforehand.
	 */
	private void loadMessages(final int whichWay) {
		ApiRequests.getRewardList(currentPage, new CallbackTask<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("status");
					if ("200".equals(code)) {
						TeamTotalMessage totalMessage = GsonUtil.fromJson(
								result, TeamTotalMessage.class);
						List<TeamMessage> pageMessages = totalMessage.getData();
						if (pageMessages != null && pageMessages.size() > 0) {
							containerLayout.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
							ApiRequests.removeUserMsgNumByType(1,
									new CallbackTask<String>() {

										@Override
										public void onSuccess(String result) {

										}

										@Override
										public void onFailure(String error) {

										}
									});
						}
						if (whichWay == 1) {
							messages.clear();
							if (pageMessages != null) {
								messages.addAll(pageMessages);
							}
							messageAdapter.notifyDataSetChanged();
							refreshLayout.endRefreshing();
						}
						if (whichWay == 2) {
							if (pageMessages != null) {
								messages.addAll(pageMessages);
							}
							messageAdapter.notifyDataSetChanged();
							refreshLayout.endLoadingMore();
						}
					} else {
						// A status other than 200 and a body that isn't valid JSON both take the
						// same path as a network failure, so the indicator stops and a load-more
						// page is rolled back.
						onFailure(code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailure(result);
				}
			}

			@Override
			public void onFailure(String error) {
				//结束刷新或加载更多，没加载到的页退回
				if (whichWay == 2) {
					// Example: at page 3 a load-more raises currentPage to 4; if that request
					// fails it goes back to 3.
					currentPage--;
					refreshLayout.endLoadingMore();
				} else {
					refreshLayout.endRefreshing();
				}
			}
		});
	}

	public void initRefresh() {
		refreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(
				this, true);
		refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
		refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
	}

	private void initListeners() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.teamFan:
			finish();
			break;
		}
	}

	@Override
	protected Presenter createPresenter() {
		return null;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		// A refresh always restarts at page 1 and replaces whatever pages were loaded.
		currentPage = 1;
		loadMessages(1);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Raised before the request so loadMessages asks for the next page; onFailure undoes it.
		currentPage++;
		loadMessages(2);
		return true;
	}
}
