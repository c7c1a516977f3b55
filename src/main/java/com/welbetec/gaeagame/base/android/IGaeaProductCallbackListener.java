/*
 * Receives a product query's result, or an error code and message.
 */
package com.welbetec.gaeagame.base.android;

/**
 * 商品信息查询回调：成功时为商品信息的JSON数组字符串
 */
public interface IGaeaProductCallbackListener {

    void onSuccess(String data);

    void onError(int code, String msg);
}
