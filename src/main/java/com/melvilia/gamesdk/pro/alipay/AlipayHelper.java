/*
 * Runs an Alipay payment on a background task, because PayTask.payV2 blocks until the payment
 * ends. It then maps the Alipay resultStatus to a JSON string and delivers that string to the
 * callback on the activity's UI thread.
 */
package com.melvilia.gamesdk.pro.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.common.utils.BackgroundTaskManager;
import com.melvilia.gamesdk.pro.order.PayOrder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Pays through the Alipay SDK and hands the answer back as {"code","message"}, code 200 for a
 * payment that went through.
 */
public class AlipayHelper {

    public interface AlipayCallback {
        void onResult(String response);
    }

    private static final AlipayHelper instance = new AlipayHelper();

    public static AlipayHelper getInstance() {
        return instance;
    }

    public void startPay(final Activity activity, PayOrder payOrder, final String payInfo, final AlipayCallback callback) {
        BackgroundTaskManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                // A missing resultStatus gives null. getResultMessage treats null as an unknown
                // outcome, and JSONObject.put with a null value drops the code key.
                String status = result.get("resultStatus");
                final String response = toResponse(status);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(response);
                    }
                });
            }
        });
    }

    private static String toResponse(String status) {
        try {
            // Only "9000" is rewritten to "200"; every other status passes through as the code.
            // For example, "6001" yields code "6001" with the user-cancelled message.
            return new JSONObject().put("code", "9000".equals(status) ? "200" : status)
                    .put("message", getResultMessage(status)).toString();
        } catch (Exception e) {
            // If building the JSON throws, the callback gets "{}", which has neither key.
            return "{}";
        }
    }

    public static String getResultMessage(String resultCode) {
        if (resultCode == null) {
            return "支付结果未知";
        }
        // Each listed Alipay status gets its own message. Any other non-null code falls through to
        // the generic payment-failed text.
        switch (resultCode) {
            case "9000":
                return "支付成功";
            case "8000":
                return "正在处理中，支付结果未知";
            case "4000":
                return "订单支付失败";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            case "6004":
                return "支付结果未知，请查询订单状态";
            default:
                return "支付失败";
        }
    }
}
