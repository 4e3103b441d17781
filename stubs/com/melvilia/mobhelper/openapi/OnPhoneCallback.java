/*
 * Stand-in for the phone-number helper (not the real one): the number a token gives.
 */
package com.melvilia.mobhelper.openapi;

public interface OnPhoneCallback {

    void onFailure(int code, String message);

    void onSuccess(String phone);
}
