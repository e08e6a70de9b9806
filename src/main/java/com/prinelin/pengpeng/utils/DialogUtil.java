/*
 * Builds centred, full-width dialogs from layout resources and wires their buttons to an optional
 * DialogCallback. Every method inflates its layout, shows the dialog, then widens its window to
 * the display width and sets the content view. Only showConfirmDialog returns the dialog, so it is
 * the only one a caller can dismiss from outside. The tips and simple dialogs dismiss themselves
 * on their single button, and the callback variants then report onCancel.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinelin.pengpeng.R;

public class DialogUtil {
	
	/**
	 * Neither button dismisses the dialog; the caller must do so using the returned instance.
	 */
	public static Dialog showConfirmDialog(final Activity activity, String content, String cancleMsg, String confirmMsg, final DialogCallback callback){
		final Dialog dialog = new Dialog(activity,R.style.ActionSheetDialogStyle);  
        // dialog_hong supplies the message and the two button labels, which are set from the
        // arguments in order.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_hong, null);  
        TextView hongContent = (TextView) dialogView.findViewById(R.id.hongDialogContent);
        hongContent.setText(content);
        TextView hongCancle = (TextView) dialogView.findViewById(R.id.hongDialogCancle);
        hongCancle.setText(cancleMsg);
        TextView hongConfirm = (TextView) dialogView.findViewById(R.id.hongDialogConfirm);
        hongConfirm.setText(confirmMsg);
        if (dialog != null && !dialog.isShowing()) {  
            dialog.show();  
        }  
      //获取屏幕尺寸
        Display dis = activity.getWindowManager().getDefaultDisplay();
    	WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Width is the full display width in pixels; centre gravity keeps the dialog vertically
		// centred.
		params.width = dis.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(dialogView);
		
		// Without a callback no click listeners are attached, so both buttons do nothing.
		if(callback != null){
			dialogView.findViewById(R.id.hongDialogCancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onCancel();
				}
			});
			dialogView.findViewById(R.id.hongDialogConfirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onConfirm();
				}
			});
		}
		
		return dialog;
	}

	public static void showTipsDialog(final Activity activity, String tips, String click){
        final Dialog dialog = new Dialog(activity,R.style.ActionSheetDialogStyle);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sex_tips_layout, null);

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        TextView aTitle = (TextView) dialogView.findViewById(R.id.aTitle);
        aTitle.setText(tips);
        TextView clickText = (TextView) dialogView.findViewById(R.id.sexClick);
        clickText.setText(click);

        //获取屏幕尺寸
        Display dis = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = dis.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(dialogView);

        // The single button only dismisses; no result is reported.
        clickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
	}

    public static void showTipsDialogWithCallback(int cancelable, final Activity activity, String tips, String click, final DialogCallback callback){
        final Dialog dialog = new Dialog(activity,R.style.ActionSheetDialogStyle);
        // Uses the same layout as showTipsDialog, adding the cancelable flag and a callback on its
        // button.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.sex_tips_layout, null);

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // 0 blocks the back key and outside touches; any other value keeps the default cancelable
        // behaviour.
        if(cancelable == 0) {
            dialog.setCancelable(false);
        }

        TextView aTitle = (TextView) dialogView.findViewById(R.id.aTitle);
        aTitle.setText(tips);
        TextView clickText = (TextView) dialogView.findViewById(R.id.sexClick);
        clickText.setText(click);

        //获取屏幕尺寸
        Display dis = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = dis.getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(dialogView);

        clickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports onCancel; onConfirm is never called from this
                // dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

	/**
	 * 简单提示
	 *
     */
	public static final void showSimpleDialog(Activity activity, final DialogCallback callback){
		// Shows the fixed s_t_layout with no caller text; the callback may be null.
		final Dialog dialog = new Dialog(activity,R.style.ActionSheetDialogStyle);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.s_t_layout, null);

		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		//获取屏幕尺寸
		Display dis = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		params.width = dis.getWidth();
		dialog.getWindow().setAttributes(params);
		dialog.setContentView(dialogView);

		// re2 is the layout's only wired view: clicking it dismisses and reports onCancel.
		dialogView.findViewById(R.id.re2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if(callback != null) {
					callback.onCancel();
				}
			}
		});
	}

    /**
     * Receives button results; the tips and simple dialogs only ever call onCancel.
     */
    public interface DialogCallback {
        void onCancel();
        void onConfirm();
    }
}
