/*
 * Holds a single shared instance whose init method does no work.
 */
package com.melvilia.gamesdk.common.utils;

public class SdkCoreInitializer {

    private static final SdkCoreInitializer instance = new SdkCoreInitializer();

    public static SdkCoreInitializer getInstance() {
        return instance;
    }

    public void init() {
    }
}
