/*
 * Shows Android toasts, either on a given context from the calling thread or on GaeaGame.CONTEXT
 * posted to its UI thread, and tests strings for emptiness.
 */
package com.welbetec.gaeagame.base.android.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.welbetec.gaeagame.base.android.GaeaGame;

public class GaeaGameToastUtil {

	// 长toast
	public static void ShowLongInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	// 长toast
	public static void ShowLongInfo(final String msg) {
		// Does nothing while CONTEXT is null; otherwise CONTEXT must be an Activity for the cast
		// to succeed.
		if (GaeaGame.CONTEXT != null) {
			((Activity) GaeaGame.CONTEXT).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GaeaGame.CONTEXT, msg, Toast.LENGTH_LONG)
							.show();
				}
			});
		}

	}

	// 短toast
	public static void ShowShortInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 短toast
	public static void ShowShortInfo(final String msg) {
		if (GaeaGame.CONTEXT != null) {
			((Activity) GaeaGame.CONTEXT).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GaeaGame.CONTEXT, msg, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

	}

	/**
	 * True for null, "" and the literal text "null"; " " gives false.
	 */
	public static Boolean isNUll(String temp) {
		if (!"".equals(temp) && temp != null && !"null".equals(temp)) {
			return false;
		}
		return true;
	}
}
