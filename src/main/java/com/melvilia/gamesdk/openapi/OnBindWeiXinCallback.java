/*
 * Reports a WeChat bind: the profile on success, a code and message otherwise.
 */
package com.melvilia.gamesdk.openapi;

public interface OnBindWeiXinCallback {

    void onBindSuccess(DyWeiXinResult dyWeiXinResult);

    void onBindFailure(String code, String msg);
}
