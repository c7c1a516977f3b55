/*
 * Builds the create-order request from the game's pay info and the current login. Its token is
 * GaeaGame.LOGIN_AUTH_TOKEN, set by a successful login, so a login must come first. The signed
 * parameters are POSTed, and the answer goes straight to the caller's listener.
 */
package com.welbetec.gaeagame.gaeapay;

import android.content.Context;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.gaeapay.model.GaeaGamePayInfo;
import com.welbetec.gaeagame.lib.http.IResultListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * 支付相关的护照服务器请求
 */
public class GaeaGamePayManager {
	private static final String TAG = "GaeaGamePayManager";

	/**
	 * 在护照服务器上创建Gaea订单，应答的 data 里有 order_no
	 */
	public static void gaeaCreateOrderRequest(Context context, GaeaGamePayInfo gaeaPayInfo, IResultListener listener) {
		// A TreeMap keeps the parameters in key order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", GaeaGame.LOGIN_AUTH_TOKEN); // 登录Token
		params.put("gameId", GaeaConfig.getGameID()); // 游戏标识
		params.put("serverId", gaeaPayInfo.getServerId()); // 服务器ID
		params.put("roleId", gaeaPayInfo.getRoleId()); // 角色ID
		params.put("gameOrder", gaeaPayInfo.getGameOrder()); // 游戏的订单号
		params.put("productId", gaeaPayInfo.getProductId()); // 商品ID
		params.put("payExt", gaeaPayInfo.getPayExt()); // 额外参数
		// The numeric channel id is sent as its decimal text.
		params.put("payChannel", String.valueOf(GaeaConfig.pay_channel_id)); // 支付渠道
		GaeaLog.i(TAG, "gaeaCreateOrderRequest " + params);
		// The parameters go through signParam before sending.
		GaeaGameNetUtils.asyncRequest(GameURL.getCreateOrderURL(), GaeaGameNetUtils.signParam(params), "POST", listener);
	}
}
