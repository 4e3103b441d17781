/*
 * Stand-in for the host game framework's callback type (not the real one).
 */
package com.quicksdk;

public interface BaseCallBack {

	void onSuccess(Object... args);
}
