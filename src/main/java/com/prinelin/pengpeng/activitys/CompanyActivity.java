/*
 * Collects a company's details in five text fields and two images, then submits them through
 * ApiRequests.addGroupInfo. Each image follows one chain: a tap records its slot in selectedImage
 * (1 for licenseView, 2 for logoView), storage permission is checked or requested under code 111,
 * the gallery opens under 112, and the pick is cropped into cropOutputUri under 113. The crop is
 * then saved, uploaded, and its returned URL kept in licenseUrl or logoUrl. The submit button
 * stays disabled until isFormComplete holds, and both the text watchers and the upload callbacks
 * re-run that check.
 */
package com.prinelin.pengpeng.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BitmapUtil;
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.PhoneUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建企业
 */
public class CompanyActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText nameInput;
    private EditText personNameInput;
    private EditText personPhoneInput;
    private EditText phoneInput;
    private EditText addressInput;
    private ImageView licenseView;
    private ProgressBar licenseProgress;
    private ImageView logoView;
    private ProgressBar logoProgress;
    private ImageView submitButton;
    /**
     * Bitmap decoded from the latest crop. Each new crop replaces it, and it is kept so onDestroy
     * can recycle it.
     */
    Bitmap croppedBitmap;
    /**
     * Fixed file in the external storage root that the crop activity writes to and
     * handleCropResult reads back. Both image slots share it, so each crop overwrites the one
     * before.
     */
    Uri cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
    /**
     * Slot that the current pick and crop belong to: 1 updates licenseView, 2 updates logoView,
     * and any other value (0 before the first tap) updates neither.
     */
    private int selectedImage;
    /**
     * Server URLs returned by uploadImages for each slot. Each stays null until its upload
     * succeeds, and isFormComplete needs both of them.
     */
    private String licenseUrl;
    private String logoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.companyFan);
        nameInput = (EditText) findViewById(R.id.companyName);
        personNameInput = (EditText) findViewById(R.id.companyPersonName);
        personPhoneInput = (EditText) findViewById(R.id.companyPersonPhone);
        phoneInput = (EditText) findViewById(R.id.companyPhone);
        addressInput = (EditText) findViewById(R.id.companyAddress);
        licenseView = (ImageView) findViewById(R.id.companyZheng);
        licenseProgress = (ProgressBar) findViewById(R.id.companyProgress1);
        logoView = (ImageView) findViewById(R.id.companyLogo);
        logoProgress = (ProgressBar) findViewById(R.id.companyProgress2);
        submitButton = (ImageView) findViewById(R.id.companySubmit);
        // Submission starts disabled; only the form-complete checks in the watchers and the upload
        // callback enable it.
        submitButton.setEnabled(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.companyFan:
                finish();
                break;
            case R.id.companyLogo:
                // The slot is set before the permission check, so it is already known when
                // onRequestPermissionsResult reopens the gallery after a grant.
                selectedImage = 2;
                if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openGallery();
                } else {
                    // Asks for both storage permissions under code 111. The answer arrives in
                    // onRequestPermissionsResult, which opens the gallery only when both are
                    // granted.
                    ActivityCompat.requestPermissions(CompanyActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
                }

                break;
            case R.id.companyZheng:
                // Same flow as the logo branch, but for slot 1, the license image.
                selectedImage = 1;
                if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openGallery();
                } else {
                    ActivityCompat.requestPermissions(CompanyActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
                }

                break;
            case R.id.companySubmit:
                // Sends the trimmed text of each field and the two upload URLs in this order:
                // nameInput, personNameInput, personPhoneInput, phoneInput, addressInput,
                // licenseUrl, logoUrl.
                ApiRequests.addGroupInfo(1, nameInput.getText().toString().trim(), personNameInput.getText().toString().trim(), personPhoneInput.getText().toString().trim(), phoneInput.getText().toString().trim(), addressInput.getText().toString().trim(), licenseUrl, logoUrl, new CallbackTask() {
                    @Override
                    public void onFailure(Object error) {
                        // The callback delivers errors and responses as Object, and they are cast
                        // to String before handling.
                        this.handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        this.handleResponse((String) object);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // optString returns an empty string when "status" is absent, so a
                            // missing status counts as failure and shows the toast.
                            if ("200".equals(res.optString("status"))) {
                                // On success a dialog is shown. Cancelling it closes this screen,
                                // while confirming does nothing here.
                                DialogUtil.showSimpleDialog(CompanyActivity.this, new DialogUtil.DialogCallback() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            } else {
                                Toast.makeText(CompanyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON is only logged, and the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }

                    public void handleError(String error) {

                    }
                });

                break;
        }
    }

    /**
     * Opens the system picker for images in external media, and the chosen URI returns to
     * onActivityResult under code 112. If starting the picker throws, a toast is shown instead.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            Toast.makeText(this, "打开相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪图片
     */
    public void startCrop(Uri uri) {
        // Asks the crop activity for a 1:1 aspect ratio and a 300x300 JPEG written to
        // cropOutputUri. The result returns under code 113.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // EXTRA_OUTPUT tells the cropper to write to the file instead of returning the bitmap in
        // the intent, which is why handleCropResult reads cropOutputUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 113);
    }

    /**
     * Reads the crop back from cropOutputUri rather than from the intent, shows it in the selected
     * slot with that slot's progress bar visible, saves it through BitmapUtil, and uploads the
     * saved file. The upload callback stores the returned URL, hides the progress bar and
     * recomputes the submit button.
     */
    private void handleCropResult(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(cropOutputUri)) {
            // decodeStream returns null when the file cannot be decoded, and the chosen view then
            // shows no image.
            croppedBitmap = BitmapFactory.decodeStream(in);
            if (selectedImage == 1) {
                licenseProgress.setVisibility(View.VISIBLE);
                licenseView.setImageBitmap(croppedBitmap);
            }
            if (selectedImage == 2) {
                logoProgress.setVisibility(View.VISIBLE);
                logoView.setImageBitmap(croppedBitmap);
            }
            // Both slots save under the same name, "company.jpg". When the returned path is empty,
            // no upload is started.
            String filePath = BitmapUtil.saveBitmap(this, "company.jpg", croppedBitmap);
            if (!TextUtils.isEmpty(filePath)) {
                // The slot is copied into a final local because the callback runs later and
                // selectedImage changes if the other image is tapped first. For example, tap
                // license, then tap logo before the license upload returns: select is still 1, so
                // the URL goes to licenseUrl.
                final int select = selectedImage;
                ApiRequests.uploadImages(new File(filePath), new CallbackTask() {
                    @Override
                    public void onFailure(Object error) {
                        this.handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        this.handleResponse((String) object);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // Only a "200" status stores a URL; any other status changes nothing
                            // here.
                            if ("200".equals(res.optString("status"))) {
                                JSONObject data = res.optJSONObject("data");
                                if (select == 1) {
                                    // The URL is the "img" field of "data". optString gives an
                                    // empty string when it is absent, and isFormComplete treats
                                    // that as missing.
                                    licenseUrl = data.optString("img");
                                    licenseProgress.setVisibility(View.GONE);
                                }
                                if (select == 2) {
                                    logoUrl = data.optString("img");
                                    logoProgress.setVisibility(View.GONE);
                                }

                                // Finishing an upload can complete the form just as typing can, so
                                // the button is recomputed here. For example, with all five fields
                                // filled and logoUrl already set, the license upload finishing
                                // enables submit.
                                if (isFormComplete()) {
                                    submitButton.setEnabled(true);
                                    submitButton.setImageResource(R.drawable.tijiaoshi);
                                } else {
                                    submitButton.setEnabled(false);
                                    submitButton.setImageResource(R.drawable.tijiao_xu);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure only the slot's progress bar is hidden. The stored URL keeps its
                    // earlier value, which is null if no upload for that slot has succeeded.
                    public void handleError(String error) {
                        if (select == 1) {
                            licenseProgress.setVisibility(View.GONE);
                        }
                        if (select == 2) {
                            logoProgress.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is null when no crop has finished or when decoding failed, hence the check
        // before recycling.
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is supplied, since this screen calls ApiRequests directly.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code alone. A cancelled pick or crop is recognised
        // only by null data.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 112:
                if (data == null) {
                    return;
                }
                try {
                    // Passes the picked image's URI to the crop step. A NullPointerException on
                    // the way is logged, and the flow stops there.
                    startCrop(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            // 取得裁剪后的图片
            case 113:
                if (data != null) {
                    // handleCropResult reads the file at cropOutputUri, so data only shows that
                    // the crop returned.
                    handleCropResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both entries must be present and granted. For example, a result of {GRANTED, DENIED}
        // leaves the gallery closed, and the user must tap the image again.
        if (requestCode == 111 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    /**
     * Routes the four clickable views to onClick and gives each text field a watcher that
     * recomputes the submit button after every edit.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        licenseView.setOnClickListener(this);
        logoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormComplete()) {
                    submitButton.setEnabled(true);
                    submitButton.setImageResource(R.drawable.tijiaoshi);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setImageResource(R.drawable.tijiao_xu);
                }
            }
        });
        personNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormComplete()) {
                    submitButton.setEnabled(true);
                    submitButton.setImageResource(R.drawable.tijiaoshi);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setImageResource(R.drawable.tijiao_xu);
                }
            }
        });
        personPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This field recomputes only when its trimmed text passes
                // PhoneUtils.isPhoneNumber. For any other text the button keeps its previous
                // state.
                if (PhoneUtils.isPhoneNumber(s.toString().trim())) {
                    if (isFormComplete()) {
                        submitButton.setEnabled(true);
                        submitButton.setImageResource(R.drawable.tijiaoshi);
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setImageResource(R.drawable.tijiao_xu);
                    }
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormComplete()) {
                    submitButton.setEnabled(true);
                    submitButton.setImageResource(R.drawable.tijiaoshi);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setImageResource(R.drawable.tijiao_xu);
                }
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormComplete()) {
                    submitButton.setEnabled(true);
                    submitButton.setImageResource(R.drawable.tijiaoshi);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setImageResource(R.drawable.tijiao_xu);
                }
            }
        });
    }

    /**
     * True only when all five text fields are non-empty after trimming and both upload URLs are
     * non-empty. For example, a name of three spaces trims to "" and gives false. The phone format
     * is not checked here.
     */
    private boolean isFormComplete() {
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(personNameInput.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(personPhoneInput.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(licenseUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            return false;
        }
        return true;
    }
}
