/*
 * Handles account UI and storage after login: an error dialog, copying login JSON into the
 * GaeaUser singleton, saving credentials to the local database and showing a banner. The two UI
 * methods return early when the context is a finishing Activity. saveDataToSql writes through
 * GaeaGameDBDao to two tables: one keyed by GaeaGame.LOGIN_AUTH_USERID, and a second whose first
 * row is overwritten once any row exists.
 */
package com.welbetec.gaeagame.base.gaeagameaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccount;
import com.welbetec.gaeagame.base.android.bean.GaeaGameGaeaAccountTwice;
import com.welbetec.gaeagame.base.android.dao.GaeaGameDBDao;
import com.welbetec.gaeagame.base.android.model.GaeaUser;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaZKToast;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GaeaGameAccountManager {
	protected static final String TAG = "GaeaGameAccountManager";

	public static void accountShowAlert(Context context) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		int hintIcon = GaeaGameRhelperUtil.getDrawableResIDByName(context,
				"com_gaeagame_gaea_icon");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back presses and outside taps don't close this dialog; only the positive button
		// dismisses it.
		builder.setIcon(hintIcon)
				.setTitle(
						GaeaGameRhelperUtil.getStringResIDByName(context,
								"checkRegcode_alert_title"))
				.setMessage(
						GaeaGameRhelperUtil.getStringResIDByName(context,
								"autoregist_error"))
				.setPositiveButton(
						GaeaGameRhelperUtil.getStringResIDByName(context,
								"checkRegcode_alert_sure"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(false);
		builder.create().show();
	}

	/**
	 * 登陆方法中取出json数据存放user（用户数据全部）
	 */
	public static void dataToUser(JSONObject json) throws JSONException {
		// A null json leaves GaeaUser untouched. getString throws on a missing key and fields are
		// set in order, so a reply lacking email still updates userID through is_email before the
		// exception.
		if (json != null) {
			GaeaUser.getInstance().userID = json.getString("guid");

			GaeaUser.getInstance().userName = json.getString("loginAccount");
			GaeaUser.getInstance().loginToken = json.getString("loginToken");
			GaeaUser.getInstance().accountType = json.getString("account_type");
			GaeaUser.getInstance().is_email = json.getString("is_email");
			GaeaUser.getInstance().email = json.getString("email");
		}
	}

	// 保存登陆数据至数据库
	public static void saveDataToSql(String account, String pwd, String email,
			String telephone, String type, String islogin) {
		// Insert-or-update keyed by LOGIN_AUTH_USERID: insert when no row has it, else update the
		// stored row by its id; if selectGaeaAccount returns null nothing is written here.
		if (GaeaGameDBDao.getInstance(GaeaGame.CONTEXT).isNoGaeaAccountColumn(
				GaeaGame.LOGIN_AUTH_USERID)) {
			GaeaGameDBDao.getInstance(GaeaGame.CONTEXT).insertGaeaAccount(
					account, pwd, email, telephone, GaeaGame.LOGIN_AUTH_USERID,
					type, islogin);
		} else
			// 已有该用户ID的记录时更新数据
			if (!GaeaGameDBDao.getInstance(GaeaGame.CONTEXT)
					.isNoGaeaAccountColumn(GaeaGame.LOGIN_AUTH_USERID)) {
				GaeaGameGaeaAccount bean = GaeaGameDBDao
						.getInstance(GaeaGame.CONTEXT).selectGaeaAccount(
								GaeaGame.LOGIN_AUTH_USERID);
				if (bean != null) {
					GaeaGameDBDao.getInstance(GaeaGame.CONTEXT)
							.updateGaeaAccount(bean.getId(), account, pwd,
									email, telephone,
									GaeaGame.LOGIN_AUTH_USERID, type, islogin);
				}
			}

		// Written whatever happened above: insert when the table is empty, otherwise overwrite the
		// first row selectGaeaAccountTwices returns with this save's values.
		if (GaeaGameDBDao.getInstance(GaeaGame.CONTEXT).isNoGaeaAccountTwice()) {
			GaeaGameDBDao.getInstance(GaeaGame.CONTEXT).insertGaeaAccountTwice(
					account, pwd, email, telephone, GaeaGame.LOGIN_AUTH_USERID,
					type, islogin);
		} else {
			List<GaeaGameGaeaAccountTwice> twiceList = GaeaGameDBDao
					.getInstance(GaeaGame.CONTEXT).selectGaeaAccountTwices();
			GaeaGameGaeaAccountTwice twiceBean = twiceList.get(0);
			GaeaGameDBDao.getInstance(GaeaGame.CONTEXT).updateGaeaAccountTwice(
					twiceBean.getId(), account, pwd, email, telephone,
					GaeaGame.LOGIN_AUTH_USERID, type, islogin);
		}
	}

	public static void showLoginToast(Context context, String text,
			int orientationType, int textColor) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		int hintIcon = GaeaGameRhelperUtil.getDrawableResIDByName(context,
				"com_gaeagame_gaea_icon");

		GaeaZKToast gaeazktoast = GaeaZKToast.makeZKToast(context, text,
				hintIcon, 0, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// Logged as hex, e.g. 0xFFFF0000 prints ffff0000.
		GaeaLog.i(TAG, "toast textColor=" + Integer.toHexString(textColor));
		gaeazktoast.setTextColor(textColor);
		gaeazktoast.setShowAnimations(android.R.style.Animation_Translucent);
		// Placement is top and horizontally centred, with the caller's orientationType passed
		// through.
		gaeazktoast.showDelayed(5000, orientationType,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, -1, 20);
	}

}
