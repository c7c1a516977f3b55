/*
 * Clears the id, name, token, account type and email fields on the shared GaeaUser instance, and
 * empties the global auth token and user id. The user id is logged before it is cleared.
 */
package com.welbetec.gaeagame.login;

import android.content.Context;

import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.model.GaeaUser;
import com.welbetec.gaeagame.lib.log.GaeaLog;

/**
 * 注销：清除当前登录的用户，本地保存的帐号保留
 */
public class GaeaGameLogout {

	private static final String TAG = "GaeaGameLogout";

	public static void logout(Context context) {
		GaeaLog.i(TAG, "logout " + GaeaGame.LOGIN_AUTH_USERID);
		GaeaUser user = GaeaUser.getInstance();
		user.userID = null;
		user.userName = null;
		user.loginToken = null;
		user.accountType = null;
		user.is_email = null;
		user.email = null;
		GaeaGame.LOGIN_AUTH_TOKEN = "";
		GaeaGame.LOGIN_AUTH_USERID = "";
	}
}
