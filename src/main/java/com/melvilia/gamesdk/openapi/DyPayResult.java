/*
 * Reports a finished payment to OnPayCallback.onPaySuccess: the PAY_TYPE channel that was used and
 * the order number.
 */
package com.melvilia.gamesdk.openapi;

public class DyPayResult {
    private PAY_TYPE payType;
    private String orderNum;

    public PAY_TYPE getPayType() {
        return payType;
    }

    public void setPayType(PAY_TYPE payType) {
        this.payType = payType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
