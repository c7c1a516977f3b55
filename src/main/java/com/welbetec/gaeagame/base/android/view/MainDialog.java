/*
 * A plain Dialog created with a caller-chosen theme style and no behaviour of its own.
 */
package com.welbetec.gaeagame.base.android.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 登录页面的对话框
 */
public class MainDialog extends Dialog {

	public MainDialog(Context context, int theme) {
		super(context, theme);
	}
}
