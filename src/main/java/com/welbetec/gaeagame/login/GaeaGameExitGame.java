/*
 * Asks the player to confirm leaving the game; confirming ends the whole process.
 */
package com.welbetec.gaeagame.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;

/**
 * 退出游戏确认框
 */
public class GaeaGameExitGame {

	public static void gaeaExitGameDialog(final Context context) {
		// No dialog is shown over an activity that is already finishing.
		if (((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_exit_game"))
				.setPositiveButton(GaeaGameRhelperUtil.getStringResIDByName(context, "checkRegcode_alert_sure"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Activity) context).finish();
								// Ends the whole process after the activity finishes, not just
								// this screen.
								System.exit(0);
							}
						})
				.setNegativeButton(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_cancel"), null)
				.show();
	}
}
