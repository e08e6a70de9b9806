/*
 * Captures one photo with the system camera and returns its path to the caller, then finishes. On
 * first start it launches the camera at once if storage and camera permissions are held, or asks
 * for them. The permission result either launches the camera or closes the screen with a toast.
 * The target file is kept in photoFile and saved in the instance state, so onActivityResult can
 * still find it after the activity is recreated while the camera is in front.
 */
package com.prinelin.pengpeng.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Bean;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.utils.PathUtils;
import com.prinelin.pengpeng.utils.PermissionUtils;
import com.prinelin.pengpeng.utils.StorageUtils;

import java.io.File;

/**
 * 拍照: 打开系统相机, 返回 1005 = Bean(0, 照片路径)
 */
public class PaiActivity extends BasePresenterActivity {

    private static final int TAKE_PHOTO = 0x110;
    private static final int PERMISSION_CAMERA = 0x111;
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation only the file is restored and the camera is not relaunched; the pending
        // result arrives in onActivityResult.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        } else if (PermissionUtils.hasPermissions(this, permissions)) {
            takePhoto();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_CAMERA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    private void takePhoto() {
        if (!StorageUtils.hasSdCard()) {
            Toast.makeText(this, R.string.no_sd, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File dir = new File(PathUtils.getDirPath("Camera"));
        dir.mkdirs();
        // The path is chosen before launch because the camera writes the image to the given URI.
        photoFile = new File(PathUtils.createImagePath(dir.getPath()));
        Uri photoUri;
        // From Android N, passing a file URI to another app throws, so a FileProvider content URI
        // under this authority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, "com.prinelin.pengpeng.provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        StorageUtils.takePhoto(this, photoUri, TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied permission ends the screen, so all must be granted to continue. An
        // empty grantResults array passes this loop and opens the camera.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        takePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is set only when the camera reported OK and the file exists. Otherwise the
        // caller gets the default canceled result.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
            Intent intent = new Intent();
            // Extra key 1005 carries a Bean holding 0 and the photo's file path.
            intent.putExtra("1005", new Bean(0, photoFile.getPath()));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
