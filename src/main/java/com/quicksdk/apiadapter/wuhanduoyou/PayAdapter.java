/*
 * Turns a QuickSDK order into a DyPayInfo, starts payment through DyApiImpl2, and reports the
 * outcome to QuickSDK's pay notifier. pay stores orderID and orderInfo in the singleton's fields,
 * and the result methods read them back when the asynchronous callback fires. A second pay before
 * the first finishes therefore replaces the order that the first result is reported against.
 * Failures reach the notifier with the CP order id and a message. Any exception thrown while
 * building or starting the request is reported to ExCollector first.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {
	private String tag = ActivityAdapter.tag;

	private String orderID;
	private OrderInfo orderInfo;

    private static class AdapterHolder {
        private static PayAdapter adapter = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void pay(final Activity activity, final String orderID, String channelOrderID, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(tag, "pay");

		// With no order there is nothing to report against, so the String overload of payFailed is
		// used because it tolerates a null orderInfo.
		if (null == orderInfo) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("\u6ca1\u6709\u8ba2\u5355\u4fe1\u606f");
			return;
		}

		this.orderID = orderID;
		this.orderInfo = orderInfo;


		try {
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			DyPayInfo dyPayInfo = new DyPayInfo();
			dyPayInfo.setGameOrderId(System.currentTimeMillis() + "");
			// This call's value is the one kept: the passed orderID when it is not empty,
			// otherwise the CP order id.
			dyPayInfo.setGameOrderId(getOrderId());
			dyPayInfo.setAmount(Utiles.dealMoneyToFenWithInteger(orderInfo.getAmount()));  //此处的金额需要乘以100，单位是分
			dyPayInfo.setRoleId(roleInfo.getGameRoleID());
			dyPayInfo.setRoleName(roleInfo.getGameRoleName());
			dyPayInfo.setProductId(orderInfo.getGoodsID());
			dyPayInfo.setProductIntro(orderInfo.getGoodsName());
			dyPayInfo.setZoneId(roleInfo.getServerID());
			dyPayInfo.setZoneName(roleInfo.getServerName());
			try {
				// Power and level are optional. A missing or non-numeric value leaves the field
				// unset instead of failing the payment.
				dyPayInfo.setPower(Integer.parseInt(roleInfo.getGameRolePower()));
			} catch (Exception e) {
			}
			try {
				dyPayInfo.setRoleLevel(Integer.parseInt(roleInfo.getGameRoleLevel()));
			} catch (Exception e) {
			}
			dyPayInfo.setTurn(0);

			DyApiImpl2.getInstance().pay(activity, dyPayInfo, new OnPayCallback() {
				@Override
				public void onPaySuccess(DyPayResult payResult) {
					paySuccessed();
				}

				@Override
				public void onPayFailure(String code, String msg) {

					// The channel's code and message are joined into one string for the notifier's
					// message field.
					payFailed("code:" + code + ",  msg:" + msg);
				}
			});

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	@Override
	public void charge(Activity activity,OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
	}

	public String getGoodsDes() {
		// Omits the count when it is 1. For example, count 1 with goods "Gem" gives "Gem", and
		// count 5 gives "5Gem".
		String count = orderInfo.getCount() == 1 ? "" : orderInfo.getCount() + "";
		return count + orderInfo.getGoodsName();
	}

	public String getOrderId() {
		// 优先使用传入的订单号，否则使用游戏订单号
		if (!TextUtils.isEmpty(orderID))
			return orderID;
		else
			return orderInfo.getCpOrderID();
	}

	/**
	 * Builds the server callback address by appending the channel type and the product code,
	 * separated by a slash, to a fixed base.
	 */
	public String getCallbackURL() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://callback.sdk.quicksdk.net/callback/");
		sb.append(AppConfig.getInstance().getChannelType());
		sb.append("/");
		sb.append(AppConfig.getInstance().getProductCode());
		return sb.toString();
	}

	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams()); //支付成功
		}
	}

	public void payFailed(Throwable e) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), ""); //支付失败
		}
	}

	public void payFailed(String msg) {
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// orderInfo is still null when pay() is called without order info
			String cpOrderID = orderInfo == null ? "" : orderInfo.getCpOrderID();
			QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, msg == null ? "" : msg, ""); //支付失败
		}
	}

	/**
	 * Like paySuccessed, it reports against the orderInfo stored by the last pay call.
	 */
	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID()); //支付取消
		}
	}
}
