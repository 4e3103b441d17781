/*
 * Stand-in for the host game framework's channel config (not the real one): the host fills in its
 * channel config values, and the channel reads them by key.
 */
package com.quicksdk.utility;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	private final Map<String, String> values = new HashMap<>();

	public static AppConfig getInstance() {
		return instance;
	}

	public void setConfigValue(String key, String value) {
		values.put(key, value);
	}

	public String getConfigValue(String key) {
		return values.get(key);
	}

	public int getChannelType() {
		return Integer.parseInt(values.getOrDefault("channel_type", "0"));
	}

	public String getProductCode() {
		return values.get("product_code");
	}
}
