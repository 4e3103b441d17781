/*
 * Stand-in for the host game framework's switch-account notifier (not the real one): it is told
 * what the login notifier is told.
 */
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
