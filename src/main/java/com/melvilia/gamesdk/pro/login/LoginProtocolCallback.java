/*
 * Protocol callback that resumes a deferred login by running startLoginFlow with the stored
 * activity and age-gate flag, whatever the agreed value.
 */
package com.melvilia.gamesdk.pro.login;

class LoginProtocolCallback implements AfterProtocolCallback {
    final LoginRunnable runnable;

    LoginProtocolCallback(LoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProtocolResult(boolean agreed) {
        runnable.api.startLoginFlow(runnable.activity, runnable.checkAgeGate);
    }
}
