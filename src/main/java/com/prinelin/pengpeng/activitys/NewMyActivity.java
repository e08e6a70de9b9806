/*
 * A profile screen for the signed-in user. It asks the server for the user's home data when it is
 * created and again on every start, keeps the parsed result in myBean and writes it into the
 * header, counts, money, title and VIP views. One click handler sends each row to its own screen,
 * and several of those rows need myBean to be loaded first. The title row builds a list of the
 * user's company, school and group names, shows it in a single-choice dialog and posts the chosen
 * name to the server. The views must be bound before the data load or the click setup run.
 */
package com.prinelin.pengpeng.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.DialogAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.DialogBean;
import com.prinelin.pengpeng.model.MyBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.prinelin.pengpeng.utils.SharePopupHelper;
import com.prinelin.pengpeng.utils.ViewUtils;
import com.prinelin.pengpeng.views.RoundImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyActivity extends BasePresenterActivity implements View.OnClickListener{

    private RelativeLayout backContainer;
    private RelativeLayout personContainer;
    private RoundImageView iconImage;
    private TextView nameText;
    private ImageView vipIcon;
    private TextView wordText;
    private LinearLayout meLikeLayout;
    private LinearLayout likeMeLayout;
    private LinearLayout bothLikeLayout;
    private TextView meLikeCount;
    private TextView likeMeCount;
    private TextView bothLikeCount;
    private RelativeLayout teamLayout;
    private ImageView shareIcon;
    private TextView singleCount;
    private TextView marriedCount;
    private TextView boyCount;
    private TextView girlCount;
    private RelativeLayout moneyLayout;
    private TextView moneyCount;
    private LinearLayout vipLayout;
    private LinearLayout scanLayout;
    private LinearLayout heLayout;
    private LinearLayout giftLayout;
    private LinearLayout activityLayout;
    private LinearLayout certLayout;
    private LinearLayout blackLayout;
    private LinearLayout suggestLayout;
    private LinearLayout aboutLayout;
    private LinearLayout logoutLayout;

    /**
     * Last profile parsed from a successful home request, or null until one arrives. Rows that
     * need the user's id or token check it before use, and a later load replaces it with fresh
     * data.
     */
    private MyBean myBean;

    private ImageView showIcon;
    private TextView showText;
    private TextView addText;

    private TextView dialogTitle;
    private TextView confirmButton;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private DialogAdapter dialogAdapter;
    /**
     * Title choices for the dialog, rebuilt from myBean on each tap of the title icon and read
     * again when the choice is confirmed.
     */
    private List<DialogBean> dialogBeans;
    /**
     * Position in dialogBeans of the chosen title. It is reset to 0 each time the dialog opens, so
     * confirming without tapping a row submits the first entry.
     */
    private int selectedIndex;

    /**
     * Held in a field so the dialog's own callbacks can dismiss it after it is created.
     */
    Dialog logoutDialog;

    /**
     * Scratch holder reused while dialogBeans is filled; each add creates a new DialogBean, so the
     * list entries stay separate.
     */
    DialogBean dialogBean;

    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadUserHome and setClickListeners, because both use the
        // fields it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my);
        ViewUtils.setTransparentStatusBar(this);
        initViews();
        // onStart follows onCreate, so the first launch sends this request twice. Each reply
        // replaces myBean and redraws the screen.
        loadUserHome();
        setClickListeners();

    }

    private void initViews(){
        // Sets the scroll position to the top, first at once and then with a smooth scroll.
        scrollView = (ScrollView) findViewById(R.id.newMyScrollView);
        scrollView.scrollTo(0,0);
        scrollView.smoothScrollTo(0,0);

        backContainer = (RelativeLayout) findViewById(R.id.newPerBackContainer);
        personContainer = (RelativeLayout) findViewById(R.id.secondPersonContainer);
        iconImage = (RoundImageView) findViewById(R.id.newPerIcon);
        nameText = (TextView) findViewById(R.id.newPerName);
        vipIcon = (ImageView) findViewById(R.id.newPerVip);
        wordText = (TextView) findViewById(R.id.newPerWord);
        meLikeLayout = (LinearLayout) findViewById(R.id.llMeLike);
        likeMeLayout = (LinearLayout) findViewById(R.id.llLikeMe);
        bothLikeLayout = (LinearLayout) findViewById(R.id.llBothLike);
        meLikeCount = (TextView) findViewById(R.id.newPerMeLike);
        likeMeCount = (TextView) findViewById(R.id.newPerLikeMe);
        bothLikeCount = (TextView) findViewById(R.id.newPerBothLike);
        teamLayout = (RelativeLayout) findViewById(R.id.newMyTeam);
        shareIcon = (ImageView) findViewById(R.id.newPerShare);
        singleCount = (TextView) findViewById(R.id.newPerSingle);
        marriedCount = (TextView) findViewById(R.id.newPerMarry);
        boyCount = (TextView) findViewById(R.id.newPerBoy);
        girlCount = (TextView) findViewById(R.id.newPerGril);
        moneyLayout = (RelativeLayout) findViewById(R.id.newMyMoney);
        moneyCount = (TextView) findViewById(R.id.newMoneyCount);
        vipLayout = (LinearLayout) findViewById(R.id.llNewVip);
        scanLayout = (LinearLayout) findViewById(R.id.llNewScan);
        heLayout = (LinearLayout) findViewById(R.id.llNewHe);
        giftLayout = (LinearLayout) findViewById(R.id.llNewGift);
        activityLayout = (LinearLayout) findViewById(R.id.llNewActivity);
        certLayout = (LinearLayout) findViewById(R.id.llNewShen);
        blackLayout = (LinearLayout) findViewById(R.id.llNewBlack);
        suggestLayout = (LinearLayout) findViewById(R.id.llNewFan);
        aboutLayout = (LinearLayout) findViewById(R.id.llNewAbout);
        logoutLayout = (LinearLayout) findViewById(R.id.llNewEnd);

        showIcon = (ImageView) findViewById(R.id.newMyShowIcon);
        showText = (TextView) findViewById(R.id.newShowText);
        addText = (TextView) findViewById(R.id.newAddText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every return to this screen, so counts changed on other screens show up when
        // the user comes back.
        loadUserHome();
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    private void loadUserHome(){
        // Only a reply whose "status" string is exactly "200" and that holds a "data" object
        // updates the screen. Failures, other statuses and a missing data object leave myBean and
        // the views as they were. Malformed JSON is printed and then dropped.
        ApiRequests.getUserHome(new CallbackTask<String>() {
            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)){
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null){
                            myBean = GsonUtil.fromJson(data.toString(), MyBean.class);
                            showUserHome();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing while myBean is null, so a failed first load leaves the layout's default texts
     * in place.
     */
    private void showUserHome(){
        if (myBean != null){
            //头部信息 头像 名字 喜欢数量
            nameText.setText(myBean.getUserName());
            meLikeCount.setText(myBean.getIlikeNewSize() + "");
            likeMeCount.setText(myBean.getLikeMeAllSize()+ "");
            bothLikeCount.setText(myBean.getLikeEachAllSize() + "");

            ImageLoadUtil.loadImageWithPlaceholder(this, iconImage, myBean.getHeadImg(), R.drawable.zhanwei);

            //红娘相关信息 推的关系数量 总的单身 已婚
            int ranksSize = myBean.getRanksSize();
            int marriedSize = myBean.getMarriedSize();
            // The single count is total ranks minus married. For example, 10 ranks with 3 married
            // shows 7, and 3 in the married field.
            singleCount.setText(ranksSize-marriedSize+"");
            marriedCount.setText(marriedSize+"");

            //这儿是钱 两项金额相加
            int money = myBean.getkPMoney() + myBean.getdPMoney();
            moneyCount.setText(money+"");

            //称号展示的名称 然后赋值
            if (TextUtils.isEmpty(myBean.getShowGroupName())){
                showText.setVisibility(View.GONE);
                showIcon.setVisibility(View.GONE);
            }else {
                showText.setVisibility(View.VISIBLE);
                showText.setText(myBean.getShowGroupName());
                // The icon only becomes visible when at least two of the company, group and school
                // names are present, because picking a title needs more than one choice. With
                // fewer than two, the icon keeps the visibility it already had.
                if (hasAtLeastTwoInfo()){
                    showIcon.setVisibility(View.VISIBLE);
                }
            }

            //说申请的个数 数量为0时就不显示  有数量才显示
            if (myBean.getMatchmakerApplyMsgNum() == 0){
                addText.setVisibility(View.GONE);
            }else {
                addText.setVisibility(View.VISIBLE);
                addText.setText("+"+myBean.getMatchmakerApplyMsgNum());
            }

            //如果身份是 vip就显示 vip标识 否则不显示
            switch (myBean.getIsVIp()){
                case 0 :
                    vipIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1 :
                    vipIcon.setVisibility(View.VISIBLE);
                    break;
            }

            //男生群的数量和女生群的数量
            boyCount.setText(myBean.getGroupBoy()+"");
            girlCount.setText(myBean.getGroupGirl() + "");

            wordText.setText(myBean.getDeclaration());

        }
    }


    /**
     * Counts how many of the company, group and school names are non-empty. For example, company
     * and school set with the group empty gives count 2, so the result is true. With only one set
     * it is false.
     */
    private boolean hasAtLeastTwoInfo(){
        boolean flag = false;
        int count = 0;
        if (!TextUtils.isEmpty(myBean.getCompanyName())){
            count++;
        }
        if (!TextUtils.isEmpty(myBean.getGroupsName())){
            count ++;
        }
        if (!TextUtils.isEmpty(myBean.getSchoolName())){
            count++;
        }
        Log.e("admin","isMoreTwo: " + count);
        if (count>=2){
            flag = true;
        }else {
            flag = false;
        }
        return flag;
    }

    /**
     * The activity itself handles all of these views, and onClick tells them apart by view id.
     */
    private void setClickListeners(){
        backContainer.setOnClickListener(this);
        meLikeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
        bothLikeLayout.setOnClickListener(this);
        teamLayout.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        personContainer.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        heLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        showIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.newPerBackContainer:
                finish();
                break;
            // The three like rows open the same screen and differ only in the value 1, 2 or 3
            // under the same extra key.
            case R.id.llMeLike:
                Intent intent = new Intent(this,LikeActivity.class);
                intent.putExtra("10014",1);
                IntentUtils.startActivity(this,intent);
                break;
            case R.id.llLikeMe:
                Intent intent1 = new Intent(this, LikeActivity.class);
                intent1.putExtra("10014",2);
                IntentUtils.startActivity(this,intent1);
                break;
            case R.id.llBothLike:
                Intent intent2 = new Intent(this,LikeActivity.class);
                intent2.putExtra("10014",3);
                IntentUtils.startActivity(this,intent2);
                break;
            case R.id.newMyTeam:
                // Passes the user's id, or 0 if the profile has not loaded yet, so the screen
                // still opens before data arrives.
                Intent intent3 = new Intent(this,HongActivity.class);
                if (myBean != null){
                    intent3.putExtra("10011",myBean.getId());
                }else {
                    intent3.putExtra("10011",0);
                }
                IntentUtils.startActivity(this,intent3);
                break;
            case R.id.newPerShare:
                // The popup's first two choices share an invitation to WeChat and to WeChat
                // Moments with the user's token. Both do nothing before the profile loads, and the
                // third choice has no action.
                SharePopupHelper.showShareMenu(this, R.id.newPerShare,
                        new SharePopupHelper.ShareMenuListener() {
                            @Override
                            public void onShareWei() {
                                //微信
                                if (myBean != null) {
                                    ShareUtils.shareInvitation(NewMyActivity.this, SHARE_MEDIA.WEIXIN,
                                            myBean.getUserToken(), "1", "0");
                                }
                            }

                            @Override
                            public void onSharePeng() {
                                if (myBean != null) {
                                    ShareUtils.shareInvitation(NewMyActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
                                            myBean.getUserToken(), "1", "0");
                                }
                            }

                            @Override
                            public void onShareTong() {

                            }
                        });
                break;
            case R.id.newMyMoney:
                IntentUtils.startActivity(this, new Intent(this, MoneyActivity.class));
                break;
            case R.id.llNewVip:
                // The page address needs the user's token as a query parameter, so the row does
                // nothing until myBean is loaded.
                if (myBean != null) {
                    Intent intent6 = new Intent(this, BannerDetailActivity.class);
                    intent6.putExtra("banner_detail_flag", "https://info.vipsite.example/vip/vip_enter.html" + "?userToken=" + myBean.getUserToken());
                    IntentUtils.startActivity(this, intent6);
                }
                break;
            case R.id.llNewScan:
                IntentUtils.startActivity(this, new Intent(this, AllSanActivity.class));
                break;
            case R.id.llNewHe:
                // Like the team row, this sends the user's id, or 0 when no profile is loaded yet.
                Intent intent4 = new Intent(this, HeActivity.class);
                if (myBean != null){
                    intent4.putExtra("10011",myBean.getId());
                }else {
                    intent4.putExtra("10011",0);
                }
                IntentUtils.startActivity(this,intent4);
                break;
            case R.id.llNewGift:
                IntentUtils.startActivity(this, new Intent(this, GiftActivity.class));
                break;
            case R.id.llNewActivity:
                IntentUtils.startActivity(this, new Intent(this, MyActivityActivity.class));
                break;
            case R.id.llNewShen:
                IntentUtils.startActivity(this, new Intent(this, AllCertificationActivity.class));
                break;
            case R.id.llNewBlack:
                IntentUtils.startActivity(this, new Intent(this, BlackActivity.class));
                break;
            case R.id.llNewFan:
                IntentUtils.startActivity(this, new Intent(this, SuggestActivity.class));
                break;
            case R.id.llNewAbout:
                IntentUtils.startActivity(this, new Intent(this, AboutActivity.class));
                break;
            case R.id.llNewEnd:
                logoutDialog = DialogUtil.showConfirmDialog(this, "您将退出此账号，确认继续",
                        "取消", "确认", new DialogUtil.DialogCallback() {
                            @Override
                            public void onCancel() {
                                // Dismisses only a dialog that is still showing, so repeated taps
                                // do not act on an already closed dialog.
                                if (logoutDialog != null && logoutDialog.isShowing()) {
                                    logoutDialog.dismiss();
                                }
                            }

                            @Override
                            public void onConfirm() {
                                // The logout steps run in order: close the dialog, disconnect the
                                // RongIM session if an instance exists, then clear every stored
                                // preference.
                                if (logoutDialog != null && logoutDialog.isShowing()) {
                                    logoutDialog.dismiss();
                                }
                                RongIM mRongIM = RongIM.getInstance();
                                if (mRongIM != null) {
                                    mRongIM.disconnect();
                                }
                                PreferenceHelper.getInstance(NewMyActivity.this).clearAll();
                                Intent intent = new Intent(NewMyActivity.this, NewLoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes the current task, this
                                // screen included, so Back from the login screen cannot return to
                                // the signed-out profile.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                IntentUtils.startActivity(NewMyActivity.this, intent);
                            }
                        });
                break;
            case R.id.newMyShowIcon:
                // The list is rebuilt on each tap in the order company, school, group, and empty
                // names are skipped. So dialog positions follow only the names that are present.
                if (myBean != null){
                    dialogBeans = new ArrayList<>();
                    if (!TextUtils.isEmpty((myBean.getCompanyName()))){
                        dialogBean = new DialogBean();
                        dialogBean.setContent(myBean.getCompanyName());
                        dialogBeans.add(dialogBean);
                    }
                    if (!TextUtils.isEmpty(myBean.getSchoolName())){
                        dialogBean = new DialogBean();
                        dialogBean.setContent(myBean.getSchoolName());
                        dialogBeans.add(dialogBean);
                    }
                    if (!TextUtils.isEmpty(myBean.getGroupsName())){
                        dialogBean = new DialogBean();
                        dialogBean.setContent(myBean.getGroupsName());
                        dialogBeans.add(dialogBean);
                    }
                    showSelectDialog("选择要展示的称号");
                }
                 break;
            case R.id.secondPersonContainer:
                if (myBean != null) {
                    Intent intent5 = new Intent(this, NewPersonActivity.class);
                    intent5.putExtra("10015", myBean.getId());
                    IntentUtils.startActivity(this, intent5);
                }
                break;
        }
    }

    /**
     * The dialog is shown before its content view is set and its window is sized. The width is set
     * to the full display width and the window is centered, and the layout inflated here becomes
     * the content at the end.
     */
    private void showSelectDialog(String title) {
        selectedIndex = 0;
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_1, null);
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        dialogTitle = (TextView) view.findViewById(R.id.dTitle);
        dialogTitle.setText(title);
        confirmButton = (TextView) view.findViewById(R.id.dDialogConfirm);
        cancelButton = (TextView) view.findViewById(R.id.dDialogCancle);
        recyclerView = (RecyclerView) view.findViewById(R.id.dRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter reads the same dialogBeans list that the item and confirm listeners index
        // into, so a position from the adapter maps straight to a list entry.
        dialogAdapter = new DialogAdapter(this, dialogBeans, 1);
        recyclerView.setAdapter(dialogAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent, so a failed or rejected update
                // gives the user no visible feedback.
                if (dialog!= null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // Sends the content of the entry at selectedIndex as the new title.
                ApiRequests.updateShowGroupName(dialogBeans.get(selectedIndex).getContent(), new CallbackTask<String>() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)){
                                // On a "200" reply only the label text is updated, from the same
                                // list entry. myBean keeps the old title until the next reload.
                                showText.setText(dialogBeans.get(selectedIndex).getContent());
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Single choice: every entry's choose flag is cleared, then the tapped one is set.
        // selectedIndex records the position, and a full refresh redraws the marks.
        dialogAdapter.setListener(new DialogAdapter.OnDialogClickListener() {
            @Override
            public void onItemClick(int position) {
                DialogBean dialogBean = dialogBeans.get(position);
                for (int i=0;i<dialogBeans.size();i++){
                    DialogBean dialogBean1 = dialogBeans.get(i);
                    dialogBean1.setChoose(false);
                }
                dialogBean.setChoose(true);
                selectedIndex = position;
                dialogAdapter.notifyDataSetChanged();
            }
        });

        // Uses the display width to stretch the dialog across the screen, and the centered gravity
        // keeps it vertically in the middle.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = display.getWidth();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setContentView(view);
    }
}
