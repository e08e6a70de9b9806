/*
 * Shows a list of activities fetched page by page, with a banner carousel added as the list header
 * and the user's name and avatar above it. onCreateView builds the views and requests page 1. It
 * then wires the click listeners and fetches banners, and onStart requests page 1 again each time
 * the fragment starts. The page field is the paging cursor: the refresh delegate resets or
 * advances it before calling loadActivities, whose mode argument decides whether results replace
 * or extend activityList, and a failed load-more steps it back. Item and banner clicks build
 * intents for WebActivity or other screens, putting the stored user token into the URL.
 */
package com.prinelin.pengpeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.BannerDetailActivity;
import com.prinelin.pengpeng.activitys.InviteActivity;
import com.prinelin.pengpeng.activitys.NewMyActivity;
import com.prinelin.pengpeng.activitys.WebActivity;
import com.prinelin.pengpeng.adapter.ActivityAdapter;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.ActivityBean;
import com.prinelin.pengpeng.model.AllActivityBean;
import com.prinelin.pengpeng.model.AllBannerBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BannerImageLoader;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.views.RoundImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and refresh delegate, so every user action on this
 * screen arrives at one of the callbacks below.
 */
public class SmallActivityFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener ,BGARefreshLayout.BGARefreshLayoutDelegate{
    private RelativeLayout activityContainer;
    private RoundImageView homeIcon;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    /**
     * loadActivities changes this list in place (clear, addAll) rather than reassigning it, then
     * notifies the adapter built from it.
     */
    private List<ActivityBean> activityList;
    private ActivityAdapter adapter;
    private TextView userNameText;
    /**
     * Inflated with no parent so it can be added later as a ListView header, once banner data has
     * arrived.
     */
    private View bannerView;
    private Banner banner;

    /**
     * 1-based page number that loadActivities reads when it sends the request, so callers must set
     * it before calling.
     */
    int page = 1;//当前页码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_activity, container, false);
        initViews(view);
        // Resetting first makes the request fetch page 1 even if an earlier view of this fragment
        // instance advanced the field.
        page = 1;
        loadActivities(1);
        bindListeners();
        // Runs after initViews because the banner callback adds its view to listView as a header.
        initBanner();
        return view;
    }

    private void initBanner() {
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, null, false);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        loadBanners();
    }

    private void loadBanners() {
        // Filled inside the callback, so it holds URLs only after the request returns, in the same
        // order as the response items.
        final List<String> imageUrls = new ArrayList<>();
        banner.setImageLoader(new BannerImageLoader());
        ApiRequests.getBannerList(new CallbackTask() {
            @Override
            public void onSuccess(Object result) {
                String s = (String) result;
                handleResponse(s);
            }

            @Override
            public void onFailure(Object result) {
                String s = (String) result;
                handleFailure(s);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    // optString turns a numeric status into text, so both "200" and 200 in the
                    // response pass this check.
                    if ("200".equals(status)) {
                        // Unlike loadActivities, the whole response body is parsed here, so banner
                        // items come from the bean's own data list.
                        AllBannerBean bannerBean = GsonUtil.fromJson(s, AllBannerBean.class);
                        if (bannerBean != null) {
                            // Final so the click listener can map a carousel position back to the
                            // same item whose image URL was added at that index.
                            final ArrayList<AllBannerBean.BannerBean> data = bannerBean.getData();
                            for (int i = 0; i < data.size(); i++) {
                                AllBannerBean.BannerBean bean = data.get(i);
                                String imgUrl = bean.getImgUrl();
                                imageUrls.add(imgUrl);
                            }

                            banner.setImages(imageUrls);
                            banner.isAutoPlay(true);
                            banner.setDelayTime(4000);
                            banner.setIndicatorGravity(6);
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {

                                    // The carousel position indexes data directly; slide i was
                                    // built from data item i in the loop above.
                                    AllBannerBean.BannerBean bannerBean = data.get(position);
                                    int type = bannerBean.getType();
                                    // Type 0 opens BannerDetailActivity with the jump URL, 1 opens
                                    // WebActivity with a URL built from the jump id and stored
                                    // token, and 2 opens InviteActivity with the jump URL; any
                                    // other type does nothing.
                                    switch (type) {
                                        case 0:
                                            //横幅详情
                                            Intent intent = new Intent(getContext(), BannerDetailActivity.class);
                                            intent.putExtra("banner_detail_flag", bannerBean.getJumpUrl());
                                            IntentUtils.startActivity(getActivity(), intent);
                                            break;
                                        case 1:
                                            //活动
                                            Intent intent1 = new Intent(getContext(), WebActivity.class);
                                            // The token is read from preferences at click time,
                                            // not when the banner loads.
                                            intent1.putExtra("10016", "https://info.activity-host.example/activity.html?id=" + bannerBean.getJumpId() + "&userToken=" + PreferenceHelper.getInstance(getContext()).getString("userToken"));//加载url
                                            intent1.putExtra("imgurl", bannerBean.getImgUrl());
                                            intent1.putExtra("title", bannerBean.getTitle());
                                            intent1.putExtra("10017", "2");
                                            IntentUtils.startActivity(getActivity(), intent1);
                                            break;
                                        case 2:
                                            //邀请
                                            Intent intent2 = new Intent(getContext(), InviteActivity.class);
                                            intent2.putExtra("invite_url_flag", bannerBean.getJumpUrl());
                                            IntentUtils.startActivity(getActivity(), intent2);
                                            break;
                                    }
                                }
                            });
                            // The header is added only after a 200 response with a parsed bean, so
                            // without banner data the list has no header and onItemClick needs no
                            // offset.
                            banner.start();
                            listView.addHeaderView(bannerView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page each time the fragment starts, and mode 1 replaces any pages
        // appended earlier.
        page = 1;
        loadActivities(1);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        activityContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.newActivityContainer) {
            Intent intent = new Intent(getContext(), NewMyActivity.class);
            IntentUtils.startActivity(getActivity(), intent);
        }
    }

    /**
     * @param mode 1为下拉刷新，2为上拉加载更多
     */
    private void loadActivities(final int mode) {
        // Requests page `page` with 20 items per page; mode is final so the callback can tell,
        // after the response, whether to replace or append.
        ApiRequests.getActivityList(page, 20, new CallbackTask() {
            @Override
            public void onSuccess(Object result) {
                String s = (String) result;
                handleResponse(s);
            }

            @Override
            public void onFailure(Object result) {
                String s = (String) result;
                handleFailure(s);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    String status = jo.optString("status");
                    if ("200".equals(status)) {
                        // Only the inner data object goes to Gson, so AllActivityBean maps the
                        // fields inside it, not the status envelope.
                        JSONObject jsonObject = jo.optJSONObject("data");
                        String dataContent = jsonObject.toString();
                        AllActivityBean activityBean = GsonUtil.fromJson(dataContent, AllActivityBean.class);
                        if (activityBean != null) {
                            // Mode 1 replaces the list and closes the pull-down header; mode 2
                            // appends and closes the footer. Example: after pages 1 and 2 (up to
                            // 40 items), a pull-down clears them and shows only the new page 1.
                            if (mode == 1) {
                                activityList.clear();
                                activityList.addAll(activityBean.getList());
                                adapter.notifyDataSetChanged();
                                refreshLayout.endRefreshing();
                            } else if (mode == 2) {
                                //上拉加载
                                activityList.addAll(activityBean.getList());
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                        }
                    } else {
                        // A non-200 status takes the same path as a network failure, so the
                        // indicator is closed and a load-more page is rolled back.
                        handleFailure(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that isn't valid JSON is also treated as a failure rather than left
                    // with the indicator spinning.
                    handleFailure(s);
                }
            }

            public void handleFailure(String s) {
                if (mode == 1) {
                    refreshLayout.endRefreshing();
                } else if (mode == 2) {
                    //加载失败, 页码退回
                    page--;
                    refreshLayout.endLoadingMore();
                }
            }
        });
    }

    private void initViews(View view) {
        activityContainer = (RelativeLayout) view.findViewById(R.id.newActivityContainer);
        homeIcon = (RoundImageView) view.findViewById(R.id.myHomeIcon);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.smallLoadMore);
        // Must run after refreshLayout is found, since setupRefresh sets the delegate and header
        // view on it.
        setupRefresh();
        listView = (ListView) view.findViewById(R.id.activityListView);
        activityList = new ArrayList<>();
        // activityList is handed to the adapter here and later edited in place by loadActivities.
        adapter = new ActivityAdapter(getActivity(), activityList);
        listView.setAdapter(adapter);
        userNameText = (TextView) view.findViewById(R.id.newMyTextView);
        userNameText.setSelected(true);
        loadUserInfo();
    }

    private void loadUserInfo() {
        ApiRequests.getUserDetailsImg(new CallbackTask() {
            @Override
            public void onSuccess(Object result) {
                String s = (String) result;
                handleResponse(s);
            }

            @Override
            public void onFailure(Object result) {
                String s = (String) result;
                handleFailure(s);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject response = new JSONObject(s);
                    String status = response.optString("status");
                    // On 200 the name and avatar fill the header views; any other status shows the
                    // network tip toast, and a transport failure shows nothing.
                    if ("200".equals(status)) {
                        JSONObject data = response.optJSONObject("data");
                        String userName = data.optString("userName");
                        String imgUrl = data.optString("imgUrl");
                        userNameText.setText(userName);
                        ImageLoadUtil.loadImage(getContext(), homeIcon, imgUrl);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.net_show_tips), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String s) {

            }
        });
    }

    public void setupRefresh() {
        refreshLayout.setDelegate(this);
        // The true argument enables the load-more footer, which is what triggers
        // onBGARefreshLayoutBeginLoadingMore.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshViewHolder.setLoadingMoreText(getString(R.string.xia_text));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.add_more));
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Pull-down starts over at page 1; loadActivities in mode 1 then replaces the list.
        page = 1;
        loadActivities(1);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Advancing before the call lets loadActivities read the next page number; returning true
        // tells the layout a load is under way, and endLoadingMore closes the footer.
        page += 1;
        loadActivities(2);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // 减去横幅头部视图的位置
        index = index - listView.getHeaderViewsCount();

        if (index <=-1) {
            return;
        }

        ActivityBean bean = activityList.get(index);
        if (bean != null) {
            // Opens the activity in WebActivity with a URL built from the item id and stored
            // token, and passes the id, poster, theme and description as extras.
            intent.putExtra("10016", "https://info.activity-host.example/activity.html?id=" + bean.getId() + "&userToken=" + PreferenceHelper.getInstance(getContext()).getString("userToken"));//加载url
            intent.putExtra("aid", "" + bean.getId());
            intent.putExtra("imgurl", bean.getActivityPoster());
            intent.putExtra("title", bean.getActivityTheme());
            intent.putExtra("description", bean.getDescription());
            intent.putExtra("10017", "2");
            intent.putExtra("isFrom", "1");
            IntentUtils.startActivity(getActivity(), intent);
        }
    }
}
