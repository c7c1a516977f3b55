package com.welbetec.gaeagame.googlepay;

/**
 * 护照服务器返回码
 */
public class CompoundUtil {
	/** 成功 */
	public static final int RET_CODE_SUCCESS = 0;
	/** 游戏订单已创建过，返回的是原来的Gaea订单号 */
	public static final int RET_CODE_EXIST = 1002;
}
