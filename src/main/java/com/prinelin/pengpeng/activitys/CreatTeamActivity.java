/*
 * Lets the user fill in a team form and submit it to the server through ApiRequests.addGroupInfo.
 * A logo is needed first. A click on the add-logo view asks for storage permission if needed and
 * opens the gallery. The chosen image goes to the system crop action, and the cropped file is then
 * decoded, saved as a copy and uploaded. The upload's returned URL is stored in logoUrl, which
 * isFormComplete requires along with the four text fields. Each text watcher and the upload
 * callback re-run that check, then enable or disable the submit image and swap its drawable to
 * match.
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
import android.widget.TextView;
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

public class CreatTeamActivity extends BasePresenterActivity implements View.OnClickListener {

    /**
     * Team type read from the launching Intent in onCreate and sent as the first argument of
     * addGroupInfo on submit.
     */
    private int teamType;

    private ImageView fanImage;
    private TextView applyText;
    private EditText nameEdit;
    private EditText personNameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView logText;
    private ImageView submitButton;
    private ImageView addLogoImage;

    /**
     * Decoded crop result, shown in the logo view and recycled in onDestroy; it is replaced on
     * each new crop.
     */
    Bitmap logoBitmap;
    /**
     * Fixed file on external storage that the crop activity is told to write to and that
     * handleCropResult reads back, so every crop overwrites the same small.jpg.
     */
    Uri cropOutputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

    private ProgressBar progressWheel;

    /**
     * URL returned by the image upload; it stays null until an upload succeeds with status "200",
     * and isFormComplete treats null or empty as incomplete.
     */
    private String logoUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat);

        // The launching Intent must carry an Integer under this key, because the cast unboxes it
        // and a missing extra throws here.
        teamType = (int) getIntent().getSerializableExtra("10013");
        initViews();
        initListeners();

    }



    private void initViews() {
        fanImage = findViewById(R.id.schoolAndTeamFan);
        applyText = findViewById(R.id.schoolAndTeamApplyText);
        nameEdit = findViewById(R.id.schoolAndTeamName);
        personNameEdit = findViewById(R.id.schoolAndTeamPersonName);
        phoneEdit = findViewById(R.id.schoolAndTeamPhone);
        addressEdit = findViewById(R.id.schoolAndTeamAddress);
        logText = findViewById(R.id.schoolAndTeamLogText);
        submitButton = findViewById(R.id.schoolAndTeamSubmit);
        addLogoImage = findViewById(R.id.schoolAndTeamAddLogo);
        progressWheel = findViewById(R.id.schoolAndTeamProgressWheel);
        // Submit starts disabled because logoUrl is null until a logo has been uploaded.
        submitButton.setEnabled(false);
    }

    private void initListeners() {
        fanImage.setOnClickListener(this);
        addLogoImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit. The same enable-and-swap-drawable block appears in each
            // watcher and in the upload callback, so a change to the button's look must be made in
            // all five places.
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

        personNameEdit.addTextChangedListener(new TextWatcher() {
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

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state is recomputed only when the trimmed phone text passes
                // PhoneUtils.isPhoneNumber; for any other text this watcher leaves the button as
                // it was.
                String phone = s.toString().trim();
                if (PhoneUtils.isPhoneNumber(phone)) {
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

        addressEdit.addTextChangedListener(new TextWatcher() {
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
     * These request codes route onActivityResult and onRequestPermissionsResult back to the step
     * that started them, so the three values must stay distinct.
     */
    private final int GET_STORAGE = 111;//存储权限请求码

    private final int IMAGE_FROM_GALLERY = 112;//从相册中得到图片

    private final int IMAGE_FROM_CROP = 113;//裁剪后得到图片

    //打开相册
    private void openGallery() {
        try {
            // ACTION_PICK on the external images content URI lets the user choose one picture, and
            // the result returns to onActivityResult under IMAGE_FROM_GALLERY. If starting it
            // throws, the catch shows a toast instead.
            Intent  galleryIntent = new Intent(Intent.ACTION_PICK,null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            startActivityForResult(galleryIntent, IMAGE_FROM_GALLERY);

        } catch (Exception e) {
            Toast.makeText(this,"打开相册失败",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schoolAndTeamFan:
                finish();
                break;

            case R.id.schoolAndTeamAddLogo:
                // Both storage permissions must already be held to open the gallery directly.
                // Otherwise they are requested, and onRequestPermissionsResult opens the gallery
                // once both are granted.
                if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openGallery();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, GET_STORAGE);
                }
                break;

            case R.id.schoolAndTeamSubmit:
                // Sends the trimmed field values plus logoUrl, with empty strings in two
                // positions. The button is only enabled in branches where isFormComplete returned
                // true, and logoUrl is never cleared, so it is set whenever this runs.
                ApiRequests.addGroupInfo(teamType, nameEdit.getText().toString().trim(), personNameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), "", addressEdit.getText().toString().trim(), "", logoUrl, new CallbackTask() {
                    @Override
                    public void onFailure(Object common) {
                        handleError((String) common);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            String status = data.optString("status");

                            // Success is judged by the status field of the JSON body, compared as
                            // the string "200"; any other status shows a failure toast and keeps
                            // the form open.
                            if ("200".equals(status)) {
                                // On success a dialog is shown; cancelling it closes this screen,
                                // while confirming does nothing.
                                DialogUtil.showSimpleDialog(CreatTeamActivity.this, new DialogUtil.DialogCallback() {
                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                            } else {
                                Toast.makeText(CreatTeamActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Request failures are ignored here, so the form stays as it was with no
                    // message.
                    public void handleError(String common) {

                    }
                });
                break;

            default:
                break;
        }
    }


    //裁剪图片
   public void cropImage(Uri uri) {
       // Asks the system crop action for a square 300 by 300 JPEG written to cropOutputUri; the
       // result comes back to onActivityResult under IMAGE_FROM_CROP.
       Intent intent = new Intent("com.android.camera.action.CROP");
       intent.setDataAndType(uri, "image/*");

       //说明crop的可行性
       intent.putExtra("crop", "true");

       //两个这个一起指定才足够
       intent.putExtra("aspectX", 1);
       intent.putExtra("aspectY", 1);
       intent.putExtra("outputX", 300);
       intent.putExtra("outputY", 300);

       intent.putExtra("scale", true);
       //设置输出的地址
       intent.putExtra("output", cropOutputUri);
       intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
       intent.putExtra("noFaceDetection", true);

       startActivityForResult(intent, IMAGE_FROM_CROP);
   }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the logo bitmap's pixels once the screen is destroyed, since the view showing it
        // goes away too.
        if (logoBitmap != null){
            logoBitmap.recycle();
        }
    }

    private void handleCropResult(Intent data) {
        // Reads the cropped image from cropOutputUri rather than from the returned Intent, since
        // the crop was told to write there; try-with-resources closes the stream.
        try (InputStream in = getContentResolver().openInputStream(cropOutputUri)) {
            logoBitmap = BitmapFactory.decodeStream(in);
            addLogoImage.setImageBitmap(logoBitmap);

            // A copy is saved as admin.jpg and that file is what gets uploaded; an empty path
            // skips the upload.
            String path = BitmapUtil.saveBitmap(this, "admin.jpg",logoBitmap);
            progressWheel.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(path)){
                ApiRequests.uploadImages(new File(path), new CallbackTask() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onFailure(Object common) {
                        handleError((String) common);
                    }

                    public void handleResponse(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.optString("status");
                            // On status "200" the data.img value becomes logoUrl, the spinner is
                            // hidden, and the submit button is re-checked because the logo may
                            // have been the last missing piece.
                            if ("200".equals(status)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                logoUrl = dataObject.optString("img");
                                progressWheel.setVisibility(View.GONE);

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

                    // A failed upload only hides the spinner; logoUrl keeps its previous value.
                    public void handleError(String common) {
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            }



        } catch (IOException e) {
            e.printStackTrace();
        }






    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not examined, so in both branches a null Intent is the only thing that
        // stops the flow early.
        switch (requestCode) {
            case IMAGE_FROM_GALLERY:
                if (data == null) {
                    return;
                }
                //拿到图片地址后裁剪图片
                try {
                    // The picked image's content Uri is passed straight to the crop step.
                    cropImage(data.getData());

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


            break;

            case IMAGE_FROM_CROP:
                if (data != null) {
                    // The crop output is read from cropOutputUri, so data only serves as the
                    // non-null gate here.
                    handleCropResult(data);
                }

            break;
            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_STORAGE) {
            // Results follow the order requested in onClick, WRITE then READ. Both entries must be
            // granted; if either is denied, the gallery simply stays closed.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        }

    }

    public boolean isFormComplete() {
        // Only the name is trimmed before its emptiness check. The contact name, phone and address
        // are checked as typed, so text of only spaces counts as filled for them: a name of "  "
        // fails, an address of " " passes.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(personNameEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(logoUrl)) {
            return false;
        }


        return true;
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is supplied; this screen makes its requests directly through ApiRequests.
        return null;
    }
}
