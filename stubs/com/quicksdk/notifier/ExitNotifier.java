/*
 * Stand-in for the host game framework's exit notifier (not the real one).
 */
package com.quicksdk.notifier;

public interface ExitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
