/*
 * Carries the game's server, role, order, product and extra data for one purchase.
 * GaeaGamePayManager copies each value into the create-order parameters.
 */
package com.welbetec.gaeagame.gaeapay.model;

/**
 * 游戏传入的支付信息
 */
public class GaeaGamePayInfo {
	private String serverId; // 服务器ID
	private String roleId; // 角色ID
	private String gameOrder; // 游戏的订单号
	private String productId; // 商品ID
	private String payExt; // 游戏的额外参数

	/**
	 * For reward claims this comes from NetConstant rather than from the game's call.
	 */
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getGameOrder() {
		return gameOrder;
	}

	public void setGameOrder(String gameOrder) {
		this.gameOrder = gameOrder;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPayExt() {
		return payExt;
	}

	public void setPayExt(String payExt) {
		this.payExt = payExt;
	}
}
