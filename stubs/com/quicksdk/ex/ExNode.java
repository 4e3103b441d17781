/*
 * Stand-in for the host game framework's error-report nodes (not the real one).
 */
package com.quicksdk.ex;

public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
