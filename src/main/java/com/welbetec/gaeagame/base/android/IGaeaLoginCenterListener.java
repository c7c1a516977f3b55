package com.welbetec.gaeagame.base.android;

/**
 * 登录结果回调
 */
public interface IGaeaLoginCenterListener {

	/**
	 * @param platform 登录方式：guest、gaea、google、facebook
	 * @param openId   用户ID
	 * @param data     登录接口返回的用户数据（JSON）
	 */
	void onSuccess(String platform, String openId, String data);
}
