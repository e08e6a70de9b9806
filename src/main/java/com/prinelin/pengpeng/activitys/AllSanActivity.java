/*
 * Presents the user's invitation QR codes in a four-page pager with a matching row of four radio
 * tabs, and shares the code on the visible page. onCreate binds the views, wires the tab/page sync
 * and the click listeners, then requests the codes. The callback fills qrCodes with exactly four
 * entries and only then installs the ScanAdapter. Page index, tab index and list index all refer
 * to the same slot, so onClick reads the visible page's code by the pager's position.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.ScanAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ScanBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部二维码界面
 */
public class AllSanActivity extends BasePresenterActivity implements View.OnClickListener {


    private ImageView backButton;
    private RadioGroup tabGroup;
    private RadioButton tab1Button;
    private RadioButton tab2Button;
    private RadioButton tab3Button;
    private RadioButton tab4Button;
    private ViewPager pager;
    private LinearLayout shareLayout1;
    private LinearLayout shareLayout2;
    private LinearLayout shareLayout3;
    private LinearLayout shareLayout4;
    private ScanAdapter adapter;

    /**
     * Holds one entry per page, in the fixed order personal, enterprise, school, group. The list
     * stays empty until the request succeeds.
     */
    private List<String> qrCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_san);
        initViews();
        initListeners();
        loadQrCodes();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.allScanFan);
        tabGroup = (RadioGroup) findViewById(R.id.allScanRg);
        tab1Button = (RadioButton) findViewById(R.id.btn1);
        tab2Button = (RadioButton) findViewById(R.id.btn2);
        tab3Button = (RadioButton) findViewById(R.id.btn3);
        tab4Button = (RadioButton) findViewById(R.id.btn4);
        shareLayout1=(LinearLayout)findViewById(R.id.llshareTong);
        shareLayout2=(LinearLayout)findViewById(R.id.llshareZhi);
        shareLayout3=(LinearLayout)findViewById(R.id.llshareWei);
        shareLayout4=(LinearLayout)findViewById(R.id.llsharePeng);

        pager = (ViewPager) findViewById(R.id.allScanViewPager);
        // The list is created here so that it exists before loadQrCodes runs and before any click
        // can read it.
        qrCodes = new ArrayList<>();
    }

    /**
     * 请求头部数据
     */
    private void loadQrCodes() {
        // Only a "200" status builds the pager. On any other status, a failure callback or a parse
        // error, the pager stays without an adapter and qrCodes stays empty.
        ApiRequests.getInvitationQrCode(2, new CallbackTask<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    String status=jsonObject.optString("status");
                    if ("200".equals(status)){
                        JSONObject jsonData=jsonObject.optJSONObject("data");
                        ScanBean scanBean= GsonUtil.fromJson(jsonData.toString(), ScanBean.class);
                        // A missing code is stored as an empty string rather than skipped, so each
                        // successful load adds exactly four entries. For example, a missing
                        // enterprise code still leaves the school code at index 2, under tab btn3.
                        if (TextUtils.isEmpty(scanBean.getPersonalQRCode())){
                            qrCodes.add("");
                        }else {
                            qrCodes.add(scanBean.getPersonalQRCode());
                        }
                        if (TextUtils.isEmpty(scanBean.getEnterpriseQRCode())){
                            qrCodes.add("");
                        }else {
                            qrCodes.add(scanBean.getEnterpriseQRCode());
                        }
                        if (TextUtils.isEmpty(scanBean.getSchoolQRCode())){
                            qrCodes.add("");
                        }else {
                            qrCodes.add(scanBean.getSchoolQRCode());
                        }
                        if (TextUtils.isEmpty(scanBean.getGroupRCode())){
                            qrCodes.add("");
                        }else {
                            qrCodes.add(scanBean.getGroupRCode());
                        }
                        // The adapter receives the list only after all four slots are filled.
                        adapter = new ScanAdapter(AllSanActivity.this, qrCodes);
                        pager.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareLayout1.setOnClickListener(this);
        shareLayout3.setOnClickListener(this);
        shareLayout2.setOnClickListener(this);
        shareLayout4.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tab1Button.setChecked(true);
                        break;
                    case 1:
                        tab2Button.setChecked(true);
                        break;
                    case 2:
                        tab3Button.setChecked(true);
                        break;
                    case 3:
                        tab4Button.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping a tab moves the pager: ids btn1 to btn4 map to pages 0 to 3.
                switch (checkedId) {
                    case R.id.btn1:
                        pager.setCurrentItem(0);
                        break;
                    case R.id.btn2:
                        pager.setCurrentItem(1);
                        break;
                    case R.id.btn3:
                        pager.setCurrentItem(2);
                        break;
                    case R.id.btn4:
                        pager.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Before the codes arrive the list is empty, so currentCode stays null. After a successful
        // load the list holds four entries, one for each page index from 0 to 3.
        int currentItem = pager.getCurrentItem();
        String currentCode = null;
        if (qrCodes != null && qrCodes.size() > 0) {
            currentCode = qrCodes.get(currentItem);
        }
        switch (v.getId()) {
            case R.id.allScanFan:
                finish();
                break;
            // Both share targets send the visible page's code. That code is null before loading,
            // or an empty string for a code the server did not return.
            case R.id.llshareWei:
                ShareUtils.shareUrl(this,SHARE_MEDIA.WEIXIN,currentCode);
                break;
            case R.id.llsharePeng:
                ShareUtils.shareUrl(this,SHARE_MEDIA.WEIXIN_CIRCLE,currentCode);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
