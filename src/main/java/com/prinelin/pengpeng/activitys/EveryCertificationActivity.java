/*
 * Runs one of four certification forms, chosen by the Integer extra "certifition_flag" (1 to 4),
 * that collect text fields and one or two photos and send them to the server. onCreate sets up the
 * views for the chosen type, asks ApiRequests.getApproval for any earlier submission (which may
 * lock the form and fill it), then wires the clicks. Tapping an image records the slot in
 * uploadSide and opens a picker dialog; after the permission check, the gallery or camera result
 * reaches onActivityResult, then uploadBitmap, which stores the URL the server returns in
 * topImageUrl or bottomImageUrl. Submitting runs validateInput, then addApproval, then
 * onSubmitResult, which opens the finish dialog.
 */
package com.prinelin.pengpeng.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.DialogAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.model.CerBean;
import com.prinelin.pengpeng.model.DialogBean;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BitmapUtil;
import com.prinelin.pengpeng.utils.GsonUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.PathUtils;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryCertificationActivity extends BasePresenterActivity implements View.OnClickListener {
    /**
     * cropDir is created in initViews. photoFile is created on the first camera use and then
     * reused for every later capture by this activity instance, so each new photo goes to the same
     * path.
     */
    private File cropDir,photoFile;
    private Uri photoUri;
    /**
     * The slot the next picked photo belongs to: 1 is the top image, 2 is the bottom image, and 0
     * means no image has been tapped yet. onClick sets it before the picker opens, and
     * uploadBitmap reads it.
     */
    private int uploadSide = 0;
    /**
     * Gallery and camera both require all three permissions, so one denied permission blocks both
     * paths.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    private LinearLayout fillContainer;
    private RelativeLayout topContainer;
    private RelativeLayout bottomContainer;
    private RelativeLayout topImageContainer;
    private RelativeLayout bottomImageContainer;

    /**
     * Selects the layout in initViews, the fields loaded by fillData, the checks in validateInput
     * and the arguments sent by addApproval. A value outside 1 to 4 leaves the layout as inflated
     * and makes the submit button send nothing.
     */
    private int certType;

    private ImageView backImage;
    private TextView topText;
    private EditText topEditText;
    private TextView bottomText;
    private EditText bottomEditText;
    private ImageView schoolChoose;
    private TextView schoolTips;
    private TextView allTips;
    private ImageView topImgView;
    private ImageView botImgView;
    private ProgressBar topProgress;
    private ProgressBar botProgress;
    private ImageView admitImg;
    private ImageView backButton;
    private TextView dialogTitle;
    private TextView dialogConfirmButton;
    private TextView dialogCancelButton;
    private RecyclerView dialogRecyclerView;
    private TextView pickCancelButton;
    /**
     * Set only by a successful upload in uploadBitmap and null until then. fillData shows server
     * images but never sets these fields, so validateInput rejects a submit until photos are
     * uploaded again.
     */
    private String topImageUrl,bottomImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_certification);

        // Callers must put an Integer under this key. If the extra is absent, unboxing null throws
        // a NullPointerException before any view is set up.
        certType = (Integer) getIntent().getSerializableExtra("certifition_flag");
        // initViews must run before loadCertification, because the request callback writes into
        // the views it looks up.
        initViews();
        loadCertification();
        bindClickListeners();
    }

    /**
     * Holds the degree options for the picker. The list is rebuilt on every tap of the bottom row
     * for type 3. selectedIndex is set by adapter taps, starts at 0 and is never reset between
     * openings.
     */
    private List<DialogBean> dialogBeans = new ArrayList<>();
    private DialogAdapter dialogAdapter;
    DialogBean currentDialogBean;
    private int selectedIndex;
    private ScrollView scrollView;
    private void initViews(){
        try {
            // If building the directory throws, a toast is shown and finish() is called. The rest
            // of initViews still runs, because finish() does not return from this method.
            cropDir = new File(PathUtils.getDirPath("ImageCroper"));
            //若当前文件夹不存在，则创建
            cropDir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EveryCertificationActivity.this,"",Toast.LENGTH_SHORT).show();
            finish();
        }

        scrollView = (ScrollView) findViewById(R.id.everyScrollView);
        // Resets the scroll both at once and with animation, so the form opens at the top.
        scrollView.scrollTo(0,0);
        scrollView.smoothScrollTo(0,0);
        backButton = (ImageView) findViewById(R.id.everyCertificationFan);
        backImage = (ImageView) findViewById(R.id.renTopBack);
        fillContainer = (LinearLayout) findViewById(R.id.llFillContainer);
        topContainer = (RelativeLayout) findViewById(R.id.reTopContainer);
        topText = (TextView) findViewById(R.id.tvTopText);
        topEditText = (EditText) findViewById(R.id.tvTopEditText);
        bottomContainer = (RelativeLayout) findViewById(R.id.reBottomContainer);
        bottomText = (TextView) findViewById(R.id.tvBottomText);
        bottomEditText = (EditText) findViewById(R.id.tvBottomEditText);
        schoolChoose = (ImageView) findViewById(R.id.schoolChoose);
        schoolTips = (TextView) findViewById(R.id.tvBottomSchoolTips);
        allTips = (TextView) findViewById(R.id.allTips);
        topImageContainer = (RelativeLayout) findViewById(R.id.reShangContainer);
        topImgView = (ImageView) findViewById(R.id.topImgView);
        topProgress = (ProgressBar) findViewById(R.id.topProgress);
        bottomImageContainer = (RelativeLayout) findViewById(R.id.reXiaContainer);
        botImgView = (ImageView) findViewById(R.id.botImgView);
        botProgress = (ProgressBar) findViewById(R.id.botProgress);
        admitImg = (ImageView) findViewById(R.id.admitImg);

        // Inputs start editable; loadCertification may disable them once the server reports an
        // existing submission.
        setInputsEnabled(true);

        // Type 1 (property document) shows only the top image. Type 2 (driving licence) adds the
        // top text field. Type 3 (diploma) shows the top field and turns the bottom row into a
        // degree picker by hiding its edit text and showing schoolChoose and schoolTips. Type 4
        // (ID card) shows two text fields and two images for front and back.
        switch (certType){
            case 1:
                backImage.setImageResource(R.drawable.back_house_ren);
                fillContainer.setVisibility(View.GONE);
                schoolChoose.setVisibility(View.GONE);
                allTips.setText("请上传房产证内页或购房合作内页，需要漏出署名");
                bottomImageContainer.setVisibility(View.GONE);
                topImgView.setImageResource(R.drawable.shang_chuan);
                topProgress.setVisibility(View.GONE);
                break;
            case 2:
                backImage.setImageResource(R.drawable.back_car_ren);
                fillContainer.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                schoolChoose.setVisibility(View.GONE);
                allTips.setText("请上传您的行驶证照片");
                topText.setText("");
                topEditText.setHint("");
                bottomImageContainer.setVisibility(View.GONE);
                topImgView.setImageResource(R.drawable.shang_chuan);
                topProgress.setVisibility(View.GONE);
                break;
            case 3:
                backImage.setImageResource(R.drawable.back_shcool_ren);
                fillContainer.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                schoolChoose.setVisibility(View.VISIBLE);
                schoolTips.setVisibility(View.VISIBLE);
                bottomEditText.setVisibility(View.GONE);
                allTips.setText("请上传您的毕业证书、学位认证或学信网截图");
                topText.setText("");
                topEditText.setHint("");
                bottomText.setText("");
                bottomEditText.setHint("");
                bottomImageContainer.setVisibility(View.GONE);
                topImgView.setImageResource(R.drawable.shang_chuan);
                topProgress.setVisibility(View.GONE);
                break;
            case 4:
                backImage.setImageResource(R.drawable.back_person_ren);
                fillContainer.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                schoolChoose.setVisibility(View.GONE);
                bottomEditText.setVisibility(View.VISIBLE);
                schoolTips.setVisibility(View.GONE);
                allTips.setText("请上传您的身份证正反面");
                topText.setText("");
                topEditText.setHint("");
                bottomText.setText("");
                bottomEditText.setHint("");
                bottomImageContainer.setVisibility(View.VISIBLE);
                topImgView.setImageResource(R.drawable.shen_zheng);
                botImgView.setImageResource(R.drawable.shen_fan);
                botProgress.setVisibility(View.GONE);
                topProgress.setVisibility(View.GONE);
                break;
        }

    }

    private void loadCertification() {
        // The type is sent as a string, for example "3" for the school form.
        ApiRequests.getApproval(certType+"", new CallbackTask() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String data) {
                Log.e("admin",data+"");
                try {
                    JSONObject object = new JSONObject(data);
                    // optString turns a numeric status into text, so both 200 and "200" in the
                    // JSON count as success; any other status leaves the form untouched.
                    if ("200".equals(object.optString("status"))){
                        JSONArray array = object.optJSONArray("data");
                        // No earlier submission exists, so the form stays editable and empty.
                        if (array == null || array.length() == 0)
                            setInputsEnabled(true);
                        else {
                            // Only the first record in the array is used.
                            CerBean cerBean = GsonUtil.fromJson(array.optJSONObject(0).toString(),CerBean.class);
                            // Status 1 and status 2 lock the inputs and show the stored data;
                            // status 2 also replaces the tip text. Status 3 re-enables the inputs
                            // without filling the fields. Any other status leaves the screen as
                            // initViews set it.
                            switch (cerBean.getStatus()){
                                case 1:
                                    admitImg.setImageResource(R.drawable.shen_he_zhong);
                                    setInputsEnabled(false);
                                    fillData(cerBean);
                                    break;

                                case 2:
                                    admitImg.setImageResource(R.drawable.yi_ren_zheng);
                                    allTips.setText("认证成功！已提高您的曝光率");
                                    setInputsEnabled(false);
                                    fillData(cerBean);
                                    break;

                                case 3:
                                    admitImg.setImageResource(R.drawable.ren_admit);
                                    setInputsEnabled(true);
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the form keeps its initial editable
                    // state.
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the user sees an empty editable form.
            public void handleFailure(String data) {

            }
        });
    }

    /**
     * Disabled views do not fire click listeners. Disabling admitImg therefore blocks submission,
     * and disabling the image views blocks new uploads while a record is locked.
     */
    void setInputsEnabled(boolean enable){
        bottomContainer.setEnabled(enable);
        topImgView.setEnabled(enable);
        botImgView.setEnabled(enable);
        topEditText.setEnabled(enable);
        bottomEditText.setEnabled(enable);
        admitImg.setEnabled(enable);
    }

    /**
     * Loads the stored values into the fields that initViews made visible for this type. The
     * placeholders match the images set in initViews, so a missing URL leaves the same picture as
     * before.
     */
    void fillData(CerBean cerBean){
        if (cerBean == null) return;

        switch (certType){
            case 1:
                ImageLoadUtil.loadImageWithPlaceholder(this,topImgView,cerBean.getImg1(),R.drawable.shang_chuan);
                break;

            case 2:
                topEditText.setText(cerBean.getCarNumber());
                ImageLoadUtil.loadImageWithPlaceholder(this,topImgView,cerBean.getImg1(),R.drawable.shang_chuan);
                break;
            case 3:
                topEditText.setText(cerBean.getSchoolName());
                schoolTips.setText(cerBean.getEducation());
                ImageLoadUtil.loadImageWithPlaceholder(this,topImgView,cerBean.getImg1(),R.drawable.shang_chuan);
                break;
            case 4:
                topEditText.setText(cerBean.getName());
                bottomEditText.setText(cerBean.getIdcard());
                ImageLoadUtil.loadImageWithPlaceholder(this,topImgView,cerBean.getImg1(),R.drawable.shen_zheng);
                ImageLoadUtil.loadImageWithPlaceholder(this,botImgView,cerBean.getImg2(),R.drawable.shen_fan);
                break;
        }
    }

    /**
     * All clicks go to onClick, which dispatches on the view id; an id with no case there does
     * nothing.
     */
    private void bindClickListeners(){
        backButton.setOnClickListener(this);
        bottomContainer.setOnClickListener(this);
        topImgView.setOnClickListener(this);
        botImgView.setOnClickListener(this);
        admitImg.setOnClickListener(this);
        bottomEditText.setOnClickListener(this);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            case R.id.everyCertificationFan:
                finish();
                break;

            case R.id.reBottomContainer:
                // Only the school form opens the degree picker. The list is refilled with the same
                // four entries each time, so choose flags from an earlier opening are dropped.
                if (certType ==3){
                    if (dialogBeans!=null){
                        dialogBeans.clear();
                        currentDialogBean = new DialogBean();
                        currentDialogBean.setContent("专科");
                        dialogBeans.add(currentDialogBean);
                        currentDialogBean = new DialogBean();
                        currentDialogBean.setContent("本科");
                        dialogBeans.add(currentDialogBean);
                        currentDialogBean = new DialogBean();
                        currentDialogBean.setContent("研究生");
                        dialogBeans.add(currentDialogBean);
                        currentDialogBean = new DialogBean();
                        currentDialogBean.setContent("博士");
                        dialogBeans.add(currentDialogBean);

                    }
                    showSelectDialog("");
                }
                break;

            case R.id.topImgView:
                // The slot is recorded before the dialog opens, because the photo result comes
                // back later through onActivityResult with no other sign of which image was
                // tapped.
                uploadSide = 1;
                showPickDialog();
                break;

            case R.id.botImgView:
                uploadSide =2;
                showPickDialog();
                break;

            case R.id.admitImg:
                final String topValue = topEditText.getText().toString();
                final String bottomValue = bottomEditText.getText().toString();
                final String tipValue = schoolTips.getText().toString().trim();

                // validateInput reads the fields again itself, so the values above are used only
                // to build the request.
                if (!validateInput()) {
                    return;
                }

                // Each type fills different positions of addApproval. Type 4 sends both image URLs
                // plus the two text values in the fifth and sixth positions. Type 3 sends the top
                // value fourth and the degree eighth, and type 2 sends the top value third. Type 1
                // sends only the top image. Every success goes to onSubmitResult, and every
                // failure is ignored.
                if (certType == 4) {
                    ApiRequests.addApproval(topImageUrl, bottomImageUrl, "", "", topValue, bottomValue, certType + "", "", new CallbackTask() {
                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        public void handleSuccess(String data) {
                            onSubmitResult(data);
                        }

                        public void handleFailure(String data) {

                        }
                    });
                } else if (certType == 3) {
                    ApiRequests.addApproval(topImageUrl, "", "", topValue, "", "", certType + "", tipValue, new CallbackTask() {
                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        public void handleSuccess(String data) {
                            onSubmitResult(data);
                        }

                        public void handleFailure(String data) {

                        }
                    });
                } else if (certType == 2) {
                    ApiRequests.addApproval(topImageUrl, "", topValue, "", "", "", certType + "", "", new CallbackTask() {
                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        public void handleSuccess(String data) {
                            onSubmitResult(data);
                        }

                        public void handleFailure(String data) {

                        }
                    });
                } else if (certType == 1) {
                    ApiRequests.addApproval(topImageUrl, "", "", "", "", "", certType + "", "", new CallbackTask() {
                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        public void handleSuccess(String data) {
                            onSubmitResult(data);
                        }

                        public void handleFailure(String data) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Only a status of 200 opens the finish dialog. Any other status, or JSON that fails to parse,
     * leaves the form open with no message.
     */
    void onSubmitResult(String data){
        try {
            JSONObject object = new JSONObject(data);
            if ("200".equals(object.optString("status"))){
                showFinishDialog();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false, so only one
     * message appears at a time. For example, type 4 with the name filled but the ID empty stops
     * at the bottomValue check and never reports missing photos.
     */
    boolean validateInput(){
        final String topValue = topEditText.getText().toString();
        final String bottomValue = bottomEditText.getText().toString();
        final String tipValue = schoolTips.getText().toString().trim();

        switch (certType){
            case 1:
                if (TextUtils.isEmpty(topImageUrl)) {Toast.makeText(this,"请上传房产证照片",Toast.LENGTH_SHORT).show(); return false;}
                break;

            case 2:
                if (TextUtils.isEmpty(topValue)) {Toast.makeText(EveryCertificationActivity.this,"",Toast.LENGTH_SHORT).show(); return false;}
                if (TextUtils.isEmpty(topImageUrl)) {Toast.makeText(this,"请上传行驶证照片",Toast.LENGTH_SHORT).show(); return false;}
                break;

            case 3:
                if (TextUtils.isEmpty(topValue)) {Toast.makeText( EveryCertificationActivity.this,"",Toast.LENGTH_SHORT).show(); return false;}
                // For type 3 the degree is read from schoolTips, which the picker's confirm button
                // fills.
                if (TextUtils.isEmpty(tipValue) || "".equals(tipValue)) {Toast.makeText( EveryCertificationActivity.this,"请选择最高学历",Toast.LENGTH_SHORT).show();return false;}
                if (TextUtils.isEmpty(topImageUrl)) {Toast.makeText(this,"请上传学位照片",Toast.LENGTH_SHORT).show(); return false;}
                break;

            case 4:
                if (TextUtils.isEmpty(topValue)) {Toast.makeText( EveryCertificationActivity.this,"",Toast.LENGTH_SHORT).show(); return false;}
                if (TextUtils.isEmpty(bottomValue)) {Toast.makeText( EveryCertificationActivity.this,"",Toast.LENGTH_SHORT).show(); return false;}
                if (TextUtils.isEmpty(topImageUrl)) {Toast.makeText(this,"请上传身份证正面照片",Toast.LENGTH_SHORT).show(); return false;}
                if (TextUtils.isEmpty(bottomImageUrl)) {Toast.makeText(this,"请上传身份证反面照片",Toast.LENGTH_SHORT).show(); return false;}
                break;
        }
        return true;
    }

    /**
     * The picked image comes back under request code 666 in onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 666);
    }

    /**
     * Without external storage it only shows a toast. Otherwise the camera writes its full-size
     * photo to photoUri, and the result arrives under request code 668.
     */
    public void openCamera() {
        if (StorageUtils.hasSdCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoFile==null)
                photoFile = new File(PathUtils.createImagePath(cropDir.getPath()));
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, "com.prinelin.pengpeng.provider", photoFile);
            }else {
                photoUri = Uri.fromFile(photoFile);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // Only content URIs need this grant; the older file URI path skips it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 668);
        }else {
            Toast.makeText(this, R.string.no_sd, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap as certification1.jpg or certification2.jpg, so each slot overwrites its
     * own file, then uploads it while that slot's progress bar is shown. If the save returns an
     * empty path, nothing is uploaded and no message appears.
     */
    private void uploadBitmap(Bitmap bitmap){
        if (bitmap == null){
            return;
        }

        // The slot is copied into a final local, so the callback updates the slot that was current
        // when the upload began. For example, if the user starts a top upload and then taps the
        // bottom image, the reply still goes to topImageUrl.
        final int side = uploadSide;
        String path = BitmapUtil.saveBitmap(this,"certification" + side + ".jpg",bitmap);
        if (!TextUtils.isEmpty(path)){
            File uploadFile = new File(path);
            if (uploadSide == 1){
                topProgress.setVisibility(View.VISIBLE);
            }else if (uploadSide == 2){
                botProgress.setVisibility(View.VISIBLE);
            }

            ApiRequests.uploadImages(uploadFile, new CallbackTask() {
                @Override
                public void onFailure(Object o) {
                    handleFailure((String) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                public void handleSuccess(String data) {
                    if (side == 1){
                        topProgress.setVisibility(View.GONE);
                    }else if (side == 2){
                        botProgress.setVisibility(View.GONE);
                    }

                    try {
                        JSONObject object = new JSONObject(data);
                        // On status 200, the "img" string inside "data" becomes the slot's URL and
                        // is shown in its view. Any other status hides the spinner but keeps the
                        // old URL, with no message.
                        if ("200".equals(object.optString("status"))){
                            JSONObject dataObject = object.optJSONObject("data");
                            if (side == 1){
                                topImageUrl = dataObject.optString("img");
                                ImageLoadUtil.loadImage(EveryCertificationActivity.this,topImgView,topImageUrl);
                            }else if (side == 2){
                                bottomImageUrl = dataObject.optString("img");
                                ImageLoadUtil.loadImage(EveryCertificationActivity.this,botImgView,bottomImageUrl);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                public void handleFailure(String data) {
                    // On failure the spinner is hidden and the URL is unchanged, so validateInput
                    // still asks for that photo.
                    Toast.makeText(EveryCertificationActivity.this,"上传照片失败",Toast.LENGTH_SHORT).show();

                    if (side == 1){
                        topProgress.setVisibility(View.GONE);
                    }else if (side == 2){
                        botProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 666:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null ) {
                        uploadBitmap(StorageUtils.getBitmapFromUri(uri, this));
                    }

                }
                break;

            case 668:
                if (resultCode == Activity.RESULT_OK) {

                    if (photoFile!=null&&photoFile.exists()){
                        uploadBitmap(StorageUtils.getBitmapFromUri(photoUri,this));

                    }

                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 118 || requestCode == 119) {
            if (grantResults.length > 0) {
                List<String> deniedPermission = new ArrayList<>();

                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermission.add(permissions[i]);
                    }
                }

                if (deniedPermission.isEmpty()) {
                    if (requestCode == 118) {
                        openGallery();
                    } else if (requestCode == 119) {
                        openCamera();
                    }
                }
            }
        }
    }

    /**
     * Each call creates a new dialog and replaces this field, so the button handlers below act on
     * the latest instance.
     */
    Dialog pickerDialog;
    private void showPickDialog(){
        // The dialog is shown first, then its window is widened to the display width and anchored
        // to the bottom-left, and only then is the inflated view set as its content.
        pickerDialog = new Dialog(this, R.style.DongNew);

        View pickerView = LayoutInflater.from(this).inflate(R.layout.person_dialog_layout, null);
        if (pickerDialog != null && !pickerDialog.isShowing()) {

            pickerDialog.show();
        }
        Display display = getWindowManager().getDefaultDisplay();

        final WindowManager.LayoutParams params = pickerDialog.getWindow().getAttributes();
        pickerDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);

        params.width = display.getWidth(); //设置宽度
        pickerDialog.getWindow().setAttributes(params);
        pickerDialog.setContentView(pickerView);

        //dialog底部弹起部分

        pickerView.findViewById(R.id.btPersonPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing()) {

                    pickerDialog.dismiss();
                }

                //判断权限
                if(PermissionUtils.hasPermissions(EveryCertificationActivity.this, requiredPermissions)){
                    openGallery();
                }else{
                    ActivityCompat.requestPermissions(EveryCertificationActivity.this, requiredPermissions,118);
                }
            }
        });

        // The same pattern as the gallery button, using request code 119 so that the permission
        // result opens the camera.
        pickerView.findViewById(R.id.btPersonPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing()) {

                    pickerDialog.dismiss();
                }
                //判断权限
                if(PermissionUtils.hasPermissions(EveryCertificationActivity.this, requiredPermissions)){
                    openCamera();
                }else{
                    ActivityCompat.requestPermissions(EveryCertificationActivity.this, requiredPermissions,119);
                }

            }
        });

        // Cancel only closes the dialog; uploadSide keeps the slot that was tapped.
        pickCancelButton = pickerView.findViewById(R.id.btPersonDelete);
        pickCancelButton.setText(R.string.cancle);
        pickCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing()) {

                    pickerDialog.dismiss();
                }

            }
        });

    }

    /**
     * Shows dialogBeans in a vertical list. Tapping a row marks it as the only chosen entry and
     * records selectedIndex, and confirm copies that entry's text into schoolTips.
     */
    private void showSelectDialog(String title){
        final Dialog mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_person_1, null);
        if (mDialog != null && !mDialog.isShowing()) {

            mDialog.show();
        }
        dialogTitle = view.findViewById(R.id.dTitle);
        dialogTitle.setText(title);
        dialogConfirmButton = view.findViewById(R.id.dDialogConfirm);
        dialogCancelButton = view.findViewById(R.id.dDialogCancle);
        dialogRecyclerView = view.findViewById(R.id.dRecyclerView);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dialogRecyclerView.setLayoutManager(layoutManager);
        dialogAdapter = new DialogAdapter(this,dialogBeans,certType);
        dialogRecyclerView.setAdapter(dialogAdapter);

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {

                    mDialog.dismiss();
                }
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {

                    mDialog.dismiss();
                }
                // The index is always 0 to 3, because the list always holds four entries. If the
                // user confirms without tapping a row, the previous index is used, which is 0 on
                // the first opening, so the first entry is chosen.
                DialogBean dialogBean = dialogBeans.get(selectedIndex);
                if (dialogBean == null)return;
                String content = dialogBean.getContent();
                schoolTips.setText(content);
                // Black text sets the chosen degree apart from the text schoolTips had before.
                schoolTips.setTextColor(Color.BLACK);
            }
        });

        dialogAdapter.setListener(new DialogAdapter.OnDialogClickListener() {
            @Override
            public void onItemClick(int position) {

                DialogBean dialogBean = dialogBeans.get(position);
                // Every flag is cleared before one is set, so at most one entry is marked as
                // chosen when the list redraws.
                for (int i=0;i<dialogBeans.size();i++){
                    dialogBeans.get(i).setChoose(false);
                }
                dialogBean.setChoose(true);
                selectedIndex = position;
                // Redraws every row, so the old selection loses its mark.
                dialogAdapter.notifyDataSetChanged();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();

        final WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setGravity(Gravity.CENTER);
        params.width = display.getWidth(); //设置宽度
        mDialog.getWindow().setAttributes(params);
        mDialog.setContentView(view);
    }

    //提交成功提示，点击后关闭页面
    private void showFinishDialog(){
        // Only the button calls finish(). Closing the dialog another way, such as with the back
        // key on a cancelable dialog, leaves the activity open.
        final Dialog finishDialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        View pickerView = LayoutInflater.from(this).inflate(R.layout.finish_admit, null);
        if (finishDialog != null && !finishDialog.isShowing()) {

            finishDialog.show();
        }

        pickerView.findViewById(R.id.finshAdmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishDialog != null && finishDialog.isShowing()) {

                    finishDialog.dismiss();
                    // The activity closes only when the dialog was still showing, so a second tap
                    // after dismissal does nothing.
                    finish();
                }
            }

        });

        Display display = getWindowManager().getDefaultDisplay();

        final WindowManager.LayoutParams params = finishDialog.getWindow().getAttributes();
        finishDialog.getWindow().setGravity(Gravity.CENTER);
        params.width = display.getWidth(); //设置宽度
        finishDialog.getWindow().setAttributes(params);
        finishDialog.setContentView(pickerView);
    }

}
