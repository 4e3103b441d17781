/*
 * Stand-in for the one-tap phone sign-in SDK (not the real one): the verify result callback.
 */
package cn.fly.verify;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

public interface VerifyCallback {

    void onComplete(VerifyResult verifyResult);

    void onUserCanceled();

    void onOtherLogin();

    void onFailure(VerifyException e);
}
