/*
 * Starts a Facebook sign-in by passing SignInService.FACEBOOK to the shared social login flow in
 * GaeaGameAccountLoginManager.
 */
package com.welbetec.gaeagame.login.authorization.GaeaBtn;

import android.content.Context;

import com.signin.SignInService;
import com.welbetec.gaeagame.login.GaeaGameAccountLoginManager;

/**
 * Facebook 登录
 */
public class GaeaGameBtnFacebook {

	public static void GaeaGameGaeabtnfacebook(Context context) {
		GaeaGameAccountLoginManager.socialLogin(context, SignInService.FACEBOOK);
	}
}
