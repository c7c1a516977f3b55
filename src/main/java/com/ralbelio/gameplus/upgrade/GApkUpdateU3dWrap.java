/*
 * Exposes static entry points that Unity script code can call to drive APK upgrade checks and
 * downloads. Each call is forwarded either to one shared UpgradeUtility instance or to the static
 * GApkUpdateInterface. Configuration setters and the synchronous checks run on the caller's thread
 * and return their results directly. The asynchronous checks, both start methods and stopUpdate
 * instead post their work to the current Unity activity's UI thread and return at once. Every
 * asynchronous path reports through one shared callback object, which is initialised lazily with
 * the first Unity object name passed in.
 */
package com.ralbelio.gameplus.upgrade;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GApkUpdateU3dWrap extends UnityPlayerActivity {

	private static String TAG = "U3DWRAP";

	// 定义升级工具对象
	private static UpgradeUtility s_updateUtil = new UpgradeUtility();
	// 定义回调
	private static GApkUpdateU3dCallback s_callback = new GApkUpdateU3dCallback();

	/**
	 * Set once the shared callback has been initialised and never reset, so only the first Unity
	 * object name given to InitUpgradeAsync, CheckForUpdates, startUpdate or StartUpdate ever
	 * reaches s_callback.Init; later names are ignored.
	 */
	private static boolean bCallbackInit = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 初始化更新配置
	public static void InitUpdateConfig(String strUpdateConfigBuf)
			throws Exception {
		Log.v(TAG, "call InitUpdateConfig");
		// Any exception thrown by UpgradeUtility.InitUpdateConfig propagates unchanged to the
		// Unity caller.
		s_updateUtil.InitUpdateConfig(strUpdateConfigBuf);
	}

	// 设置游戏ID
	public static void SetGameId(String strGameId) {
		Log.v(TAG, "call SetGameId");
		s_updateUtil.SetGameId(strGameId);
	}

	// 设置渠道ID
	public static void SetChannelId(String strChannelId) {
		Log.v(TAG, "call SetChannelId");
		s_updateUtil.SetChannelId(strChannelId);
	}

	// 设置数据上传URL
	public static void SetDataSubmitUrl(String strDataSubmitUrl) {
		Log.v(TAG, "call SetDataSubmitUrl");
		s_updateUtil.SetDataSubmitUrl(strDataSubmitUrl);
	}

	// 设置版本控制URL
	public static void SetVerCtrlUrl(String strVerCtrlUrl) {
		Log.v(TAG, "call SetVerCtrlUrl");
		s_updateUtil.SetVerCtrlUrl(strVerCtrlUrl);
	}

	// 检测网络状态
	public static int checkNetworkStatus() {
		Log.v(TAG,
				"call checkNetworkStatus,in["
						+ UnityPlayer.currentActivity + "]");
		// Passes Unity's current activity as the context and a fixed false flag, and returns the
		// integer status as is.
		int nResult = s_updateUtil.checkNetworkStatus(
				UnityPlayer.currentActivity, false);
		Log.v(TAG, "end call checkNetworkStatus,Result[" + nResult + "]");
		return nResult;
	}

	/**
	 * 检查版本更新
	 */
	// v2 带区号版本的升级
	public static int InitUpgrade(String strAreaId) {
		// Delegates with a default timeout of 3000, so InitUpgrade("1") behaves exactly like
		// InitUpgradeEx(3000, "1").
		return InitUpgradeEx(3000, strAreaId);
	}

	// v2 带区号版本的升级
	public static int InitUpgradeEx(int nTimeout, String strAreaId) {
		Log.v(TAG, "call v2 InitUpgrade");
		// Runs on the calling thread, so the caller waits until UpgradeUtility returns its result
		// code.
		int iResult = s_updateUtil.InitUpgrade(
				UnityPlayer.currentActivity, nTimeout, strAreaId);
		Log.v(TAG, "end call v2 InitUpgrade,Result[" + iResult + "]");
		return iResult;
	}

	// 不带区号版本的升级
	public static int InitUpgrade() {
		// Uses the same default timeout as the area variant, but without an area ID the call goes
		// to the v1 overload of UpgradeUtility.InitUpgrade.
		return InitUpgradeEx(3000);
	}

	// 不带区号版本的升级
	public static int InitUpgradeEx(int nTimeout) {
		Log.v(TAG, "call v1 InitUpgrade");
		int iResult = s_updateUtil.InitUpgrade(
				UnityPlayer.currentActivity, nTimeout);
		Log.v(TAG, "end call v1 InitUpgrade,Result[" + iResult + "]");
		return iResult;
	}

	// setCallback
	public static void InitUpgradeAsync(String _unityObj) {
		Log.v(TAG, "call v1 InitUpgradeAsync");
		// The callback must be initialised before the posted task runs, because that task hands
		// s_callback to the upgrade utility.
		if (!bCallbackInit) {
			s_callback.Init(_unityObj);
			bCallbackInit = true;
		}
		// The check is posted to the UI thread, so this method returns before the check starts and
		// any result arrives only through s_callback.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_updateUtil.InitUpgradeAsync(
						UnityPlayer.currentActivity, s_callback);
			}
		});
		Log.v(TAG, "end call v1 InitUpgradeAsync");
	}

	// setCallback
	public static void InitUpgradeAsync(String _unityObj,
			final int nTimeout, final String strAreaId) {
		Log.v(TAG, "call v2 InitUpgradeAsync");
		if (!bCallbackInit) {
			s_callback.Init(_unityObj);
			bCallbackInit = true;
		}

		// The captured timeout and area ID are read when the UI thread runs the task, which is why
		// they are declared final.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_updateUtil.InitUpgradeAsync(
						UnityPlayer.currentActivity, nTimeout, strAreaId,
						s_callback);
			}
		});
		Log.v(TAG, "end call v2 InitUpgradeAsync");
	}

	/**
	 * If no earlier check has initialised the callback, it is initialised here with this name, so
	 * startUpdate can be called without a prior check.
	 */
	public static void startUpdate(String _unityObj) {
		Log.v(TAG, "call startUpdate,in[" + _unityObj + "]");
		if (!bCallbackInit) {
			Log.v(TAG, "call startUpdate,not init,start init[" + _unityObj + "]");
			s_callback.Init(_unityObj);
			bCallbackInit = true;
			Log.v(TAG, "init[" + _unityObj + "] OK");
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v(TAG, "call s_updateUtil.startUpdate");
				s_updateUtil.startUpdate(s_callback);
				Log.v(TAG, "end call s_updateUtil.startUpdate");
			}
		});
		Log.v(TAG, "end call startUpdate");
	}

	public static void stopUpdate() {
		Log.v(TAG, "call stopUpdate");
		// Unlike the start methods, this does not touch the callback, so calling it first leaves
		// bCallbackInit unchanged.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_updateUtil.stopUpdate();
			}
		});
		Log.v(TAG, "end call stopUpdate");
	}

	// GApkUpdateInterface

	// setCallback
	public static void CheckForUpdates(String _unityObj,
			final int nTimeout, final String strAreaId) {
		// Mirrors the v2 InitUpgradeAsync but routes the check through the static
		// GApkUpdateInterface instead of s_updateUtil; both paths share s_callback and its
		// one-time initialisation.
		Log.v(TAG, "call v2 InitUpgradeAsync");
		if (!bCallbackInit) {
			s_callback.Init(_unityObj);
			bCallbackInit = true;
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GApkUpdateInterface.checkForUpdates(
						UnityPlayer.currentActivity, nTimeout, strAreaId,
						s_callback);
			}
		});
		Log.v(TAG, "end call v2 InitUpgradeAsync");
	}

	/**
	 * Same lazy callback initialisation as startUpdate, but the download is started through
	 * GApkUpdateInterface rather than s_updateUtil.
	 */
	public static void StartUpdate(String _unityObj) {
		Log.v(TAG, "call startUpdate,in[" + _unityObj + "]");
		if (!bCallbackInit) {
			Log.v(TAG, "call startUpdate,not init,start init[" + _unityObj + "]");
			s_callback.Init(_unityObj);
			bCallbackInit = true;
			Log.v(TAG, "init[" + _unityObj + "] OK");
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v(TAG, "call s_updateUtil.startUpdate");
				GApkUpdateInterface.startUpdate(s_callback);
				Log.v(TAG, "end call s_updateUtil.startUpdate");
			}
		});
		Log.v(TAG, "end call StartUpdate");
	}

	/**
	 * Unlike the other GApkUpdateInterface calls, this one runs directly on the calling thread and
	 * passes no callback; the area ID and mobile download limit go through unchanged.
	 */
	public static void UpdateWithUI(String areaID, int nMobileDownloadMaxValue) {
		Log.v(TAG, "call UpdateWithJson");
		GApkUpdateInterface.updateWithUI(UnityPlayer.currentActivity,
				areaID, nMobileDownloadMaxValue);
		Log.v(TAG, "end call UpdateWithJson");
	}

	/**
	 * Same check as checkNetworkStatus but through GApkUpdateInterface, returning its status code
	 * as is.
	 */
	public static int CheckNetWorkStatus() {
		Log.v(TAG, "call CheckNetWorkStatus");
		int nResult = GApkUpdateInterface.checkNetworkStatus(
			UnityPlayer.currentActivity, false);
		Log.v(TAG, "end call CheckNetWorkStatus");
		return nResult;
	}

	/**
	 * Calls GApkUpdateInterface.stopUpdate directly on the caller's thread, whereas stopUpdate
	 * posts its work to the UI thread.
	 */
	public static void StopUpdate() {
		Log.v(TAG, "call StopUpdate");
		GApkUpdateInterface.stopUpdate();
		Log.v(TAG, "end call StopUpdate");
	}
}
