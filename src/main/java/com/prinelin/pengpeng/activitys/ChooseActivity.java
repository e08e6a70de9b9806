/*
 * Lets the user pick one of two modes. Each option opens InformationActivity with the "1009" extra
 * set to 1 or 3. Every time this screen is created, it also initializes AppUtils and submits
 * device information: the uuid, channel and OS version, with empty strings in the other fields.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.AppUtils;
import com.prinelin.pengpeng.utils.IntentUtils;

/**
 * Des:选择模式
 */

public class ChooseActivity extends BasePresenterActivity implements View.OnClickListener {

    private RelativeLayout singleButton;
    private RelativeLayout doubleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        initViews();
        initListeners();

        // AppUtils.init runs before the uuid, OS-version and channel lookups below.
        AppUtils.init(this);
        String uuid = AppUtils.getUuid(this);
        String osVersion = AppUtils.getOsVersion();

        String channel = AppUtils.getChannel();
        //提交一次设备信息
        ApiRequests.subDeviceInfo("", uuid, "", channel, "", osVersion, new CallbackTask() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String msg) {

            }

            public void handleFailure(String msg) {

            }
        });
    }

    private void initViews() {
        singleButton = (RelativeLayout) findViewById(R.id.reSingle);
        doubleButton = (RelativeLayout) findViewById(R.id.reDouble);

    }

    private void initListeners() {
        singleButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reSingle:
                // The single option passes 1 under "1009", and the double option below passes 3.
                // InformationActivity receives whichever value was chosen.
                Intent intent = new Intent(ChooseActivity.this, InformationActivity.class);
                intent.putExtra("1009", 1);
                IntentUtils.startActivity(this, intent);
                break;
            case R.id.reDouble:
                Intent doubleIntent = new Intent(ChooseActivity.this, InformationActivity.class);
                doubleIntent.putExtra("1009", 3);
                IntentUtils.startActivity(this, doubleIntent);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is supplied; the device-info request goes through ApiRequests directly.
        return null;
    }
}
