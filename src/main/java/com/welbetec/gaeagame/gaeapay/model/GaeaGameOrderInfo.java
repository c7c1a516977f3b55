/*
 * Plain holder for one order as it moves through a store purchase. It keeps two views of the
 * price, the product, the Gaea order number and the store's transaction data. Only some fields
 * have getters here.
 */
package com.welbetec.gaeagame.gaeapay.model;

/**
 * 一笔订单：商品、价格、Gaea订单号和商店返回的交易信息
 */
public class GaeaGameOrderInfo {
	private String productId; // 商品ID
	private String amount; // 格式化价格中的钱数
	private String currency; // 格式化价格中的货币符号
	/**
	 * The store's own figures are kept apart from amount and currency, which are read out of the
	 * formatted price, so both pairs travel with the order.
	 */
	private String pay_amount; // 商店给出的钱数
	private String pay_currency; // 商店给出的货币类型
	private String gaeaOrderNo; // Gaea的订单号
	private String payExt; // 额外参数
	private String transNo; // 商店的交易号
	private String paySignData; // 商店的原始购买数据

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPay_currency() {
		return pay_currency;
	}

	public void setPay_currency(String pay_currency) {
		this.pay_currency = pay_currency;
	}

	public String getGaeaOrderNo() {
		return gaeaOrderNo;
	}

	/**
	 * Set from the order_no that the create-order answer carries in its data.
	 */
	public void setGaeaOrderNo(String gaeaOrderNo) {
		this.gaeaOrderNo = gaeaOrderNo;
	}

	public void setPayExt(String payExt) {
		this.payExt = payExt;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}

	public void setPaySignData(String paySignData) {
		this.paySignData = paySignData;
	}
}
