/*
 * Collects a name, age, phone number and a personal photo, then submits them as one request. The
 * photo must be uploaded first. It comes either from the gallery (pick, then the system crop
 * intent writes to a fixed external file) or from the camera (capture into a timestamped file,
 * then StorageUtils crops it into a second file). Both paths end in uploadPhoto, and a successful
 * upload stores the server's image URL in imageUrl. validateForm refuses to submit while imageUrl
 * is empty, so the form request can only go out after an upload has succeeded. Request codes
 * 120/121 (permissions) and 112–115 (activity results) link the steps.
 */
package com.prinelin.pengpeng.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.BitmapUtil;
import com.prinelin.pengpeng.utils.ViewUtils;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.PhoneUtils;
import com.prinelin.pengpeng.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText nameInput;
    private EditText ageInput;
    private EditText phoneInput;
    private ImageView photoView;
    private ImageView commitButton;

    /**
     * Set only by a successful upload response in uploadPhoto, and passed as the photo argument of
     * the submit request; validateForm blocks submission while it is empty.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        // initViews must run first, because initListeners attaches listeners to the view fields it
        // fills; reversing the order would dereference null fields.
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.carFan);
        nameInput = (EditText) findViewById(R.id.cardApplyName);
        ageInput = (EditText) findViewById(R.id.cardApplyAge);
        phoneInput = (EditText) findViewById(R.id.cardApplyPhone);
        photoView = (ImageView) findViewById(R.id.carImage);
        commitButton = (ImageView) findViewById(R.id.cardCommit);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carImage:
                showPhotoDialog();
                break;
            case R.id.carFan:
                finish();
                // Runs after finish() while this activity is still the context, so the keyboard
                // opened by the text fields is closed as the screen leaves.
                ViewUtils.hideKeyboard(this);
                break;
            case R.id.cardCommit:
                // validateForm shows a toast for the first field that fails and returns false, so
                // nothing is sent until every check passes.
                if (validateForm()) {
                    //实名认证
                    String name = nameInput.getText().toString().trim();
                    String age = ageInput.getText().toString().trim();
                    String phone = phoneInput.getText().toString().trim();


                    // Arguments go in this order: trimmed name, trimmed phone, two empty strings,
                    // the uploaded imageUrl, trimmed age and the constant 1. The callback receives
                    // the response body as a String, which handleSubmitResponse parses as JSON.
                    ApiRequests.addReceiveAddress(name, phone, "", "", imageUrl, age, 1, new CallbackTask() {
                        @Override
                        public void onFailure(Object o) {
                            handleSubmitFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSubmitResponse((String) o);
                        }

                        public void handleSubmitResponse(String msg) {
                            try {
                                JSONObject json = new JSONObject(msg);
                                String statusCode = json.optString("status");
                                // The status is read with optString and compared as text, so both
                                // "200" and a numeric 200 in the JSON match. Any other status
                                // leaves the screen open and shows no message.
                                if ("200".equals(statusCode)) {
                                    Toast.makeText(CardActivity.this, "您的申请提交成功,请耐心等待!我们工作人员会跟您取得联系!", Toast.LENGTH_LONG).show();
                                    ViewUtils.hideKeyboard(CardActivity.this);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        public void handleSubmitFailure(String msg) {
                        }
                    });
                }
                break;
        }
    }

    //拍照获取图片
    Uri cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
    /**
     * photoUri is the camera capture target, and it is later reused as the crop input when code
     * 114 returns. cropFile is where that crop is written, and it is read back when code 115
     * returns.
     */
    Uri photoUri;
    File cameraFile;
    File cropFile;

    public void openCamera() {
        //判断是否挂载了SD卡
        if (!StorageUtils.hasSdCard()) {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
        } else {
            // Both files go under a "pengpeng" folder in external storage and are named from the
            // current millisecond. The parent folder is created if needed, so the camera and the
            // cropper can write into it.
            cameraFile = new File(Environment.getExternalStorageDirectory(), "/pengpeng/" + System.currentTimeMillis() + ".jpg");
            cropFile = new File(Environment.getExternalStorageDirectory(), "/pengpeng/" + System.currentTimeMillis() + ".jpg");
            //判断文件夹是否存在
            if (!cameraFile.getParentFile().exists())
                cameraFile.getParentFile().mkdirs();
            if (!cropFile.getParentFile().exists())
                cropFile.getParentFile().mkdirs();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, "com.prinelin.pengpeng.provider", cameraFile);
            } else {
                photoUri = Uri.fromFile(cameraFile);
            }
            // The capture result comes back to onActivityResult as request code 114.
            StorageUtils.takePhoto(this, photoUri, 114);
        }
    }

    //裁剪
    public void startCrop(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 300×300 JPEG, written to
        // cropOutputUri. The result returns as code 113.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 113);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void loadCroppedImage(Intent data) {

        try {
            // The image is read back from cropOutputUri, where startCrop told the cropper to
            // write, not from the returned Intent. If the file is missing, the exception is logged
            // and nothing is uploaded. A null decode result makes uploadPhoto return early.
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropOutputUri));

            uploadPhoto(photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recently decoded bitmap from either path so that onDestroy can recycle its
     * pixel memory.
     */
    Bitmap photo;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (photo != null) {
            photo.recycle();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 112);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //打开相册
            case 112:
                // Without a returned Intent there is no picked URI, so no crop is started.
                if (data == null) {
                    return;
                }

                try {
                    Uri uri = data.getData();
                    startCrop(uri);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            //裁剪图片
            case 113:
                // This case checks only for a returned Intent, not resultCode, before reading the
                // crop output file.
                if (data != null) {
                    loadCroppedImage(data);
                }
                break;

            //拍照获取
            case 114:
                // Needs RESULT_OK and the cropFile that openCamera created in this instance.
                // Otherwise there is no output file to crop into.
                if (resultCode != RESULT_OK || cropFile == null) {
                    return;
                }
                Uri corpOutputUri = Uri.fromFile(cropFile);
                // Crops the captured image at photoUri into cropFile with a 1:1 ratio at 300×300.
                // The result comes back as code 115.
                StorageUtils.cropImage(this, photoUri, corpOutputUri, 1, 1, 300, 300, 115);
                break;

            case 115:
                if (resultCode != RESULT_OK || cropFile == null) {
                    return;
                }
                Uri cropFileUri = Uri.fromFile(cropFile);
                // Reads the finished camera-path crop from cropFile and hands it to the same
                // upload step as the gallery path.
                photo = StorageUtils.getBitmapFromUri(cropFileUri, this);
                uploadPhoto(photo);
                break;

        }
    }

    /**
     * Writes the bitmap to a file named "neng.jpg" through BitmapUtil and uploads that file. A
     * null bitmap, or an empty saved path, ends the method without a request.
     */
    private void uploadPhoto(final Bitmap photo) {
        if (photo == null) {
            return;
        }

        String startPicPath = BitmapUtil.saveBitmap(this, "neng.jpg", photo);

        if (!TextUtils.isEmpty(startPicPath)) {
            File startPic = new File(startPicPath);

            ApiRequests.uploadImages(startPic, new CallbackTask() {
                @Override
                public void onFailure(Object o) {
                    handleUploadFailure((String) o);
                }

                @Override
                public void onSuccess(Object o) {
                    handleUploadResponse((String) o);
                }

                public void handleUploadResponse(String msg) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        String statusCode = json.optString("status");
                        // Only on status "200" is data.img stored in imageUrl and the bitmap
                        // shown. The preview therefore changes only once the server has accepted
                        // the image.
                        if ("200".equals(statusCode)) {
                            JSONObject data = json.optJSONObject("data");
                            imageUrl = data.optString("img");
                            photoView.setImageBitmap(photo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void handleUploadFailure(String msg) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 120 (gallery) and 121 (camera) from showPhotoDialog are handled. Any
        // permission that was not granted is collected. For example, results {GRANTED, DENIED,
        // GRANTED} put the storage-write permission in the list, and nothing opens. The matching
        // action runs only when the list stays empty.
        if ((requestCode == 120 || requestCode == 121) && grantResults.length > 0) {

            List<String> mPermissionList = new ArrayList<String>();

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }

            if (mPermissionList.isEmpty()) {
                if (requestCode == 120) {
                    openGallery();
                } else if (requestCode == 121) {
                    openCamera();
                }
            }
        }
    }

    //显示相机对话框
    Dialog pickerDialog;
    private TextView deleteButton;
    String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    /**
     * Checks run in order: name, age and phone must be non-empty, the trimmed phone must pass
     * PhoneUtils.isPhoneNumber, and then an uploaded imageUrl must exist. Only the first failure
     * is reported.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(ageInput.getText())) {
            Toast.makeText(this, "请输入您的年龄", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(phoneInput.getText())) {
            Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!PhoneUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            Toast.makeText(this, "请上传您本人照片", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The dialog is shown before its window is sized and its content is set. The window is then
     * pinned to the bottom-left and given the full display width.
     */
    private void showPhotoDialog() {
        pickerDialog = new Dialog(this, R.style.DongNew);
        View view = LayoutInflater.from(this).inflate(R.layout.person_dialog_layout, null);
        if (pickerDialog != null && !pickerDialog.isShowing())
            pickerDialog.show();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = pickerDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        pickerDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        p.width = d.getWidth(); // 宽度设置为屏幕
        pickerDialog.getWindow().setAttributes(p);
        pickerDialog.setContentView(view);

        // The bottom button is relabelled with the cancel string and only dismisses the dialog.
        deleteButton = (TextView) view.findViewById(R.id.btPersonDelete);
        deleteButton.setText(R.string.cancle);
        view.findViewById(R.id.btPersonPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing())
                    pickerDialog.dismiss();

                // With all permissions already held, the gallery opens at once. Otherwise the
                // request uses code 120, and onRequestPermissionsResult opens the gallery once all
                // are granted.
                if (PermissionUtils.hasPermissions(CardActivity.this, permissions)) {
                    openGallery();
                } else {
                    ActivityCompat.requestPermissions(CardActivity.this, permissions, 120);
                }
            }
        });
        view.findViewById(R.id.btPersonPai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing())
                    pickerDialog.dismiss();

                // Same flow as the gallery option, but it uses code 121 and ends in openCamera.
                if (PermissionUtils.hasPermissions(CardActivity.this, permissions)) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(CardActivity.this, permissions, 121);
                }


            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null && pickerDialog.isShowing())
                    pickerDialog.dismiss();
            }
        });
    }

    /**
     * No presenter is supplied; this screen calls ApiRequests directly.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
