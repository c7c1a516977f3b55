/*
 * Starts a Google sign-in by passing SignInService.GOOGLE to the shared social login flow in
 * GaeaGameAccountLoginManager.
 */
package com.welbetec.gaeagame.login.authorization.GaeaBtn;

import android.content.Context;

import com.signin.SignInService;
import com.welbetec.gaeagame.login.GaeaGameAccountLoginManager;

/**
 * Google 登录
 */
public class GaeaGameBtnGooglePlus {

	public static void googleAuthLogin(Context context) {
		GaeaGameAccountLoginManager.socialLogin(context, SignInService.GOOGLE);
	}
}
