/*
 * Collects the server paths as string constants, grouped by prefix for user, role, message, page,
 * event, device and pay calls. It also holds one mutable REFERER value, which stays empty until
 * NetworkInitializer.init sets it.
 */
package com.melvilia.gamesdk.pro.http;

/**
 * Paths on the platform server, relative to the base address of the manifest setting.
 */
public class ApiConstants {
    /**
     * The platform's origin, sent as Referer by the WeChat pay page; set by NetworkInitializer.
     */
    public static String REFERER = "";

    /**
     * The paths have no leading slash because NetworkInitializer ends the base with one, so base
     * plus user/login has exactly one slash between them.
     */
    public static final String LOGIN = "user/login";
    public static final String REGISTER = "user/register";
    public static final String SEND_SMS = "user/sms";
    public static final String LOGIN_CODE = "user/login_code";
    public static final String LOGIN_PHONE = "user/login_phone";
    public static final String LOGIN_WEIXIN = "user/login_wx";
    public static final String BIND_WEIXIN = "user/bind_wx";
    public static final String CHECK_BIND_WEIXIN = "user/check_bind_wx";
    public static final String REAL_NAME = "user/real_name";
    public static final String CERTIFICATION = "user/certification";
    public static final String MEMBER_INIT = "user/member_init";
    public static final String POSTER = "user/poster";
    public static final String ROLE = "role/upload";
    public static final String UNREAD = "message/unread";
    public static final String MESSAGE_PAGE = "page/message";
    public static final String EVENT = "event/log";
    public static final String DEVICE = "device/report";
    public static final String PAY_INFO = "pay/info";
    public static final String PAY_DISCOUNT = "pay/discount";
    public static final String PAY_COUPONS = "pay/coupons";
    public static final String VIP_DESC = "pay/vip_desc";
    public static final String PAY_SUBMIT = "pay/submit";
    public static final String PAY_LIMIT = "pay/limit";
    public static final String PAY_QUERY = "pay/query";
}
