/*
 * Collects a new user's profile (nickname, gender, birth date, marriage and children status, and
 * an avatar photo) and submits it to the server. Every input path ends in updateNextButton: the
 * gender radio group, the name watcher, the date dialog, the option dialog and the avatar upload
 * callback. That method enables the next arrow only when all required fields hold chosen values.
 * The avatar is picked from the gallery or the camera, possibly after a permission request, and is
 * uploaded at once; the returned URL becomes avatarUrl, which the next button requires and the
 * final save sends. The intent's infoType decides whether marriage status must be chosen or is
 * fixed to married, and which screen follows a successful save.
 */
package com.prinelin.pengpeng.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.DialogAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.DialogBean;
import com.prinelin.pengpeng.model.FlagBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BitmapUtil;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PathUtils;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BasePresenterActivity implements View.OnClickListener {

    private EditText nameEdit;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RelativeLayout dateContainer;
    private RelativeLayout flagContainer;
    private ImageView backButton;
    private ImageView nextButton;
    private LinearLayout closeContainer;

    private TextView shengTips;
    private RelativeLayout shengContainer;
    /**
     * The same three permissions are checked for both the gallery and the camera buttons, and
     * onRequestPermissionsResult continues only if every one of them is granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private ScrollView scrollView;

    private TextView hunTips;

    private TextView marriageText;

    private TextView cancelButton;
    private TextView birthText;
    Dialog alertDialog;
    Dialog photoDialog;
    /**
     * Set by the radio group listener: 1 for the first button, 0 for the second. The field starts
     * at 0, but updateNextButton checks the radio buttons themselves, so the next button cannot be
     * enabled before one is checked.
     */
    private int gender;
    private Calendar calendar;
    private DatePicker datePicker;
    /**
     * Position in dialogItems that the option dialog's confirm button reads. It is reset to 0 on
     * each opening and updated by the adapter's item click.
     */
    private int selectedIndex;
    private TextView dialogConfirm;
    private TextView dialogCancel;
    private RecyclerView dialogList;
    private TextView dialogTitle;
    private DialogAdapter dialogAdapter;

    /**
     * One list is shared by both option dialogs. onClick refills it before each opening, and the
     * adapter, the item listener and the confirm handler all read this same instance.
     */
    private List<DialogBean> dialogItems;
    DialogBean tempBean;

    private TextView childrenText;

    private List<FlagBean> flagItems;

    private File imageDir;
    private Uri photoUri;

    /**
     * Created on the first camera request and kept afterwards, so a later retake passes the same
     * output path to the camera again.
     */
    private File photoFile;

    /**
     * Birth date in unpadded "year-month-day" form, for example "1990-2-3". It is set only when a
     * confirmed date is not after now, and it is sent as-is by submitInfo.
     */
    private String birthDate;

    private ImageView photoIcon;

    private ProgressBar uploadProgress;
    /**
     * Taken from the launching intent. A value of 1 makes marriage status selectable and required.
     * After a successful save, 1 leads to MainActivity and 3 to HongActivity.
     */
    private int infoType;
    /**
     * Filled only from the data.img field of a successful upload response. While it is empty, the
     * next button stays disabled whatever else is filled.
     */
    private String avatarUrl;

    @Override
    protected Presenter createPresenter() {
        // No presenter is supplied; this screen calls ApiRequests directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initViews();
        initListeners();
        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before the branch below, which configures the marriage row from it.
            infoType = (Integer) intent.getSerializableExtra("1009");
        }
        // With infoType 1 the marriage row starts unset with its label hidden. Otherwise it shows
        // a fixed married value in black, and because onClick ignores the marriage row in that
        // case, the value cannot change.
        if (infoType == 1) {
            hunTips.setVisibility(View.INVISIBLE);
        } else {
            hunTips.setVisibility(View.VISIBLE);
            marriageText.setText("已婚");
            setTextColorBlack(marriageText);
        }
    }

    //设置textview字体为黑色
    private void setTextColorBlack(TextView tv) {
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.main_black_color));
        }
    }

    private void initViews() {
        try {
            // takePhoto creates the camera output file inside this directory. If creating it
            // throws, the user is told and the activity is finished.
            imageDir = new File(PathUtils.getDirPath("ImageCroper"));
            imageDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "创建目录失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        dialogItems = new ArrayList<>();
        nameEdit = (EditText) findViewById(R.id.etInforName);
        genderGroup = (RadioGroup) findViewById(R.id.rgInfor);
        maleRadio = (RadioButton) findViewById(R.id.rgButton1);
        femaleRadio = (RadioButton) findViewById(R.id.rgButton2);
        hunTips = (TextView) findViewById(R.id.hunTips);
        marriageText = (TextView) findViewById(R.id.hunContent);
        dateContainer = (RelativeLayout) findViewById(R.id.reDateContainer);
        birthText = (TextView) findViewById(R.id.tvBirth);
        flagContainer = (RelativeLayout) findViewById(R.id.reFlag);
        backButton = (ImageView) findViewById(R.id.btInforFan);
        nextButton = (ImageView) findViewById(R.id.inforNext);
        closeContainer = (LinearLayout) findViewById(R.id.fanContainer);
        // The next arrow starts disabled; only updateNextButton turns it on.
        nextButton.setEnabled(false);
        shengTips = (TextView) findViewById(R.id.shengTips);
        shengTips.setVisibility(View.INVISIBLE);
        shengContainer = (RelativeLayout) findViewById(R.id.reSheng);
        scrollView = (ScrollView) findViewById(R.id.inforScrollView);
        // Both calls reset the scroll position so the form opens at its top.
        scrollView.smoothScrollTo(0, 0);
        scrollView.scrollTo(0, 0);
        childrenText = (TextView) findViewById(R.id.shengContent);
        photoIcon = (ImageView) findViewById(R.id.photoChooseIcon);
        uploadProgress = (ProgressBar) findViewById(R.id.photoProgressBar);
        flagItems = new ArrayList<>();

    }

    private void initListeners() {
        //性别
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rgButton1) {
                    gender = 1;
                } else if (checkedId == R.id.rgButton2) {
                    gender = 0;
                }
                // Re-evaluated on every gender change, because gender is one of the required
                // fields.
                updateNextButton();
            }
        });
        dateContainer.setOnClickListener(this);
        flagContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeContainer.setOnClickListener(this);
        shengContainer.setOnClickListener(this);
        photoIcon.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so clearing the name disables the next arrow again.
                updateNextButton();
            }
        });
    }

    /**
     * Request codes that tell the two activity results and the two permission requests apart in
     * their callbacks.
     */
    private static final int PICK_FROM_GALLERY = 666;
    private static final int PICK_FROM_PHOTO = 668;
    private static final int PERMISSION_GALLERY = 118;
    private static final int PERMISSION_CAMERA = 119;

    private void pickFromGallery() {
        // ACTION_PICK with an image MIME type lets the user choose an image; its URI comes back
        // through onActivityResult as data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    public void takePhoto() {
        if (StorageUtils.hasSdCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoFile == null) {
                photoFile = new File(PathUtils.createImagePath(imageDir.getPath()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容低版本到高版本(24以上)的拍照功能
                photoUri = FileProvider.getUriForFile(this,
                        "com.prinelin.pengpeng.provider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);//此处获得的uri是真实编码后的URI，即保存在手机的路径
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容低版本到高版本(24以上)的拍照功能
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the full image to photoUri, and onActivityResult
            // later reads it from there instead of from the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, PICK_FROM_PHOTO);
        } else {
            Toast.makeText(this, R.string.no_sd, Toast.LENGTH_SHORT).show();
        }
    }

    /*upload the avatar*/
    private void uploadAvatar(final Bitmap bitmap) {
        // A null bitmap means decoding failed; nothing is uploaded and no message is shown.
        if (bitmap == null) {
            return;
        }
        String fileName = "akk.jpg";
        // The bitmap is first written to a file under a fixed name. An empty path means saving
        // failed, and the upload is skipped without any message.
        String fileUri = BitmapUtil.saveBitmap(this, fileName, bitmap);
        if (!TextUtils.isEmpty(fileUri)) {
            final File file = new File(fileUri);
            // The progress bar stays visible until either callback hides it.
            uploadProgress.setVisibility(View.VISIBLE);
            ApiRequests.uploadImages(file, new CallbackTask() {
                @Override
                public void onFailure(Object reason) {
                    handleUploadFailure((String) reason);
                }

                @Override
                public void onSuccess(Object json) {
                    handleUploadResult((String) json);
                }

                public void handleUploadResult(String json) {
                    uploadProgress.setVisibility(View.GONE);
                    try {
                        Log.e("admin", "poooo: " + json);
                        JSONObject result = new JSONObject(json);
                        // The status is compared as a string; optString also turns a numeric 200
                        // into "200", so both JSON forms pass.
                        if ("200".equals(result.optString("status"))) {
                            //upload avatar success
                            JSONObject data = result.optJSONObject("data");
                            avatarUrl = data.optString("img");
                            // The preview changes only after the server accepts the image, so the
                            // icon and avatarUrl stay in step.
                            photoIcon.setImageBitmap(bitmap);
                            updateNextButton();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void handleUploadFailure(String massage) {
                    Toast.makeText(InformationActivity.this, "上传照片失败",
                            Toast.LENGTH_SHORT).show();
                    uploadProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_FROM_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Bitmap bitmap = StorageUtils.getBitmapFromUri(uri, this);
                        uploadAvatar(bitmap);
                    }
                }
                break;
            case PICK_FROM_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // When EXTRA_OUTPUT is used, the result intent may carry no data, so the
                    // existence of the output file is checked and photoUri is decoded instead.
                    if (photoFile != null && photoFile.exists()) {
                        Bitmap bitmap = StorageUtils.getBitmapFromUri(photoUri, this);
                        uploadAvatar(bitmap);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every denied permission is collected, and the pending action runs only if none was
        // denied. For example, results [granted, denied, granted] add the write permission to the
        // list, so neither the picker nor the camera starts and no message appears.
        if ((requestCode == PERMISSION_GALLERY || requestCode == PERMISSION_CAMERA) && grantResults.length > 0) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.isEmpty()) {
                if (requestCode == PERMISSION_GALLERY) {
                    pickFromGallery();
                } else if (requestCode == PERMISSION_CAMERA) {
                    takePhoto();
                }
            }

        }
    }

    public void updateNextButton() {
        // The shared conditions are: a gender radio checked; birth text non-empty and, after
        // trimming, not the birth placeholder; a non-empty name; and children text non-empty and
        // compared against the children placeholder.
        if ((maleRadio.isChecked() || femaleRadio.isChecked()) && birthText.getText().length() > 0
                && !"出生日期".equals(birthText.getText().toString().trim()) && nameEdit
                .getText()
                .toString()
                .length() > 0 && childrenText.getText().length() > 0 && !"生育状况"
                .equals(childrenText.getText())) {
            // Only infoType 1 also checks the marriage text against its placeholder. Both branches
            // also require an uploaded avatar URL.
            if (infoType == 1) {
                if (marriageText.getText().length() > 0 && !"婚姻状况".equals(marriageText.getText())
                        && !TextUtils.isEmpty(avatarUrl)) {
                    nextButton.setEnabled(true);
                    nextButton.setImageResource(R.drawable.infor_xia_shi);
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    nextButton.setEnabled(true);
                    nextButton.setImageResource(R.drawable.infor_xia_shi);
                    return;
                }
            }
        }

        // Reached whenever any check fails; it restores the disabled state and the disabled arrow
        // image.
        nextButton.setEnabled(false);
        nextButton.setImageResource(R.drawable.infor_xia_xu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanContainer:
                finish();
                break;
            case R.id.reDateContainer:
                //选择日期
                showDatePicker();
                break;
            case R.id.reFlag:
                //婚姻
                if (infoType == 1) {
                    // Three marriage options, without ids. On confirm only their content text is
                    // used.
                    if (dialogItems != null) {
                        dialogItems.clear();
                        tempBean = new DialogBean();
                        tempBean.setContent(getString(R.string.weihun));
                        dialogItems.add(tempBean);
                        tempBean = new DialogBean();
                        tempBean.setContent(getString(R.string.liyi));
                        dialogItems.add(tempBean);
                        tempBean = new DialogBean();
                        tempBean.setContent(getString(R.string.sangou));
                        dialogItems.add(tempBean);
                    }
                    // Type 1 tells the adapter and the confirm handler that the marriage row is
                    // being filled.
                    showOptionDialog(1, getString(R.string.hun_zhuang));
                }
                break;
            case R.id.reSheng:
                //生育
                if (dialogItems != null) {
                    dialogItems.clear();
                    tempBean = new DialogBean();
                    tempBean.setId(0);
                    tempBean.setContent(getString(R.string.no_child));
                    dialogItems.add(tempBean);
                    tempBean = new DialogBean();
                    tempBean.setId(1);
                    tempBean.setContent(getString(R.string.have_child));
                    dialogItems.add(tempBean);
                }
                showOptionDialog(2, getString(R.string.sheng_zhuang));
                break;
            case R.id.photoChooseIcon:
                showPhotoDialog();
                break;
            case R.id.inforNext:
                // length() counts UTF-16 units of the untrimmed text. A nine-character name, or
                // eight characters plus a trailing space, is rejected with a toast.
                if (nameEdit.getText().toString().length() > 8) {
                    Toast.makeText(this, "姓名不能超过八个字", Toast.LENGTH_SHORT).show();
                } else {
                    // The confirmation warns that the entered information, except the picture,
                    // cannot be changed after registration. submitInfo runs only from the confirm
                    // callback.
                    alertDialog = DialogUtil.showConfirmDialog(this, "注册成功后,所填写信息(图片除外)将无法修改，确认继续？",
                            "取消",
                            "确认",
                            new DialogUtil.DialogCallback() {
                                @Override
                                public void onCancel() {
                                    if (alertDialog != null) {
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onConfirm() {
                                    if (alertDialog != null) {
                                        if (alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                    }
                                    submitInfo();
                                }
                            });
                }
                break;
        }
    }

    public void submitInfo() {
        // Marriage and children are sent as the text shown in their rows, trimmed, not as option
        // ids.
        String nickname = nameEdit.getText().toString().trim();
        String marriage = marriageText.getText().toString().trim();
        String children = childrenText.getText().toString().trim();
        ApiRequests.updateZxUserEntryInfo(nickname, birthDate, gender, marriage, children,
                infoType, avatarUrl, new CallbackTask() {
                    @Override
                    public void onFailure(Object reason) {
                        handleSaveFailure((String) reason);
                    }

                    @Override
                    public void onSuccess(Object json) {
                        handleSaveResult((String) json);
                    }

                    public void handleSaveResult(String json) {
                        try {
                            JSONObject result = new JSONObject(json);
                            if ("200".equals(result.optString("status"))) {
                                // A boolean flag is stored under the given preference key before
                                // navigating.
                                PreferenceHelper.getInstance(InformationActivity.this).putBoolean("10010", true);
                                if (infoType == 1) {
                                    //跳转至首页
                                    Intent intent = new Intent(InformationActivity.this,
                                            MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                    // back does not return to this form. For infoType values other
                                    // than 1 and 3, only the flag is stored and the screen stays.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                            .FLAG_ACTIVITY_CLEAR_TASK);
                                    IntentUtils.startActivity(InformationActivity.this, intent);
                                } else if (infoType == 3) {
                                    Intent intent = new Intent(InformationActivity.this, HongActivity.class);
                                    intent.putExtra("fromInfo", "infor");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    IntentUtils.startActivity(InformationActivity.this, intent);
                                }
                            } else {
                                // On a non-200 status, the server's msg field is shown.
                                Toast.makeText(InformationActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void handleSaveFailure(String massage) {
                        // The failure reason is ignored and a generic busy message is shown.
                        Toast.makeText(InformationActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /*选择日期*/
    private void showDatePicker() {
        // A new dialog is built on each call. It is shown first, and its window width is then
        // stretched to the display width.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.date_tips_layout, null);
        dialog.setContentView(inflate);
        if (dialog != null) {
            if (!dialog.isShowing()) {  //判断DialogInterface所显示的弹窗
                dialog.show();  //让DialogInterface显示
            }
        }
        //获得屏幕管理者
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获得属性集
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置宽度
        lp.width = display.getWidth(); //设置宽度
        //设置属性
        dialog.getWindow().setAttributes(lp);
        datePicker = (DatePicker) inflate.findViewById(R.id.datePicker);

        // Selectable birth dates run from 1950-01-01 to 2006-01-01, and the picker opens on 1
        // January 1990 (month index 0).
        long minDate = DateUtil.parseDateToMillis("1950-01-01");
        datePicker.setMinDate(minDate);
        long maxDate = DateUtil.parseDateToMillis("2006-01-01");
        datePicker.setMaxDate(maxDate);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        final TextView yearText = (TextView) inflate.findViewById(R.id.tvYear);
        final TextView monthText = (TextView) inflate.findViewById(R.id.tvMonth);
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // The header texts match the picker's opening date until the change listener takes over.
        yearText.setText("1990");
        monthText.setText("1月1日");
        datePicker.init(1990, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                yearText.setText(datePicker.getYear() + "");
                // getMonth is zero-based, hence the +1; picking 5 March shows "3月5日".
                monthText.setText((datePicker.getMonth() + 1) + "月" + datePicker.getDayOfMonth() + "日");
            }
        });

        tintNumberPickers(datePicker);
        inflate.findViewById(R.id.dateConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {//点击确定键后弹窗取消
                    dialog.dismiss();
                    // For 3 February 1990, mMonth is 2, so birthText becomes "1990/2/3" and
                    // birthDate "1990-2-3".
                    int mYear = datePicker.getYear();
                    int mMonth = datePicker.getMonth() + 1; //获取年月日
                    int mDay = datePicker.getDayOfMonth();

                    String birthDateStr = null;
                    try {
                        //到接口的时间戳
                        birthDateStr = DateUtil.dateToTimestamp(mYear + "-" + mMonth + "-" + mDay);
                        Date date = new Date();
                        if (Long.parseLong(birthDateStr) > date.getTime()) {
                            Toast.makeText(InformationActivity.this, "选择日期超过今天日期", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            birthText.setText(mYear + "/" + mMonth + "/" + mDay);
                            birthDate = mYear + "-" + mMonth + "-" + mDay;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the date was rejected, so the button state always matches the
                    // visible fields.
                    updateNextButton();
                }
            }
        });
        inflate.findViewById(R.id.dateCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {//点击取消键后弹窗取消
                    dialog.dismiss();
                    // Re-checks the button even though cancelling leaves every field unchanged.
                    updateNextButton();
                }
            }
        });
    }

    //datepicker分割线颜色
    private void tintNumberPickers(DatePicker datePicker) {
        // The code expects the DatePicker's first child to be a LinearLayout whose first child
        // holds the NumberPicker spinners, one per date part.
        LinearLayout rootView = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) rootView.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); ++i) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            try {
                // NumberPicker keeps its divider drawable in the private field mSelectionDivider.
                // Reflection swaps it for a light gray ColorDrawable; exceptions are only printed.
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        pf.set(picker, new ColorDrawable(Color.parseColor("#F5F5F5")));
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /*选择婚姻或生育状况*/
    private void showOptionDialog(final int type, String title) {
        // 每个弹窗的默认选项为第一项
        selectedIndex = 0;
        // The dialog is shown before its content is attached; setContentView runs last, after the
        // window is centered and stretched.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_person_1, null);
        if (dialog != null) {
            if (!dialog.isShowing()) {  //判断DialogInterface所显示的弹窗
                dialog.show();  //让DialogInterface显示
            }
        }
        dialogTitle = (TextView) inflate.findViewById(R.id.dTitle);
        dialogTitle.setText(title);
        dialogConfirm = (TextView) inflate.findViewById(R.id.dDialogConfirm);
        dialogCancel = (TextView) inflate.findViewById(R.id.dDialogCancle);
        dialogList = (RecyclerView) inflate.findViewById(R.id.dRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        dialogList.setLayoutManager(manager);
        // The adapter receives the shared dialogItems list and the type, so it shows whichever
        // options onClick just loaded.
        dialogAdapter = new DialogAdapter(this, dialogItems, type);
        dialogList.setAdapter(dialogAdapter);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // Uses the last tapped row, or the first row if nothing was tapped since opening.
                DialogBean model = dialogItems.get(selectedIndex);
                if (model == null) {
                    return;
                }
                //1:婚姻  2:生育
                switch (type) {
                    case 1:
                        hunTips.setVisibility(View.VISIBLE);
                        marriageText.setText(dialogItems.get(selectedIndex).getContent());
                        setTextColorBlack(marriageText);
                        updateNextButton();
                        break;
                    case 2:
                        shengTips.setVisibility(View.VISIBLE);
                        childrenText.setText(dialogItems.get(selectedIndex).getContent());
                        setTextColorBlack(childrenText);
                        updateNextButton();
                        break;
                    default:
                        break;
                }
            }
        });
        // Keeps a single selection: every item's choose flag is cleared, the tapped one is set,
        // its index is remembered for confirm and the list is redrawn. Because onClick builds
        // fresh beans on each opening, no item starts out marked.
        dialogAdapter.setListener(new DialogAdapter.OnDialogClickListener() {
            @Override
            public void onItemClick(int position) {
                DialogBean bean = dialogItems.get(position);
                //先全部置为false
                for (int i = 0; i < dialogItems.size(); i++) {
                    dialogItems.get(i).setChoose(false);
                }
                //当前item点击了 set true
                bean.setChoose(true);
                selectedIndex = position;
                dialogAdapter.notifyDataSetChanged();
            }
        });
        //获得屏幕管理者
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获得属性集
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置居中
        dialog.getWindow().setGravity(Gravity.CENTER);
        //设置宽度
        lp.width = display.getWidth(); //设置宽度
        //设置属性
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(inflate);
    }

    /*set the avatar of user*/
    private void showPhotoDialog() {
        // The avatar chooser is anchored to the bottom-left and stretched to the display width,
        // after being shown.
        photoDialog = new Dialog(this, R.style.DongNew);
        View inflate = LayoutInflater.from(this).inflate(R.layout.person_dialog_layout, null);
        if (photoDialog != null) {
            if (!photoDialog.isShowing()) {  //判断DialogInterface所显示的弹窗
                photoDialog.show();  //让DialogInterface显示
            }
        }
        //获得屏幕管理者
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获得属性集
        WindowManager.LayoutParams lp = photoDialog.getWindow().getAttributes();
        //设置在左下角
        photoDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        //设置宽度
        lp.width = display.getWidth(); //设置宽度
        //设置属性
        photoDialog.getWindow().setAttributes(lp);
        photoDialog.setContentView(inflate);

        cancelButton = (TextView) inflate.findViewById(R.id.btPersonDelete);
        cancelButton.setText(R.string.cancle);
        inflate.findViewById(R.id.btPersonPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                // The gallery and camera buttons check the same permission set. The request code
                // then tells onRequestPermissionsResult which action to resume.
                if (PermissionUtils.hasPermissions(InformationActivity.this, permissions)) {
                    pickFromGallery();
                } else {
                    ActivityCompat.requestPermissions(InformationActivity.this, permissions, PERMISSION_GALLERY);
                }
            }
        });
        inflate.findViewById(R.id.btPersonPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
                if (PermissionUtils.hasPermissions(InformationActivity.this, permissions)) {
                    takePhoto();
                } else {
                    ActivityCompat.requestPermissions(InformationActivity.this, permissions, PERMISSION_CAMERA);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoDialog != null && photoDialog.isShowing()) {
                    photoDialog.dismiss();
                }
            }
        });
    }
}
