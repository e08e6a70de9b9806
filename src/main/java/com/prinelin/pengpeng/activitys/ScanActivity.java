/*
 * Fetches invitation QR codes and shows the one that matches the team type from the Serializable
 * extra "10013". The two share rows send that same code through ShareUtils.shareUrl and differ
 * only in their SHARE_MEDIA target.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.ScanBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 队伍邀请二维码 ("10013" = 队伍类型 1.企业| 2.高校| 3.团体)
 */
public class ScanActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView qrView;
    private int groupType;
    /**
     * Filled only by a successful load; share clicks pass whatever it holds at that moment.
     */
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // Unboxed to int; it decides which code loadQrCode keeps.
        groupType = (int) getIntent().getSerializableExtra("10013");
        qrView = (ImageView) findViewById(R.id.scanImg);
        findViewById(R.id.scanFan).setOnClickListener(this);
        findViewById(R.id.llshareWei).setOnClickListener(this);
        findViewById(R.id.llsharePeng).setOnClickListener(this);
        loadQrCode();
    }

    private void loadQrCode() {
        // The reply carries one code per team type, and only the one for groupType is used.
        ApiRequests.getInvitationQrCode(2, new CallbackTask<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if ("200".equals(jsonObject.optString("status"))) {
                        ScanBean scanBean = GsonUtil.fromJson(jsonObject.optJSONObject("data").toString(), ScanBean.class);
                        // 1 picks the enterprise code and 2 the school code; any other value, 3
                        // included, picks the group code.
                        if (groupType == 1) {
                            qrCode = scanBean.getEnterpriseQRCode();
                        } else if (groupType == 2) {
                            qrCode = scanBean.getSchoolQRCode();
                        } else {
                            qrCode = scanBean.getGroupRCode();
                        }
                        // The chosen value is passed to ImageLoadUtil as the image source.
                        ImageLoadUtil.loadImage(ScanActivity.this, qrView, qrCode);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is only logged; like a non-200 reply, it leaves qrView and
                    // qrCode unset.
                    e.printStackTrace();
                }
            }

            // Network failures show nothing.
            @Override
            public void onFailure(String json) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanFan:
                finish();
                break;
            case R.id.llshareWei:
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN, qrCode);
                break;
            case R.id.llsharePeng:
                ShareUtils.shareUrl(this, SHARE_MEDIA.WEIXIN_CIRCLE, qrCode);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used.
        return null;
    }
}
