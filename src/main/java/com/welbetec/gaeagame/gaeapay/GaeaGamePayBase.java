/*
 * Base class for one payment flow. It holds the starting activity weakly, so the activity can be
 * collected and callers of mActivity.get() must handle null. Its start and result methods only log
 * the concrete class name. finish closes the progress dialog and maps the result code onto the
 * game's callback.
 */
package com.welbetec.gaeagame.gaeapay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.IGaeaPayCallbackListener;
import com.welbetec.gaeagame.gaeapay.model.GaeaGamePayInfo;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.lang.ref.WeakReference;

/**
 * 支付流程的基类：子类走各自商店的流程，最后调用 finish 把结果交给游戏的回调
 */
public class GaeaGamePayBase {
	private static final String TAG = "GaeaGamePayBase";

	protected WeakReference<Activity> mActivity;
	/** 游戏的支付回调；补单和商品查询没有回调 */
	IGaeaPayCallbackListener mPayCallbackListener;

	/**
	 * @param gaeaOrderId 已有的Gaea订单号；Google流程在流程中创建订单，不用它
	 */
	public GaeaGamePayBase(Activity activity, String gaeaOrderId) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public void startPurCharse(GaeaGamePayInfo gaeaPayInfo) {
		GaeaLog.i(TAG, "startPurCharse " + getClass().getSimpleName());
	}

	public void startReplacementOrders() {
		GaeaLog.i(TAG, "startReplacementOrders " + getClass().getSimpleName());
	}

	public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
		GaeaLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
	}

	/**
	 * 结束支付流程：4001 成功、4002 失败、4003 取消
	 */
	public void finish(int code, String msg) {
		GaeaLog.i(TAG, "finish code:" + code + ", msg:" + msg);
		GaeaGameUtil.dismissProgressDialog();
		// The progress dialog is closed even when there is no listener, as in replacement orders.
		if (mPayCallbackListener == null) {
			return;
		}
		if (code == 4001) {
			mPayCallbackListener.onSuccess(msg);
		} else if (code == 4003) {
			mPayCallbackListener.onCancel(msg);
		} else {
			mPayCallbackListener.onError(code, msg);
		}
	}
}
