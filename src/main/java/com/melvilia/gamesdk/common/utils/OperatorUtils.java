/*
 * Maps the SIM operator code from TelephonyManager to a small number, using the SDK's app context
 * so callers pass no context.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;

public class OperatorUtils {

    /**
     * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other, from the SIM's operator
     * code.
     */
    public static int getOperatorType() {
        // Uses the application context kept by DyApiImpl2, which must already be set.
        TelephonyManager manager = (TelephonyManager) DyApiImpl2.getInstance().getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, the result is treated as no operator.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        // Any code not listed returns 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
