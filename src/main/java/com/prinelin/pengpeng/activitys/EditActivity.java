/*
 * Loads the profile of the user whose id is stored in preferences and shows it in photo slots and
 * in rows for basic details, hobbies, work, question-and-answer entries and partner preferences,
 * each row editable in a dialog. onClick dispatches by view id to a dialog builder, whose confirm
 * handler updates the row text and calls submitValue with an integer key naming the field. The
 * dialogs share mutable fields such as dialogList, the selected-index fields and the area names,
 * so each must be filled just before its dialog opens. Photos pass through showPhotoDialog, a
 * permission request, a gallery or camera activity, onActivityResult and uploadImage, with
 * pendingImageSlot carrying the slot.
 */
package com.prinelin.pengpeng.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.CityAdapter;
import com.prinelin.pengpeng.adapter.DialogAdapter;
import com.prinelin.pengpeng.adapter.FlagAdapter;
import com.prinelin.pengpeng.adapter.HangListAdapter;
import com.prinelin.pengpeng.adapter.HeightWeightAdapter;
import com.prinelin.pengpeng.adapter.HobbyAdapter;
import com.prinelin.pengpeng.adapter.LiaoLoveAdapter;
import com.prinelin.pengpeng.adapter.QuesAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.callback.Callback2;
import com.prinelin.pengpeng.model.AllCityBean;
import com.prinelin.pengpeng.model.AllHangBean;
import com.prinelin.pengpeng.model.AllInforBean;
import com.prinelin.pengpeng.model.AllQuesBean;
import com.prinelin.pengpeng.model.DialogBean;
import com.prinelin.pengpeng.model.FlagBean;
import com.prinelin.pengpeng.model.HeightAndWeightBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BitmapUtil;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PathUtils;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.StorageUtils;
import com.yangchangfu.pickview_lib.Item;
import com.yangchangfu.pickview_lib.PickView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息界面
 */
public class EditActivity extends BasePresenterActivity implements View.OnClickListener {

    /**
     * Id read from preferences by loadUserData and turned into an int by Integer.parseInt in
     * loadDataFromNet, so it has to hold a decimal number before the first fetch; a null or
     * non-numeric value makes parseInt throw.
     */
    private String userId;

    // 头像等其他
    private ImageView mainImage1, mainImage2, mainImage3, mainImage4, mainImage5, mainImage6;
    private ImageView backButton;
    private RelativeLayout firstClickLayout;
    private TextView nameText, ageText;
    private ImageView sexImage;
    /**
     * Rebuilt each time showPhotoDialog runs; its label reads delete when the tapped slot already
     * has an image on the server and cancel otherwise, and its click handler branches on that same
     * flag.
     */
    private TextView deleteButton;
    // ---------------------基本信息---------------------
    private LinearLayout zuoLayout, bloodLayout, heightLayout, weightLayout, hukouLayout, addressLayout, wordLayout;
    /**
     * These rows keep the layout's placeholder text and colour until fillUserInfo finds a
     * non-empty server value or a dialog confirms a choice; both paths call setTextStyle, so the
     * main black colour marks a row that holds a real value.
     */
    private TextView zuoText, bloodText, heightText, weightText, hukouText, addressText, wordText;
    // -------兴趣爱好---------
    private LinearLayout hobbyLayout, xingLayout;
    private TextView hobbyTips, xingTips;
    private RecyclerView hobbyRecycler, xingRecycler;
    private HobbyAdapter hobbyAdapter, xingAdapter;
    /**
     * Backing lists handed by reference to the two HobbyAdapter instances in initView;
     * fillUserInfo and showFlagDialog clear and refill them in place and then notify the adapter,
     * which keeps the adapter and list paired without recreating either.
     */
    private List<String> hobbyList, xingList;
    // ---------------------工作信息---------------------
    private LinearLayout hangyeLayout, positionLayout, incomeLayout, schoolLayout, xueLayout, currentLayout, hasCarLayout, hasHouseLayout;
    private TextView hangyeText, positionText, incomeText, schoolText, xueText, currentText, hasCarText, hasHouseText;
    // -------情感状况---------
    private LinearLayout loveLayout;
    private TextView loveTips;
    private RecyclerView loveRecycler;
    private LiaoLoveAdapter loveAdapter;
    /**
     * Shared with loveAdapter the same way; it is filled from the server's question-and-answer
     * entries, grows when a new answer is confirmed, and selectedLove points at one of its
     * elements while an existing answer is being edited.
     */
    private List<AllInforBean.Love> loveList;
    // ---------------------择偶标准---------------------
    private LinearLayout zeXingLayout, zeAgeLayout, zeHeightLayout, zeWeightLayout, zeXueLayout, zeIncomeLayout, zeAddressLayout,
            zeHunLayout, zeHaveChildLayout, zeHuLayout, zeHaveCarLayout, zeHaveHouseLayout;
    /**
     * Partner-preference rows; each is filled from the spouse-standard object in fillUserInfo and
     * rewritten by the matching confirm handler before submitValue is called.
     */
    private TextView zeXingText, zeAgeText, zeHeightText, zeWeightText, zeXueText, zeIncomeText, zeAddressText, zeHunText,
            zeHaveChildText, zeHuText, zeHaveCarText, zeHaveHouseText;

    /**
     * Container hidden in fillUserInfo when the user's isMatchmaker value is 3 and shown for any
     * other value, so the editable rows inside it disappear for that account type.
     */
    private LinearLayout editLayout;
    // 数据访问
    private AllInforBean userInfo;
    /**
     * One option list reused by every choice dialog: each onClick branch clears it and adds its
     * own options before calling showChoiceDialog, and the confirm handler reads
     * dialogList.get(selectedDialogIndex), so its contents must stay unchanged while a choice
     * dialog is open.
     */
    private List<DialogBean> dialogList;
    private DialogAdapter dialogAdapter;
    /**
     * Reassigned each time showChoiceDialog inflates a fresh layout; they only ever point at the
     * views of the most recently built choice dialog.
     */
    private TextView dialogTitle, dialogConfirm, dialogCancel;
    private RecyclerView dialogRecycler;
    /**
     * Position of the tapped option in dialogList; showChoiceDialog resets it to 0, so confirming
     * without tapping anything saves the first option.
     */
    private int selectedDialogIndex;
    // 输入框
    private TextView secondTitle;
    /**
     * Points at the edit field of the latest input dialog; the confirm handler reads it after
     * dismissing the dialog, so the text is still read from the dismissed dialog's view.
     */
    private EditText inputEdit;
    private TextView inputCancel, inputConfirm;
    // 输入法
    private InputMethodManager inputMethodManager;
    // 标签
    private TextView xingText;
    // 分类
    private TextView person3Title;
    /**
     * Recycler of the latest dialog built from the dialog_person_3 layout, which both
     * showHangDialog and showWheelDialog reuse.
     */
    private RecyclerView person3Recycler;
    /**
     * Shared by showHangDialog and the three area dialogs; each tap writes it, and only the
     * industry and position confirm handler reads it to pick an entry from hangList.
     */
    int selectedIndex;
    private RecyclerView person4Recycler;
    // 地址
    private TextView cityNameText, cityTitleText;
    /**
     * Reassigned by each area dialog; the province dialog looks it up twice, once before and once
     * after setContentView, and both lookups resolve to the same view.
     */
    private RecyclerView cityRecycler;
    /**
     * State carried between the chained area dialogs: the province dialog sets provinceName and
     * provinceCode, the city dialog cityName and cityCode, the district dialog districtName and
     * districtCode, while addressJoined and areaCode collect the drill-down path used for partner
     * living place and domicile.
     */
    private String provinceName, cityName, districtName, addressJoined, provinceCode, areaCode, districtCode, cityCode;
    // 选中的恋爱标签
    AllInforBean.Love selectedLove;
    /**
     * Industry id, taken from the server in fillUserInfo and replaced after an industry update
     * succeeds; the position row sends it to getOccupationByIndustryId, so positions always list
     * under the last industry known to this screen.
     */
    private int occupationId;
    private String occupationName;
    // 滚轮
    private ArrayList<HeightAndWeightBean> heightWeightList = new ArrayList<>();
    /**
     * Twelve constellation names shown by the single-choice wheel for the user's own
     * constellation.
     */
    private String[] zodiacNames = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * Same twelve names, read by showFlagDialog to build the partner constellation tag list for
     * kind 30.
     */
    private String[] zodiacNamesCopy = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * Index read by the wheel dialog's confirm handler; showWheelDialog sets a starting value per
     * itemType and each tap overwrites it.
     */
    private int selectedWheelIndex;
    private ArrayList<HeightAndWeightBean> heightList = new ArrayList<>();
    private ArrayList<HeightAndWeightBean> weightList = new ArrayList<>();
    // 选择器
    private PickView pickView;
    /**
     * Two-level option tree built by buildPickData for the range picker; each outer item lists the
     * lower bound and its inner items list the allowed upper bounds.
     */
    private List<Item> pickData;
    /**
     * Last range chosen in the picker, as absolute values rather than picker indices; both are
     * sent to submitValue, the lower one as value and the upper one as others.
     */
    int rangeStart, rangeEnd;
    // 删除图片的id
    int deleteImageId;
    // 裁剪
    Uri smallImageUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
    /**
     * Folder created in onCreate; takePhoto places the camera output file inside it, so it must
     * exist before the first capture.
     */
    private File cropDir;
    /**
     * Created once on the first capture and reused afterwards, so every later photo is written
     * over the same file before it is read back in onActivityResult.
     */
    private File photoFile;
    /**
     * URI handed to the camera as EXTRA_OUTPUT and read back for request code 0x101; it is a
     * FileProvider content URI on Android N and later and a plain file URI before that.
     */
    private Uri photoUri;
    // 拍照dialog
    Dialog photoDialog;
    // 权限相关
    String[] cameraPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Slot number 1 to 6 chosen in the photo dialog; it is set before the picker, the camera or
     * the permission request starts, because uploadImage runs later, after asynchronous results,
     * and uses it to choose both the ImageView and the sort sent to the server.
     */
    private int pendingImageSlot;

    /**
     * No presenter is created; every network call in this activity goes through the static
     * ApiRequests methods with inline callbacks.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Order matters here: loadUserData supplies userId for loadDataFromNet, and initView must
        // assign every view field before initEvent attaches listeners and before the fetch
        // callback fills the views.
        loadUserData();
        initView();
        loadDataFromNet();
        initEvent();
        // 初始化目录
        try {
            // The photo folder is made after the views are set up; if building its path or
            // creating it throws, a toast is shown and the activity finishes, since camera capture
            // depends on it.
            cropDir = new File(PathUtils.getDirPath("ImageCroper"));
            cropDir.mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "创建目录失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        // Kept for the input dialogs, which use it to hide the keyboard when they close.
        inputMethodManager = (InputMethodManager) getSystemService(EditActivity.INPUT_METHOD_SERVICE);
        // Created before any click can reach a choice row, because the onClick branches only fill
        // this list when it is non-null.
        dialogList = new ArrayList<>();
        mainImage1 = (ImageView) findViewById(R.id.mainImage_1);
        mainImage2 = (ImageView) findViewById(R.id.mainImage_2);
        mainImage3 = (ImageView) findViewById(R.id.mainImage_3);
        mainImage4 = (ImageView) findViewById(R.id.mainImage_4);
        mainImage5 = (ImageView) findViewById(R.id.mainImage_5);
        mainImage6 = (ImageView) findViewById(R.id.mainImage_6);
        backButton = (ImageView) findViewById(R.id.editFan);
        firstClickLayout = (RelativeLayout) findViewById(R.id.firstClick);
        nameText = (TextView) findViewById(R.id.eiditName);
        ageText = (TextView) findViewById(R.id.editAge);
        sexImage = (ImageView) findViewById(R.id.editSex);
        // 装容器
        bloodLayout = (LinearLayout) findViewById(R.id.llEditBlood);
        heightLayout = (LinearLayout) findViewById(R.id.llEditHeight);
        weightLayout = (LinearLayout) findViewById(R.id.llEditWeight);
        hukouLayout = (LinearLayout) findViewById(R.id.llEditHukou);
        addressLayout = (LinearLayout) findViewById(R.id.llEditAddress);
        wordLayout = (LinearLayout) findViewById(R.id.llEditWord);
        zuoLayout = (LinearLayout) findViewById(R.id.llEditZuo);
        // 设置文本
        zuoText = (TextView) findViewById(R.id.tvEditZuo);
        bloodText = (TextView) findViewById(R.id.tvEditBlood);
        heightText = (TextView) findViewById(R.id.tvEditHeight);
        weightText = (TextView) findViewById(R.id.tvEditWeight);
        hukouText = (TextView) findViewById(R.id.tvEditHukou);
        addressText = (TextView) findViewById(R.id.tvEditAddress);
        wordText = (TextView) findViewById(R.id.tvEditWord);
        hobbyLayout = (LinearLayout) findViewById(R.id.llEditHobby);
        xingLayout = (LinearLayout) findViewById(R.id.llEditXing);
        hobbyTips = (TextView) findViewById(R.id.tvEditHobbyTips);
        xingTips = (TextView) findViewById(R.id.tvEditXingTips);
        hobbyRecycler = (RecyclerView) findViewById(R.id.hRecyclerView);
        hobbyList = new ArrayList<>();
        // The last constructor argument is the only difference between the two tag adapters: 1
        // here for hobbies and 2 for the character tags below.
        hobbyAdapter = new HobbyAdapter(hobbyList, this, 1);
        // Tags are laid out five per row.
        GridLayoutManager hobbyManager = new GridLayoutManager(this, 5);
        hobbyRecycler.setLayoutManager(hobbyManager);
        hobbyRecycler.setAdapter(hobbyAdapter);

        xingRecycler = (RecyclerView) findViewById(R.id.xRecyclerView);
        xingList = new ArrayList<>();
        GridLayoutManager xingManager = new GridLayoutManager(this, 5);
        xingRecycler.setLayoutManager(xingManager);
        xingAdapter = new HobbyAdapter(xingList, this, 2);
        xingRecycler.setAdapter(xingAdapter);

        hangyeLayout = (LinearLayout) findViewById(R.id.llEditHangye);
        positionLayout = (LinearLayout) findViewById(R.id.llEditPosition);
        incomeLayout = (LinearLayout) findViewById(R.id.llEditIncome);
        schoolLayout = (LinearLayout) findViewById(R.id.llEditSchool);
        xueLayout = (LinearLayout) findViewById(R.id.llEditXue);
        currentLayout = (LinearLayout) findViewById(R.id.llEditCurrent);
        hangyeText = (TextView) findViewById(R.id.tvEditHangye);
        positionText = (TextView) findViewById(R.id.tvEditPosition);
        incomeText = (TextView) findViewById(R.id.tvEditIncome);
        schoolText = (TextView) findViewById(R.id.tvEditSchool);
        xueText = (TextView) findViewById(R.id.tvEditXue);
        currentText = (TextView) findViewById(R.id.tvEditCurrent);
        hasCarLayout = (LinearLayout) findViewById(R.id.llEditHasCar);
        hasHouseLayout = (LinearLayout) findViewById(R.id.llEditHasHouse);
        hasCarText = (TextView) findViewById(R.id.tvEditHasCar);
        hasHouseText = (TextView) findViewById(R.id.tvEditHasHouse);
        loveLayout = (LinearLayout) findViewById(R.id.llEditLove);
        loveTips = (TextView) findViewById(R.id.tvEditLoveTips);
        loveRecycler = (RecyclerView) findViewById(R.id.loveRecyclerView);
        loveList = new ArrayList<>();
        // Question-and-answer entries are listed vertically, one per row.
        LinearLayoutManager loveManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.VERTICAL, false);
        loveRecycler.setLayoutManager(loveManager);
        loveAdapter = new LiaoLoveAdapter(this, loveList);
        loveRecycler.setAdapter(loveAdapter);
        // 择偶标准
        zeXingLayout = (LinearLayout) findViewById(R.id.llZeXingContainer);
        zeXingText = (TextView) findViewById(R.id.tvZeXing);
        zeAgeLayout = (LinearLayout) findViewById(R.id.llZeAgeContainer);
        zeAgeText = (TextView) findViewById(R.id.tvZeAge);
        zeHeightLayout = (LinearLayout) findViewById(R.id.llZeHeightContainer);
        zeHeightText = (TextView) findViewById(R.id.tvZeHeight);
        zeWeightLayout = (LinearLayout) findViewById(R.id.llZeWeightContainer);
        zeWeightText = (TextView) findViewById(R.id.tvZeWeight);
        zeXueLayout = (LinearLayout) findViewById(R.id.llZeXueContainer);
        zeXueText = (TextView) findViewById(R.id.tvZeXue);
        zeIncomeLayout = (LinearLayout) findViewById(R.id.llZeIncomeContainer);
        zeIncomeText = (TextView) findViewById(R.id.tvZeIncome);
        zeAddressLayout = (LinearLayout) findViewById(R.id.llZeAddressContainer);
        zeAddressText = (TextView) findViewById(R.id.tvZeAddress);
        zeHunLayout = (LinearLayout) findViewById(R.id.llZeHunContainer);
        zeHunText = (TextView) findViewById(R.id.tvZeHun);
        zeHaveChildLayout = (LinearLayout) findViewById(R.id.llZeHaveChildContainer);
        zeHaveChildText = (TextView) findViewById(R.id.tvZeHaveChild);
        zeHuLayout = (LinearLayout) findViewById(R.id.llZeHuContainer);
        zeHuText = (TextView) findViewById(R.id.tvZeHu);
        zeHaveCarLayout = (LinearLayout) findViewById(R.id.llZeHaveCarContainer);
        zeHaveCarText = (TextView) findViewById(R.id.tvZeHaveCar);
        zeHaveHouseLayout = (LinearLayout) findViewById(R.id.llZeHaveHouseContainer);
        zeHaveHouseText = (TextView) findViewById(R.id.tvZeHaveHouse);

        editLayout = (LinearLayout) findViewById(R.id.editLinear);
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen fetches the profile again, so changes made in another screen,
        // such as the one opened from the top block, are shown.
        super.onRestart();
        loadDataFromNet();
    }

    /**
     * 加载user信息
     */
    private void loadUserData() {
        // Reads the id saved in preferences; everything else on the screen depends on it.
        userId = PreferenceHelper.getInstance(this).getString("user_id");
    }

    // 加载到数据
    private void loadDataFromNet() {
        int userIdInt = Integer.parseInt(userId);
        // A failed request is ignored, leaving the rows with their layout placeholders.
        ApiRequests.getUserDetails(userIdInt, new CallbackTask<String>() {
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // The server reports success as the string "200" in status; optString returns
                    // an empty string when the key is absent, so a response without status is
                    // treated as a failure.
                    if ("200".equals(status)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The data object is parsed into AllInforBean with Gson and then pushed
                        // into the views in one pass.
                        userInfo = GsonUtil.fromJson(data.toString(), AllInforBean.class);
                        fillUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fillUserInfo() {
        // Nothing is drawn until a profile has been parsed.
        if (userInfo == null) {
            return;
        }
        // 代媒就不能编辑
        int isMatchmaker = userInfo.getZxUser().getIsMatchmaker();
        // Value 3 hides the whole edit block; any other value shows it again, which matters when
        // onRestart reloads the profile.
        if (isMatchmaker == 3) {
            editLayout.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
        }
        // 图片地址
        ArrayList<AllInforBean.ImageBean> imageList = userInfo.getZxUserDetailsImgs();
        // Each server image carries a sort from 1 to 6 that picks its slot; slot 1 uses the large
        // placeholder and the rest the small one while loading, sorts outside 1 to 6 are skipped,
        // and slots with no image keep their current drawable.
        if (imageList != null && imageList.size() > 0) {
            int imaLen = imageList.size();
            for (int i = 0; i < imaLen; i++) {
                int key = imageList.get(i).getImgSort();
                switch (key) {
                    case 1:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage1, imageList.get(i).getImgUrl(), R.drawable.big_add_person);
                        break;
                    case 2:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage2, imageList.get(i).getImgUrl(), R.drawable.small_add_icon);
                        break;
                    case 3:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage3, imageList.get(i).getImgUrl(), R.drawable.small_add_icon);
                        break;
                    case 4:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage4, imageList.get(i).getImgUrl(), R.drawable.small_add_icon);
                        break;
                    case 5:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage5, imageList.get(i).getImgUrl(), R.drawable.small_add_icon);
                        break;
                    case 6:
                        ImageLoadUtil.loadImageWithPlaceholder(this, mainImage6, imageList.get(i).getImgUrl(), R.drawable.small_add_icon);
                        break;
                }
            }
        }

        AllInforBean.ZxUser zxUser = userInfo.getZxUser();
        AllInforBean.ZxUserDetails zxUserDetail = userInfo.getZxUserDetails();
        // 基本信息
        String name = zxUser.getUserName();
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
        // The age is computed from the parsed birthday; any exception from parsing, for example
        // for a missing birthday, is caught and the age text is left untouched.
        String birthday = zxUser.getBirthday();
        try {
            int age = DateUtil.getAge(DateUtil.parseDate(birthday));
            ageText.setText(age + "岁");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int sex = zxUser.getSex();
        // Sex 1 picks the male icon and any other value the female icon.
        if (sex == 1) {
            sexImage.setImageResource(R.drawable.nanteam);
        } else {
            sexImage.setImageResource(R.drawable.nvteam);
        }
        // 居住地
        if (zxUser != null) {
            String address = zxUser.getPresentAddressStr();
            if (!TextUtils.isEmpty(address)) {
                // The comma-separated address is shown with dashes, and a second part equal to the
                // first is dropped: "A,B,C" becomes "A-B-C", "A,A,C" becomes "A-C", "A,A" becomes
                // "A". Strings with more than three parts leave the row unchanged.
                String[] split = address.split(",");
                switch (split.length) {
                    case 1:
                        addressText.setText(split[0]);
                        setTextStyle(addressText);
                        break;
                    case 2:
                        if (split[0].equals(split[1])) {
                            addressText.setText(split[0]);
                        } else {
                            addressText.setText(split[0] + "-" + split[1]);
                        }
                        setTextStyle(addressText);
                        break;
                    case 3:
                        if (split[0].equals(split[1])) {
                            addressText.setText(split[0] + "-" + split[2]);
                        } else {
                            addressText.setText(split[0] + "-" + split[1] + "-" + split[2]);
                        }
                        setTextStyle(addressText);
                        break;
                }
            }
        }

        if (zxUserDetail != null) {
            String bloodType = zxUserDetail.getBloodType();
            if (!TextUtils.isEmpty(bloodType)) {
                bloodText.setText(bloodType + "型");
                setTextStyle(bloodText);
            }
            String constell = zxUserDetail.getConstellation();
            if (!TextUtils.isEmpty(constell)) {
                zuoText.setText(constell);
                setTextStyle(zuoText);
            }
            String height = zxUserDetail.getHeight();
            if (!TextUtils.isEmpty(height)) {
                heightText.setText(height + "cm");
                setTextStyle(heightText);
            }
            String weight = zxUserDetail.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                weightText.setText(weight + "kg");
                setTextStyle(weightText);
            }
            String hukou = zxUserDetail.getRegisteredAddress();
            if (!TextUtils.isEmpty(hukou)) {
                hukouText.setText(hukou);
                setTextStyle(hukouText);
            }
            String word = zxUserDetail.getDeclaration();
            if (!TextUtils.isEmpty(word)) {
                wordText.setText(word);
                setTextStyle(wordText);
            }
            String hang = zxUserDetail.getOccupation();
            if (!TextUtils.isEmpty(hang)) {
                occupationId = zxUserDetail.getOccupationId();
                occupationName = zxUserDetail.getOccupation();
                hangyeText.setText(zxUserDetail.getOccupation());
                setTextStyle(hangyeText);
            }
            String position = zxUserDetail.getPosition();
            if (!TextUtils.isEmpty(position)) {
                positionText.setText(zxUserDetail.getPosition());
                setTextStyle(positionText);
            }
            String income = zxUserDetail.getIncome();
            if (!TextUtils.isEmpty(income)) {
                // Income is stored as "1" to "5" and mapped to index 0 to 4 and then to a label;
                // the choice dialog lists the same labels in order and saves index + 1, so
                // choosing the third label sends "3", which this switch maps back to
                // only_two_three.
                int selectedIndex = -1;
                switch (income) {
                    case "1":
                        selectedIndex = 0;
                        break;
                    case "2":
                        selectedIndex = 1;
                        break;
                    case "3":
                        selectedIndex = 2;
                        break;
                    case "4":
                        selectedIndex = 3;
                        break;
                    case "5":
                        selectedIndex = 4;
                        break;
                }
                switch (selectedIndex) {
                    case 0:
                        incomeText.setText(R.string.ten_below);
                        break;
                    case 1:
                        incomeText.setText(R.string.only_ten_two);
                        break;
                    case 2:
                        incomeText.setText(R.string.only_two_three);
                        break;
                    case 3:
                        incomeText.setText(R.string.only_three_five);
                        break;
                    case 4:
                        incomeText.setText(R.string.only_five_more);
                        break;
                }
                // Styling runs even when the stored code is outside "1" to "5" and no label was
                // set.
                setTextStyle(incomeText);
            }
            String school = zxUserDetail.getSchool();
            if (!TextUtils.isEmpty(school)) {
                schoolText.setText(school);
                setTextStyle(schoolText);
            }
            Integer xue = zxUserDetail.getEducation();
            // Education codes 3 to 6 map to the four labels; the choice dialog saves index + 3, so
            // choosing the second label, benke, sends "4", which reads back here as benke.
            if (xue != null) {
                switch (xue) {
                    case 3:
                        xueText.setText(R.string.zhuanke);
                        setTextStyle(xueText);
                        break;
                    case 4:
                        xueText.setText(R.string.benke);
                        setTextStyle(xueText);
                        break;
                    case 5:
                        xueText.setText(R.string.yanjiusheng);
                        setTextStyle(xueText);
                        break;
                    case 6:
                        xueText.setText(R.string.boshi);
                        setTextStyle(xueText);
                        break;
                }
            }
            // 当前状态 1-已工作 2-学生 3-待业
            Integer workingState = zxUserDetail.getWorkingState();
            // The choice dialog lists student, working and unemployed in that order and converts
            // index 0, 1 and 2 to codes 2, 1 and 3, which this switch turns back into the same
            // labels.
            if (workingState != null) {
                switch (workingState) {
                    case 1:
                        currentText.setText(R.string.yi_work);
                        setTextStyle(currentText);
                        break;
                    case 2:
                        currentText.setText(R.string.xuesheng);
                        setTextStyle(currentText);
                        break;
                    case 3:
                        currentText.setText(R.string.daiye);
                        setTextStyle(currentText);
                        break;
                }
            }
            Integer hasCar = zxUserDetail.getHaveCar();
            // Car and house use 0 for none and 1 for owned; the choice dialogs save these same
            // codes when their label text matches the expected strings.
            if (hasCar != null) {
                switch (hasCar) {
                    case 0:
                        hasCarText.setText(R.string.no);
                        setTextStyle(hasCarText);
                        break;
                    case 1:
                        hasCarText.setText(R.string.have);
                        setTextStyle(hasCarText);
                        break;
                }
            }
            Integer hasHouse = zxUserDetail.getHaveHouse();
            if (hasHouse != null) {
                switch (hasHouse) {
                    case 0:
                        hasHouseText.setText(R.string.no);
                        setTextStyle(hasHouseText);
                        break;
                    case 1:
                        hasHouseText.setText(R.string.have);
                        setTextStyle(hasHouseText);
                        break;
                }
            }
        }
        // 兴趣爱好
        AllInforBean.ZxUserHobby zxUserHobby = userInfo.getZxUserHobby();
        if (zxUserHobby != null) {
            String hobby = zxUserHobby.getHobbyJson();
            if (!TextUtils.isEmpty(hobby)) {
                // Tags are stored joined by '#', the same format showFlagDialog writes, e.g.
                // "a#b#"; String.split drops trailing empty strings, giving ["a", "b"], and the
                // emptiness check skips the empty parts left by a leading or doubled '#'.
                String[] split = hobby.split("#");
                if (split.length > 0) {
                    hobbyTips.setVisibility(View.INVISIBLE);
                }
                // The list is cleared and refilled in place so the adapter built in initView keeps
                // its reference.
                hobbyList.clear();
                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i])) {
                        hobbyList.add(split[i]);
                    }
                }
                hobbyAdapter.notifyDataSetChanged();
            }
        }
        // 性格
        AllInforBean.ZxUserCharacter zxUserCharacter = userInfo.getZxUserCharacter();
        if (zxUserCharacter != null) {
            String xingge = zxUserCharacter.getCharacterJson();
            if (!TextUtils.isEmpty(xingge)) {
                // Character tags use the same '#' format and parsing as hobbies.
                String[] split = xingge.split("#");
                if (split.length > 0) {
                    xingTips.setVisibility(View.INVISIBLE);
                }
                xingList.clear();
                for (int i = 0; i < split.length; i++) {
                    if (!TextUtils.isEmpty(split[i])) {
                        xingList.add(split[i]);
                    }
                }
                xingAdapter.notifyDataSetChanged();
            }
        }
        // 恋爱的情绪
        ArrayList<AllInforBean.Love> zxUserQas = userInfo.getZxUserQas();
        // The server entries replace the local list in place; the hint stays visible when there
        // are none.
        if (zxUserQas != null && zxUserQas.size() > 0) {
            loveTips.setVisibility(View.INVISIBLE);
            loveList.clear();
            loveList.addAll(zxUserQas);
            loveAdapter.notifyDataSetChanged();
        }
        // 择偶标准
        AllInforBean.ZxUserSpouseStandard zxUserSpouseStandard = userInfo.getZxUserSpouseStandard();
        if (zxUserSpouseStandard != null) {
            String constellation = zxUserSpouseStandard.getConstellation();
            if (!TextUtils.isEmpty(constellation)) {
                zeXingText.setText(constellation);
                setTextStyle(zeXingText);
            }
            Integer ageLowerLimit = zxUserSpouseStandard.getAgeLowerLimit();
            Integer ageUpperLimit = zxUserSpouseStandard.getAgeUpperLimit();
            // Shown as "lower~upper岁", e.g. 20~30岁; the row is written only when a lower limit is
            // present.
            if (ageLowerLimit != null) {
                zeAgeText.setText(ageLowerLimit + "~" + ageUpperLimit + "岁");
                setTextStyle(zeAgeText);
            }
            Integer heightLower = zxUserSpouseStandard.getHeightLowerLimit();
            Integer heightUpper = zxUserSpouseStandard.getHeightUpperLimit();
            if (heightLower != null) {
                zeHeightText.setText(heightLower + "~" + heightUpper + "cm");
                setTextStyle(zeHeightText);
            }
            Integer weightLower = zxUserSpouseStandard.getWeightLowerLimit();
            Integer weightUpper = zxUserSpouseStandard.getWeightUpperLimit();
            if (weightLower != null) {
                zeWeightText.setText(weightLower + "~" + weightUpper + "kg");
                setTextStyle(zeWeightText);
            }
            Integer education = zxUserSpouseStandard.getEducationLowerLimit();
            // Codes -1 to 3 map to the five labels in the order the choice dialog lists them, and
            // that dialog saves index - 1, so choosing 本科及以上 at index 2 sends 1.
            if (education != null) {
                switch (education) {
                    case -1:
                        zeXueText.setText("不限");
                        break;
                    case 0:
                        zeXueText.setText("专科及以上");
                        break;
                    case 1:
                        zeXueText.setText("本科及以上");
                        break;
                    case 2:
                        zeXueText.setText("硕士及以上");
                        break;
                    case 3:
                        zeXueText.setText("博士及以上");
                        break;
                }
                setTextStyle(zeXueText);
            }
            Integer income = zxUserSpouseStandard.getAnnualIncome();
            // Same scheme as education: -1 means no limit and 0 to 3 the four thresholds, saved by
            // the choice dialog as index - 1.
            if (income != null) {
                switch (income) {
                    case -1:
                        zeIncomeText.setText("不限");
                        break;
                    case 0:
                        zeIncomeText.setText("10万及以上");
                        break;
                    case 1:
                        zeIncomeText.setText("30万及以上");
                        break;
                    case 2:
                        zeIncomeText.setText("50万及以上");
                        break;
                    case 3:
                        zeIncomeText.setText("100万及以上");
                        break;
                }
                setTextStyle(zeIncomeText);
            }
            String livingPlace = zxUserSpouseStandard.getLivingPlace();
            if (!TextUtils.isEmpty(livingPlace)) {
                // Same comma-split and duplicate-dropping rule as the user's own address; the
                // style is applied once after the switch rather than in each case.
                String[] split = livingPlace.split(",");
                switch (split.length) {
                    case 1:
                        zeAddressText.setText(split[0]);
                        break;
                    case 2:
                        if (split[0].equals(split[1])) {
                            zeAddressText.setText(split[0]);
                        } else {
                            zeAddressText.setText(split[0] + "-" + split[1]);
                        }
                        break;
                    case 3:
                        if (split[0].equals(split[1])) {
                            zeAddressText.setText(split[0] + "-" + split[2]);
                        } else {
                            zeAddressText.setText(split[0] + "-" + split[1] + "-" + split[2]);
                        }
                        break;
                }
                setTextStyle(zeAddressText);
            }
            Integer marriage = zxUserSpouseStandard.getMaritalStatus();
            // -1 to 2 match the dialog options 不限, 未婚, 离异, 丧偶, saved as index - 1.
            if (marriage != null) {
                switch (marriage) {
                    case -1:
                        zeHunText.setText("不限");
                        break;
                    case 0:
                        zeHunText.setText("未婚");
                        break;
                    case 1:
                        zeHunText.setText("离异");
                        break;
                    case 2:
                        zeHunText.setText("丧偶");
                        break;
                }
                setTextStyle(zeHunText);
            }
            Integer haveChild = zxUserSpouseStandard.getHaveChildren();
            // -1, 0 and 1 match 不限, 无子女, 有子女 in the dialog order.
            if (haveChild != null) {
                switch (haveChild) {
                    case -1:
                        zeHaveChildText.setText("不限");
                        break;
                    case 0:
                        zeHaveChildText.setText("无子女");
                        break;
                    case 1:
                        zeHaveChildText.setText("有子女");
                        break;
                }
                setTextStyle(zeHaveChildText);
            }
            String hu = zxUserSpouseStandard.getDomicile();
            if (!TextUtils.isEmpty(hu)) {
                // Domicile is a comma-separated area path shown by the same rule as living place.
                String[] split = hu.split(",");
                switch (split.length) {
                    case 1:
                        zeHuText.setText(split[0]);
                        break;
                    case 2:
                        if (split[0].equals(split[1])) {
                            zeHuText.setText(split[0]);
                        } else {
                            zeHuText.setText(split[0] + "-" + split[1]);
                        }
                        break;
                    case 3:
                        if (split[0].equals(split[1])) {
                            zeHuText.setText(split[0] + "-" + split[2]);
                        } else {
                            zeHuText.setText(split[0] + "-" + split[1] + "-" + split[2]);
                        }
                        break;
                }
                setTextStyle(zeHuText);
            }
            Integer car = zxUserSpouseStandard.getHaveCar();
            // Car and house preferences use -1 for no limit, 0 for none and 1 for owned, the order
            // the partner choice dialogs list them.
            if (car != null) {
                switch (car) {
                    case -1:
                        zeHaveCarText.setText("不限");
                        break;
                    case 0:
                        zeHaveCarText.setText("无车");
                        break;
                    case 1:
                        zeHaveCarText.setText("有车");
                        break;
                }
                setTextStyle(zeHaveCarText);
            }
            Integer house = zxUserSpouseStandard.getHaveHouse();
            if (house != null) {
                switch (house) {
                    case -1:
                        zeHaveHouseText.setText("不限");
                        break;
                    case 0:
                        zeHaveHouseText.setText("无房");
                        break;
                    case 1:
                        zeHaveHouseText.setText("有房");
                        break;
                }
                setTextStyle(zeHaveHouseText);
            }
        }
    }

    private void setTextStyle(TextView textView) {
        // Marks a row as filled: main black colour and 14, which setTextSize(float) reads as
        // scaled pixels.
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.main_black_color));
            textView.setTextSize(14);
        }
    }

    // 绑定监听
    private void initEvent() {
        // Every row, photo and button routes to this activity's onClick, which dispatches on the
        // view id.
        mainImage1.setOnClickListener(this);
        mainImage2.setOnClickListener(this);
        mainImage3.setOnClickListener(this);
        mainImage4.setOnClickListener(this);
        mainImage5.setOnClickListener(this);
        mainImage6.setOnClickListener(this);
        firstClickLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 基本信息
        bloodLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        hukouLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        wordLayout.setOnClickListener(this);
        zuoLayout.setOnClickListener(this);
        // 兴趣爱好
        hobbyLayout.setOnClickListener(this);
        xingLayout.setOnClickListener(this);
        // 工作信息
        hangyeLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        xueLayout.setOnClickListener(this);
        currentLayout.setOnClickListener(this);
        hasCarLayout.setOnClickListener(this);
        hasHouseLayout.setOnClickListener(this);
        // 情感状况
        loveLayout.setOnClickListener(this);
        // 择偶标准
        zeXingLayout.setOnClickListener(this);
        zeAgeLayout.setOnClickListener(this);
        zeHeightLayout.setOnClickListener(this);
        zeWeightLayout.setOnClickListener(this);
        zeXueLayout.setOnClickListener(this);
        zeIncomeLayout.setOnClickListener(this);
        zeAddressLayout.setOnClickListener(this);
        zeHunLayout.setOnClickListener(this);
        zeHaveChildLayout.setOnClickListener(this);
        zeHuLayout.setOnClickListener(this);
        zeHaveCarLayout.setOnClickListener(this);
        zeHaveHouseLayout.setOnClickListener(this);

        // Tapping an existing entry stores it in selectedLove and opens the input dialog with type
        // 100, prefilled with the current answer; the type 100 confirm branch then updates or
        // removes that same object.
        loveAdapter.setListener(new Callback2() {
            @Override
            public void onResult(int position) {
                // 修改
                selectedLove = loveList.get(position);
                if (selectedLove != null) {
                    showInputDialog(selectedLove.getProblemStr(), selectedLove.getAnswerStr(), 100);
                }
            }
        });
    }

    // 隐藏键盘
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(EditActivity.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the decor view exists, in which case there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each branch prepares the data its dialog needs and passes an itemType, which the
        // dialog's confirm handler later uses as the field key for submitValue.
        final int id = view.getId();
        switch (id) {
            case R.id.editFan:
                hideKeyboard();
                finish();
                break;
            case R.id.mainImage_1:
                // 传1
                showPhotoDialog(1, hasImage(1));
                break;
            case R.id.mainImage_2:
                showPhotoDialog(2, hasImage(2));
                break;
            case R.id.mainImage_3:
                showPhotoDialog(3, hasImage(3));
                break;
            case R.id.mainImage_4:
                showPhotoDialog(4, hasImage(4));
                break;
            case R.id.mainImage_5:
                showPhotoDialog(5, hasImage(5));
                break;
            case R.id.mainImage_6:
                showPhotoDialog(6, hasImage(6));
                break;
            // 基本信息
            case R.id.firstClick:
                // Does nothing until a profile is loaded; otherwise it passes name, formatted
                // birthday and labels for sex, marital status and children as string extras, and
                // codes without a label add no extra.
                if (userInfo != null) {
                    Intent intent = new Intent(this, PersonOneTimeActivity.class);
                    AllInforBean.ZxUser zxUser = userInfo.getZxUser();
                    intent.putExtra("name", zxUser.getUserName());
                    intent.putExtra("birth", DateUtil.formatDate(zxUser.getBirthday()));
                    switch (zxUser.getSex()) {
                        case 1:
                            intent.putExtra("sex", getString(R.string.nan));
                            break;
                        case 0:
                            intent.putExtra("sex", getString(R.string.nv));
                            break;
                    }
                    AllInforBean.ZxUserDetails zxUserDetails = userInfo.getZxUserDetails();
                    Integer marital = zxUserDetails.getMaritalStatus();
                    if (marital != null) {
                        switch (marital) {
                            case 0:
                                intent.putExtra("hun", getString(R.string.weihun));
                                break;
                            case 1:
                                intent.putExtra("hun", getString(R.string.yihun));
                                break;
                            case 2:
                                intent.putExtra("hun", getString(R.string.liyi));
                                break;
                            case 3:
                                intent.putExtra("hun", getString(R.string.sangou));
                                break;
                        }
                    }
                    Integer haveChild = zxUserDetails.getHaveChildren();
                    if (haveChild != null) {
                        switch (haveChild) {
                            case 0:
                                intent.putExtra("have", getString(R.string.no_child));
                                break;
                            case 1:
                                intent.putExtra("have", getString(R.string.have_child));
                                break;
                        }
                    }
                    IntentUtils.startActivity(this, intent);
                }
                break;
            case R.id.llEditZuo:
                // Twelve constellation options for the wheel, confirmed under key 18.
                if (heightWeightList == null) {
                    heightWeightList = new ArrayList<>();
                }
                heightWeightList.clear();
                for (int i = 0; i < zodiacNames.length; i++) {
                    HeightAndWeightBean bean = new HeightAndWeightBean();
                    bean.setContent(zodiacNames[i]);
                    heightWeightList.add(bean);
                }
                showWheelDialog("星座选择", heightWeightList, 18);
                break;
            case R.id.llEditBlood:
                // Four blood type letters; the confirm handler saves the letter alone and shows it
                // with the "型" suffix.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("A");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("B");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("AB");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("O");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(1, getString(R.string.blood_ty));
                break;
            case R.id.llEditHeight:
                if (heightWeightList == null) {
                    heightWeightList = new ArrayList<>();
                }
                heightWeightList.clear();
                // Heights 100 to 300 inclusive, 201 options, so index i stands for 100 + i cm and
                // the wheel's starting index 75 is 175 cm.
                for (int i = 100; i < 301; i++) {
                    HeightAndWeightBean bean = new HeightAndWeightBean();
                    bean.setContent(i + "");
                    heightWeightList.add(bean);
                }
                showWheelDialog(getString(R.string.bian_shen_gao), heightWeightList, 2);
                break;
            case R.id.llEditWeight:
                if (heightWeightList == null) {
                    heightWeightList = new ArrayList<>();
                }
                heightWeightList.clear();
                // Weights 20 to 150 inclusive, 131 options, so index i is 20 + i kg and the
                // starting index 25 is 45 kg.
                for (int i = 20; i < 151; i++) {
                    HeightAndWeightBean bean = new HeightAndWeightBean();
                    bean.setContent(i + "");
                    heightWeightList.add(bean);
                }
                showWheelDialog(getString(R.string.bian_ti_zhong), heightWeightList, 3);
                break;
            case R.id.llEditHukou:
                // Title and hint are the same string; the entered text is saved under key 4.
                showInputDialog(getString(R.string.huokou_address), getString(R.string.huokou_address), 4);
                break;
            case R.id.llEditAddress:
                // 省份城市
                ApiRequests.getAreaByLevelAndCode(1, "", new CallbackTask<String>() {
                    @Override
                    public void onFailure(String result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)) {
                                AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                if (cityBean != null) {
                                    ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                    showProvinceDialog(list, 17);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.llEditWord:
                showInputDialog(getString(R.string.zeouxuanyan), getString(R.string.love_speak), 5);
                break;
            // hobby
            case R.id.llEditHobby:
                // The first argument is the label type sent to getLabelsByType and the last is the
                // kind that picks the selection limit and save key: kind 6 allows up to 9 hobby
                // tags, kind 7 up to 6 character tags.
                showFlagDialog(2, getString(R.string.hobby_lable), 6);
                break;
            case R.id.llEditXing:
                showFlagDialog(1, getString(R.string.xing_lable), 7);
                break;
            // 工作信息
            case R.id.llEditHangye:
                // The industry list comes from the server; confirming it under itemType 8 also
                // changes occupationId, which the position row depends on.
                ApiRequests.getIndustryAllJson(new CallbackTask<String>() {
                    @Override
                    public void onFailure(String result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)) {
                                AllHangBean hangBean = GsonUtil.fromJson(result, AllHangBean.class);
                                showHangDialog(getString(R.string.hang_choose), hangBean.getData(), 8);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.llEditPosition:
                String hang = hangyeText.getText().toString().trim();
                // A position can only be chosen after an industry: the trimmed row text must be
                // neither empty nor the placeholder string hang_text, otherwise a toast asks for
                // an industry first.
                if (TextUtils.isEmpty(hang) || getString(R.string.hang_text).equals(hang)) {
                    Toast.makeText(EditActivity.this, R.string.xuan_choose, Toast.LENGTH_SHORT).show();
                } else {
                    ApiRequests.getOccupationByIndustryId(occupationId, new CallbackTask<String>() {
                        @Override
                        public void onFailure(String result) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("200".equals(status)) {
                                    AllHangBean hangBean = GsonUtil.fromJson(result, AllHangBean.class);
                                    showHangDialog(getString(R.string.zhiwei_choose), hangBean.getData(), 9);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.llEditIncome:
                // Five income bands in code order; confirming saves index + 1, so the first band
                // sends "1".
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.ten_below));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.only_ten_two));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.only_two_three));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.only_three_five));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.only_five_more));
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(10, getString(R.string.shou_detail));
                break;
            case R.id.llEditSchool:
                showInputDialog(getString(R.string.graduate_school), getString(R.string.shool_name), 11);
                break;
            case R.id.llEditXue:
                // Four education levels; confirming saves index + 3, so the list covers codes 3 to
                // 6.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.zhuanke));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.benke));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.yanjiusheng));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.boshi));
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(12, getString(R.string.zui_gao_xue));
                break;
            case R.id.llEditCurrent:
                // Listed as student, working, unemployed, which is not code order; the confirm
                // handler converts index 0, 1, 2 to codes 2, 1, 3.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.xuesheng));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.yi_work));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.daiye));
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(16, getString(R.string.xian_zhuang));
                break;
            case R.id.llEditHasCar:
                // The confirm handler picks the code by comparing the chosen label to the literal
                // strings "有车" and "暂无", so the code sent depends on these resource texts matching
                // them; if neither matches, the row changes but nothing is sent.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.hava_car));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.zan_wu));
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(13, getString(R.string.che_kuang));
                break;
            case R.id.llEditHasHouse:
                // Same label comparison as the car row, against "有房" and "暂无".
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.have_house));
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent(getString(R.string.zan_wu));
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(14, getString(R.string.house_kuang));
                break;
            case R.id.llEditLove:
                // The question list comes from the server; picking a question opens an input
                // dialog titled with it, and the answer is saved under key 15.
                ApiRequests.getZxQaProblem(new CallbackTask<String>() {
                    @Override
                    public void onFailure(String result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)) {
                                AllQuesBean quesBean = GsonUtil.fromJson(result, AllQuesBean.class);
                                showQuesDialog(quesBean.getData(), 15);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
                break;
            // 择偶标准的星座
            case R.id.llZeXingContainer:
                // Partner constellations come from the local name array rather than the server,
                // with at most 3 chosen, saved under key 30.
                showFlagDialog(4, "星座(最多3个)", 30);
                break;
            // 年龄
            case R.id.llZeAgeContainer:
                // Ages 18 to 60: the upper argument is exclusive in buildPickData.
                showPickView(18, 61, 31);
                break;
            // 身高
            case R.id.llZeHeightContainer:
                // Heights 100 to 300 cm for the partner range, saved under key 19.
                showPickView(100, 301, 19);
                break;
            // 体重
            case R.id.llZeWeightContainer:
                // Weights 20 to 150 kg, saved under key 20.
                showPickView(20, 151, 20);
                break;
            case R.id.llZeXueContainer:
                // 学历
                if (dialogList != null) {
                    // Five options in code order -1 to 3; confirming saves index - 1.
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("专科及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("本科及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("硕士及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("博士及以上");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(21, "学历");
                break;
            // 收入
            case R.id.llZeIncomeContainer:
                // Income thresholds in code order -1 to 3, saved as index - 1 under key 28.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("10万及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("30万及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("50万及以上");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("100万及以上");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(28, "年收入");
                break;
            // 居住地
            case R.id.llZeAddressContainer:
                // 省份城市
                ApiRequests.getAreaByLevelAndCode(1, "", new CallbackTask<String>() {
                    @Override
                    public void onFailure(String result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)) {
                                AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                if (cityBean != null) {
                                    ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                    showProvinceDialog(list, 22);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // 婚姻状况
            case R.id.llZeHunContainer:
                // Options 不限, 未婚, 离异, 丧偶, saved as index - 1 under key 23.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("未婚");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("离异");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("丧偶");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(23, "婚姻状况");
                break;
            // 有无子女
            case R.id.llZeHaveChildContainer:
                // Options 不限, 无子女, 有子女, saved as index - 1 under key 24.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("无子女");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("有子女");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(24, "有无子女");
                break;
            // 户籍
            case R.id.llZeHuContainer:
                // 省份城市
                ApiRequests.getAreaByLevelAndCode(1, "", new CallbackTask<String>() {
                    @Override
                    public void onFailure(String result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("200".equals(status)) {
                                AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                if (cityBean != null) {
                                    ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                    showProvinceDialog(list, 25);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // 有无车子
            case R.id.llZeHaveCarContainer:
                // Options 不限, 无车, 有车, saved as -1, 0, 1 under key 27.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("无车");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("有车");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(27, "车子");
                break;
            // 有无房子
            case R.id.llZeHaveHouseContainer:
                // Options 不限, 无房, 有房, saved as -1, 0, 1 under key 26.
                if (dialogList != null) {
                    dialogList.clear();
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("不限");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("无房");
                    dialogList.add(tempDialogBean);
                    tempDialogBean = new DialogBean();
                    tempDialogBean.setContent("有房");
                    dialogList.add(tempDialogBean);
                }
                showChoiceDialog(26, "房子");
                break;
        }
    }

    public boolean hasImage(int sort) {
        // Scans the image list of the last fetched profile for the given sort; uploadImage and the
        // delete handler change only the ImageViews, so the answer follows the server once
        // loadDataFromNet runs again.
        if (userInfo != null) {
            ArrayList<AllInforBean.ImageBean> list = userInfo.getZxUserDetailsImgs();
            if (list != null && list.size() > 0) {
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    int key = list.get(i).getImgSort();
                    if (sort == key) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 采用key value的形式修改数据
     */
    private void submitValue(String value, String others, int key) {
        // One endpoint saves every field: key names the field, value carries the main value and
        // others a second one, such as the name for industry and position, the answer for a
        // question, or the upper bound for a range. Callers update the row before calling, so a
        // toast is the only sign of a failed save.
        ApiRequests.updateUserDetailsInfo(value, others, key, new CallbackTask<String>() {
            @Override
            public void onFailure(String result) {
                Toast.makeText(EditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!"200".equals(jsonObject.optString("status"))) {
                        Toast.makeText(EditActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 从图库获取图片
    private void pickImage() {
        // The gallery result returns under request code 0x100 in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0x100);
    }

    // 拍照
    public void takePhoto() {
        // The capture needs external storage; without it only a toast is shown.
        if (StorageUtils.hasSdCard()) {
            // 打开系统相机
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoFile == null) {
                // The image file is placed in the folder made in onCreate and created only on the
                // first capture.
                photoFile = new File(PathUtils.createImagePath(cropDir.getPath()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N a file URI cannot be handed to another app, so a FileProvider
                // content URI is used; the authority string has to match the provider declared in
                // the manifest.
                photoUri = FileProvider.getUriForFile(this, "com.prinelin.pengpeng.provider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The camera app is granted read access to the content URI it receives.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the full image to photoUri instead of returning
            // it in the result intent, which is why the 0x101 branch reads photoUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoUri);
            startActivityForResult(intent, 0x101);
        } else {
            Toast.makeText(EditActivity.this, R.string.no_sd, Toast.LENGTH_SHORT).show();
        }
    }

    // 上传图片
    private void uploadImage(Bitmap bitmap) {
        // A null bitmap, for instance when decoding failed, ends the upload without any message.
        if (bitmap == null) {
            return;
        }
        // The bitmap is first written to a file named lkk.jpg, overwritten by each upload, and the
        // file is what gets sent.
        String path = BitmapUtil.saveBitmap(this, "lkk.jpg", bitmap);
        if (!TextUtils.isEmpty(path)) {
            ApiRequests.uploadImages(new File(path), new CallbackTask<String>() {
                @Override
                public void onFailure(String result) {
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        JSONObject dat = null;
                        // On success the server returns the stored image address in data.img, and
                        // that address is shown in the slot and attached to the profile.
                        if ("200".equals(status)) {
                            dat = jsonObject.optJSONObject("data");
                            String url = dat.optString("img");
                            // pendingImageSlot was set in the photo dialog before the picker or
                            // camera started, so it still names the slot the user tapped.
                            switch (pendingImageSlot) {
                                case 1:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage1, url, R.drawable.big_add_person);
                                    break;
                                case 2:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage2, url, R.drawable.small_add_icon);
                                    break;
                                case 3:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage3, url, R.drawable.small_add_icon);
                                    break;
                                case 4:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage4, url, R.drawable.small_add_icon);
                                    break;
                                case 5:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage5, url, R.drawable.small_add_icon);
                                    break;
                                case 6:
                                    ImageLoadUtil.loadImageWithPlaceholder(EditActivity.this, mainImage6, url, R.drawable.small_add_icon);
                                    break;
                            }
                            // 更新到服务器
                            ApiRequests.addUserDetailsImg(url, pendingImageSlot, new CallbackTask<String>() {
                                @Override
                                public void onFailure(String result) {
                                }

                                @Override
                                public void onSuccess(String result) {
                                }
                            });
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        Bitmap bitmap;
        // Each request code matches a launcher: 0x100 is the gallery pick, 0x101 the camera
        // capture, and 0x102 reads a bitmap from the result's "data" extra.
        switch (requestCode) {
            case 0x100:
                // 从文件选择
                if (RESULT_OK == resultCode) {
                    // The gallery returns the chosen image's URI in the result intent.
                    uri = data.getData();
                    if (uri != null) {
                        bitmap = StorageUtils.getBitmapFromUri(uri, this);
                        // 上传图片
                        uploadImage(bitmap);
                    }
                }
                break;
            case 0x101:
                // 拍照
                if (Activity.RESULT_OK == resultCode) {
                    // The camera result is read from the file passed as EXTRA_OUTPUT, so the file
                    // must exist; the result intent is not used here.
                    if (photoFile != null && photoFile.exists()) {
                        bitmap = StorageUtils.getBitmapFromUri(photoUri, this);
                        // 上传图片
                        uploadImage(bitmap);
                    }
                }
                break;
            case 0x102:
                // 裁剪
                if (Activity.RESULT_OK == resultCode) {
                    Bundle extras = data.getExtras();
                    // This result carries its bitmap as a parcelable in the "data" extra rather
                    // than as a URI.
                    Bitmap photo = extras.getParcelable("data");
                    // 上传图片
                    uploadImage(photo);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x76 follows the gallery button and 0x77 the camera button; an empty result, as when the
        // request is interrupted, is ignored.
        if ((requestCode == 0x76 || requestCode == 0x77) && grantResults.length > 0) {

            List<String> list = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                }
            }
            // The action proceeds only when every requested permission was granted;
            // pendingImageSlot was set before the request, so the picker or camera uses the right
            // slot.
            if (list.isEmpty()) {
                if (requestCode == 0x76) {
                    pickImage();
                } else if (requestCode == 0x77) {
                    takePhoto();
                }
            }
        }
    }

    private void showPhotoDialog(final int sort, final boolean hasImage) {
        // A new bottom-anchored dialog is built on each tap; it is shown before its content and
        // width are set, and the width is raised to the display width.
        photoDialog = new Dialog(this, R.style.DongNew);
        View view = LayoutInflater.from(this).inflate(R.layout.person_dialog_layout, null);
        if (photoDialog != null && !photoDialog.isShowing()) {
            photoDialog.show();
        }
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = photoDialog.getWindow().getAttributes();
        photoDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        p.width = d.getWidth();
        photoDialog.getWindow().setAttributes(p);
        photoDialog.setContentView(view);
        deleteButton = (TextView) view.findViewById(R.id.btPersonDelete);
        if (hasImage) {
            deleteButton.setText(R.string.delete);
        } else {
            deleteButton.setText(R.string.cancle);
        }
        // Gallery picking checks the full camera permission set, the camera included, and asks
        // with code 0x76 when any is missing.
        view.findViewById(R.id.btPersonPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                // 选择图片
                if (PermissionUtils.hasPermissions(EditActivity.this, cameraPermissions)) {
                    pendingImageSlot = sort;
                    pickImage();
                } else {
                    pendingImageSlot = sort;
                    ActivityCompat.requestPermissions(EditActivity.this, cameraPermissions, 0x76);
                }
            }
        });
        // Same permission set for the camera, requested with code 0x77.
        view.findViewById(R.id.btPersonPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                if (PermissionUtils.hasPermissions(EditActivity.this, cameraPermissions)) {
                    pendingImageSlot = sort;
                    takePhoto();
                } else {
                    pendingImageSlot = sort;
                    ActivityCompat.requestPermissions(EditActivity.this, cameraPermissions, 0x77);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                // When the slot has no image, the button only closes the dialog.
                if (hasImage) {
                    // 删除图片
                    if (userInfo != null) {
                        ArrayList<AllInforBean.ImageBean> list = userInfo.getZxUserDetailsImgs();
                        // Looks up the server id of the image with this sort in the loaded list
                        // and sends it to removeUserDetailsImg.
                        for (int i = 0; i < list.size(); i++) {
                            AllInforBean.ImageBean temp = list.get(i);
                            int key = temp.getImgSort();
                            if (key == sort) {
                                deleteImageId = temp.getId();
                                break;
                            }
                        }
                        ApiRequests.removeUserDetailsImg(deleteImageId, new CallbackTask<String>() {
                            @Override
                            public void onFailure(String result) {
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.optString("status");
                                    // After the server confirms, the slot goes back to its add
                                    // placeholder, large for slot 1 and small for the others.
                                    if ("200".equals(status)) {
                                        switch (sort) {
                                            case 1:
                                                mainImage1.setImageResource(R.drawable.big_add_person);
                                                break;
                                            case 2:
                                                mainImage2.setImageResource(R.drawable.small_add_person);
                                                break;
                                            case 3:
                                                mainImage3.setImageResource(R.drawable.small_add_person);
                                                break;
                                            case 4:
                                                mainImage4.setImageResource(R.drawable.small_add_person);
                                                break;
                                            case 5:
                                                mainImage5.setImageResource(R.drawable.small_add_person);
                                                break;
                                            case 6:
                                                mainImage6.setImageResource(R.drawable.small_add_person);
                                                break;
                                        }
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Scratch reference reused by onClick while filling dialogList; each option added is a new
     * DialogBean.
     */
    DialogBean tempDialogBean;

    private void showChoiceDialog(final int itemType, String title) {
        // Resetting to 0 makes the first option the default when confirm is pressed without a tap.
        selectedDialogIndex = 0;
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_1, null);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        dialogTitle = (TextView) view.findViewById(R.id.dTitle);
        dialogTitle.setText(title);
        dialogConfirm = (TextView) view.findViewById(R.id.dDialogConfirm);
        dialogCancel = (TextView) view.findViewById(R.id.dDialogCancle);
        dialogRecycler = (RecyclerView) view.findViewById(R.id.dRecyclerView);
        LinearLayoutManager d1LL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dialogRecycler.setLayoutManager(d1LL);
        // The adapter shares dialogList, so the choose flags set in the item listener below are
        // what it draws.
        dialogAdapter = new DialogAdapter(this, dialogList, itemType);
        dialogRecycler.setAdapter(dialogAdapter);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The chosen option is read from the shared list by the index the item listener
                // recorded.
                DialogBean tempBean = dialogList.get(selectedDialogIndex);
                if (tempBean == null) {
                    return;
                }
                // Each case writes the chosen label to its row and sends a code derived from the
                // index, in the same code scheme fillUserInfo reads back.
                switch (itemType) {
                    // 编辑
                    case 1:
                        bloodText.setText(tempBean.getContent() + "型");
                        setTextStyle(bloodText);
                        submitValue(tempBean.getContent(), "", 1);
                        break;
                    case 10:
                        incomeText.setText(tempBean.getContent());
                        setTextStyle(incomeText);
                        // Index + 1: the third band, index 2, saves "3".
                        submitValue((selectedDialogIndex + 1) + "", "", 10);
                        break;
                    case 12:
                        xueText.setText(tempBean.getContent());
                        setTextStyle(xueText);
                        // Index + 3: the fourth level, index 3, saves "6", which fillUserInfo maps
                        // to boshi.
                        submitValue((selectedDialogIndex + 3) + "", "", 12);
                        break;
                    case 13:
                        hasCarText.setText(tempBean.getContent());
                        setTextStyle(hasCarText);
                        String car = tempBean.getContent();
                        switch (car) {
                            case "有车":
                                submitValue("1", "", 13);
                                break;
                            case "暂无":
                                submitValue("0", "", 13);
                                break;
                        }
                        break;
                    case 14:
                        hasHouseText.setText(tempBean.getContent());
                        setTextStyle(hasHouseText);
                        String house = tempBean.getContent();
                        switch (house) {
                            case "有房":
                                submitValue("1", "", 14);
                                break;
                            case "暂无":
                                submitValue("0", "", 14);
                                break;
                        }
                        break;
                    case 16:
                        currentText.setText(tempBean.getContent());
                        setTextStyle(currentText);
                        // Turns list order into status codes: index 0 (student) gives 2, index 1
                        // (working) gives 1, index 2 (unemployed) gives 3.
                        submitValue((selectedDialogIndex == 0 ? 2 : selectedDialogIndex == 1 ? 1 : 3) + "", "", 16);
                        break;
                    // 择偶标准
                    case 21:
                        zeXueText.setText(tempBean.getContent());
                        setTextStyle(zeXueText);
                        // Index - 1: 不限 at index 0 saves -1, the first threshold at index 1 saves
                        // 0.
                        submitValue((selectedDialogIndex - 1) + "", "", 21);
                        break;
                    case 23:
                        zeHunText.setText(tempBean.getContent());
                        setTextStyle(zeHunText);
                        submitValue((selectedDialogIndex - 1) + "", "", 23);
                        break;
                    case 24:
                        zeHaveChildText.setText(tempBean.getContent());
                        setTextStyle(zeHaveChildText);
                        submitValue((selectedDialogIndex - 1) + "", "", 24);
                        break;
                    case 26:
                        zeHaveHouseText.setText(tempBean.getContent());
                        setTextStyle(zeHaveHouseText);
                        submitValue((selectedDialogIndex - 1) + "", "", 26);
                        break;
                    case 27:
                        zeHaveCarText.setText(tempBean.getContent());
                        setTextStyle(zeHaveCarText);
                        submitValue((selectedDialogIndex - 1) + "", "", 27);
                        break;
                    case 28:
                        zeIncomeText.setText(tempBean.getContent());
                        setTextStyle(zeIncomeText);
                        submitValue((selectedDialogIndex - 1) + "", "", 28);
                        break;
                }
            }
        });
        dialogAdapter.setListener(new DialogAdapter.OnDialogClickListener() {
            @Override
            public void onItemClick(int position) {
                DialogBean bean = dialogList.get(position);
                // Only one option carries the choose flag: all flags are cleared before the tapped
                // one is set, and the index is kept for confirm.
                for (int i = 0; i < dialogList.size(); i++) {
                    DialogBean tempBean = dialogList.get(i);
                    tempBean.setChoose(false);
                }
                bean.setChoose(true);
                selectedDialogIndex = position;
                dialogAdapter.notifyDataSetChanged();
            }
        });
        // Centred and stretched to the display width; the content view is attached after sizing.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        dialog.setContentView(view);
    }

    public void showInputDialog(String title, String content, final int itemType) {
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_2, null);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        secondTitle = (TextView) view.findViewById(R.id.secondTitle);
        inputEdit = (EditText) view.findViewById(R.id.secondEditText);
        // Type 100 edits an existing answer, so the edit field is prefilled with it; any other
        // type shows the content as a hint.
        if (itemType == 100) {
            secondTitle.setText(title);
            inputEdit.setText(content);
        } else {
            secondTitle.setText(title);
            inputEdit.setHint(content);
            SpannableString ss = new SpannableString(content); // 定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); // 设置字体大小
            // The span covers the whole hint, making it 14 dp regardless of the field's own text
            // size.
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEdit.setHint(new SpannedString(ss));
        }
        inputCancel = (TextView) view.findViewById(R.id.secondDialogCancle);
        inputConfirm = (TextView) view.findViewById(R.id.secondDialogConfirm);
        inputCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 隐藏键盘
                if (inputMethodManager != null && isKeyboardShown()) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        inputConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 隐藏键盘
                if (inputMethodManager != null && isKeyboardShown()) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Each case copies the entered text into its row and saves it under the same key.
                switch (itemType) {
                    case 2:
                        heightText.setText(inputEdit.getText() + "cm");
                        setTextStyle(heightText);
                        submitValue(inputEdit.getText().toString(), "", 2);
                        break;
                    case 3:
                        weightText.setText(inputEdit.getText() + "kg");
                        setTextStyle(weightText);
                        submitValue(inputEdit.getText().toString(), "", 3);
                        break;
                    case 4:
                        hukouText.setText(inputEdit.getText());
                        setTextStyle(hukouText);
                        submitValue(inputEdit.getText().toString(), "", 4);
                        break;
                    case 5:
                        wordText.setText(inputEdit.getText());
                        setTextStyle(wordText);
                        submitValue(inputEdit.getText().toString(), "", 5);
                        break;
                    case 11:
                        schoolText.setText(inputEdit.getText());
                        setTextStyle(schoolText);
                        submitValue(inputEdit.getText().toString(), "", 11);
                        break;
                    case 15:
                        // A new answer is added locally and sent as a question and answer pair
                        // under key 15.
                        AllInforBean.Love love = new AllInforBean.Love();
                        love.setProblemStr(title);
                        love.setAnswerStr(inputEdit.getText().toString());
                        loveList.add(love);
                        loveAdapter.notifyDataSetChanged();
                        submitValue(title, inputEdit.getText().toString(), 15);
                        break;
                    // 修改编辑恋爱状况
                    case 100:
                        String content = inputEdit.getText().toString();
                        // An edited answer is sent with the same key 15 as a new one; locally an
                        // empty answer removes the entry from the list and any other text replaces
                        // the answer in place.
                        submitValue(title, content, 15);
                        if (selectedLove != null) {
                            // 删除
                            if (TextUtils.isEmpty(content)) {
                                loveList.remove(selectedLove);
                            } else {
                                selectedLove.setAnswerStr(content);
                            }
                        }
                        loveAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        dialog.setContentView(view);
    }

    private boolean isKeyboardShown() {
        int screenHeight = getWindow().getDecorView().getHeight();//get root view height
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);//get current window display
        // Guesses the keyboard is up when the visible area ends above two thirds of the decor
        // height. With a decor height of 1920, the limit is 1280: a visible bottom of 1100 returns
        // true and 1920 returns false. Multiplying before dividing keeps the integer result exact.
        if (screenHeight * 2 / 3 > rect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    // 星座、爱好
    public void showFlagDialog(int flagType, String title, final int kind) {
        // Shows a multi-select tag list: kinds 6 and 7 load labels from the server by flagType,
        // any other kind uses the local constellation names, and confirm applies the kind's limit
        // before saving.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View xView = LayoutInflater.from(this).inflate(R.layout.xing_tips_layout, null);
        dialog.setContentView(xView);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        xingText = (TextView) xView.findViewById(R.id.xingText);
        xingText.setText(title);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog spans the display width minus 30 pixels.
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
        ListView flagListView = (ListView) xView.findViewById(R.id.flagListView);
        List<FlagBean> flagList = new ArrayList<>();
        final FlagAdapter adapter = new FlagAdapter(this, flagList, kind);
        flagListView.setAdapter(adapter);
        if (kind == 6 || kind == 7) {
            ApiRequests.getLabelsByType(flagType, new CallbackTask<String>() {
                @Override
                public void onFailure(String result) {
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Each label object supplies its type and its text from info, appended in
                        // server order before the adapter is refreshed.
                        JSONArray dat = jsonObject.optJSONArray("data");
                        int len = dat.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject temp = dat.optJSONObject(i);
                            FlagBean bean = new FlagBean();
                            bean.setType(temp.optInt("type"));
                            bean.setTitle(temp.optString("info"));
                            flagList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            int len = zodiacNamesCopy.length;
            for (int i = 0; i < len; i++) {
                FlagBean bean = new FlagBean();
                bean.setTitle(zodiacNamesCopy[i]);
                flagList.add(bean);
            }
            adapter.notifyDataSetChanged();
        }

        xView.findViewById(R.id.xingConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The adapter reports which tags are checked; a null result closes the dialog
                // without saving.
                final List<FlagBean> list = adapter.getSelectedFlags();
                if (list == null) {
                    return;
                }
                switch (kind) {
                    case 6:
                        String out = "";
                        // Over 9 tags only shows a toast and keeps the old tags. Otherwise tags
                        // are joined with '#', e.g. a and b become "a#b#", the format fillUserInfo
                        // splits when loading.
                        if (list.size() > 9) {
                            Toast.makeText(EditActivity.this, "最多选取9个", Toast.LENGTH_SHORT).show();
                        } else {
                            hobbyList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                String title = list.get(i).getTitle();
                                out += (title + "#");
                                hobbyList.add(title);
                            }
                            hobbyAdapter.notifyDataSetChanged();
                            submitValue(out, "", 6);
                        }
                        break;
                    case 7:
                        String out1 = "";
                        // Character tags follow the same scheme with a limit of 6.
                        if (list.size() > 6) {
                            Toast.makeText(EditActivity.this, "最多选取6个", Toast.LENGTH_SHORT).show();
                        } else {
                            xingList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                String title = list.get(i).getTitle();
                                out1 += (title + "#");
                                xingList.add(title);
                            }
                            xingAdapter.notifyDataSetChanged();
                            submitValue(out1, "", 7);
                        }
                        break;
                    case 30:
                        // Over 3 constellations shows a toast; otherwise names are joined with a
                        // full-width comma and the trailing one is cut, e.g. "A，B", and no
                        // selection saves an empty string.
                        if (list.size() > 3) {
                            Toast.makeText(EditActivity.this, "最多选取3个", Toast.LENGTH_SHORT).show();
                        } else {
                            String tempString = "";
                            for (int i = 0; i < list.size(); i++) {
                                tempString += (list.get(i).getTitle() + "，");
                            }
                            String xing = tempString.isEmpty() ? "" : tempString.substring(0, tempString.length() - 1);
                            zeXingText.setText(xing);
                            setTextStyle(zeXingText);
                            submitValue(xing, "", 30);
                        }
                        break;
                }
            }
        });
        xView.findViewById(R.id.xingCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // 行业
    public void showHangDialog(String title, final ArrayList<AllHangBean.HangBean> hangList, final int itemType) {
        // Single-choice list for industries (itemType 8) and positions (itemType 9); a null list
        // opens nothing.
        if (hangList == null) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_3, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        person3Title = (TextView) view.findViewById(R.id.person3Title);
        person3Title.setText(title);
        person3Recycler = (RecyclerView) view.findViewById(R.id.person3RecyclerView);
        LinearLayoutManager hangLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        person3Recycler.setLayoutManager(hangLL);
        final HangListAdapter hangAdapter = new HangListAdapter(this, hangList);
        // Resetting to 0 makes the first entry the default when confirm is pressed without a tap.
        selectedIndex = 0;
        person3Recycler.setAdapter(hangAdapter);
        hangAdapter.setListener(new HangListAdapter.OnHangClickListener() {
            @Override
            public void onItemClick(int position) {
                AllHangBean.HangBean hang = hangList.get(position);
                // Only the tapped entry keeps its choose flag, and its index is stored for
                // confirm.
                for (int i = 0; i < hangList.size(); i++) {
                    AllHangBean.HangBean temp = hangList.get(i);
                    temp.setChoose(false);
                }
                selectedIndex = position;
                hang.setChoose(true);
                hangAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.person3Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switch (itemType) {
                    case 8:
                        // The industry is sent as id with its name as the second value; the row
                        // text and occupationId change only after the server answers "200", so the
                        // position list follows a saved industry.
                        final AllHangBean.HangBean hangBean = hangList.get(selectedIndex);
                        // 修改
                        ApiRequests.updateUserDetailsInfo(hangBean.getId() + "", hangBean.getName(), itemType, new CallbackTask<String>() {
                            @Override
                            public void onFailure(String result) {
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.optString("status");
                                    if ("200".equals(status)) {
                                        occupationId = hangBean.getId();
                                        hangyeText.setText(hangBean.getName());
                                        setTextStyle(hangyeText);
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 9:
                        // Position sends the same id and name pair, but the row is updated at
                        // once, before the save result is known.
                        final AllHangBean.HangBean hangBean1 = hangList.get(selectedIndex);
                        // 修改
                        submitValue(hangBean1.getId() + "", hangBean1.getName(), 9);
                        positionText.setText(hangBean1.getName());
                        setTextStyle(positionText);
                        break;
                }
            }
        });
        view.findViewById(R.id.person3Cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    // 恋爱的类型
    public void showQuesDialog(final ArrayList<AllQuesBean.QuesBean> quesBeen, final int itemType) {
        // Lists the server questions; tapping one closes this dialog and opens an input dialog
        // titled with that question and hinted 点击输入.
        if (quesBeen == null) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_4, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        person4Recycler = (RecyclerView) view.findViewById(R.id.person4RecyclerView);
        LinearLayoutManager quesLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        person4Recycler.setLayoutManager(quesLL);
        final QuesAdapter quesAdapter = new QuesAdapter(this, quesBeen);
        person4Recycler.setAdapter(quesAdapter);
        quesAdapter.setListener(new QuesAdapter.OnQuesClickListener() {
            @Override
            public void onItemClick(int position) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AllQuesBean.QuesBean bean = quesBeen.get(position);
                showInputDialog(bean.getProblemInfo(), "点击输入", itemType);
            }
        });

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    // 省份
    public void showProvinceDialog(final ArrayList<AllCityBean.CityBean> cityList, final int itemType) {
        // Two modes: for itemType 22 and 25 this one dialog drills down through the levels and
        // saves the last code; for any other type a tap only records the province and confirm
        // continues into showCityDialog.
        if (cityList == null) {
            return;
        }
        // Cleared on every open so nothing carries over from an earlier address dialog.
        provinceName = "";
        provinceCode = "";
        areaCode = "";
        addressJoined = "";
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_5, null);
        cityNameText = (TextView) view.findViewById(R.id.person5Name);
        cityTitleText = (TextView) view.findViewById(R.id.person5Title);
        // 17 and 22 are living place rows, everything else domicile.
        switch (itemType) {
            case 17:
            case 22:
                cityTitleText.setText("现居地");
                break;
            default:
                cityTitleText.setText("户籍地");
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        LinearLayoutManager cityLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityRecycler.setLayoutManager(cityLL);
        final CityAdapter cityAdapter = new CityAdapter(this, cityList);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(int position) {
                AllCityBean.CityBean cityBean = cityList.get(position);
                // Only the tapped entry keeps its choose flag.
                for (int i = 0; i < cityList.size(); i++) {
                    AllCityBean.CityBean temp = cityList.get(i);
                    temp.setChoose(false);
                }
                selectedIndex = position;
                cityBean.setChoose(true);
                cityAdapter.notifyDataSetChanged();
                switch (itemType) {
                    case 22:
                    case 25:
                        // Worked trace, assuming codes of 3 characters for provinces and 6 for
                        // cities: a province tap appends "P", and its 3-character code fetches
                        // level 2; a city tap appends "P-C" and fetches level 3; a district tap
                        // gives "P-C-D". Tapping a second district trims back to "P-C" first,
                        // giving "P-C-D2". Reselecting a province with no '-' present clears the
                        // path, since lastIndexOf returns -1 and Math.max turns it into 0.
                        if (areaCode.length() == cityBean.getCode().length()) { // 同一级重选: 去掉上次选的名字
                            addressJoined = addressJoined.substring(0, Math.max(0, addressJoined.lastIndexOf('-')));
                        }
                        areaCode = cityBean.getCode();
                        addressJoined += ("-" + cityBean.getName());
                        // The first append leaves a leading dash, removed here.
                        if (addressJoined.charAt(0) == '-') {
                            addressJoined = addressJoined.substring(1);
                        }
                        cityNameText.setText(addressJoined);
                        // Children are fetched only for 3-character and 6-character codes and
                        // replace the shown list in place, so a deeper code ends the drill-down.
                        if (areaCode.length() == 3) {
                            ApiRequests.getAreaByLevelAndCode(2, areaCode, new CallbackTask<String>() {
                                @Override
                                public void onFailure(String result) {
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.optString("status");
                                        if ("200".equals(status)) {
                                            AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                            if (cityBean != null) {
                                                ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                                cityList.clear();
                                                cityList.addAll(list);
                                                cityAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (areaCode.length() == 6) {
                            ApiRequests.getAreaByLevelAndCode(3, areaCode, new CallbackTask<String>() {
                                @Override
                                public void onFailure(String result) {
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.optString("status");
                                        if ("200".equals(status)) {
                                            AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                            if (cityBean != null) {
                                                ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                                cityList.clear();
                                                cityList.addAll(list);
                                                cityAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        // In chained mode the tap only records the province; nothing is fetched
                        // until confirm.
                        provinceName = cityBean.getName();
                        provinceCode = cityBean.getCode();
                        cityNameText.setText(provinceName);
                        break;
                }
            }
        });
        view.findViewById(R.id.person3Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // For 22 the next test runs as well, but provinceName is set only in chained mode
                // and was emptied when the dialog opened, so the city fetch is skipped.
                if (itemType == 22) {
                    zeAddressText.setText(addressJoined);
                    setTextStyle(zeAddressText);
                    submitValue(areaCode, "", itemType);
                }
                if (itemType == 25) {
                    zeHuText.setText(addressJoined);
                    setTextStyle(zeHuText);
                    submitValue(areaCode, "", itemType);
                } else if (!TextUtils.isEmpty(provinceName)) {
                    // The cities of the chosen province open in the next dialog, still with
                    // itemType 17.
                    ApiRequests.getAreaByLevelAndCode(2, provinceCode, new CallbackTask<String>() {
                        @Override
                        public void onFailure(String result) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("200".equals(status)) {
                                    AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                    if (cityBean != null) {
                                        ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                        showCityDialog(list, 17);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.person3Cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    // 城市
    public void showCityDialog(final ArrayList<AllCityBean.CityBean> cityList, final int itemType) {
        // Second step of the address chain: it shows the province from the earlier dialog, records
        // the tapped city, and on confirm fetches that city's districts for showDistrictDialog.
        if (cityList == null) {
            return;
        }
        cityName = "";
        cityCode = "";
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_5, null);
        cityNameText = (TextView) view.findViewById(R.id.person5Name);
        // 现居地
        if (!TextUtils.isEmpty(provinceName)) {
            cityNameText.setText(provinceName);
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        LinearLayoutManager cityLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityRecycler.setLayoutManager(cityLL);
        final CityAdapter cityAdapter = new CityAdapter(this, cityList);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(int position) {
                AllCityBean.CityBean cityBean = cityList.get(position);
                for (int i = 0; i < cityList.size(); i++) {
                    AllCityBean.CityBean temp = cityList.get(i);
                    temp.setChoose(false);
                }
                selectedIndex = position;
                cityBean.setChoose(true);
                cityAdapter.notifyDataSetChanged();
                // 市
                cityName = cityBean.getName();
                cityCode = cityBean.getCode();
                // The header shows the path so far as province-city.
                cityNameText.setText(provinceName + "-" + cityName);
            }
        });
        view.findViewById(R.id.person3Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(provinceName)) {
                    // Districts are fetched with the city code set by the last tap; if nothing was
                    // tapped it is still the empty string set when the dialog opened.
                    ApiRequests.getAreaByLevelAndCode(3, cityCode, new CallbackTask<String>() {
                        @Override
                        public void onFailure(String result) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("200".equals(status)) {
                                    AllCityBean cityBean = GsonUtil.fromJson(result, AllCityBean.class);
                                    if (cityBean != null) {
                                        ArrayList<AllCityBean.CityBean> list = cityBean.getData();
                                        showDistrictDialog(list, 17);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        view.findViewById(R.id.person3Cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    // 区
    public void showDistrictDialog(final ArrayList<AllCityBean.CityBean> districtList, final int itemType) {
        // Last step of the address chain; the tapped district is shown at once in both the header
        // and the address row, but it is saved only on confirm.
        if (districtList == null) {
            return;
        }
        districtName = "";
        districtCode = "";
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_5, null);
        cityNameText = (TextView) view.findViewById(R.id.person5Name);
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            cityNameText.setText(provinceName + "-" + cityName);
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        cityRecycler = (RecyclerView) view.findViewById(R.id.person5RecyclerView);
        LinearLayoutManager districtLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cityRecycler.setLayoutManager(districtLL);
        final CityAdapter cityAdapter = new CityAdapter(this, districtList);
        cityRecycler.setAdapter(cityAdapter);
        cityAdapter.setListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onItemClick(int position) {
                AllCityBean.CityBean cityBean = districtList.get(position);
                for (int i = 0; i < districtList.size(); i++) {
                    AllCityBean.CityBean temp = districtList.get(i);
                    temp.setChoose(false);
                }
                selectedIndex = position;
                cityBean.setChoose(true);
                cityAdapter.notifyDataSetChanged();
                // 区
                districtName = cityBean.getName();
                districtCode = cityBean.getCode();
                String current = "";
                // When the city name equals the province name it is left out, e.g. province P,
                // city P and district D give "P-D" instead of "P-P-D".
                if (provinceName.equals(cityName)) {
                    current = provinceName + "-" + districtName;
                } else {
                    current = provinceName + "-" + cityName + "-" + districtName;
                }
                cityNameText.setText(current);
                addressText.setText(current);
                setTextStyle(addressText);
            }
        });
        view.findViewById(R.id.person3Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only a tapped district is saved, under key 17 with its code as value.
                if (!TextUtils.isEmpty(districtCode)) {
                    submitValue(districtCode, "", 17);
                }
            }
        });
        view.findViewById(R.id.person3Cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    // 身高、体重、星座
    public void showWheelDialog(String title, final ArrayList<HeightAndWeightBean> list, final int itemType) {
        // Single-choice list used for height (2), weight (3) and constellation (18); confirm saves
        // the option at selectedWheelIndex, so the starting index set below is what an untapped
        // confirm saves.
        if (list == null) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_3, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        person3Title = (TextView) view.findViewById(R.id.person3Title);
        person3Title.setText(title);
        person3Recycler = (RecyclerView) view.findViewById(R.id.person3RecyclerView);
        LinearLayoutManager optionLL = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        person3Recycler.setLayoutManager(optionLL);
        final HeightWeightAdapter optionAdapter = new HeightWeightAdapter(this, list);
        selectedWheelIndex = 0;
        person3Recycler.setAdapter(optionAdapter);
        if (itemType == 2) {
            // Index 75 in the 100 to 300 list is "175".
            person3Recycler.scrollToPosition(75);
            selectedWheelIndex = 75; // 没点选就确定: 取滚到的那一项
        } else {
            person3Recycler.scrollToPosition(25);
            // For weight, index 25 in the 20 to 150 list is "45"; constellation starts at the
            // first name.
            selectedWheelIndex = itemType == 3 ? 25 : 0; // 星座只有12项, 不滚动
        }

        optionAdapter.setListener(new HeightWeightAdapter.OnOptionClickListener() {
            @Override
            public void onItemClick(int position) {
                HeightAndWeightBean bean = list.get(position);
                // Only the tapped option keeps its choose flag, and its index replaces the
                // starting one.
                for (int i = 0; i < list.size(); i++) {
                    HeightAndWeightBean temp = list.get(i);
                    temp.setChoose(false);
                }
                selectedWheelIndex = position;
                bean.setChoose(true);
                optionAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.person3Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Each case shows the option with its unit suffix and saves the bare value under
                // the itemType.
                switch (itemType) {
                    case 2:
                        heightText.setText(list.get(selectedWheelIndex).getContent() + "cm");
                        setTextStyle(heightText);
                        submitValue(list.get(selectedWheelIndex).getContent(), "", 2);
                        break;
                    case 3:
                        weightText.setText(list.get(selectedWheelIndex).getContent() + "kg");
                        setTextStyle(weightText);
                        submitValue(list.get(selectedWheelIndex).getContent(), "", 3);
                        break;
                    case 18:
                        zuoText.setText(list.get(selectedWheelIndex).getContent());
                        setTextStyle(zuoText);
                        submitValue(list.get(selectedWheelIndex).getContent(), "", 18);
                        break;
                }
            }
        });
        view.findViewById(R.id.person3Cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 30;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Builds the two-column range tree: the outer list holds start to end - 1, and each outer
     * value i holds i to end - 1, so an upper bound can never be below the lower one. For 18 and
     * 61, the outer list has 43 entries, 18 to 60, and entry 30 holds 30 to 60.
     */
    public void buildPickData(int start, int end) {
        List<Item> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Item pro = new Item();
            pro.name = i + "";
            List<Item> arrayCity = new ArrayList<>();
            for (int j = i; j < end; j++) {
                Item city = new Item();
                city.name = j + "";
                arrayCity.add(city);
            }
            pro.items = arrayCity;
            list.add(pro);
        }
        pickData = list;
    }

    // 年龄、身高、体重范围选择器
    public void showPickView(final int start, final int end, final int itemType) {
        // The tree is rebuilt and a new picker made on every call, so each row gets its own range.
        buildPickData(start, end);
        pickView = new PickView(this);
        pickView.setPickerView(pickData, PickView.Style.DOUBLE);
        pickView.setShowSelectedTextView(true);
        switch (itemType) {
            case 31:
                pickView.setSelectedTextView("年龄（岁）");
                break;
            case 19:
                pickView.setSelectedTextView("身高（cm）");
                break;
            case 20:
                pickView.setSelectedTextView("体重（kg）");
                break;
        }
        pickView.setOnSelectListener(new PickView.OnSelectListener() {
            @Override
            public void OnSelectItemClick(View view, int[] ints, String option) {
                switch (itemType) {
                    case 31:
                        rangeStart = start + ints[0];
                        rangeEnd = start + ints[0] + ints[1];
                        zeAgeText.setText(rangeStart + "~" + rangeEnd + "岁");
                        setTextStyle(zeAgeText);
                        // The lower bound goes as value and the upper bound as the second value
                        // under the same itemType key.
                        submitValue(rangeStart + "", rangeEnd + "", itemType);
                        break;
                    case 19:
                        rangeStart = start + ints[0];
                        rangeEnd = start + ints[0] + ints[1];
                        zeHeightText.setText(rangeStart + "~" + rangeEnd + "cm");
                        setTextStyle(zeHeightText);
                        submitValue(rangeStart + "", rangeEnd + "", itemType);
                        break;
                    case 20:
                        rangeStart = start + ints[0];
                        rangeEnd = start + ints[0] + ints[1];
                        zeWeightText.setText(rangeStart + "~" + rangeEnd + "kg");
                        setTextStyle(zeWeightText);
                        submitValue(rangeStart + "", rangeEnd + "", itemType);
                        break;
                }
            }
        });
        // isShowing is a public field on PickView, checked so a picker already on screen is not
        // shown again.
        if (!pickView.isShowing) {
            pickView.show();
        }
    }
}
