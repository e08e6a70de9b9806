/*
 * Two static window helpers for an Activity: one lays content under a transparent status bar, with
 * the method chosen by API level, and one hides the soft keyboard using the window's decor view.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.prinelin.pengpeng.R;

public class ViewUtils {

	/**
	 * 设置透明状态栏和相关系统UI
	 * */
	public static void setTransparentStatusBar(Activity activity) {
		// KitKat only has the translucent-status flag, added only when it is not already set;
		// Lollipop and later lay content under the bar and paint the bar transparent, and other
		// API levels are left as they are.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();
			if ((attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(attrs);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
		}
	}

	/**
	 * 手动隐藏软件盘
	 * */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 查找当前的焦点视图
        View view = activity.getWindow().peekDecorView();
        // peekDecorView returns null before the decor view exists, and then nothing is hidden.
        if (null != view) {
            // 隐藏软件盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
}
