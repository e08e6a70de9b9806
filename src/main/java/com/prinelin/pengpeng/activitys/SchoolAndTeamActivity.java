/*
 * Collects a team name, a contact name, a phone number and a logo, then submits them to create a
 * matchmaker team of the type passed in the starting intent. The logo comes through a chain of
 * activity results: the storage permission request (111), the gallery pick (112), and the crop
 * into cropOutputUri (113). The cropped image is then decoded, saved and uploaded, and the
 * returned URL goes into logoUrl. The submit button stays disabled until updateSubmit finds every
 * field filled, the phone valid and logoUrl set. That check reruns on each text change and after a
 * successful upload. A successful submit shows a dialog whose cancel closes the screen.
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
import com.prinelin.pengpeng.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建高校(2)/团体(3)红娘队伍
 */
public class SchoolAndTeamActivity extends BasePresenterActivity implements View.OnClickListener {

    /**
     * Team type read from the "10013" extra and sent unchanged to addGroupInfo.
     */
    private int teamType;
    private ImageView backButton;
    private EditText nameInput;
    private EditText personNameInput;
    private EditText phoneInput;
    private ImageView logoView;
    private ProgressBar logoProgress;
    private ImageView submitButton;
    /**
     * Last decoded logo, kept so onDestroy can recycle it.
     */
    Bitmap logoBitmap;
    /**
     * Fixed file that the cropper writes into and handleCropResult reads back, so each new crop
     * replaces the previous one.
     */
    Uri cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
    /**
     * Server URL of the uploaded logo; it stays null until an upload answers with status "200",
     * and while it is null submit stays disabled.
     */
    private String logoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_and_team);
        // The extra must be present: the cast unboxes it, so a missing value would throw here.
        teamType = (int) getIntent().getSerializableExtra("10013");
        backButton = (ImageView) findViewById(R.id.schoolAndTeamFan);
        nameInput = (EditText) findViewById(R.id.schoolAndTeamName);
        personNameInput = (EditText) findViewById(R.id.schoolAndTeamPersonName);
        phoneInput = (EditText) findViewById(R.id.schoolAndTeamPhone);
        logoView = (ImageView) findViewById(R.id.schoolAndTeamAddLogo);
        logoProgress = (ProgressBar) findViewById(R.id.schoolAndTeamProgressWheel);
        submitButton = (ImageView) findViewById(R.id.schoolAndTeamSubmit);
        // Starts disabled because no logo has been uploaded yet; only updateSubmit turns it on.
        submitButton.setEnabled(false);
        backButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One watcher serves all three fields, and only afterTextChanged acts, rechecking the
        // whole form on every edit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmit();
            }
        };
        nameInput.addTextChangedListener(watcher);
        personNameInput.addTextChangedListener(watcher);
        phoneInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.schoolAndTeamFan:
                finish();
                break;
            case R.id.schoolAndTeamAddLogo:
                // Both storage permissions are needed because the crop result is a file on
                // external storage; if they are missing, the request goes out and
                // onRequestPermissionsResult opens the gallery once both are granted.
                if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openGallery();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
                }
                break;
            case R.id.schoolAndTeamSubmit:
                // Fields are trimmed, as in updateSubmit's checks; the three empty strings fill
                // parameters this screen does not collect.
                ApiRequests.addGroupInfo(teamType, nameInput.getText().toString().trim(), personNameInput.getText().toString().trim(), phoneInput.getText().toString().trim(), "", "", "", logoUrl, new CallbackTask<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // On "200" the dialog's cancel closes the screen and its confirm
                            // leaves it open; any other status shows the server's "msg" as a toast
                            // and keeps the form as typed.
                            if ("200".equals(res.optString("status"))) {
                                DialogUtil.showSimpleDialog(SchoolAndTeamActivity.this, new DialogUtil.DialogCallback() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                            } else {
                                Toast.makeText(SchoolAndTeamActivity.this, res.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An answer that is not JSON is only logged, so the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Toast.makeText(SchoolAndTeamActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Asks for a picture from the external images collection with request code 112; if no app can
     * answer, the exception becomes a toast instead of a crash.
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

    // 裁剪后上传 Logo
    private void handleCropResult() {
        // Reads the cropped file back through the content resolver; try-with-resources closes the
        // stream when the block ends.
        try (InputStream in = getContentResolver().openInputStream(cropOutputUri)) {
            logoBitmap = BitmapFactory.decodeStream(in);
            logoView.setImageBitmap(logoBitmap);
            // The bitmap is saved again as "school.jpg" and that copy is uploaded; an empty path
            // stops here, leaving the preview shown, no upload and logoUrl unchanged.
            String filePath = BitmapUtil.saveBitmap(this, "school.jpg", logoBitmap);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The spinner is hidden in both callbacks, so it does not stay after an answer.
            logoProgress.setVisibility(View.VISIBLE);
            ApiRequests.uploadImages(new File(filePath), new CallbackTask<String>() {
                @Override
                public void onSuccess(String response) {
                    logoProgress.setVisibility(View.GONE);
                    try {
                        JSONObject res = new JSONObject(response);
                        if ("200".equals(res.optString("status"))) {
                            // Takes data.img as the logo URL, then rechecks the form because the
                            // logo may be the last missing piece.
                            logoUrl = res.optJSONObject("data").optString("img");
                            updateSubmit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    logoProgress.setVisibility(View.GONE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 112 answer's picture goes to the cropper with a 1:1 aspect and 300×300 output, written
        // to cropOutputUri and answered with 113; a 113 answer with data then reads that file.
        if (requestCode == 112 && data != null && data.getData() != null) {
            StorageUtils.cropImage(this, data.getData(), cropOutputUri, 1, 1, 300, 300, 113);
        } else if (requestCode == 113 && data != null) {
            handleCropResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the gallery only when at least two results came back and the first two are both
        // granted; a partial grant does nothing.
        if (requestCode == 111 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    private void updateSubmit() {
        // Example: name "A", contact "B", phone "13800000002" and a set logoUrl give true; the
        // same with "1380000000" (ten digits) gives false.
        boolean complete = !TextUtils.isEmpty(nameInput.getText().toString().trim())
                && !TextUtils.isEmpty(personNameInput.getText().toString().trim())
                && PhoneUtils.isPhoneNumber(phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(logoUrl);
        submitButton.setEnabled(complete);
        // The image changes with the enabled state, so the button looks tappable only when it is.
        submitButton.setImageResource(complete ? R.drawable.tijiaoshi : R.drawable.tijiao_xu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the last decoded logo; the field is null when no crop finished.
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
    }

    /**
     * No presenter: the activity and its ApiRequests callbacks do all the work.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
