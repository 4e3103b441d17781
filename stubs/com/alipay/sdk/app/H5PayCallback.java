/*
 * Stand-in for the Alipay SDK (billing, not the real one): the H5 payment callback.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
