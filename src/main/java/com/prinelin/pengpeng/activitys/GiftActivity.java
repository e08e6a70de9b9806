/*
 * Shows the current user's gift list and the sum of its gift counts. onCreate sets up the
 * RecyclerView with an adapter bound to personGifts, then requests the list through
 * ApiRequests.getGiftListByUser. On a "200" status the JSON is mapped by Gson to SumGift, the list
 * is refilled and the total is written into giftNumText. The back image closes the screen.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.GiftListAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.PersonSumGift;
import com.prinelin.pengpeng.model.SumGift;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView giftNumText;
    private RecyclerView recyclerView;
    private List<PersonSumGift> personGifts;
    private GiftListAdapter adapter;

    /**
     * Running total of getCountSize over the loaded entries; it starts at 0, and the response
     * handler adds to it rather than resetting it.
     */
    private int totalGiftCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);

        initViews();
        // initViews must run first, because the response handler uses the adapter, list and
        // giftNumText that it sets up.
        loadGifts();
        initListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.giftFan);
        giftNumText = findViewById(R.id.giftNum);

        personGifts = new ArrayList<>();
        recyclerView = findViewById(R.id.giftRecyclerView);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new GiftListAdapter(this, personGifts);
        recyclerView.setAdapter(adapter);


    }

    private void loadGifts() {

        ApiRequests.getGiftListByUser(new CallbackTask() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(Object error) {
                handleError((String) error);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    String status = data.optString("status");

                    // The status is read with org.json first, and only when it equals "200" is the
                    // same string parsed again by Gson into SumGift; any other status leaves the
                    // list and the total untouched.
                    if ("200".equals(status)) {
                        SumGift sumGift = GsonUtil.fromJson(response, SumGift.class);
                        ArrayList<PersonSumGift> newGifts = sumGift.getData();

                        // The list object given to the adapter in initViews is refilled in place,
                        // then notifyDataSetChanged redraws it.
                        personGifts.clear();
                        personGifts.addAll(newGifts);
                        adapter.notifyDataSetChanged();

                        // The label is set on every pass, so it ends up showing the full sum:
                        // counts 2 and 3 show "2" and then "5". An empty list leaves the label as
                        // it was.
                        for (int i = 0; i < personGifts.size(); i++) {
                            int m = personGifts.get(i).getCountSize();

                            totalGiftCount = totalGiftCount + m;

                            giftNumText.setText("" + totalGiftCount);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the list and label keep whatever they already showed.
            public void handleError(String error) {

            }
        });


    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftFan:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
