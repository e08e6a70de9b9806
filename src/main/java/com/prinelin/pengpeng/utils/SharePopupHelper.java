/*
 * Shows a bottom share popup for any Activity, with static fields so one PopupWindow, content view
 * and slide animation are reused across calls. There are two layouts: share_item, which has the
 * llshareTong entry, and share_item_1 for web pages, which lacks it. Each method rebuilds the
 * popup when none exists, when the cached view belongs to another Activity, or when the cached
 * layout is the wrong one, judged by whether llshareTong is found. The show methods return the
 * content view so callers can wire their own clicks, while showShareMenu wires its three entries
 * to a ShareMenuListener itself.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.prinelin.pengpeng.R;

public class SharePopupHelper {
	/**
	 * Static, so only one share popup exists at a time, and it keeps the Activity of its content
	 * view until rebuilt.
	 */
	private static PopupWindow sharePopup;
	private static TranslateAnimation shareAnimation;
	private static View shareView;   // share_item 或网页分享的 share_item_1 (没有通讯录)，换用或换了页面时重建

	public static View showSharePopup(Activity activity) {

		// A null popup, a view from another Activity, or a cached web layout with no llshareTong
		// all force a fresh share_item view; by the order of the checks, shareView is only read
		// when sharePopup is not null.
		if (null == sharePopup || shareView.getContext() != activity || shareView.findViewById(R.id.llshareTong) == null) {
			shareView = View.inflate(activity, R.layout.share_item, null);
			sharePopup = new PopupWindow(shareView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			// Slides up from one parent height below to its resting place over 200 ms, speeding up
			// as it goes.
			shareAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			shareAnimation.setInterpolator(new AccelerateInterpolator());
			shareAnimation.setDuration(200);
		}

		// The anchor id must exist in this Activity's layout; the popup itself sits at the bottom
		// centre of that window.
		sharePopup.showAtLocation((View) activity.findViewById(R.id.shareHong), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareView.startAnimation(shareAnimation);
		return shareView;
	}
	/**
	 * Same as showSharePopup, but anchored to a view id chosen by the caller.
	 */
	public static View showSharePopupAt(Activity activity, int targetViewId) {

		if (null == sharePopup || shareView.getContext() != activity || shareView.findViewById(R.id.llshareTong) == null) {
			shareView = View.inflate(activity, R.layout.share_item, null);
			sharePopup = new PopupWindow(shareView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			shareAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			shareAnimation.setInterpolator(new AccelerateInterpolator());
			shareAnimation.setDuration(200);
		}

		sharePopup.showAtLocation((View) activity.findViewById(targetViewId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareView.startAnimation(shareAnimation);
		return shareView;
	}
	public static View showWebSharePopup(Activity activity) {

		// The reverse check: a cached share_item, where llshareTong is found, forces a rebuild
		// with share_item_1, so switching between normal and web sharing always swaps layouts.
		if (null == sharePopup || shareView.getContext() != activity || shareView.findViewById(R.id.llshareTong) != null) {
			shareView = View.inflate(activity, R.layout.share_item_1, null);
			sharePopup = new PopupWindow(shareView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			shareAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			shareAnimation.setInterpolator(new AccelerateInterpolator());
			shareAnimation.setDuration(200);
		}

		sharePopup.showAtLocation((View) activity.findViewById(R.id.web_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareView.startAnimation(shareAnimation);
		return shareView;
	}


	/**
	 * Web variant anchored to a view id chosen by the caller.
	 */
	public static View showWebSharePopupAt(Activity activity, int targetViewId) {

		if (null == sharePopup || shareView.getContext() != activity || shareView.findViewById(R.id.llshareTong) != null) {
			shareView = View.inflate(activity, R.layout.share_item_1, null);
			sharePopup = new PopupWindow(shareView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			shareAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			shareAnimation.setInterpolator(new AccelerateInterpolator());
			shareAnimation.setDuration(200);
		}

		sharePopup.showAtLocation((View) activity.findViewById(targetViewId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareView.startAnimation(shareAnimation);
		return shareView;
	}

	/**
	 * 设置分享的菜单，当想要PopUpWindow中单独的点击事件的时候可以使用
	 * */
	public static void showShareMenu(Activity activity, int targetViewId, final ShareMenuListener listener) {

		// Needs share_item because it wires llshareTong; the same rebuild rule as showSharePopup
		// makes sure that view is present.
		if (null == sharePopup || shareView.getContext() != activity || shareView.findViewById(R.id.llshareTong) == null) {
			shareView = View.inflate(activity, R.layout.share_item, null);
			sharePopup = new PopupWindow(shareView, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			sharePopup.setFocusable(true);
			sharePopup.setOutsideTouchable(true);
			shareAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			shareAnimation.setInterpolator(new AccelerateInterpolator());
			shareAnimation.setDuration(200);
		}

		sharePopup.showAtLocation((View) activity.findViewById(targetViewId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		shareView.startAnimation(shareAnimation);
		// Listeners are set again on every call and replace those of any earlier call, so only the
		// latest listener receives clicks.
		shareView.findViewById(R.id.llshareTong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This entry dismisses and calls back only when a listener was given, whereas the
				// other two entries dismiss the popup even with no listener.
				if (listener != null) {
					if (sharePopup != null && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					listener.onShareTong();
				}
			}
		});
		shareView.findViewById(R.id.llshareWei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharePopup != null && sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
				if (listener != null) {
					listener.onShareWei();
				}
			}
		});
		shareView.findViewById(R.id.llsharePeng).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharePopup != null && sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
				if (listener != null) {
					listener.onSharePeng();
				}
			}
		});
	}

	/**
	 * Callbacks for the three entries of share_item; the popup has already been dismissed when
	 * each one runs.
	 */
	public interface ShareMenuListener {
		void onShareTong();

		void onShareWei();

		void onSharePeng();
	}
}
