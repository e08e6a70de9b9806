/*
 * Shows how many of four verifications the current user has passed and lets them open the page for
 * any one of them. The four are identity, education, car and house. onCreate binds the views,
 * starts a request for the user's approval states and then registers clicks. The request callback
 * fills the summary text and sets each icon to its done or not-done drawable. Each icon tap starts
 * EveryCertificationActivity with a numeric flag chosen per verification type.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部认证开的activity
 */
public class AllCertificationActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView allText;
    private ImageView personView;
    private ImageView schoolView;
    private ImageView carView;
    private ImageView houseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_certification);
        initViews();
        loadCertifications();
        initListeners();
    }

    /**
     * This must run before loadCertifications, because that method's callback writes to these
     * views.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.allCertificationFan);
        allText = (TextView) findViewById(R.id.allRenText);
        personView = (ImageView) findViewById(R.id.ivPersonRen);
        schoolView = (ImageView) findViewById(R.id.ivSchoolRen);
        carView = (ImageView) findViewById(R.id.ivCarRen);
        houseView = (ImageView) findViewById(R.id.ivHouseRen);
    }

    /**
     * Only a response whose status string is "200" updates the screen. Any other status, a failure
     * callback or a JSON parse error leaves the layout's initial text and icons in place.
     */
    private void loadCertifications() {
        ApiRequests.getApprovalByUser(new CallbackTask<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String stauts=jsonObject.optString("status");
                    if ("200".equals(stauts)){
                        JSONObject jsonData=jsonObject.optJSONObject("data");
                        // optInt yields 0 for a missing key, so an absent field counts as not
                        // verified and shows the not-done icon. Only the exact value 1 selects the
                        // done icon.
                        int total=jsonData.optInt("total");
                        int personState=jsonData.optInt("identity");
                        int schoolState=jsonData.optInt("education");
                        int houseState=jsonData.optInt("house");
                        int carState=jsonData.optInt("car");
                        // The counter shows the server's total rather than a sum of the four flags
                        // read here. For example, a total of 2 renders as （2/4）.
                        allText.setText("认证越多，别人看到你的机会越高。当前认证 （"+total+"/4）");
                        if (personState==1){
                            personView.setImageResource(R.drawable.yes_person_ren);
                        }else {
                            personView.setImageResource(R.drawable.no_person_ren);
                        }
                        if (schoolState==1){
                            schoolView.setImageResource(R.drawable.yes_school_ren);
                        }else {
                            schoolView.setImageResource(R.drawable.no_school_ren);
                        }
                        if (carState==1){
                            carView.setImageResource(R.drawable.yes_car_ren);
                        }else {
                            carView.setImageResource(R.drawable.no_car_ren);
                        }
                        if (houseState==1){
                            houseView.setImageResource(R.drawable.yes_house_ren);
                        }else {
                            houseView.setImageResource(R.drawable.no_house_ren);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the screen keeps its initial state.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    /**
     * The click handlers do not read the loaded states, so a tap before the response arrives still
     * opens the chosen page.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        personView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        carView.setOnClickListener(this);
        houseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag passed to EveryCertificationActivity encodes the verification type: identity is
        // 4, education 3, car 2 and house 1.
        switch (v.getId()){
            case R.id.allCertificationFan:
                finish();
                break;
            case R.id.ivPersonRen:
                Intent intentPerson=new Intent(AllCertificationActivity.this,EveryCertificationActivity.class);
                intentPerson.putExtra("certifition_flag",4);
                IntentUtils.startActivity(AllCertificationActivity.this,intentPerson);
                break;
            case R.id.ivSchoolRen:
                Intent intentSchool=new Intent(AllCertificationActivity.this,EveryCertificationActivity.class);
                intentSchool.putExtra("certifition_flag",3);
                IntentUtils.startActivity(AllCertificationActivity.this,intentSchool);
                break;
            case R.id.ivCarRen:
                Intent intentCar=new Intent(AllCertificationActivity.this,EveryCertificationActivity.class);
                intentCar.putExtra("certifition_flag",2);
                IntentUtils.startActivity(AllCertificationActivity.this,intentCar);
                break;
            case R.id.ivHouseRen:
                Intent intentHouse=new Intent(AllCertificationActivity.this,EveryCertificationActivity.class);
                intentHouse.putExtra("certifition_flag",1);
                IntentUtils.startActivity(AllCertificationActivity.this,intentHouse);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
