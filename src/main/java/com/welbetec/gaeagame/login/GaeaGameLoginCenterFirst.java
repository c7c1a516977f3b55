/*
 * Maps a login-center logo code to a login flow. Google and Facebook start their provider sign-in,
 * and guest registers a quick account named after the device; these three first show a progress
 * dialog. Gaea closes the icon dialog and opens the Gaea login or register page with its back
 * option on. Any other code is ignored.
 */
package com.welbetec.gaeagame.login;

import android.content.Context;

import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.gaeagameaccount.dao.GaeaUserEntityRq;
import com.welbetec.gaeagame.login.authorization.GaeaBtn.GaeaGameBtnFacebook;
import com.welbetec.gaeagame.login.authorization.GaeaBtn.GaeaGameBtnGooglePlus;

/**
 * Dispatches a click on a login center icon to the matching login flow.
 */
public class GaeaGameLoginCenterFirst {

	public static void gaeaLoginCenterFirst(Context context,
			Integer logoName, IGaeaLoginCenterListener iGaeaLoginCenterListener) {
		// logoName is unboxed for the switch, so a null value throws NullPointerException.
		switch (logoName) {

		case GaeaGameLoginCenter.GOOGLELOGO:
			googleLogin(context);
			break;

		case GaeaGameLoginCenter.FACEBOOKLOGO:
			facebookLogin(context);
			break;

		case GaeaGameLoginCenter.GUESTLOGO:
			guestLogin(context);
			break;

		case GaeaGameLoginCenter.GAEALOGO:
			gaeaLogin(context, iGaeaLoginCenterListener);
			break;
		}

	}
	
	private static void googleLogin(Context context){
		GaeaGameUtil.showProgressDialog(null);
		GaeaGameBtnGooglePlus.googleAuthLogin(context);
	}
	
	private static void facebookLogin(Context context){
		GaeaGameUtil.showProgressDialog(null);
		GaeaGameBtnFacebook.GaeaGameGaeabtnfacebook(context);
	}
	
	private static void guestLogin(Context context){
		GaeaGameUtil.showProgressDialog(null);
		gaeaFastRegist(context);
	}
	
	private static void gaeaLogin(Context context, IGaeaLoginCenterListener iGaeaLoginCenterListener){
		// Needs the static dialog to exist. Passing true turns on the next page's back option.
		GaeaGameLoginCenter.dialogLoginCenter.dismiss();
		GaeaGameLoginRegist.getInstance().gaeaLoginOrRegist(context,
				iGaeaLoginCenterListener, true);
	}

	private static void gaeaFastRegist(Context context){
		// The guest name is the device id, or the MAC address when the device id is null.
		String deviceId = GaeaGameUtil.getLocalDeviceId(context);
		String name="";
		if(deviceId==null)
		{
			name = GaeaGameUtil.getLocalMacAddress(context);
		}else{
			name=deviceId;
		}
		GaeaUserEntityRq ui = new GaeaUserEntityRq();
		ui.setName(name);
		ui.setType("guest");

		// Sends the request typed "guest" with the login center dialog.
		GaeaGameAccountLoginManager.gaeaFastRegist(context,ui,
				GaeaGameLoginCenter.dialogLoginCenter);

	}

}
