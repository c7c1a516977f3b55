/*
 * Builds and shows the account page dialog, where the user enters an account and password and then
 * logs in or registers. Both buttons go through GaeaGameAccountLoginManager.gaeaLogin, with a flag
 * that tells them apart. The singleton keeps the newest dialog in dialogLoginCenter, and the same
 * dialog object is handed to the login manager. When the page is not opened from the login center,
 * the most recently stored account from GaeaGameDBDao logs in right after the dialog is shown.
 * Back routes either to GaeaGameLoginCenterSecond or to the exit game dialog.
 */
package com.welbetec.gaeagame.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.base.android.view.MainDialog;
import com.welbetec.gaeagame.base.gaeagameaccount.dao.GaeaUserEntityRq;

/**
 * 帐号页面：帐号、密码，登录或注册，用户协议
 */
public class GaeaGameLoginRegist {

	/**
	 * Reassigned on every call to the newest dialog; earlier dialogs are not dismissed here.
	 */
	public MainDialog dialogLoginCenter;

	/**
	 * Private, so the only instance is the one Holder creates.
	 */
	private GaeaGameLoginRegist() {
	}

	public static GaeaGameLoginRegist getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Opened from the login center (showBack) the page waits for the user; otherwise the account
	 * that logged in last logs in at once.
	 */
	public void gaeaLoginOrRegist(final Context context,
			final IGaeaLoginCenterListener iGaeaLoginCenterListener, final boolean showBack) {
		// The theme is looked up by name at runtime; a missing style gives id 0, and the dialog
		// then uses the default theme.
		final MainDialog dialog = new MainDialog(context,
				context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		dialogLoginCenter = dialog;
		// Not cancelable, so back never dismisses the dialog by itself; the key listener below
		// decides what back does.
		dialog.setCancelable(false);
		dialog.setContentView(GaeaGameRhelperUtil.getLayoutResIDByName(context, "com_gaeagame_login_regist"));
		final EditText etAccount = (EditText) dialog.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "et_account"));
		final EditText etPassword = (EditText) dialog.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "et_password"));
		View btnBack = dialog.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "im_regist_back"));

		// Back goes to the login center when the page came from there, otherwise to the exit game dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one press causes one navigation instead of one for
				// key down and one for key up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (showBack) {
						GaeaGameLoginCenterSecond.onBackPressed(context, iGaeaLoginCenterListener);
					} else {
						GaeaGameExitGame.gaeaExitGameDialog(context);
					}
				}
				// Returning false passes the key on to the dialog as well, but since it is not
				// cancelable it stays open.
				return false;
			}
		});
		if (showBack) {
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GaeaGameLoginCenterSecond.onBackPressed(context, iGaeaLoginCenterListener);
				}
			});
		} else {
			// Without the login center behind the page there is nothing to go back to, so the
			// button is hidden; the back key still leads to the exit dialog.
			btnBack.setVisibility(View.GONE);
		}
		// Both buttons share one listener and are told apart by this view id.
		final int registId = GaeaGameRhelperUtil.getIdResIDByName(context, "btn_regist");
		OnClickListener submit = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog appears before the request starts. The fourth argument of
				// gaeaLogin is true only for the register button: tapping btn_regist makes
				// v.getId() equal registId.
				GaeaGameUtil.showProgressDialog(null);
				GaeaGameAccountLoginManager.gaeaLogin(context, etAccount.getText().toString(),
						etPassword.getText().toString(), v.getId() == registId, dialog);
			}
		};
		dialog.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "btn_login")).setOnClickListener(submit);
		dialog.findViewById(registId).setOnClickListener(submit);
		dialog.findViewById(GaeaGameRhelperUtil.getIdResIDByName(context, "tv_agreement")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GaeaGameUserAgreementPolicyDialog.getInstance().showUserAgreement(context);
			}
		});
		// The context must be an Activity or this cast throws ClassCastException. If the activity
		// is finishing, the dialog is never shown and no auto login runs.
		if (((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();

		// Auto login runs only after the dialog is shown, and only when the page was not opened
		// from the login center and a stored account exists.
		GaeaGameGaeaAccountTwice last = GaeaGameDBDao.getInstance(context).selectGaeaAccountTwice();
		if (showBack || last == null) {
			return;
		}
		// saveDataToSql keeps the account in the type column, the password in nick and the login type in account_type.
		GaeaGameUtil.showProgressDialog(null);
		// Accounts of type TYPE_GAEA log in with the stored credentials, which are also filled
		// into the fields. Any other type goes through fast registration by name and type.
		if (GaeaGameAccountLoginManager.TYPE_GAEA.equals(last.getAccountType())) {
			etAccount.setText(last.getType());
			etPassword.setText(last.getNick());
			GaeaGameAccountLoginManager.gaeaLogin(context, last.getType(), last.getNick(), false, dialog);
		} else {
			GaeaUserEntityRq ui = new GaeaUserEntityRq();
			ui.setName(last.getType());
			ui.setType(last.getAccountType());
			GaeaGameAccountLoginManager.gaeaFastRegist(context, ui, dialog);
		}
	}

	/**
	 * Holder is loaded on the first getInstance call, which gives one lazily created instance.
	 */
	private static class Holder {
		private static final GaeaGameLoginRegist INSTANCE = new GaeaGameLoginRegist();
	}
}
