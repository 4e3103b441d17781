/*
 * Stand-in for the host game framework's init notifier (not the real one).
 */
package com.quicksdk.notifier;

public interface InitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
