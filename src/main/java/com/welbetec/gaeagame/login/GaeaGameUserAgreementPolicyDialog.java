/*
 * Keeps one instance that opens a plain dialog holding a WebView pointed at the user agreement URL
 * from GaeaConfig. Each call builds a new dialog and WebView and stores the dialog in
 * userAgreementDialog, replacing the reference to any earlier one.
 */
package com.welbetec.gaeagame.login;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.welbetec.gaeagame.base.android.GaeaConfig;

/**
 * 用户协议：在对话框中打开初始化下发的协议地址
 */
public class GaeaGameUserAgreementPolicyDialog {

	public Dialog userAgreementDialog;

	private GaeaGameUserAgreementPolicyDialog() {
	}

	public static GaeaGameUserAgreementPolicyDialog getInstance() {
		return Holder.INSTANCE;
	}

	public void showUserAgreement(Context context) {
		userAgreementDialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.loadUrl(GaeaConfig.getUserAgreementURL());
		userAgreementDialog.setContentView(webView);
		userAgreementDialog.show();
	}

	private static class Holder {
		private static final GaeaGameUserAgreementPolicyDialog INSTANCE = new GaeaGameUserAgreementPolicyDialog();
	}
}
