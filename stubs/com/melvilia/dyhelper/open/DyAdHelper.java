/*
 * Stand-in for the ad-attribution helper (not the real one): it keeps what it is told.
 */
package com.melvilia.dyhelper.open;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DyAdHelper {
    private static final DyAdHelper api = new DyAdHelper();

    private final List<DyAdRoleInfo> roleInfos = new ArrayList<>();
    private int awardCount;

    public static DyAdHelper getApi() {
        return api;
    }

    public void init(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void uploadRoleInfo(DyAdRoleInfo roleInfo) {
        roleInfos.add(roleInfo);
    }

    /**
     * Told after a payment went through.
     */
    public void getAward() {
        awardCount++;
    }

    public List<DyAdRoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public int getAwardCount() {
        return awardCount;
    }
}
