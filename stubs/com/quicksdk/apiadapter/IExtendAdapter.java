/*
 * Stand-in for the host game framework's extend adapter type (not the real one).
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {

	String callFunction(Activity activity, int funcType);

	boolean isFunctionSupported(int funcType);

	void callFunctionWithParams(Activity activity, int funcType, Object... args);

	void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... args);
}
