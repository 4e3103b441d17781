/*
 * The channels a DyPayResult names. submitOrder sends the constant's name as pay_type.
 */
package com.melvilia.gamesdk.openapi;

public enum PAY_TYPE {
    ALIPAY, WEIXIN, PLATFORM, SPECIAL
}
