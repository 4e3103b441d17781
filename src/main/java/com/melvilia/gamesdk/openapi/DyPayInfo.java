/*
 * Describes one purchase the game asks the SDK to pay for: the game order id and amount, the
 * product, and the role and zone placing it, plus the role's power, level and turn. It is the type
 * IDyApi.pay takes together with its OnPayCallback.
 */
package com.melvilia.gamesdk.openapi;

/**
 * An order as the game hands it to pay(); the amount is in fen.
 */
public class DyPayInfo {
    private String orderId;
    /**
     * The id the game supplies for its own order. It is kept apart from orderId.
     */
    private String gameOrderId;
    /**
     * Whole fen in an int, so 600 means 6.00 yuan. The largest amount it can hold is 2147483647
     * fen.
     */
    private int amount;
    private String roleId;
    private String roleName;
    private String productId;
    private String productIntro;
    private String zoneId;
    private String zoneName;
    /**
     * power, roleLevel, vip and turn read 0 when the game leaves them unset.
     */
    private int power;
    private int roleLevel;
    private int vip;
    private int turn;
    private String extra;

    public String getOrderId() {
        return orderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIntro() {
        return productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getExtra() {
        return extra;
    }
}
