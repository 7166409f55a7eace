/*
 * Wraps the order and payment endpoints: pay info (coin balance, pay methods, coupons), creating
 * and querying orders, and the coin and coupon rule texts. Each call builds one request with
 * ApiRequestBuilder, sends it, and maps the JSON reply into a data object for the caller's
 * ApiCallback, or forwards the transport error code and message unchanged. fetchPayInfo parses
 * through parsePayInfo, which delegates to parsePayMethods. createOrder also passes the returned
 * reportPrice to the GlobalConfig singleton.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.OrderCheckResult;
import com.zalterix.game.sdk.data.OrderInfo;
import com.zalterix.game.sdk.data.PayInfo;
import com.zalterix.game.sdk.data.PayMethod;
import com.zalterix.game.sdk.data.TicketInfo;
import com.zalterix.game.sdk.data.UOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi {

	/**
	 * 查询计费点
	 */
	public static void fetchPayInfo(final String uid, final ApiCallback<PayInfo> callback) {
		// platform is a fixed "1" for every request from this method. A null from parsePayInfo (no
		// data object or a bad entry) becomes failure code 4 instead of a forwarded server code.
		new ApiRequestBuilder("/order/payInfo")
				.param("uid", uid)
				.param("platform", "1")
				.build().send(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				PayInfo payInfo = parsePayInfo(resp);
				if (payInfo != null) {
					callback.onSuccess(payInfo);
				} else {
					callback.onFailed(4, "getPayMethods response parse failed");
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}

	/**
	 * 创建订单
	 * @param costCoinNum 使用的代金券数量
	 * @param userCouponId 优惠券id
	 */
	public static void createOrder(final UOrder order, String uid, String deviceID, String costCoinNum, String costPrice, String userCouponId, final ApiCallback<OrderInfo> callback) {
		// userCouponId goes out as ticketID. Numeric fields are turned into strings by
		// concatenation.
		new ApiRequestBuilder("/order/create")
				.param("uid", uid)
				.param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
				.param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
				.param("deviceID", deviceID)
				.param("payType", order.getPayType() + "")
				.param("orderType", order.getOrderType() + "")
				.param("cpOrderID", order.getCpOrderID())
				.param("extra", order.getExtra())
				.param("payNotifyUrl", order.getPayNotifyUrl())
				.param("price", order.getPrice() + "")
				.param("costCoinNum", costCoinNum)
				.param("costPrice", costPrice)
				.param("currency", order.getCurrency())
				.param("productID", order.getProductID())
				.param("productName", order.getProductName())
				.param("productDesc", order.getProductDesc())
				.param("roleID", order.getRoleID())
				.param("roleName", order.getRoleName())
				.param("roleLevel", order.getRoleLevel())
				.param("serverID", order.getServerID())
				.param("serverName", order.getServerName())
				.param("vip", order.getVip())
				.param("ticketID", userCouponId)
				.build().send(new JsonCallback() {
			// orderID and productID are read with getString, so a reply missing either throws
			// JSONException and ends in failure code 3, the same code as a reply without data. The
			// remaining fields fall back to defaults.
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONObject data = resp.optJSONObject("data");
					if (data == null) {
						callback.onFailed(3, "createOrder failed. response parse failed");
						return;
					}

					// parse the response data.
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setOrderId(data.getString("orderID"));
					orderInfo.setProductId(data.getString("productID"));
					orderInfo.setRealProductId(data.optString("realProductID", ""));
					orderInfo.setOrderData(data.optString("orderData"));
					// payType falls back to the payType of the UOrder being placed; e.g. an order
					// with payType 2 and no payType key in the reply gives 2.
					orderInfo.setPayType(data.optInt("payType", order.getPayType()));
					// reportPrice defaults to 0 when absent, and the same optInt value goes to
					// GlobalConfig.setReportPrice below, so a reply without it passes 0 there too.
					orderInfo.setReportPrice(data.optInt("reportPrice"));
					// 保存reportPrice
					GlobalConfig.getInstance().setReportPrice(data.optInt("reportPrice"));

					// The callback runs only after setReportPrice has been called with this
					// reply's value.
					callback.onSuccess(orderInfo);
				} catch (JSONException e) {
					Log.e("TSDK", "createOrder failed. response parse failed with exception.", e);
					callback.onFailed(3, "createOrder failed. response parse failed");
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}


	/**
	 * 查询订单
	 */
	public static void queryOrder(final String uid, String orderID, final ApiCallback<OrderCheckResult> callback) {
		new ApiRequestBuilder("/order/query")
				.param("uid", uid)
				.param("orderID", orderID)
				.build().send(new JsonCallback() {
			// Only orderID is required. A missing platformOrderID gives "" and a missing status
			// gives 0, so a sparse reply still succeeds.
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONObject data = resp.optJSONObject("data");
					if (data == null) {
						callback.onFailed(3, "queryOrder failed. response parse failed");
						return;
					}

					// parse the response data.
					OrderCheckResult orderCheckResult = new OrderCheckResult();
					orderCheckResult.setOrderId(data.getString("orderID"));
					orderCheckResult.setPlatformOrderId(data.optString("platformOrderID", ""));
					orderCheckResult.setStatus(data.optInt("status", 0));

					callback.onSuccess(orderCheckResult);
				} catch (JSONException e) {
					Log.e("TSDK", "queryOrder failed. response parse failed with exception.", e);
					callback.onFailed(3, "queryOrder failed. response parse failed");
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}

	/**
	 * 解析计费信息：点券数、支付方式和优惠券
	 */
	public static PayInfo parsePayMethods(JSONObject object) {
		// Returns null only when the reply has no data object or a required field is missing or of
		// the wrong type. coin defaults to 0.
		try {
			JSONObject data = object.optJSONObject("data");
			if (data == null) {
				return null;
			}

			PayInfo payInfo = new PayInfo();
			payInfo.setCoin(data.optLong("coin", 0));

			JSONArray methods = data.optJSONArray("methods");
			// With no pay methods, the PayInfo is returned here holding only coin. Neither methods
			// nor tickets are set, and ticketList is not read at all.
			if (methods == null || methods.length() == 0) {
				return payInfo;
			}

			List<PayMethod> payMethodList = new ArrayList<>();
			for (int i = 0; i < methods.length(); i++) {
				// id, name and method are required for every entry, so one bad method entry makes
				// the whole parse return null. discount and balance default to 0.
				JSONObject method = methods.getJSONObject(i);
				PayMethod payMethod = new PayMethod();
				payMethod.setId(method.getInt("id"));
				payMethod.setName(method.getString("name"));
				payMethod.setMethod(method.getString("method"));
				payMethod.setDiscount(method.optInt("discount", 0));
				payMethod.setBalance(method.optInt("balance", 0));
				payMethodList.add(payMethod);
			}

			payInfo.setMethods(payMethodList);

			// 解析优惠券
			JSONArray ticketList = data.optJSONArray("ticketList");
			// An absent or empty ticketList still yields an empty, non-null ticket list on the
			// PayInfo.
			List<TicketInfo> ticketInfos = new ArrayList<>();
			if(ticketList == null || ticketList.length() == 0){
				payInfo.setTickets(ticketInfos);
				return payInfo;
			}

			// A placeholder with an empty id and zero amounts is put first, but only when real
			// coupons exist. E.g. two coupons from the server give a list of three, with the
			// placeholder at index 0.
			TicketInfo ticketDefault = new TicketInfo();
			ticketDefault.setId("");
			ticketDefault.setExpireTime("");
			ticketDefault.setText("请选择");
			ticketDefault.setMoney(0);
			ticketDefault.setPrice(0);
			ticketDefault.setUsed(0);
			ticketDefault.setUserId("");
			ticketInfos.add(ticketDefault);

			for (int i = 0; i < ticketList.length(); i++){
				JSONObject ticket = ticketList.getJSONObject(i);
				TicketInfo ticketInfo = new TicketInfo();

				// id, expireTime, text and userID are required, so a coupon missing one fails the
				// whole parse. money, price and used default to 0.
				ticketInfo.setId(ticket.getString("id"));
				ticketInfo.setExpireTime(ticket.getString("expireTime"));
				ticketInfo.setText(ticket.getString("text"));
				ticketInfo.setUserId(ticket.getString("userID"));
				ticketInfo.setMoney(ticket.optInt("money", 0));
				ticketInfo.setPrice(ticket.optInt("price", 0));
				ticketInfo.setUsed(ticket.optInt("used", 0));
				ticketInfos.add(ticketInfo);
			}
			payInfo.setTickets(ticketInfos);

			return payInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("TSDK", "parsePayMethodsResult failed. response parse failed with exception.", e);
		}
		return null;
	}

	/**
	 * 代币规则
	 */
	public static void fetchCoinRule(final ApiCallback<String> callback) {
		new ApiRequestBuilder("/order/coinRule")
				.build().sendRaw(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				String data = resp.optString("data");
				Log.e("TSDK", "/order/coinRule success. data:" + data);
				callback.onSuccess(data);
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}


	/**
	 * 解析计费信息响应
	 */
	public static PayInfo parsePayInfo(JSONObject payInfo) {
		// Alias over parsePayMethods, called by fetchPayInfo's success handler.
		return parsePayMethods(payInfo);
	}

	/**
	 * 优惠券规则
	 */
	public static void fetchTicketRule(final ApiCallback<String> callback) {
		new ApiRequestBuilder("/order/ticketRule")
				.build().sendRaw(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				String data = resp.optString("data");
				Log.e("TSDK", "/order/coinRule success. data:" + data);
				callback.onSuccess(data);
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}
}
