package com.melvilia.gamesdk.pro.coupon;

import java.util.List;

/**
 * CouponDialog calls this only on confirm, after dismissing itself. Its close icon never calls it.
 */
public interface CouponCallback {

    /**
     * @param discountAmount the chosen vouchers' total in yuan
     */
    void onCouponsSelected(List<String> couponIds, double discountAmount);
}
