/*
 * Reports a payment: DyPayResult on success, a code and message on failure.
 */
package com.melvilia.gamesdk.openapi;

public interface OnPayCallback {

    void onPaySuccess(DyPayResult payResult);

    void onPayFailure(String code, String msg);
}
