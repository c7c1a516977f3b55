/*
 * Shows a small clickable popup with an icon and text over an Activity's window and removes it
 * after a delay. makeZKToast builds the layout and PopupWindow and keeps the activity;
 * setTextColor and setShowAnimations adjust the popup before showDelayed places it by gravity and
 * offset and posts its dismissal on the main looper.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 带图标的提示条：显示在游戏窗口上，可点击，一段时间后自动消失
 */
public class GaeaZKToast {

	private Activity activity;
	private PopupWindow popupWindow;
	private TextView textView;

	/**
	 * @param iconResId 图标
	 * @param bgResId   背景，0为无背景
	 */
	public static GaeaZKToast makeZKToast(Context context, String text,
			int iconResId, int bgResId, View.OnClickListener onClickListener) {
		GaeaZKToast toast = new GaeaZKToast();
		// Throws ClassCastException when the context is not an Activity; the activity supplies the
		// decor view that showDelayed anchors to.
		toast.activity = (Activity) context;
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(20, 10, 20, 10);
		if (bgResId != 0) {
			layout.setBackgroundResource(bgResId);
		}
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		layout.addView(icon);
		toast.textView = new TextView(context);
		toast.textView.setText(text);
		toast.textView.setPadding(10, 0, 0, 0);
		layout.addView(toast.textView);
		layout.setOnClickListener(onClickListener);
		// WRAP_CONTENT sizes the popup to fit the icon and text.
		toast.popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return toast;
	}

	public void setTextColor(int textColor) {
		textView.setTextColor(textColor);
	}

	public void setShowAnimations(int animationStyle) {
		// Takes effect the next time the popup is shown, so call it before showDelayed.
		popupWindow.setAnimationStyle(animationStyle);
	}

	/**
	 * 显示提示条，duration毫秒后消失。位置由gravity和x、y偏移决定，窗口随屏幕方向，orientationType不改变位置
	 */
	public void showDelayed(int duration, int orientationType, int gravity,
			int x, int y) {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
		// duration is in milliseconds from this call, and the dismissal is posted whether or not
		// the popup is still showing.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, duration);
	}
}
