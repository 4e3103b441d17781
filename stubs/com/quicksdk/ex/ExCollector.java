/*
 * Stand-in for the host game framework's error collector (not the real one): it logs the report.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {

	public static void reportError(Throwable e, ExNode node) {
		Log.e("quicksdk", "error at " + node, e);
	}
}
