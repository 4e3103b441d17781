/*
 * Stand-in for the host game framework's adapter factory type (not the real one).
 */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {

	IUserAdapter adtUser();

	IPayAdapter adtPay();

	IExtendAdapter adtExtend();

	ISdkAdapter adtSdk();

	IActivityAdapter adtActivity();
}
