/*
 * Stand-in for the Alipay SDK (billing, not the real one). Every payment comes back unpaid
 * (6001, cancelled) unless a test's own call sets another result status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the result status the next payments give, e.g. "9000" for paid.
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Ignores the order and answers at once; the real payV2 shows Alipay's cashier and blocks.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /**
     * Takes over Alipay's H5 cashier pages and answers through the callback on another thread;
     * other addresses are left to the caller.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay")) {
            return false;
        }
        final String status = resultStatus;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(status));
            }
        }).start();
        return true;
    }
}
