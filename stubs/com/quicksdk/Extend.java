/*
 * Stand-in for the host game framework's plugin entry (not the real one): it logs the plugin calls
 * the channel makes, as the host has no plugins here.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public void callPlugin(Activity activity, int funcType, Object... args) {
		Log.d("quicksdk", "callPlugin " + funcType + " " + Arrays.toString(args));
	}
}
