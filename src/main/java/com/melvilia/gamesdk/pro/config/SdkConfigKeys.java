/*
 * Holds the meta-data names the SDK looks up in the app manifest. For example,
 * SdkBootstrap.getMobToken passes KEY_MOB_KEY to AppMetaUtils.getMetaValue.
 */
package com.melvilia.gamesdk.pro.config;

/**
 * Names of the manifest meta-data settings the SDK reads.
 */
public class SdkConfigKeys {
    public static final String KEY_APP_ID = "DY_APP_ID";
    public static final String KEY_APP_KEY = "DY_APP_KEY";
    public static final String KEY_BASE_URL = "DY_BASE_URL";
    public static final String KEY_MOB_KEY = "DY_MOB_KEY";
    public static final String KEY_WEIXIN_APP_ID = "DY_WEIXIN_APP_ID";
    public static final String KEY_WEIXIN_APP_KEY = "DY_WEIXIN_APP_KEY";
    public static final String KEY_AUTO_LOGIN = "DY_AUTO_LOGIN";
    public static final String KEY_GAME_SUFFIX = "DY_GAME_SUFFIX";
}
