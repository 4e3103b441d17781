/*
 * Reports whether the account is bound to WeChat, or why the check failed.
 */
package com.melvilia.gamesdk.openapi;

public interface OnCheckBindWxCallback {

    void onCheckSuccess(boolean isBind);

    void onCheckFailure(String code, String msg);
}
