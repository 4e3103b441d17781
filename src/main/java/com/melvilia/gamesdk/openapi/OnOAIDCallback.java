/*
 * Delivers the device's OAID string once it has been obtained.
 */
package com.melvilia.gamesdk.openapi;

public interface OnOAIDCallback {

    void onOAIDCallback(String oaid);
}
