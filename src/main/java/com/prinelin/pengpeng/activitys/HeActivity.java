/*
 * Shows whether the user belongs to each of three group kinds (company, school, team) and sends a
 * tap on each kind to the right next screen. onCreate binds the views, requests the user's info
 * and then wires the clicks. The parsed PerssionBean is kept in a field that onClick reads, so
 * group taps do nothing until that request has succeeded. Each tap becomes a type code chosen from
 * the layout id. If the matching group id is present, enterGroup asks the server which group
 * screen to open. If it is absent, showNotJoinedDialog offers to search for a group of that type
 * or to apply for one.
 */
package com.prinelin.pengpeng.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.PerssionBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HeActivity extends BasePresenterActivity implements View.OnClickListener {

    private RelativeLayout companyLayout;
    private RelativeLayout schoolLayout;
    private RelativeLayout teamLayout;

    private ImageView backButton;

    private ImageView companyFlag;
    private ImageView schoolFlag;
    private ImageView teamFlag;

    /**
     * Filled by loadUserGroups on a 200 reply and null until then; onClick ignores group taps
     * while it is null.
     */
    PerssionBean permission;

    private Dialog tipsDialog;

    /**
     * Returns no presenter; this screen calls ApiRequests directly.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he);

        initViews();
        // If the reply arrives after the listeners are set, a tap can come while permission is
        // still null; onClick checks for that.
        loadUserGroups();

        initListeners();
    }

    private void loadUserGroups() {

        ApiRequests.getUserInfoByUserToken(new CallbackTask<String>() {
            // A failed request leaves the flags as laid out and permission null, so group taps
            // stay inert.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    String statusCode = json.optString("status");
                    // optString also turns a numeric 200 into "200", so the status passes whether
                    // the server sends it as a string or as a number.
                    if ("200".equals(statusCode)) {
                        JSONObject dataObject = json.optJSONObject("data");
                        permission = GsonUtil.fromJson(dataObject.toString(),PerssionBean.class);
                        // Each flag shows when the matching name is non-empty; TextUtils.isEmpty
                        // treats null and "" alike, so a missing name hides the flag.
                        if (!TextUtils.isEmpty(permission.getCompanyName())){
                            companyFlag.setVisibility(View.VISIBLE);
                        }else {
                            companyFlag.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(permission.getSchoolName())){
                            schoolFlag.setVisibility(View.VISIBLE);
                        }else {
                            schoolFlag.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(permission.getGroupsName())){
                            teamFlag.setVisibility(View.VISIBLE);
                        }else {
                            teamFlag.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void initViews() {
        companyLayout = (RelativeLayout) findViewById(R.id.heCompany);
        schoolLayout = (RelativeLayout) findViewById(R.id.heSchool);
        teamLayout = (RelativeLayout) findViewById(R.id.heTeam);

        backButton = (ImageView) findViewById(R.id.heFan);

        companyFlag = (ImageView) findViewById(R.id.companyFlag);
        schoolFlag = (ImageView) findViewById(R.id.schoolFlag);
        teamFlag = (ImageView) findViewById(R.id.teamFlag);
    }

    private void initListeners() {
        companyLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each group case maps to the type code shared by enterGroup, showNotJoinedDialog and
            // the screens they open: 1 company, 2 school, 3 team. A null id means the user has not
            // joined that kind of group.
            case R.id.heCompany:
                if (permission!=null){
                    Integer  companyId = permission.getCompanyId();
                    if (companyId == null){
                        showNotJoinedDialog(1);
                    }else {
                        enterGroup(1,companyId);

                    }
                }

                break;
            case R.id.heSchool:
                if (permission!=null){
                    Integer schoolId = permission.getSchoolId();

                    if (schoolId == null){
                        showNotJoinedDialog(2);
                    }else {
                        enterGroup(2,schoolId);

                    }
                }
                break;
            case R.id.heTeam:
                if (permission!=null){
                    Integer groupId = permission.getGroupsId();
                    if (groupId == null){
                        showNotJoinedDialog(3);
                    }else {
                        enterGroup(3,groupId);

                    }
                }
                break;


            case R.id.heFan:
                finish();
                break;

            default:
                break;
        }
    }


    /**
     *根据接口返回结果打开对应的队伍页面
     */
    public void enterGroup(final int type, final int id){
       // Only the type goes to the server; the id is held by the final parameter and passed to
       // whichever screen opens. A data value of 0 opens OtherHongGroupActivity with the id under
       // "10012". Any other value opens HongGroupActivity, which also gets the type under "10013".
       // Non-200 replies and failures open nothing.
       ApiRequests.getGroupInfoAdminState(type, new CallbackTask<String>() {
           @Override
           public void onFailure(String msg) {

           }

           @Override
           public void onSuccess(String response) {
               try {
                   JSONObject json = new JSONObject(response);
                   String statusCode = json.optString("status");
                   if ("200".equals(statusCode)){
                       // optInt yields 0 when data is missing or not numeric, so such a reply
                       // takes the OtherHongGroupActivity branch.
                       int data = json.optInt("data");
                       if (data == 0){
                           Intent intent  = new Intent(HeActivity.this,OtherHongGroupActivity.class);
                           intent.putExtra("10012",id);
                           IntentUtils.startActivity(HeActivity.this,intent);

                       }else {
                           Intent intent  = new Intent(HeActivity.this,HongGroupActivity.class);
                           intent.putExtra("10012",id);
                           intent.putExtra("10013",type);

                           IntentUtils.startActivity(HeActivity.this,intent);

                       }

                   }

               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });





    }


    /**
     * Shows a two-button dialog with a type-specific message; types outside 1 to 3 get an empty
     * message. The dialog is kept in tipsDialog so both callbacks can dismiss it before
     * navigating, and both callbacks pass the type on under "10013".
     */
    private void showNotJoinedDialog(final int type) {
        String content = "";
        switch (type){
            case  1:
                content = "\u60a8\u6682\u672a\u52a0\u5165\u4f01\u4e1a\u7ea2\u5a18\u961f\u4f0d\uff0c\u8bf7\u7533\u8bf7\u5f00\u901a\u961f\u4f0d\u6216\u5bfb\u627e\u961f\u4f0d\u52a0\u5165";
                break;
            case  2:
                content = "\u60a8\u6682\u672a\u52a0\u5165\u9ad8\u6821\u7ea2\u5a18\u961f\u4f0d\uff0c\u8bf7\u7533\u8bf7\u5f00\u901a\u961f\u4f0d\u6216\u5bfb\u627e\u961f\u4f0d\u52a0\u5165";
                break;
            case  3:
                content = "\u60a8\u6682\u672a\u52a0\u5165\u56e2\u4f53\u7ea2\u5a18\u961f\u4f0d\uff0c\u8bf7\u7533\u8bf7\u5f00\u901a\u961f\u4f0d\u6216\u5bfb\u627e\u961f\u4f0d\u52a0\u5165";
                break;
            default:break;
        }

        tipsDialog = DialogUtil.showConfirmDialog(this, content, "\u5bfb\u627e\u961f\u4f0d", "\u7acb\u5373\u7533\u8bf7", new DialogUtil.DialogCallback() {

            @Override
            public void onConfirm() {

                if (tipsDialog != null && tipsDialog.isShowing()) {
                    tipsDialog.dismiss();
                }

                Intent intent ;
                // Type 1 opens CompanyActivity, 2 opens SchoolAndTeamActivity, and every other
                // value, including 3, opens CreatTeamActivity.
                if (type == 1 ){
                    intent  = new Intent(HeActivity.this,CompanyActivity.class);
                }else if (type == 2){
                    intent  = new Intent(HeActivity.this,SchoolAndTeamActivity.class);
                }else  {
                    intent  = new Intent(HeActivity.this,CreatTeamActivity.class);
                }

                intent.putExtra("10013",type);

                IntentUtils.startActivity(HeActivity.this,intent);
            }

            @Override
            public void onCancel() {

                if (tipsDialog != null && tipsDialog.isShowing()) {
                    tipsDialog.dismiss();
                }

                // The other button always goes to the search screen, which reads the type back
                // from "10013" to decide where its own tips button leads.
                Intent intent = new Intent(HeActivity.this, HeSearchActivity.class);
                intent.putExtra("10013",type);

                IntentUtils.startActivity(HeActivity.this,intent);
            }
        });


    }
}
