/*
 * Tells the game about login success, login failure, or a logout with a message.
 */
package com.melvilia.gamesdk.openapi;

public interface OnLoginCallback {

    void onLoginSuccess(DyLoginResult dyLoginResult);

    void onLoginFailed(String code, String msg);

    void onLogOut(String msg);
}
