/*
 * Runs Google Play in-app billing for the SDK's payment flows: a normal purchase, recovery of
 * unconsumed purchases, claim of a pre-registration reward, and a standalone product price query.
 * Each Google flow creates an IabHelper, waits for its asynchronous setup, then queries inventory
 * for the product id list. Unconsumed purchases go straight to server verification. New purchases
 * first get a server order, whose number is passed as developer payload into the Google purchase
 * flow. After the server accepts a purchase, it is consumed, reported to AppsFlyer and the ad
 * statistics, and the flow ends through finish, which disposes the static helper so the next flow
 * starts fresh.
 */
package com.welbetec.gaeagame.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.GaeaGame;
import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.utils.GaeaGameADUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameExceptionUtil;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.android.utils.GaeaGameStringUtil;
import com.welbetec.gaeagame.gaeapay.GaeaGamePay;
import com.welbetec.gaeagame.gaeapay.GaeaGamePayBase;
import com.welbetec.gaeagame.gaeapay.GaeaGamePayManager;
import com.welbetec.gaeagame.gaeapay.model.GaeaGameOrderInfo;
import com.welbetec.gaeagame.gaeapay.model.GaeaGamePayInfo;
import com.welbetec.gaeagame.googlepay.googleinapp.util.IabHelper;
import com.welbetec.gaeagame.googlepay.googleinapp.util.IabResult;
import com.welbetec.gaeagame.googlepay.googleinapp.util.Inventory;
import com.welbetec.gaeagame.googlepay.googleinapp.util.Purchase;
import com.welbetec.gaeagame.googlepay.googleinapp.util.SkuDetails;
import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IResultListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * GoogleInApp内购支付
 *
 */
public class GaeaGoogleInAppPurchaseV3 extends GaeaGamePayBase {
	private static final String TAG = "GaeaGoogleInAppPurchaseV3";

	/**
	 * Static, so every instance shares one helper; each setup path replaces it, and finish on any
	 * instance disposes it and sets it to null, which turns later helper calls in this class into
	 * no-ops.
	 */
	static IabHelper mHelper;
	GaeaGamePayInfo mGaeaPayInfo;
	/**
	 * Read in the setup callback: when true, the product list comes from the helper's items list
	 * and no new server order is created for products without a pending purchase.
	 */
	public boolean isAdditionalOrder = false;
	/**
	 * When true, the setup callback limits the query to the pre-registration reward id, and
	 * pending purchases are sent to the reward endpoint instead of payment verification.
	 */
	public boolean isGoogleWelfare = false;// 默认不是领取google的预约奖励，是否领取google的预约奖励：

	/**
	 * Product ids to query; one id for a normal purchase, replaced by the helper's items list for
	 * recovery, or narrowed to the reward id for the welfare claim.
	 */
	ArrayList<String> mProductIdList;

	/**
	 * Shared by the purchase and price-query flows when GaeaConfig.google_play_key is null.
	 */
	public static final String GOOGLE_KEY_NULL = "google key is null.";
	public static final String GOOGLE_IabHelper_NULL = "pay fail, IabHelper is null";

	public GaeaGoogleInAppPurchaseV3(Activity activity, String gaeaOrderId) {
		super(activity, gaeaOrderId);
	}

	/**
	 * Entry point for a normal purchase; the progress dialog shown here stays up until
	 * launchPurchaseFlow dismisses it or the flow finishes.
	 */
	public void startPurCharse(GaeaGamePayInfo gaeaPayInfo) {
		super.startPurCharse(gaeaPayInfo);
		GaeaGameUtil.showProgressDialog(GaeaGameStringUtil.resIdtoString(mActivity.get(), "loading"));
		if (gaeaPayInfo == null) {
			finish(4002, "gaeaPayInfo is bull.");
			return;
		}
		GaeaLog.i(TAG, ">>>>>>>>>>>>>>>, ProductId: " + gaeaPayInfo.getProductId());
		GaeaLog.i(TAG, "开始调用googleInAppPurchasev3() 正常支付流程方法");

		// Reset so that a recovery run on the same instance does not make the setup callback treat
		// this purchase as recovery.
		isAdditionalOrder = false;
		mGaeaPayInfo = gaeaPayInfo;
		String productId = gaeaPayInfo.getProductId();
		// A fresh single-element list, so the inventory query and the loop in queryProductInfo
		// handle just this product.
		mProductIdList = new ArrayList<String>();
		mProductIdList.add(productId);

		// When pay_channel_id is 15, the server order is requested directly with no order info,
		// and no IabHelper is set up.
		if (GaeaConfig.pay_channel_id == 15) {
			createGaeaOrder(gaeaPayInfo, null);
		} else {
			initIabHelper();
		}
	}

	/**
	 * Recovery entry point; with pay_channel_id 15 it does nothing beyond the base call, so no
	 * Google query runs on that channel.
	 */
	public void startReplacementOrders() {// 补单的方法
		super.startReplacementOrders();
		GaeaLog.i(TAG, ">>>>>>>>>>>>>>>");
		GaeaLog.i(TAG, "开始调用google补单的方法");
		if (GaeaConfig.pay_channel_id != 15) {
			isAdditionalOrder = true;
			initIabHelper();
		}
	}

	/**
	 * Reward claim entry point; the product id of the given pay info is overwritten with the
	 * configured reward id before setup starts.
	 */
	public void startGoogleWelfare(GaeaGamePayInfo gaeaPayInfo) {// 预约奖励发放领取
		GaeaLog.i(TAG, "开始调用google预约发放奖励的方法");
		mGaeaPayInfo = gaeaPayInfo;
		mGaeaPayInfo.setProductId(GaeaConfig.preRegistrationRewardsID);
		isGoogleWelfare = true;
		initIabHelper();
	}

	/**
	 * Creates the shared helper and starts its asynchronous setup; every later billing step runs
	 * from the setup callback, so nothing can query or buy before setup reports success.
	 */
	private void initIabHelper() {
		GaeaLog.i(TAG, "Creating IAB helper.");
		// Without the key the helper cannot be built, so the flow ends here with 4002.
		if (GaeaConfig.google_play_key == null) {
			finish(4002, GOOGLE_KEY_NULL);
			return;
		}

		// create helper
		mHelper = new IabHelper(mActivity.get(), GaeaConfig.google_play_key);

		// 初始化内购服务
		GaeaLog.i(TAG, "IabHelper init start :" + GaeaConfig.google_play_key);
		// Helper logging follows the SDK's global log switch.
		mHelper.enableDebugLogging(GaeaGame.isShowLog);

		/*
		 * IabHelper 初始化内购服务需要一段时间,所以我们不能继续到付款,直到完全初始化,接收到监听器的回调,然后成功地初始化 OnIabSetupFinishedListener.
		 * OnIabSetupFinished() 回调函数被调用时，初始化完成.
		 */
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				GaeaLog.i(TAG, "IabSetup Finished.");
				// A failed setup ends the flow with 4002 and the billing message, so no inventory
				// query runs.
				if (!result.isSuccess()) {
					GaeaLog.e(TAG, "Google 支付初始化失败");
					GaeaLog.e(TAG, "Problem setting up in-app billing:" + result);
					finish(4002, result.getMessage());
					return;
				}
				if (isAdditionalOrder) {
					if (mHelper != null && mHelper.getItemsList() != null) {
						// In recovery mode the helper's items list replaces the product list; if
						// the helper reports none, the list set earlier stays.
						mProductIdList = (ArrayList<String>) mHelper.getItemsList();
					}
					if (mProductIdList == null || mProductIdList.size() <= 0) {
						GaeaLog.e(TAG, "没有掉单的商品");
						finish(4002, "product list is null");
						return;
					}
				} else if (isGoogleWelfare) {
					// The list becomes only the reward id, and only when the helper's items list
					// contains it; otherwise the earlier list stays, and a null or empty one ends
					// the flow below.
					if (mHelper != null && mHelper.getItemsList() != null) {
						List<String> list = mHelper.getItemsList();
						for (String str : list) {
							if (str.equals(GaeaConfig.preRegistrationRewardsID)) {
								mProductIdList = new ArrayList<String>();
								mProductIdList.add(GaeaConfig.preRegistrationRewardsID);
							}
						}
					}
	            	if (mProductIdList == null || mProductIdList.size() <= 0) {
	            		GaeaLog.e(TAG, "没有预约奖励");
	            		finish(4002, "product list is null");
	            		return;
	            	}
				}
				// Reached for all three modes once the product list is settled.
				queryProductInfo();
			}
		});

	}

	/**
	 * 获取商品的详细信息
	 */
	final void queryProductInfo() {
		// Queries product details (the true argument) for every id in mProductIdList and, per id,
		// either verifies a pending purchase or creates a new server order.
		GaeaLog.i(TAG, "Setup successful. Querying inventory.");
		/*
		 * 设定Hashtable 来保存所有我将要购买的商品 然后在启动一个异步请求 当它结束时，将被回调方法接收.
		 */
		if (mProductIdList != null) {
			GaeaLog.e(TAG, "queryProductInfo mProductIdList.size():" + mProductIdList.size());
		}
		// If the helper was disposed by an earlier finish, no query runs and no callback fires.
		if (mHelper != null) {
			mHelper.queryInventoryAsync(true, mProductIdList, new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					/*
					 * 检测是否有这个商品 当所有商品的信息获取完毕之后， 这个回调函数将被调用.
					 */
					GaeaLog.i(TAG, "Query inventory finished. inventory：" + inventory);
					GaeaLog.i(TAG, "Query inventory finished. result：" + result);

					if (result.isFailure()) {
						// Handle failure here.
						GaeaLog.e(TAG, "Query inventory failure." + "data：" + result);
						finish(4002, "pay fail, " + result.getMessage());
						return;
					}

					if (inventory == null) {
						finish(4002, "pay fail, inventory is null");
						return;
					}

					// A failure for any id ends the whole flow, because finish disposes the helper
					// and the return leaves the loop.
					for (String str : mProductIdList) {
						GaeaLog.i(TAG, "Query inventory finish, productId：" + str);

						// A product unknown to Google Play ends the flow with 4002 before any
						// order is made.
						if (inventory.getSkuDetails(str) == null || !inventory.hasDetails(str)) {
							GaeaLog.e(TAG, "Query inventory was failure--. " + "SkuDetails==null");
							finish(4002, "pay fail, google product is not exists");
							return;
						}

						try {
							GaeaLog.i(TAG, "Query inventory was successful--. " + "SkuDetails：" + inventory.getSkuDetails(str));
							SkuDetails skuDetails = inventory.getSkuDetails(str);
							GaeaLog.i(TAG, "skuDetails my:" + skuDetails);
							if (skuDetails != null) {
								GaeaLog.i(TAG, "Query inventory was successful skuDetails" + "=====");
								GaeaLog.i(TAG, "skuDetails.getJson():" + skuDetails.getJson());
								GaeaLog.i(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
								GaeaLog.i(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
								GaeaLog.i(TAG, "skuDetails.getSku():" + skuDetails.getSku());
								GaeaLog.i(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
								GaeaLog.i(TAG, "skuDetails.getType():" + skuDetails.getType());
								GaeaLog.i(TAG, "skuDetails.getPriceAmount():" + skuDetails.getPriceAmount());
								GaeaLog.i(TAG, "skuDetails.getCurrency():" + skuDetails.getCurrency());
							}
							GaeaGameOrderInfo order = new GaeaGameOrderInfo();
							order.setProductId(str);

							// The formatted price is split at its first digit: for "US$4.99"
							// getNumeric gives 3, so currency is "US$" and amount "4.99"; for
							// "4,99 €" it gives 0, so currency is empty and amount is the whole
							// string.
							String googlePrice = skuDetails.getPrice();
							int num = getNumeric(googlePrice);
							// With no digit getNumeric gives -1, substring throws, and the catch
							// below ends the flow with 4002.
							String amount = googlePrice.substring(num);
							String currency = googlePrice.substring(0, num);
							GaeaLog.i(TAG, "商品的格式化价格,该价格不含税 货币类型：" + amount);
							GaeaLog.i(TAG, "商品的格式化价格,该价格不含税 货币钱数：" + currency);
							order.setAmount(amount);
							order.setCurrency(currency);
							// The unformatted currency code and price amount from the product
							// details are what the server verification and the purchase reports
							// use.
							String pay_currency = skuDetails.getCurrency();
							String pay_amount = skuDetails.getPriceAmount();
							GaeaLog.i(TAG, "货币类型：" + pay_currency);
							GaeaLog.i(TAG, "货币钱数：" + pay_amount);
							order.setPay_amount(pay_amount);
							order.setPay_currency(pay_currency);

							// 发生意外，处理已经存在的订单
							if (inventory.hasPurchase(str)) {
								// A purchase still owned for this id is handled before any new
								// order: a reward claim goes to the reward endpoint, anything else
								// to payment verification, where its developer payload serves as
								// the server order number.
								Purchase p = inventory.getPurchase(str);
								if (isGoogleWelfare) {
									GaeaLog.i(TAG, "预约奖励的商品的信息：" + p.toString());
									GaeaLog.e(TAG, "预约奖励 gaeaOrderId：" + str);

									GaeaLog.i(TAG, "预约奖励的商品的信息：" + p.getOrderId());
									googleWelfarePayment(p, order);
								} else {
									// 掉单，并且消耗掉商品
									GaeaLog.i(TAG, "上次掉单的，未消耗的商品的信息：" + p.toString());
									GaeaLog.e(TAG, "上次掉单的的 gaeaOrderId：" + p.getDeveloperPayload());
									gaeaGooglePayment(p, order);
								}
								// Skips order creation, since the owned purchase is already being
								// verified and consumed.
								continue;
							}

							// Recovery only processes owned purchases, so products without one are
							// left alone.
							if (isAdditionalOrder) {
								continue;
							}

							// The pay info carries the product id of this loop pass into the
							// server order request.
							mGaeaPayInfo.setProductId(str);
							createGaeaOrder(mGaeaPayInfo, order);

						} catch (Exception e) {
							// Any exception for one product ends the whole flow with 4002.
							finish(4002, e.getMessage());
							GaeaGameExceptionUtil.handle(e);
						}
					}
				}
			});

		}
	}

	/**
	 * Returns the index of the first digit in str, or -1 when it has none; "HK$12.00" gives 3.
	 */
	public static int getNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 创建订单
	 */
	final void createGaeaOrder(GaeaGamePayInfo gaeaPayInfo, final GaeaGameOrderInfo order) {
		// Asks the server for an order; on success the returned order_no is stored in the order
		// info and the Google purchase flow starts with it.
		GaeaLog.i(TAG, "createGaeaOrder 创建gaea订单");
		GaeaGamePayManager.gaeaCreateOrderRequest(mActivity.get(), gaeaPayInfo, new IResultListener() {
			@Override
			public void onComplete(GaeaResponse gaeaResponse) {
				GaeaLog.i(TAG, "createGaeaOrder 创建gaea订单 gaeaResponse=" + gaeaResponse);
				try {
					int code = gaeaResponse.getCode();
					String msg = "";
					// Both the success code and the already-exists code continue to the purchase,
					// so a repeated request for an existing order still proceeds.
					if (code == CompoundUtil.RET_CODE_SUCCESS || code == CompoundUtil.RET_CODE_EXIST) {
						JSONObject json = gaeaResponse.getResponseJsonObject();
						String gaeaOrderId = json.getString("order_no");
						order.setGaeaOrderNo(gaeaOrderId);
						GaeaLog.e(TAG, "Gaea的订单号gaeaOrderId ====》" + gaeaOrderId);
						GaeaLog.e(TAG, "googleId ====》" + order.getProductId());
						// The return skips the finish below, which is only reached for other
						// codes.
						launchPurchaseFlow(order);
						return;
					} else {
						msg = "code:" + code + "," + "msg:" + gaeaResponse.getMessageCN();
					}
					// Reached only for codes other than the two accepted ones, with the server's
					// Chinese message in msg.
					finish(4002, msg);
				} catch (Exception e) {
					e.printStackTrace();
					finish(4002, e.getMessage());
				}
			}

			@Override
			public void onException(Exception e) {
				GaeaLog.i(TAG, "createGaeaOrder 创建gaea订单 未知失败");
				finish(4002, e.getMessage());
			}
		});
	}

	/**
	 * 开启内购流程
	 */
	final void launchPurchaseFlow(final GaeaGameOrderInfo order) {
		final String productId = order.getProductId();
		final String gaeaOrderId = order.getGaeaOrderNo();
		// The server order number becomes the Google developer payload, so the purchase result can
		// be matched to this order.
		String payload = gaeaOrderId;
		GaeaLog.i(TAG, "launchPurchaseFlow start : productId===>" + productId);

		// The dialog comes down here because the Google purchase screen takes over from this
		// point.
		GaeaGameUtil.dismissProgressDialog();

		if (mHelper != null) {
			// Lets the purchase start while the helper still counts the inventory query as
			// running.
			mHelper.flagEndAsync();
			// Request code 1001 is the one onActivityResult matches before handing the result back
			// to the helper.
			mHelper.launchPurchaseFlow(mActivity.get(), productId, 1001, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					GaeaLog.i(TAG, "launchPurchaseFlow Purchase finished: " + result + ", purchase: " + purchase);
					if (result.isFailure()) {
						// Handle error
						if (result.getResponse() == -1005) {
							// Response -1005 ends with 4003; every other failure ends with 4002
							// and the full result text.
							finish(4003, result.getMessage());
						} else {
							GaeaLog.i(TAG, "result.getMessage() " + result.getMessage());
							GaeaLog.i(TAG, "result.getResponse() " + result.getResponse());
							finish(4002, result.toString());
						}
						return;
					} else if (purchase == null) {
						// A success result without a purchase cannot be verified, so it ends with
						// 4002.
						finish(4002, "launchPurchaseFlow finish, purchase is null.");
						return;
					}
					GaeaLog.i(TAG, " Purchase.itemType():" + purchase.getItemType());
					GaeaLog.i(TAG, " Purchase.getOrderId():" + purchase.getOrderId());
					GaeaLog.i(TAG, " Purchase.getOriginalJson():" + purchase.getOriginalJson());
					GaeaLog.i(TAG, " Purchase.getPurchaseState():" + purchase.getPurchaseState());
					GaeaLog.i(TAG, " Purchase.getPurchaseTime():" + purchase.getPurchaseTime());
					GaeaLog.i(TAG, " Purchase.getSku():" + purchase.getSku());
					GaeaLog.i(TAG, " Purchase.getToken():" + purchase.getToken());
					GaeaLog.i(TAG, " Purchase.getSignature():" + purchase.getSignature());
					GaeaLog.i(TAG, " Purchase.getPackageName():" + purchase.getPackageName());
					GaeaLog.i(TAG, " Purchase.getDeveloperPayload():" + purchase.getDeveloperPayload());

					// The payload must equal the server order number sent in; a mismatch ends with
					// 4002 and skips server verification.
					if (!purchase.getDeveloperPayload().equals(gaeaOrderId)) {
						GaeaLog.i(TAG, "额外参数pay_ext校验失败，疑似被刷单，请注意");
						finish(4002, "pay_ext is not true.");
						return;
					}

					GaeaLog.e(TAG, "Gaea的订单号gaeaOrderId ====》" + gaeaOrderId);

					// The hosting activity is only closed when its class name contains
					// GaeaGamePurchaseActivity, so other hosts stay open.
					if (mActivity.get() != null) {
						if (mActivity.get().getClass().getName().contains("GaeaGamePurchaseActivity")) {
							mActivity.get().finish();
						}
					}
					// A new dialog covers the server verification and consumption that follow.
					GaeaGameUtil.showProgressDialog("");
					gaeaGooglePayment(purchase, order);
				}
			}, payload);
		}
	}

	/*
	 * 支付回调，校验订单是否有效
	 */
	final void gaeaGooglePayment(final Purchase purchase, final GaeaGameOrderInfo order) {
		// Sends the purchase to the payment endpoint; on code 0 the purchase is consumed, except
		// that pay_channel_id 15 finishes with 4001 without consuming.
		GaeaLog.i(TAG, "gaeaGooglePayment 校验商品信息");
		// TreeMap keeps the keys sorted, so they always come in the order amount, currency,
		// googleOrderId, orderNo, responseData before signing.
		Map<String, String> params = new TreeMap<String, String>();

		GaeaLog.i(TAG, "googleOrderId " + purchase.getOrderId());
		GaeaLog.i(TAG, "googleOriginalJson " + purchase.getOriginalJson());
		GaeaLog.i(TAG, "orderNo " + purchase.getDeveloperPayload());
		GaeaLog.i(TAG, "amount " + order.getPay_amount());
		GaeaLog.i(TAG, "currency " + order.getPay_currency());

		params.put("googleOrderId", purchase.getOrderId()); // 订单编号
		// The developer payload is the server order number set in launchPurchaseFlow.
		params.put("orderNo", purchase.getDeveloperPayload()); // Gaea的订单ID号：GaeaOrderId
		params.put("responseData", purchase.getOriginalJson()); // 附加参数：支付回调的参数
		params.put("amount", order.getPay_amount()); // 货币钱数
		params.put("currency", order.getPay_currency()); // 货币类型

		// The request body is the signed form of these parameters, not the raw map.
		Map<String, String> reqDataMap = GaeaGameNetUtils.signParam(params);
		GaeaGameNetUtils.asyncRequest(GameURL.getGooglePaymentURL(), reqDataMap, "POST", new IResultListener() {
			@Override
			public void onComplete(GaeaResponse gaeaResponse) {
				GaeaLog.i(TAG, "gaeaGooglePayment " + gaeaResponse.getResponseString());
				int code = gaeaResponse.getCode();
				String msg = "";
				try {
					// Only code 0 counts as accepted; any other code, or an exception, falls
					// through to finish with 4002.
					if (code == 0) {
						if (GaeaConfig.pay_channel_id == 15) {
							finish(4001, "支付成功");
						} else {
							consumeProduct(purchase, order);// 消耗商品
						}
						return;
					} else {
						msg = "code:" + code + "," + "msg:" + gaeaResponse.getMessageCN();
					}
				} catch (Exception e) {
					e.printStackTrace();
					e.getMessage();
				}
				// Reached for non-zero codes and exceptions; after an exception msg is still
				// empty.
				finish(4002, msg);
			}

			@Override
			public void onException(Exception e) {
				GaeaLog.i(TAG, "发生未知错误 : " + e.getMessage());
				finish(4002, e.getMessage());
			}
		});
	}

	/*
	 * 领取预约奖励，校验是否可领取
	 */
	final void googleWelfarePayment(final Purchase purchase, final GaeaGameOrderInfo order) {
		// Sends the owned reward purchase to the reward endpoint with the player's login token,
		// server and role; on code 0 the purchase is consumed like a paid one.
		GaeaLog.i(TAG, "googleWelfarePayment 校验商品信息");
		Map<String, String> params = new TreeMap<String, String>();
		params.put("loginToken", GaeaGame.LOGIN_AUTH_TOKEN); // 登录Token
		params.put("responseData", purchase.getOriginalJson()); // 支付回调的参数
		// Server and role come from the pay info given to startGoogleWelfare, so that info must
		// carry them.
		params.put("serverId", this.mGaeaPayInfo.getServerId()); // 服务器ID
		params.put("roleId", this.mGaeaPayInfo.getRoleId()); // 角色ID
		params.put("gameId", GaeaConfig.getGameID()); // 游戏标识

		Map<String, String> reqDataMap = GaeaGameNetUtils.signParam(params);
		GaeaGameNetUtils.asyncRequest(GameURL.getGoogleWelfareURL(), reqDataMap, "POST", new IResultListener() {
			@Override
			public void onComplete(GaeaResponse gaeaResponse) {
				GaeaLog.i(TAG, "googleWelfarePayment " + gaeaResponse.getResponseString());
				int code = gaeaResponse.getCode();
				String msg = "";
				try {
					if (code == 0) {
						// Consuming the reward clears the owned item from Google Play.
						consumeProduct(purchase, order);// 消耗商品
						return;
					} else {
						msg = "code:" + code + "," + "msg:" + gaeaResponse.getMessageCN();
					}
				} catch (Exception e) {
					e.printStackTrace();
					e.getMessage();
				}
				finish(4002, msg);
			}

			@Override
			public void onException(Exception e) {
				GaeaLog.i(TAG, "发生未知错误 : " + e.getMessage());
				finish(4002, e.getMessage());
			}
		});
	}

	/** 消耗商品 */
	final void consumeProduct(final Purchase purchase, final GaeaGameOrderInfo order) {
		// Consumes the verified purchase through the helper; only after consumption succeeds are
		// the reports sent and the flow finished with 4001.
		GaeaLog.i(TAG, "consumeProduct 获取商品的详细信息并消耗掉");
		String profileStr = " 后台商品信息校验成功=====";
		GaeaLog.i(TAG, profileStr);
		// Consume the purchase
		GaeaLog.i(TAG, "Purchase successful" + " finish.");

		// With no helper, no consumption runs and no finish is called from here.
		if (mHelper != null) {
			mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					if (result.isSuccess()) {
						GaeaLog.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
						GaeaLog.i(TAG, "originalJson:" + purchase.getOriginalJson());
						GaeaLog.i(TAG, "sku:" + purchase.getSku());
						GaeaLog.i(TAG, "itemType:" + purchase.getItemType());
						GaeaLog.i(TAG, "token:" + purchase.getToken());
						GaeaLog.i(TAG, "orderId:" + purchase.getOrderId());
						GaeaLog.i(TAG, "developerPayload:" + purchase.getDeveloperPayload());
						GaeaLog.i(TAG, "purchaseState:" + purchase.getPurchaseState());
						GaeaLog.i(TAG, "purchaseTime:" + purchase.getPurchaseTime());
						GaeaLog.i(TAG, "signature:" + purchase.getSignature());
						GaeaLog.i(TAG, "packageName:" + purchase.getPackageName());

						// The order info is refilled from the consumed purchase, so the reports
						// use Google's data even for recovered purchases whose order info came
						// only from product details.
						String gaeaOrderNo = purchase.getDeveloperPayload();
						GaeaLog.i(TAG, "gaeaOrderNo:" + gaeaOrderNo);
						order.setGaeaOrderNo(gaeaOrderNo);
						order.setProductId(purchase.getSku());
						order.setPayExt(purchase.getDeveloperPayload()); // 额外参数
						order.setTransNo(purchase.getOrderId()); // 谷歌返回的交易号
						order.setPaySignData(purchase.getOriginalJson()); // 谷歌返回的原始购买数据
						// 使用appsflyer的支付验证接口
						appsFlyerPay(order,purchase);
						// 上报google充值事件，用于渠道统计
						GaeaGameADUtil.setPurcharseEvent(mActivity.get(), "google", order.getProductId(), order.getGaeaOrderNo(), order.getPay_amount(), order.getPay_currency());
						GaeaLog.i(TAG, "Consumption finished And result is Success. " + "Purchase: " + purchase + ", result: " + result);
						// Every successful purchase path except pay_channel_id 15 ends here.
						finish(4001, result.getMessage());
					} else {
						// handle error
						GaeaLog.e(TAG, "Consumption error.");
						// A failed consumption leaves the item owned, so the recovery flow can
						// find it again later.
						finish(4002, "GooglePay Consumption error." + result.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Routes the result of the Google purchase screen to the helper; the helper then calls the
	 * purchase listener set in launchPurchaseFlow.
	 */
	public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// Pass on the activity result to the helper for handling
		if (requestCode == 1001) {
			// Other request codes only reach the base class.
			GaeaLog.e(TAG, "执行googlepay onActivityResult方法");
			GaeaLog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
			String msg;
			try {
				// Any result code other than RESULT_OK ends the flow with 4003 and the pay_cancel
				// text.
				if (resultCode == Activity.RESULT_OK) {
					if (mHelper != null) {
						// handleActivityResult 处理activity返回值
						if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
							GaeaLog.e(TAG, "onActivityResult handleActivityResult true ");
							String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
							String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
							// Returning here leaves the outcome to the purchase listener, which
							// verifies and finishes.
							return;
						} else {
							GaeaLog.e(TAG, "onActivityResult handleActivityResult false ");
							msg = "onActivityResult handleActivityResult false ";
						}
					} else {
						msg = GOOGLE_IabHelper_NULL;
					}
				} else {
					GaeaLog.e(TAG, "onActivityResult user cancelled");
					finish(4003, GaeaGameStringUtil.resIdtoString("pay_cancel"));
					return;
				}
			} catch (Exception e) {
				GaeaLog.e(TAG, "googlepay onActivityResult" + e.getStackTrace());
				msg = e.getMessage();
			}
			// Reached when the helper is missing, does not take the result, or an exception
			// occurs.
			finish(4002, msg);
		}
	}

	/** 结束支付流程，并释放IabHelper */
	public void finish(int code, String msg) {
		// The base class gets the result first; the helper is released afterwards so later helper
		// calls see null.
		super.finish(code, msg);

		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// ------------------------------------外部API接口方法-------------------------------------------------------------------------

	/** 查询商品的价格信息 */
	public void queryProductInfo(final ArrayList<String> productList) {
		// Public price query, separate from purchases: results and errors go to
		// GaeaGamePay.gaeaProductCallbackListener, and the flow still ends through finish so the
		// helper is released.
		if (GaeaConfig.google_play_key == null) {
			if (GaeaGamePay.gaeaProductCallbackListener != null) {
				GaeaGamePay.gaeaProductCallbackListener.onError(4002, GOOGLE_KEY_NULL);
			}
		} else {
			// create helper
			mHelper = new IabHelper(mActivity.get(), GaeaConfig.google_play_key);

			// 初始化内购服务
			GaeaLog.i(TAG, "IabHelper init start :" + GaeaConfig.google_play_key);
			mHelper.enableDebugLogging(GaeaGame.isShowLog);

			/*
			 * IabHelper 初始化内购服务需要一段时间,所以我们不能继续到付款,直到完全初始化,接收到监听器的回调,然后成功地初始化
			 * OnIabSetupFinishedListener. OnIabSetupFinished() 回调函数被调用时，初始化完成.
			 */
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					GaeaLog.i(TAG, "IabSetup Finished.");
					// A failed setup reports the billing message to the listener and then finishes
					// with 4002.
					if (!result.isSuccess()) {
						GaeaLog.e(TAG, "Google 支付初始化失败");
						GaeaLog.e(TAG, "Problem setting up in-app billing:" + result);
						if (GaeaGamePay.gaeaProductCallbackListener != null) {
							GaeaGamePay.gaeaProductCallbackListener.onError(4002, result.getMessage());
						}
						finish(4002, "Google 支付初始化失败");
						return;
					}
					// The query runs only after setup succeeded.
					queryProductInfos(productList);
				}
			});

		}
	}
	
	/**
	 * Queries details for every id in productList and reports them to the listener as one JSON
	 * array string; any unknown id reports an error and stops the whole query.
	 */
	final void queryProductInfos(final ArrayList<String> productList) {
		if (mHelper != null) {
			mHelper.queryInventoryAsync(true, productList, new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					/*
					 * 检测是否有这个商品 当所有商品的信息获取完毕之后， 这个回调函数将被调用.
					 */
					if (result.isFailure()) {
						// Handle failure here.
						GaeaLog.e(TAG, "Query inventory failure." + "data：" + result);
						if (GaeaGamePay.gaeaProductCallbackListener != null) {
							GaeaGamePay.gaeaProductCallbackListener.onError(4002, result.getMessage());
						}
						finish(4002, "Google Play查询失败");
						return;
					}

					if (inventory == null) {
						if (GaeaGamePay.gaeaProductCallbackListener != null) {
							GaeaGamePay.gaeaProductCallbackListener.onError(4002, "inventory is null");
						}
						finish(4002, "Google Play查询失败");
						return;
					}

					// Collects the raw JSON of each product's details in the order of productList.
					List<String> skuList = new ArrayList<String>();
					for (String str : productList) {
						GaeaLog.i(TAG, "Query inventory finish, productId：" + str);
						// One missing product ends the query, so the listener never gets a partial
						// list.
						if (inventory.getSkuDetails(str) == null || !inventory.hasDetails(str)) {
							GaeaLog.e(TAG, "Query inventory was failure--. " + "SkuDetails==null");
							if (GaeaGamePay.gaeaProductCallbackListener != null) {
								GaeaGamePay.gaeaProductCallbackListener.onError(4002, "google product is not exists");
							}
							finish(4002, "Google Play查询失败");
							return;
						}
						GaeaLog.i(TAG, "Query inventory was successful--. " + "SkuDetails：" + inventory.getSkuDetails(str));
						SkuDetails skuDetails = inventory.getSkuDetails(str);
						GaeaLog.i(TAG, "skuDetails my:" + skuDetails);
						if (skuDetails != null) {
							GaeaLog.i(TAG, "Query inventory was successful skuDetails" + "=====");
							GaeaLog.i(TAG, "skuDetails.getJson():" + skuDetails.getJson());
							GaeaLog.i(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
							GaeaLog.i(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
							GaeaLog.i(TAG, "skuDetails.getSku():" + skuDetails.getSku());
							GaeaLog.i(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
							GaeaLog.i(TAG, "skuDetails.getType():" + skuDetails.getType());
							GaeaLog.i(TAG, "skuDetails.getPriceAmount():" + skuDetails.getPriceAmount());
							GaeaLog.i(TAG, "skuDetails.getCurrency():" + skuDetails.getCurrency());
							skuList.add(skuDetails.getJson());
						}
					}
					try {
						// Each stored string is parsed back into a JSONObject; for two products
						// the listener gets "[{...},{...}]".
						JSONArray jsonArray = new JSONArray();
						for(String json : skuList) {
							jsonArray.put(new JSONObject(json));
						}
						// 将商品信息以JSON数组字符串回调给调用方
						if (GaeaGamePay.gaeaProductCallbackListener != null) {
							// The listener is told of success before finish with 4001.
							GaeaGamePay.gaeaProductCallbackListener.onSuccess(jsonArray.toString());
						}
						finish(4001, "Google Play查询成功");
					} catch (Exception e) {
						if (GaeaGamePay.gaeaProductCallbackListener != null) {
							GaeaGamePay.gaeaProductCallbackListener.onError(4002, e.getMessage());
						}
						finish(4002, "Google Play查询失败");
						return;
					}
				}
			});
		}
	}
	
	/*************************************************************************
	 * 通过AppsFlyer验证并上报Google内购，merchantSecret 使用 Google Play 公钥
	 *************************************************************************/
	public void appsFlyerPay(final GaeaGameOrderInfo order,Purchase purchase) {
		// Reports the consumed purchase to AppsFlyer for receipt validation, using the Google Play
		// key, the purchase signature and original JSON, plus the price amount and currency; no
		// extra parameters are sent.
		try {
			//get validation request/response callback
			AppsFlyerLib.getInstance().registerValidatorListener(mActivity.get(), new AppsFlyerInAppPurchaseValidatorListener() {
				// The validator listener only logs the outcome, so a failed validation does not
				// change the result of the payment flow.
				public void onValidateInApp() {
					GaeaLog.i(TAG, "Purchase validated successfully");
				}
				public void onValidateInAppFailure(String error) {
					GaeaLog.e(TAG, "Purchase validated Failure: " + error);
				}
			});
			
			GaeaLog.i(TAG, "GaeaAdPurcharse google_play_key====" + GaeaConfig.google_play_key);
			GaeaLog.i(TAG, "GaeaAdPurcharse signature====" + purchase.getSignature());
			GaeaLog.i(TAG, "GaeaAdPurcharse purchaseData====" + purchase.getOriginalJson());
			GaeaLog.i(TAG, "GaeaAdPurcharse pay_amount====" + order.getPay_amount());
			GaeaLog.i(TAG, "GaeaAdPurcharse pay_currency====" + order.getPay_currency());
			// Any exception here is logged and swallowed, so consumeProduct still reports the ad
			// event and finishes with 4001.
			AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(mActivity.get(),GaeaConfig.google_play_key,purchase.getSignature(),purchase.getOriginalJson(),
					order.getPay_amount(), order.getPay_currency(), null);

		} catch (Exception e) {
			GaeaLog.i(TAG, "appflyer submit purcharse error");
			e.printStackTrace();
		}
	}
 }
