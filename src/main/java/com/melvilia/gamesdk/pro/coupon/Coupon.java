/*
 * Holds one voucher as three final fields set in the constructor and read through getters;
 * CouponDialog builds one per entry of the server's coupon list and sums their amounts.
 */
package com.melvilia.gamesdk.pro.coupon;

/**
 * A voucher of the player's; amount in yuan.
 */
public class Coupon {
    private final String id;
    private final String name;
    private final double amount;

    public Coupon(String id, String name, double amount) {
        this.id = id;
        this.name = name;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
