/*
 * Wraps the platform's payment endpoints, each a single SdkApiClient.post whose answer arrives on
 * the callback as a raw string. orderParams turns a PayOrder into the shared form fields that
 * requestPayInfo and submitOrder send. The discount, voucher and VIP lookups send only the amount
 * and a VIP id.
 */
package com.melvilia.gamesdk.pro.api;

import android.text.TextUtils;

import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.http.ApiConstants;
import com.melvilia.gamesdk.pro.http.ResponseCallback;
import com.melvilia.gamesdk.pro.order.PayOrder;

import java.util.List;
import java.util.Map;

/**
 * The platform server's pay calls; amounts are in fen.
 */
public class PayRequester {

    /**
     * Builds a new mutable HashMap on each call, so submitOrder can add its extra keys without
     * affecting other requests. Null getter results become empty values when the form is encoded.
     */
    private static Map<String, String> orderParams(PayOrder order) {
        return SdkApiClient.params("amount", String.valueOf(order.getAmount()), "game_order_id", order.getGameOrderId(),
                "product_id", order.getProductId(), "product_name", order.getProductName(),
                "role_id", order.getRoleId(), "role_name", order.getRoleName(), "zone_id", order.getZoneId(),
                "zone_name", order.getZoneName(), "extra", order.getExtra());
    }

    public void requestPayInfo(PayOrder order, ResponseCallback<String> callback) {
        SdkApiClient.post(ApiConstants.PAY_INFO, orderParams(order), callback);
    }

    /**
     * The best voucher discount for the amount, with the selected VIP plan if any.
     */
    public void requestDiscount(long amount, String vipId, ResponseCallback<String> callback) {
        SdkApiClient.post(ApiConstants.PAY_DISCOUNT, SdkApiClient.params("amount", String.valueOf(amount), "vip_id", vipId), callback);
    }

    /**
     * The player's vouchers for this order.
     */
    public void requestCoupons(PayOrder order, ResponseCallback<String> callback) {
        SdkApiClient.post(ApiConstants.PAY_COUPONS,
                SdkApiClient.params("amount", String.valueOf(order.getAmount()), "vip_id", order.getVipId()), callback);
    }

    public void fetchVipDesc(PayOrder order, String vipId, ResponseCallback<String> callback) {
        SdkApiClient.post(ApiConstants.VIP_DESC, SdkApiClient.params("amount", String.valueOf(order.getAmount()), "vip_id", vipId), callback);
    }

    public void submitOrder(PAY_TYPE payType, PayOrder order, String vipId, List<String> couponIds, ResponseCallback<String> callback) {
        Map<String, String> params = orderParams(order);
        // Sends the enum constant's name, e.g. ALIPAY. A null type sends an empty value.
        params.put("pay_type", payType == null ? "" : payType.name());
        params.put("vip_id", vipId);
        // Vouchers go out as one comma-joined field: ids a and b become "a,b", and an empty list
        // becomes an empty string.
        params.put("coupon_ids", TextUtils.join(",", couponIds));
        SdkApiClient.post(ApiConstants.PAY_SUBMIT, params, callback);
    }

    /**
     * Whether a player who is not certified may pay this amount.
     */
    public void checkPayLimit(long amount, ResponseCallback<String> callback) {
        // Only the amount is sent here. SdkApiClient.post adds the app id and, when logged in, the
        // token.
        SdkApiClient.post(ApiConstants.PAY_LIMIT, SdkApiClient.params("amount", String.valueOf(amount)), callback);
    }

    public void queryOrder(String orderNum, ResponseCallback<String> callback) {
        SdkApiClient.post(ApiConstants.PAY_QUERY, SdkApiClient.params("order_num", orderNum), callback);
    }
}
