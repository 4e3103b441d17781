/*
 * Holds one VIP plan's id, name, price and recommend flag as plain fields, set after construction.
 */
package com.melvilia.gamesdk.pro.model;

/**
 * A VIP plan offered on the pay sheet; price in yuan.
 */
public class VipGear {
    private String id;
    private String name;
    /**
     * The price stays as text, so code doing arithmetic on it must parse it first and handle text
     * that is not a number.
     */
    private String price;
    private int recommendFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }
}
