package com.welbetec.gaeagame.login;

import android.content.Context;

import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;

/**
 * Back from a second-level login page.
 */
public class GaeaGameLoginCenterSecond {

	/**
	 * The account page closes and the login center opens again.
	 */
	public static void onBackPressed(Context context,
			IGaeaLoginCenterListener iGaeaLoginCenterListener) {
		// Cleared so that a later back press finds no page and only reopens the center.
		if (GaeaGameLoginRegist.getInstance().dialogLoginCenter != null) {
			GaeaGameLoginRegist.getInstance().dialogLoginCenter.dismiss();
			GaeaGameLoginRegist.getInstance().dialogLoginCenter = null;
		}
		// The login center opens even when no account page was showing.
		GaeaGameLoginCenter.gaeaLoginCenter(context, iGaeaLoginCenterListener, false);
	}
}
