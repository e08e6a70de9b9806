/*
 * Shows a swipeable stack of recommended user cards, together with the signed-in user's name and
 * avatar and a prompt whose text and visibility follow the user's role data. On creation it sends
 * three requests: the profile, the role data and the total user count. The count's reply sets
 * userCount and loads the first batch at a random index. Each successful loadUsers call records
 * its index in shownIndexes and appends users to userList, which the adapter shares. Swiping
 * reports the next card's user to the UserChangeListener and fetches another batch when three
 * cards remain. A failed load swaps the stack for a retry panel.
 */
package com.prinelin.pengpeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.evtetia.stack_layout.StackLayout;
import com.evtetia.stack_layout.transformer.StackPageTransformer;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.HomeCardAdapter;
import com.prinelin.pengpeng.activitys.HongListActivity;
import com.prinelin.pengpeng.activitys.NewMyActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.model.NewHomeBean;
import com.prinelin.pengpeng.model.PerssionBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout newIconContainer,tipsContainer;
    private HomeCardAdapter userAdapter;
    /**
     * The adapter is given this same list instance. loadUsers only appends to it, so a swipe
     * position can be used directly as an index into it.
     */
    public List<NewHomeBean.HomeUserBean> userList;
    private View rootView;
    private RoundImageView myHomeIcon;
    private TextView newMyTextView,tvShowHong;
    private StackLayout newHomeStackLayout;

    private RelativeLayout flashContainer;
    private ImageView flashBtn;
    private ProgressBar flashProgressBar;
    /**
     * Set from outside through setUserListener. A successful loadUsers calls it without checking
     * for null, so it has to be set before the first batch reply arrives.
     */
    private UserChangeListener userListener;
    /**
     * Exclusive upper bound for random batch indexes. It stays 30 until loadHomeCount replaces it
     * with the count sent by the server.
     */
    private int userCount = 30;
    /**
     * Batch indexes that have already loaded successfully. pickRandomIndex avoids them, and
     * loadUsers empties the list once it reaches userCount entries, so the indexes cycle.
     */
    private List<Integer> shownIndexes;

    public void setUserListener(UserChangeListener userListener) {
        this.userListener = userListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);

        // bindViews has to run before initData, because the network callbacks write into the
        // views, list and adapter that it creates.
        bindViews(rootView);

        initData();

        bindClickListeners();

        return rootView;
    }

    private void bindViews(View rootView) {
       // Builds the five introduction pages, lead_one to lead_five, and shows them over the host
       // activity.
       NewbieGuide.with(getActivity())
               .setLabel("guide1")
               .alwaysShow(false)
               .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.lead_one))
               .setLabel("guide2")
               .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.lead_two))
               .setLabel("guide3")
               .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.lead_three))
               .setLabel("guide4")
               .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.lead_four))
               .setLabel("guide5")
               .addGuidePage(GuidePage.newInstance().setLayoutRes(R.layout.lead_five))
               .show();
        flashContainer = rootView.findViewById(R.id.flashContainer);
        flashBtn = rootView.findViewById(R.id.flashBtn);
        flashProgressBar = rootView.findViewById(R.id.flashProgressBar);

        newIconContainer = rootView.findViewById(R.id.newIconContainer);
        myHomeIcon = rootView.findViewById(R.id.myHomeIcon);
        newMyTextView = rootView.findViewById(R.id.newMyTextView);
        // A TextView only runs its marquee scrolling while it is selected.
        newMyTextView.setSelected(true);

        tipsContainer = rootView.findViewById(R.id.tipsContainer);

        newHomeStackLayout = rootView.findViewById(R.id.newHomeStackLayout);
        tvShowHong = rootView.findViewById(R.id.tvShowHong);
        shownIndexes = new ArrayList<>();
        shownIndexes.clear();

        userList = new ArrayList<>();
        // The adapter shares userList. Appending to the list and then calling notifyCardsChanged
        // is how new cards reach the stack.
        userAdapter = new HomeCardAdapter(getContext(), userList);
        newHomeStackLayout.setAdapter(userAdapter);
        newHomeStackLayout.addPageTransformer(new StackPageTransformer());
        newHomeStackLayout.setOnSwipeListener(new StackLayout.OnSwipeListener() {
            @Override
            public void onSwipe(View swipedView, int position, boolean isDragAtLeft, int itemsLeft) {
                // report the user of the next card
                if(userListener!=null){
                    // The next card may not exist yet. With 10 cards loaded, swiping position 8
                    // reports card 9, and swiping position 9 reports nothing.
                    if(position +1 < userList.size()){
                        NewHomeBean.HomeUserBean homeUserBean = userList.get(position +1);
                        // Entries that are null or have an id of 0 or less are never reported.
                        if(homeUserBean!=null&&homeUserBean.getUserId()>0){
                            userListener.onUserChanged(homeUserBean.getUserId(),homeUserBean.getHeadImg());
                        }
                    }
                }
                // load another batch of users
                if (itemsLeft == 3) {
                    // This fires when exactly three cards remain, so the next batch can arrive
                    // before the stack runs out.
                    int index = pickRandomIndex();
                    loadUsers(index);
                }
            }
        });
    }

    /**
     * The three requests are independent, and their replies may arrive in any order.
     */
    private void initData() {
        loadUserProfile();
        loadPermission();
        loadHomeCount();
    }

    //用户总数
    private void loadHomeCount() {
        ApiRequests.getRecommendUserListRandCount(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("admin", "onSuccessdasd: "+response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    // Any other status, like a failure, leaves userCount at 30 and loads no cards;
                    // only flashBtn starts a load after that.
                    if ("200".equals(code)) {
                        // optInt gives 0 for a missing or non-numeric value. pickRandomIndex then
                        // always returns 0, because Math.random() * 0 is 0 and the loop condition
                        // size < 0 is false.
                        userCount = jsonObject.optInt("data");
                        int index = pickRandomIndex();
                        loadUsers(index);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    //从0开始
    private int pickRandomIndex() {
        // Draws from 0 to userCount - 1 and redraws while the index has already been shown. It
        // stops redrawing once shownIndexes holds userCount entries, so it cannot spin when every
        // index is used. For example, with userCount 3 and {0, 2} shown, it repeats until it draws
        // 1.
        int index;
        do {
            index = (int) (Math.random() * userCount);
        } while(shownIndexes.contains(index)&&shownIndexes.size()<userCount);

        return index;
    }

    private void loadUserProfile() {

        ApiRequests.getUserDetailsImg(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    // A non-200 status shows the net_show_tips toast, while onFailure leaves the
                    // header unchanged.
                    if ("200".equals(code)) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String userName = jsonObjectData.optString("userName");
                        String imgUrl = jsonObjectData.optString("imgUrl");

                        newMyTextView.setText(userName);
                        ImageLoadUtil.loadImage(getContext(), myHomeIcon, imgUrl);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.net_show_tips), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    private void loadPermission() {
        ApiRequests.getUserInfoByUserToken(new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    if ("200".equals(code)) {
                        String data = jsonObject.optJSONObject("data").toString();
                        PerssionBean bean = GsonUtil.fromJson(data, PerssionBean.class);
                        if (bean != null) {
                            // An isMatchmaker value of 3 selects the first prompt text, and any
                            // other value selects the second.
                            if (bean.getIsMatchmaker() == 3) {
                                tvShowHong.setText("你尚无背书红娘，加入红娘队伍后将提升曝光率");
                            }else{
                                tvShowHong.setText("你尚无背书红娘，加入红娘队伍提高系统匹配率"); }

                            // A userRoleStat of 1 hides the prompt. Any other value shows it, and
                            // a tap on it opens HongListActivity.
                            if (bean.getUserRoleStat() == 1) {
                                tipsContainer.setVisibility(View.GONE);
                            } else {
                                tipsContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    private void loadUsers(int index) {
        // The callback reuses the requested index, so the recorded index is the one this batch
        // came from.
        ApiRequests.getRecommendUserListRand(index,new CallbackTask<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("status");
                    if ("200".equals(code)) {
                        // Only successful loads are recorded, so an index that failed can be drawn
                        // again. With userCount 4, the fourth distinct success clears the list and
                        // every index becomes eligible again.
                        if(!shownIndexes.contains(index)){
                            shownIndexes.add(index);
                        }
                        if(shownIndexes.size()>=userCount){
                            shownIndexes.clear();
                        }
                        // The whole response is parsed, and getData returns its list of users.
                        NewHomeBean newHomeBean = GsonUtil.fromJson(jsonObject.toString(), NewHomeBean.class);
                        List<NewHomeBean.HomeUserBean> homeUserBeans = newHomeBean.getData();
                        // Appending keeps earlier cards at their positions, so swipe positions
                        // still match userList.
                        userList.addAll(homeUserBeans);
                        userAdapter.setCards(userList);
                        userAdapter.notifyCardsChanged();

                        // After every successful batch, including top-ups, card 0 is reported. Its
                        // id comes from the adapter's card list and its head image from userList.
                        final List<NewHomeBean.HomeUserBean> homeUserBeans1 = userAdapter.getCards();
                        if(homeUserBeans1.size()>=1){
                            NewHomeBean.HomeUserBean homeUserBean = homeUserBeans1.get(0);
                            userListener.onUserChanged(homeUserBean.getUserId(),userList.get(0).getHeadImg());
                        }
                        // On success, the stack is shown and the retry panel and its spinner are
                        // hidden.
                        newHomeStackLayout.setVisibility(View.VISIBLE);
                        flashContainer.setVisibility(View.INVISIBLE);
                        flashProgressBar.setVisibility(View.GONE);
                    }else{
                        // A non-200 status shows the retry panel but leaves the spinner as it was.
                        newHomeStackLayout.setVisibility(View.INVISIBLE);
                        flashContainer.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String content) {
                newHomeStackLayout.setVisibility(View.INVISIBLE);
                flashContainer.setVisibility(View.VISIBLE);
                // The spinner that a retry tap turned on stays visible for 500 ms before it is
                // hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flashProgressBar.setVisibility(View.GONE);
                    }
                },500);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // This also runs on the first start, after initData's call, so the role request is sent
        // twice then. On later starts it refreshes the prompt after returning from another screen.
        loadPermission();
    }

    private void bindClickListeners() {
        // All three views go to onClick, which switches on the view id.
        newIconContainer.setOnClickListener(this);
        tipsContainer.setOnClickListener(this);
        flashBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newIconContainer:
                Intent intent1 = new Intent(getContext(), NewMyActivity.class);
                IntentUtils.startActivity(getActivity(), intent1);
                break;
            case R.id.tipsContainer:
                Intent intent2 = new Intent(getActivity(), HongListActivity.class);
                IntentUtils.startActivity(getActivity(),intent2);
                break;
            case R.id.flashBtn:
                // Retry shows the spinner, then requests the profile, the role data and a batch at
                // a fresh random index. userCount is not fetched again.
                flashProgressBar.setVisibility(View.VISIBLE);
                loadUserProfile();
                loadPermission();
                int index = pickRandomIndex();
                loadUsers(index);
                break;
            default:
                break;
        }
    }

    /**
     *     ！！！！！！！特别注意userId和headImg个数不一致的情况！！！！！！！！
     */
    public interface UserChangeListener{
        /**
         * Called with the user id and head image of the card that is now on top.
         */
        public void onUserChanged(int userId,String headImg);
    }
}
