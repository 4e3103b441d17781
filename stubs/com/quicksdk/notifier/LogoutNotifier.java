/*
 * Stand-in for the host game framework's logout notifier (not the real one).
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
