/*
 * Connects a WebView to its host Activity in three ways: page-load progress drives a progress
 * wheel, web permission requests go to a confirm dialog, and file-input requests open the system
 * image picker. onShowFileChooser stores the WebView's callback and starts the picker with request
 * code 0x9001. The host Activity must pass its onActivityResult to handleActivityResult, which
 * delivers the picked Uri, or null on cancel, and then clears the stored callback.
 */
package com.prinelin.pengpeng.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prinelin.pengpeng.views.ProgressWheel;

public class FileChooserWebChromeClient extends WebChromeClient {
    private Activity activity;
    private ProgressWheel progressWheel;
    private ValueCallback<Uri> uploadCallback;
    /**
     * Callback taken from onShowFileChooser; it is held until handleActivityResult answers it and
     * is then set back to null.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;

    public FileChooserWebChromeClient(@NonNull Activity activity, ProgressWheel progressWheel) {
        this.activity = activity;
        this.progressWheel = progressWheel;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // At 100 the wheel is hidden; any lower value shows it again only if it is currently gone,
        // so repeated updates do not reset its visibility each time.
        if (newProgress == 100) {
            progressWheel.setVisibility(View.GONE);
        } else {
            if (View.GONE == progressWheel.getVisibility()) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // With no live Activity no dialog can be shown, so the request is denied at once instead
        // of being left unanswered.
        if (activity == null || activity.isFinishing()) {
            request.deny();
            return;
        }
        // The title is the requesting origin and the message lists each requested resource on its
        // own line; OK grants exactly those resources, while Cancel or dismissing the dialog
        // denies, so every way out answers the request.
        new AlertDialog.Builder(activity)
                .setTitle(String.valueOf(request.getOrigin()))
                .setMessage(TextUtils.join("\n", request.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the picker starts; returning true tells the WebView the
        // app will deliver the result, so handleActivityResult is expected to call it later.
        uploadCallbackArray = filePathCallback;
        openFileChooser();
        return true;
    }

    private void openFileChooser() {
        // GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as streams;
        // request code 0x9001 must match the check in handleActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Choose"), 0x9001);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK only request code 0x9001 is handled; the Uri comes from data.getData(), a
        // null intent gives a null Uri, and the array callback receives it wrapped as a
        // one-element array.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0x9001) {
                if (uploadCallback != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
                if (uploadCallbackArray != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadCallbackArray.onReceiveValue(new Uri[]{result});
                    uploadCallbackArray = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }
    }
}
