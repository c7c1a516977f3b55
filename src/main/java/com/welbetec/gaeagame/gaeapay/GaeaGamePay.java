/*
 * Static entry points the game calls for payments. Google purchases, store-item queries,
 * leftover-order replacement and pre-registration rewards each build a new
 * GaeaGoogleInAppPurchaseV3 around the given context, which must be an Activity because it is
 * cast. Only the object made by gaeaPay is remembered, so onActivityResult forwards store-page
 * results to the most recent purchase alone. Web pay does not use the store: it builds a URL from
 * the parameters and hands it to the system viewer.
 */
package com.welbetec.gaeagame.gaeapay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.IGaeaPayCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaProductCallbackListener;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.constant.NetConstant;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.gaeapay.model.GaeaGamePayInfo;
import com.welbetec.gaeagame.googlepay.GaeaGoogleInAppPurchaseV3;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付入口：Google内购、商品查询、补单、预约奖励和网页支付
 */
public class GaeaGamePay {
	private static final String TAG = "GaeaGamePay";

	/** 商品查询的回调，GaeaGoogleInAppPurchaseV3 查询结束时调用 */
	public static IGaeaProductCallbackListener gaeaProductCallbackListener;
	/** 正在进行的支付，商店页面的返回结果交给它 */
	private static GaeaGamePayBase gaeaGamePayBase;

	/**
	 * 初始化时补发上次没有消耗的商品
	 */
	public static void init(Activity activity) {
		GaeaLog.i(TAG, "init, start replacement orders");
		// This object gets no pay callback and is not kept in gaeaGamePayBase, so onActivityResult
		// never forwards results to it.
		new GaeaGoogleInAppPurchaseV3(activity, null).startReplacementOrders();
	}

	/**
	 * Google内购
	 */
	public static void gaeaPay(Context activity, String serverId, String roleId, String gameOrder, String productId, String payExt,
			IGaeaPayCallbackListener listener) {
		GaeaLog.i(TAG, "gaeaPay serverId:" + serverId + ", roleId:" + roleId + ", gameOrder:" + gameOrder + ", productId:" + productId);
		GaeaGamePayInfo payInfo = new GaeaGamePayInfo();
		payInfo.setServerId(serverId);
		payInfo.setRoleId(roleId);
		payInfo.setGameOrder(gameOrder);
		payInfo.setProductId(productId);
		payInfo.setPayExt(payExt);
		// Replaces any earlier purchase, so a purchase started before this one no longer gets
		// activity results.
		gaeaGamePayBase = new GaeaGoogleInAppPurchaseV3((Activity) activity, null);
		// Set before the flow starts, so GaeaGamePayBase.finish can reach the game's listener.
		gaeaGamePayBase.mPayCallbackListener = listener;
		gaeaGamePayBase.startPurCharse(payInfo);
	}

	/**
	 * 查询Google商品信息
	 */
	public static void googleProductInfo(Context activity, ArrayList<String> productIds, IGaeaProductCallbackListener listener) {
		// Stored statically before the query starts so the query can call it back; a later query
		// replaces the earlier listener.
		gaeaProductCallbackListener = listener;
		new GaeaGoogleInAppPurchaseV3((Activity) activity, null).queryProductInfo(productIds);
	}

	public static void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
		// Stays null until the first gaeaPay, so results that arrive before then are dropped.
		if (gaeaGamePayBase != null) {
			gaeaGamePayBase.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * 网页支付：在浏览器里打开护照的支付页
	 */
	public static void gaeaWebPay(Context activity, String productId, String productName, String productPrice, String gameCustomProductDesc) {
		// A TreeMap emits the parameters in key order, whatever order they are put in.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("gameId", GaeaConfig.getGameID());
		params.put("productId", productId);
		params.put("productName", productName);
		params.put("productPrice", productPrice);
		params.put("productDesc", gameCustomProductDesc);
		String url = GaeaGameNetUtils.getUcUrlParams(GameURL.getWebPayURL(), params);
		GaeaLog.i(TAG, "gaeaWebPay " + url);
		// ACTION_VIEW hands the URL to another app, so no payment result comes back through this
		// SDK.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 领取Google预约奖励，发给 createUserCenter 记下的服务器和角色
	 */
	public static void googleWelfare(Context activity, String preTime, String playTime) {
		GaeaLog.i(TAG, "googleWelfare preTime:" + preTime + ", playTime:" + playTime);
		GaeaGamePayInfo payInfo = new GaeaGamePayInfo();
		payInfo.setServerId(NetConstant.serverId);
		payInfo.setRoleId(NetConstant.roleId);
		new GaeaGoogleInAppPurchaseV3((Activity) activity, null).startGoogleWelfare(payInfo);
	}
}
