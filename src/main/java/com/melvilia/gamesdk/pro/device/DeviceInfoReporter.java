/*
 * Gathers brand, model and OS release from Build plus a stored oaid into a map and sends it
 * through SdkApiClient, with no callback for the result.
 */
package com.melvilia.gamesdk.pro.device;

import android.os.Build;

import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.pro.api.SdkApiClient;
import com.melvilia.gamesdk.pro.login.DyApiImpl2;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the platform server which device the game runs on.
 */
public class DeviceInfoReporter {

    public void report() {
        Map<String, String> device = new HashMap<>();
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("os_version", Build.VERSION.RELEASE);
        // An oaid that was never stored gives the empty default, so the key is still present in
        // the map.
        device.put("oaid", SpUtils.getString(DyApiImpl2.getInstance().getAppContext(), "oaid", ""));
        new SdkApiClient().reportDevice(device);
    }
}
