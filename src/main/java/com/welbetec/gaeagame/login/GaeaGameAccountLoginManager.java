/*
 * Sends the passport login and register requests and handles their answers. gaeaFastRegist,
 * gaeaLogin and the sign-in callback of socialLogin all end in request. request records the page
 * to close, adds gameId, signs the parameters, POSTs them, and switches the answer onto the UI
 * thread. There a zero code leads to loginSuccess and anything else to fail. The context must be
 * an Activity, since it is cast to run on the UI thread. The type string travels through the whole
 * path and decides how a failure is shown.
 */
package com.welbetec.gaeagame.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.model.GaeaUser;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameToastUtil;
import com.welbetec.gaeagame.base.gaeagameaccount.GaeaGameAccountManager;
import com.welbetec.gaeagame.base.gaeagameaccount.dao.GaeaUserEntityRq;
import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IResultListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import com.signin.SignInService;

import java.util.Map;
import java.util.TreeMap;

/**
 * 登录、注册请求：成功后保存用户、关闭登录页面并回调
 */
public class GaeaGameAccountLoginManager {

	private static final String TAG = "GaeaGameAccountLoginManager";
	/**
	 * Marks account-and-password logins: fail shows the passport's message only for this type, and
	 * it is stored as the account's type.
	 */
	public static final String TYPE_GAEA = "gaea";

	/** The login page that closes once a login succeeds. */
	public static Dialog iNeedDismissDialog;

	/**
	 * Guest and social login: the passport finds or makes the user of this name and type. A
	 * refusal shows the auto regist alert.
	 */
	public static void gaeaFastRegist(Context context, GaeaUserEntityRq ui, Dialog dialog) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("name", ui.getName());
		params.put("type", ui.getType());
		// Guest and social accounts have no password, so "" is stored as theirs.
		request(context, GameURL.getSocialLoginURL(), params, ui.getName(), "", ui.getType(), dialog);
	}

	/**
	 * Account login (register false) or register then login (register true). A refusal
	 * shows the passport's message.
	 */
	public static void gaeaLogin(Context context, String account, String pwd, boolean register, Dialog dialog) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("account", account);
		params.put("password", pwd);
		request(context, register ? GameURL.getRegisterURL() : GameURL.getLoginURL(),
				params, account, pwd, TYPE_GAEA, dialog);
	}

	/**
	 * Google or Facebook: the account the service signs in logs in like a guest.
	 */
	public static void socialLogin(final Context context, final String type) {
		// On sign-in the service's account id becomes the login name, and the login center's
		// dialog is the page to close.
		SignInService.signIn(type, new SignInService.Callback() {
			@Override
			public void onSignedIn(String accountId) {
				GaeaUserEntityRq ui = new GaeaUserEntityRq();
				ui.setName(accountId);
				ui.setType(type);
				gaeaFastRegist(context, ui, GaeaGameLoginCenter.dialogLoginCenter);
			}

			@Override
			public void onCancel() {
				GaeaLog.i(TAG, type + " login cancelled");
				// A cancel sends no request; it only clears the progress dialog and shows a toast.
				GaeaGameUtil.dismissProgressDialog();
				GaeaGameToastUtil.ShowShortInfo(context, context.getString(
						GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_login_cancel")));
			}
		});
	}

	private static void request(final Context context, String url, Map<String, String> params,
			final String account, final String pwd, final String type, Dialog dialog) {
		// Set before sending. A later request replaces it, and only a success closes and clears
		// it, so a failed login leaves the page open.
		iNeedDismissDialog = dialog;
		// This adds gameId to the caller's own map, which a TreeMap keeps in key order.
		params.put("gameId", GaeaConfig.getGameID());
		GaeaGameNetUtils.asyncRequest(url, GaeaGameNetUtils.signParam(params), "POST", new IResultListener() {
			// Both answers move to the UI thread because the handlers touch dialogs and toasts.
			@Override
			public void onComplete(final GaeaResponse gaeaResponse) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any nonzero code is a refusal, shown with the answer's msg.
						if (gaeaResponse.getCode() != 0) {
							fail(context, type, gaeaResponse.getMessageCN());
							return;
						}
						// An exception while reading the user data counts as a failure, with the
						// exception's text as its message.
						try {
							loginSuccess(context, gaeaResponse, account, pwd, type);
						} catch (Exception e) {
							fail(context, type, e.toString());
						}
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fail(context, type, e.toString());
					}
				});
			}
		});
	}

	/**
	 * Fills GaeaUser and the core's token and user id, stores the account, closes the page, shows
	 * the logged-in account and hands the passport's user data to the listener.
	 */
	private static void loginSuccess(Context context, GaeaResponse gaeaResponse, String account, String pwd, String type)
			throws Exception {
		// Must run first, because every following line reads GaeaUser.
		GaeaGameAccountManager.dataToUser(gaeaResponse.getResponseJsonObject());
		// This token is what GaeaGamePayManager sends when it creates orders.
		GaeaGame.LOGIN_AUTH_TOKEN = GaeaUser.getInstance().loginToken;
		GaeaGame.LOGIN_AUTH_USERID = GaeaUser.getInstance().userID;
		GaeaGameAccountManager.saveDataToSql(account, pwd, GaeaUser.getInstance().email, "", type, "1");
		GaeaGameUtil.dismissProgressDialog();
		// May be null when no page was given or it was already closed.
		if (iNeedDismissDialog != null) {
			iNeedDismissDialog.dismiss();
			iNeedDismissDialog = null;
		}
		GaeaGameAccountManager.showLoginToast(context, GaeaUser.getInstance().userName, 0, Color.WHITE);
		IGaeaLoginCenterListener listener = GaeaGameLogin.getInstance().iGaeaLoginCenterListener;
		// No listener is set before GaeaGameLogin gets one, and then the login is not reported.
		if (listener != null) {
			listener.onSuccess(type, GaeaUser.getInstance().userID,
					gaeaResponse.getResponseJsonObject().toString());
		}
	}

	private static void fail(Context context, String type, String msg) {
		GaeaLog.e(TAG, type + " login failed: " + msg);
		GaeaGameUtil.dismissProgressDialog();
		// A "gaea" login shows the passport's message as a long toast; every other type shows the
		// account alert instead.
		if (TYPE_GAEA.equals(type)) {
			GaeaGameToastUtil.ShowLongInfo(context, msg);
		} else {
			GaeaGameAccountManager.accountShowAlert(context);
		}
	}
}
