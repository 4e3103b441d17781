/*
 * Holds one order's state in plain fields with no checks. Every setter stores its argument as
 * given and nothing is derived between fields. The game's values and the server's pay options live
 * side by side, and the object is passed whole, for example by CouponDialog to the coupon request.
 */
package com.melvilia.gamesdk.pro.order;

import com.melvilia.gamesdk.pro.model.VipGear;

import java.util.ArrayList;
import java.util.List;

/**
 * An order on its way through the pay sheet: the game's order, then the pay options the server gives for it. Amount in fen.
 */
public class PayOrder {
    /**
     * orderId, gameOrderId and orderNum are three separate fields with no link kept between them;
     * setting one leaves the others as they were.
     */
    private String orderId;
    /**
     * Whole fen in a long, so there is no rounding: 6.48 yuan is stored as 648. Coupon amounts are
     * yuan doubles, so a 5-yuan coupon compares with 500 here.
     */
    private long amount;
    private String gameOrderId;
    /**
     * Role, product and zone values are copied as given; ids are strings, levels and counts are
     * ints, and nothing checks their ranges.
     */
    private String roleId;
    private String roleName;
    private String productId;
    private String productIntro;
    private String productName;
    private int power;
    private int vip;
    private String zoneId;
    private String zoneName;
    private int roleLevel;
    private int turn;
    private String extra;
    private String title;
    /**
     * The pay-option ints from here on are stored raw, and nothing in this class checks or maps
     * their values.
     */
    private int discountType;
    private int wechatEnabled;
    private int alipayEnabled;
    private int couponCount;
    /**
     * Balances stay as unparsed text; a caller needing numbers must parse them and handle text
     * that is not a number.
     */
    private String platformBalance;
    private String specialBalance;
    private int discountRate;
    private String couponName;
    private String bannerText;
    private int vipStatus;
    /**
     * A double, unlike the long amount, so sums can carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double totalSaved;
    private String vipDescUrl;
    /**
     * Starts as an empty list, so getVipList returns a list before any setVipList call. setVipList
     * replaces the reference, and getVipList hands out the list itself, so a caller's changes show
     * up here.
     */
    private List<VipGear> vipList = new ArrayList<>();
    /**
     * vipId is not checked against the ids in vipList.
     */
    private String vipId;
    private String orderNum;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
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

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVip(int vip) {
        this.vip = vip;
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

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getWechatEnabled() {
        return wechatEnabled;
    }

    public void setWechatEnabled(int wechatEnabled) {
        this.wechatEnabled = wechatEnabled;
    }

    public int getAlipayEnabled() {
        return alipayEnabled;
    }

    public void setAlipayEnabled(int alipayEnabled) {
        this.alipayEnabled = alipayEnabled;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getPlatformBalance() {
        return platformBalance;
    }

    public void setPlatformBalance(String platformBalance) {
        this.platformBalance = platformBalance;
    }

    public String getSpecialBalance() {
        return specialBalance;
    }

    public void setSpecialBalance(String specialBalance) {
        this.specialBalance = specialBalance;
    }

    public int getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(int discountRate) {
        this.discountRate = discountRate;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public double getTotalSaved() {
        return totalSaved;
    }

    public void setTotalSaved(double totalSaved) {
        this.totalSaved = totalSaved;
    }

    public String getVipDescUrl() {
        return vipDescUrl;
    }

    public void setVipDescUrl(String vipDescUrl) {
        this.vipDescUrl = vipDescUrl;
    }

    public List<VipGear> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipGear> vipList) {
        this.vipList = vipList;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
